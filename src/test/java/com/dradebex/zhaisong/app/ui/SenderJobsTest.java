/*
 * Drives the sender's side of the app end to end under Robolectric, against the server the helpers
 * post to. Each test places real orders through the customer flow, logs in as a sender and walks
 * the orders through the home screen's three tabs: grab, to be picked up, and on the way. It
 * checks both the rows the lists show and the status and sender id the server reports. Screens
 * started for result (signature, area and route pickers) are built from the started intent, and
 * their results are fed back with receiveResult. Routes and senders a test creates are deleted in
 * finally blocks.
 */
package com.dradebex.zhaisong.app.ui;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradebex.zhaisong.AppTestCase;
import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.model.Order;
import com.dradebex.zhaisong.widget.HeaderBar;
import com.dradebex.zhaisong.widget.brushes.BrushesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sender jobs: grab an order, pick it up, signature and delivery, delivery history, own record. */
public class SenderJobsTest extends AppTestCase {

    private static final String SENDER = "10000000003"; // the seed sender (user id 3), on route 1 南山一线 (南头街道, 粤海街道)
    /**
     * Tab indices. They index both the tab text ids in tab() and home.getFragments(), so the two
     * orders must match.
     */
    private static final int GRAB = 0, PICK_UP = 1, DELIVER = 2;

    /** A new customer orders one 牛肉面 of shop 1 (粤海街道) through the paying screen; answers its order number. */
    private static String order(String phone, String address) throws Exception {
        // The customer and the stored area are set before placeOrder, so the order is placed from
        // 粤海街道 by a fresh account.
        CustomerJobsTest.newCustomer(phone);
        CustomerJobsTest.storeArea("深圳市", "440300", "南山区", "粤海街道", "440305002");
        Intent billing = started(CustomerJobsTest.placeOrder(1, address));
        // The order number is read from the charge JSON in the intent the paying step starts.
        return JSON.parseObject(billing.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE")).getString("order_no");
    }

    /** The order as the server holds it. */
    private static JSONObject server(String no) throws Exception {
        // Scans the whole order list. It returns null when the number is absent, so state() would
        // then fail with a NullPointerException.
        for (Object o : JSON.parseObject(post("orderApi/getOrderList", "")).getJSONArray("order"))
            if (no.equals(((JSONObject) o).getString("order_no")))
                return (JSONObject) o;
        return null;
    }

    private static String state(String no) throws Exception {
        JSONObject o = server(no);
        // Joins status and sender id. For example, "203 3" is what the grab test expects once user
        // 3 has grabbed the order.
        return o.getString("order_static") + " " + o.getString("send_userid");
    }

    private static SenderHomeActivity home(String phone) throws Exception {
        loginAs(phone);
        return open(SenderHomeActivity.class);
    }

    /** The list of tab i, opened by tapping the tab, once loaded. */
    private static ListView tab(SenderHomeActivity home, int i) throws Exception {
        // Tapping the tab selects it; the list is then taken from that tab's fragment, and the
        // wait covers its asynchronous load.
        click(home, new int[]{R.id.tab01_tv, R.id.tab02_tv, R.id.tab03_tv}[i]);
        ListView list = home.getFragments().get(i).getView().findViewById(R.id.XListView);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static List<Order> listed(ListView list) {
        // The list's adapter is a HeaderViewListAdapter. Unwrapping it skips the header and footer
        // rows, so indices line up with the orders.
        ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<Order> orders = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++)
            orders.add((Order) a.getItem(i));
        return orders;
    }

    private static int indexOf(ListView list, String no) {
        List<Order> orders = listed(list);
        for (int i = 0; i < orders.size(); i++)
            if (no.equals(orders.get(i).getOrder_no()))
                return i;
        // -1 for an absent order, which waits and assertions both test for.
        return -1;
    }

    /** The row tab i shows for the order, waiting for it. */
    private static View row(SenderHomeActivity home, int i, String no) throws Exception {
        ListView list = tab(home, i);
        waitFor(() -> indexOf(list, no) >= 0);
        // Asks the wrapped adapter for a fresh view at the found index, so the row can be read and
        // clicked without scrolling the list to it.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(indexOf(list, no), null, list);
    }

    /** Taps the action of the order's row in tab i ("确认", "拿货") and waits for the row to go. */
    private static void act(SenderHomeActivity home, int i, String no, String action) throws Exception {
        View button = row(home, i, no).findViewById(R.id.shop_order_confirm_tv_confirm);
        // Every tab uses the same button id with a different label, so the label is checked to be
        // sure the intended action is tapped.
        assertEquals(action, ((TextView) button).getText().toString());
        button.performClick();
        // The tab is tapped again and the test waits for the row to disappear; that disappearance
        // is how the action's completion is seen.
        ListView list = tab(home, i);
        waitFor(() -> indexOf(list, no) < 0);
    }

    @Test
    public void grabbingAnOrderTakesItFromTheGrabTabToToBePickedUp() throws Exception {
        String no = order("13600000101", "S1大厦");
        SenderHomeActivity home = home(SENDER);
        View row = row(home, GRAB, no);
        // Shop name and phone are joined with three spaces in the row text.
        assertEquals("好味餐厅   0755-12345678", text(row, R.id.order_shop_name));
        assertEquals("地址： 广东省 深圳市 粤海街道 S1大厦", text(row, R.id.order_merchant_address));
        act(home, GRAB, no, "确认");
        assertEquals("203 3", state(no));
        // A new home screen is opened so the pick-up tab loads from the server afresh rather than
        // from the old screen's lists.
        row(home(SENDER), PICK_UP, no);
    }

    @Test
    public void pickingUpMovesItToOnTheWay() throws Exception {
        String no = order("13600000201", "S2大厦");
        SenderHomeActivity home = home(SENDER);
        act(home, GRAB, no, "确认");
        home = home(SENDER);
        act(home, PICK_UP, no, "拿货");
        assertTrue(state(no).startsWith("204 "));
        row(home(SENDER), DELIVER, no);
    }

    /** Drags a finger across the signature screen's canvas. */
    private static void sign(BrushesActivity screen) {
        // The canvas is the second child of the content view's first child, so this depends on the
        // signature screen's layout order.
        View canvas = ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // Down at (20,20). Moves follow at x = 40, 80, 120, 160, 200 with y = 20 + x/4, giving y =
        // 30 to 70. Up comes at (200,70), the last move's point, with event times spread over 300
        // ms.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int x = 40; x <= 200; x += 40)
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 20 + x / 4, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, 70, 0));
    }

    private static void tap(Activity screen, String button) {
        // findText locates the button by its visible label anywhere under the decor view.
        CustomerJobsTest.findText(screen.getWindow().getDecorView(), button).performClick();
    }

    /** Taps "签名验收" on the order's row and opens the signature screen it starts for result. */
    private static BrushesActivity signatureScreen(SenderHomeActivity home, String no) throws Exception {
        row(home, DELIVER, no).findViewById(R.id.shop_order_confirm_tv_confirm).performClick();
        // The home must start the signature screen for result. Its request code and the order
        // passed in "data" are checked, and the screen is built from that same intent.
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BrushesActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(0x123, next.requestCode);
        assertEquals(no, ((Order) next.intent.getSerializableExtra("data")).getOrder_no());
        return Robolectric.buildActivity(BrushesActivity.class, next.intent).setup().get();
    }

    private static void handBack(BrushesActivity screen, SenderHomeActivity home) {
        // receiveResult delivers the result to the home only once the screen has finished, as
        // onActivityResult would after a real return.
        assertTrue(screen.isFinishing());
        shadowOf(home).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void theSignatureIsUploadedAndTheOrderCompletedLeavingASignatureScreenUnsignedCompletesNothing() throws Exception {
        String no = order("13600000301", "S3大厦");
        SenderHomeActivity home = home(SENDER);
        act(home, GRAB, no, "确认");
        act(home(SENDER), PICK_UP, no, "拿货");
        home = home(SENDER);

        BrushesActivity screen = signatureScreen(home, no);
        // Confirming before any stroke must only toast and keep the screen open.
        tap(screen, "确定");
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Cancelling hands a result back, yet the order must stay on the way (204) and remain in
        // the deliver tab.
        tap(screen, "取消");
        handBack(screen, home);
        assertTrue(state(no).startsWith("204 "));
        assertTrue(indexOf(tab(home, DELIVER), no) >= 0);

        screen = signatureScreen(home, no);
        sign(screen);
        tap(screen, "确定");
        handBack(screen, home);
        // The upload is asynchronous, so the success toast is awaited before the status is read.
        waitForToast("签收成功");
        assertTrue(state(no).startsWith("206 "));
        // The result's "photo" extra is a local file path; its bytes must equal the image the
        // server serves at sign_img.
        byte[] signature = Files.readAllBytes(Paths.get(shadowOf(screen).getResultIntent().getStringExtra("photo")));
        try (InputStream in = new URL(server(no).getString("sign_img")).openStream()) {
            assertArrayEquals(signature, in.readAllBytes());
        }
        ListView list = tab(home, DELIVER);
        waitFor(() -> indexOf(list, no) < 0);
    }

    private static List<String> numbers(List<Order> orders) {
        List<String> nos = new ArrayList<>();
        for (Order o : orders)
            nos.add(o.getOrder_no());
        return nos;
    }

    @Test
    public void anOrderGrabbedWhileTheGrabTabRefreshesIsTheOneTakenOff() throws Exception {
        // a is ordered before n, and the wait below expects n first at index 0 and a at index 1.
        String a = order("13600000701", "R大厦A"), n = order("13600000702", "R大厦N");
        SenderHomeActivity home = home(SENDER);
        ListView grab = tab(home, GRAB);
        waitFor(() -> indexOf(grab, n) == 0 && indexOf(grab, a) == 1);
        // a's button is taken before the refresh, so the click later acts on a row view built from
        // the old list.
        View button = row(home, GRAB, a).findViewById(R.id.shop_order_confirm_tv_confirm);
        // n is grabbed for user 3 directly on the server, behind the app's back.
        post("orderApi/operationOrder", "order_id=" + listed(grab).get(0).getOrder_id() + "&user_id=3&static_id=203");
        // rest is what should remain once both a and n are gone: every entry after the first two.
        List<String> rest = numbers(listed(grab).subList(2, listed(grab).size())); // n was taken meanwhile
        pullToRefresh(grab);
        Thread.sleep(1000); // the refresh's reply is in, not yet shown, when a is grabbed
        button.performClick();
        // After the click, both a and n must be gone and the list must equal rest, so the grab
        // removed a itself and not whatever row sat at a's old position.
        waitFor(() -> indexOf(grab, a) < 0 && indexOf(grab, n) < 0);
        idleAWhile();
        assertEquals(rest, numbers(listed(grab)));
    }

    @Test
    public void aRecreatedSenderHomeStillListsEachTabsOrders() throws Exception {
        String no = order("13600000801", "R大厦");
        loginAs(SENDER);
        ActivityController<SenderHomeActivity> screen = Robolectric.buildActivity(SenderHomeActivity.class).setup();
        // Recreating rebuilds the activity and its fragments; each tab must still load its orders
        // afterwards.
        screen.recreate(); // as on rotation
        row(screen.get(), GRAB, no);
    }

    /** The sender's member centre, opened from the home's avatar. */
    private static SenderMemberCenterActivity centre(SenderHomeActivity home) throws Exception {
        ((HeaderBar) home.findViewById(R.id.title)).top_left_iv.performClick();
        // The member centre is built from the intent the avatar tap started from the home.
        return open(SenderMemberCenterActivity.class, started(home));
    }

    @Test
    public void myDeliveryHistoryListsTheOrdersITookInOnePage() throws Exception {
        String no = order("13600000401", "S4大厦");
        SenderHomeActivity home = home(SENDER);
        act(home, GRAB, no, "确认");
        SenderMemberCenterActivity centre = centre(home);
        click(centre, R.id.center_rl_order);
        MerchantOrderActivity history = open(MerchantOrderActivity.class, started(centre));
        ListView list = history.findViewById(R.id.XListView);
        waitFor(() -> list.getAdapter() != null && indexOf(list, no) >= 0);
        for (Order o : listed(list))
            assertEquals("3", o.getSend_userid());
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(indexOf(list, no), null, list);
        assertEquals("订单号: " + no, text(row, R.id.order_no));
        int shown = listed(list).size();
        // The last entry of the unwrapped-by-nothing adapter is the footer. Tapping it asks for
        // another page, which must only toast and add no rows.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // "加载更多"
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, listed(list).size());
    }

    /** Opens the screen the field starts, lets pick act on it and hands its result back to the form. */
    private static <T extends Activity> void pick(Activity form, int field, Class<T> cls, Pick<T> pick) throws Exception {
        // The field's click must start the picker; its request intent is reused both to build the
        // screen and to return the result.
        click(form, field);
        Intent request = started(form);
        T screen = open(cls, request);
        pick.on(screen);
        // The pick must have finished the screen; otherwise it has no result to hand back.
        assertTrue(screen.isFinishing());
        shadowOf(form).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private interface Pick<T> {
        void on(T screen) throws Exception;
    }

    /** Taps the entry of the list showing text in its view id. */
    private static void tapRow(Activity screen, int list, int id, String text) throws Exception {
        AdapterView<?> v = screen.findViewById(list);
        // rowOf builds each entry's view from the adapter and compares the text, returning null
        // until a matching entry is loaded.
        waitFor(() -> v.getAdapter() != null && rowOf(v, id, text) != null);
        rowOf(v, id, text).performClick();
    }

    private static View rowOf(AdapterView<?> v, int id, String text) {
        for (int i = 0; i < v.getAdapter().getCount(); i++) {
            View row = v.getAdapter().getView(i, null, v);
            if (row.findViewById(id) != null && text.equals(text(row, id)))
                return row;
        }
        return null;
    }

    /** Sets the time in the dialog the field opens and confirms it, on a touch screen. */
    private static void pickTime(Activity form, int field, int hour, int minute) {
        Instrumentation screen = ActivityThread.currentActivityThread().getInstrumentation();
        screen.setInTouchMode(true); // else the focused hour field puts its old value back on losing focus
        click(form, field);
        // The time dialog is expected to be the latest dialog shown after the field's click.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker time = (TimePicker) find(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's callback fill the form field before touch mode
        // is restored.
        shadowOf(Looper.getMainLooper()).idle();
        // Touch mode is turned off again so later interactions start from the default state.
        screen.setInTouchMode(false);
    }

    private static View find(View root, Class<?> cls) {
        // Depth first. The loop does not run when root itself matches, and the first match in
        // child order wins; otherwise the result is root when it matches, else null.
        for (int i = 0; !cls.isInstance(root) && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), cls);
            if (found != null)
                return found;
        }
        return cls.isInstance(root) ? root : null;
    }

    /** Opens the record form from the member centre and picks what it starts without: a sub-area and the hours. */
    private static CreateSenderActivity editForm(String phone, String subArea, int from, int to) throws Exception {
        SenderMemberCenterActivity centre = centre(home(phone));
        click(centre, R.id.center_rl_update_sender);
        CreateSenderActivity form = open(CreateSenderActivity.class, started(centre));
        assertEquals(phone, text(form.getWindow().getDecorView(), R.id.express_phone));
        // The city picker is used in two steps: the district 南山区 in one list, then the sub-area in
        // the second.
        pick(form, R.id.express_area, SelectCityActivity.class, city -> {
            tapRow(city, R.id.listview_brand2, R.id.area_name, "南山区");
            tapRow(city, R.id.listview_brand, R.id.area_name, subArea);
        });
        // Hours come out as from:00-12:00 and 13:30-to:00; for example, 9 and 21 give 09:00-12:00
        // 13:30-21:00.
        pickTime(form, R.id.time_start_am, from, 0);
        pickTime(form, R.id.time_end_am, 12, 0);
        pickTime(form, R.id.time_start_pm, 13, 30);
        pickTime(form, R.id.time_end_pm, to, 0);
        return form;
    }

    private static String route(String name, String subArea) throws Exception {
        // Creates a route in district 440305 covering the given sub-area list and answers its
        // link_id, which tests delete afterwards.
        return JSON.parseObject(post("orderApi/createLink", "link_nam=" + enc(name) + "&area_id=440305&subarea_list="
                + subArea)).getString("link_id");
    }

    /** The sender's area, route and hours as the server holds them. */
    private static String record(String phone) throws Exception {
        for (Object o : JSON.parseObject(get("userApi/getSenderList")).getJSONArray("sender")) {
            JSONObject s = (JSONObject) o;
            // Formats the entry as "area route am pm", e.g. "440305001 S5线一 09:00-12:00
            // 13:30-21:00". It returns null when no sender has the phone.
            if (phone.equals(s.getString("user_phone")))
                return s.getString("area_id") + " " + s.getString("link_nam") + " " + s.getString("begin_time_am") + "-"
                        + s.getString("end_time_am") + " " + s.getString("begin_time_pm") + "-" + s.getString("end_time_pm");
        }
        return null;
    }

    private static void confirm(CreateSenderActivity form, String toast) throws Exception {
        // Old toasts are cleared so waitForToast cannot match a toast from an earlier confirm.
        ShadowToast.reset();
        click(form, R.id.express_confirm);
        waitForToast(toast);
    }

    @Test
    public void theSenderEditsHisHoursAndRouteWhichStaysUnlessHePicksAnother() throws Exception {
        String phone = "13600000501", r1 = route("S5线一", "440305001"), r2 = route("S5线二", "440305003");
        String id = sender(phone, r1);
        CustomerJobsTest.storeArea("深圳市", "440300", "南山区", "粤海街道", "440305002");
        try {
            // The first edit picks no route, so the record must keep S5线一 while the hours and
            // sub-area change.
            CreateSenderActivity form = editForm(phone, "南头街道", 9, 21);
            confirm(form, "修改成功");
            assertEquals("440305001 S5线一 09:00-12:00 13:30-21:00", record(phone));

            form = editForm(phone, "蛇口街道", 7, 19);
            // In the route picker, the route name is shown in the manager_phone view with a "路线名："
            // prefix.
            pick(form, R.id.express_link, SelectLinkActivity.class,
                    links -> tapRow(links, R.id.XListView, R.id.manager_phone, "路线名：S5线二"));
            assertEquals("路线：S5线二", text(form.getWindow().getDecorView(), R.id.express_link));
            confirm(form, "修改成功");
            assertEquals("440305003 S5线二 07:00-12:00 13:30-19:00", record(phone));
        } finally {
            get("userApi/deleteSender/" + id);
            get("orderApi/deleteLink/" + r1);
            get("orderApi/deleteLink/" + r2);
        }
    }

    /** A new sender "S配送员" of 南山区 on the route, hours 08:00-11:00 13:00-18:00; answers his id. */
    private static String sender(String phone, String route) throws Exception {
        String id = CustomerJobsTest.newCustomer(phone).getUser_id();
        // The account is created as a customer first, then registered as a sender on the route
        // with hours the test's edits later replace.
        post("userApi/createSender", "user_phone=" + phone + "&user_nam=" + enc("S配送员") + "&city_id=440300"
                + "&area_id=440305&link_id=" + route + "&begin_time_am=08:00&end_time_am=11:00&begin_time_pm=13:00&end_time_pm=18:00");
        return id;
    }

    /** Every order the list shows has a status matching the pattern and was taken by that sender ("" none). */
    private static void only(ListView list, String statuses, String by) {
        // statuses is a regular expression on the status. by "" means an unassigned order, since
        // send_userid is compared as text.
        for (Order o : listed(list))
            assertTrue(o.getOrder_no(), o.getOrder_static().matches(statuses) && by.equals(o.getSend_userid()));
    }

    @Test
    public void eachTabListsOnlyItsStatusAndTheGrabTabOnlyOrdersOnTheSendersRoute() throws Exception {
        String a = order("13600000601", "T大厦A"), b = order("13600000602", "T大厦B");
        String phone = "13600000603", route = route("S蛇口线", "440305003"), id = sender(phone, route);
        try {
            // The new sender's route covers only 440305003, so the grab tab must hold no order
            // from shop 1.
            ListView pool = tab(home(phone), GRAB); // shop 1 lies in 粤海街道, off his route
            only(pool, "20[12]", "");
            assertEquals(-1, indexOf(pool, a));
        } finally {
            get("userApi/deleteSender/" + id);
            get("orderApi/deleteLink/" + route);
        }
        // The routed sender is deleted before this point, so the rest of the test uses the seed
        // sender alone.
        SenderHomeActivity home = home(SENDER);
        act(home, GRAB, a, "确认");
        act(home, GRAB, b, "确认");
        act(home(SENDER), PICK_UP, b, "拿货");
        home = home(SENDER);
        ListView grab = tab(home, GRAB), pickUp = tab(home, PICK_UP), deliver = tab(home, DELIVER);
        // Waiting until both orders show in their new tabs means all three lists have loaded
        // before the status checks.
        waitFor(() -> indexOf(pickUp, a) >= 0 && indexOf(deliver, b) >= 0);
        only(grab, "20[12]", "");
        only(pickUp, "203", "3");
        only(deliver, "204", "3");
        // Each order must appear only in its current tab: neither is left in grab, b is not in
        // pick-up, and a is not in deliver.
        assertEquals(Arrays.asList(-1, -1, -1, -1), Arrays.asList(indexOf(grab, a), indexOf(grab, b), indexOf(pickUp, b),
                indexOf(deliver, a)));
    }
}
