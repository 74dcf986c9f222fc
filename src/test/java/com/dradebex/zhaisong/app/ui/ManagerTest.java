/*
 * Runs the manager's screens against the backend: the dashboard tiles, the order search with its
 * chained filters, the shop grid of an area, and sender and route forms with their checks. It also
 * covers sub-managers with their rights check boxes and the balance look-up. Static helpers create
 * data through the HTTP API (customer, sender, shop, shopWithDish, order) and read it back with
 * find. The UI helpers chain screens: follow clicks a view, checks and opens the started screen,
 * and stores its Intent in request; back then hands the finished screen's result to its caller
 * using that Intent. Each back must therefore come before the next follow. Tests delete the shops,
 * senders, routes and managers they create in finally blocks.
 */
package com.dradebex.zhaisong.app.ui;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradebex.zhaisong.AppTestCase;
import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.AppStart;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.util.UserUtil;
import com.dradebex.zhaisong.widget.HeaderBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manager's dashboard, order search, shops, senders, routes, sub-managers, balance look-up. */
public class ManagerTest extends AppTestCase {

    /** The intent of the screen last followed, to hand its result back. */
    private Intent request;

    /**
     * Fetches path, walks the array under key and returns the first object whose field equals
     * value, or null if none does; value must not be null.
     */
    private static JSONObject find(String path, String key, String field, String value) throws Exception {
        for (Object o : JSON.parseObject(get(path)).getJSONArray(key))
            if (value.equals(((JSONObject) o).getString(field)))
                return (JSONObject) o;
        return null;
    }

    /**
     * The list keeps the order of keys and holds null for a missing key, so a list comparison
     * shows which field differs.
     */
    private static List<String> values(JSONObject o, String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys)
            values.add(o.getString(key));
        return values;
    }

    private static JSONObject senderOf(String phone) throws Exception {
        return find("userApi/getSenderList", "sender", "user_phone", phone);
    }

    private static JSONObject managerOf(String phone) throws Exception {
        return find("userApi/getManagerList", "manager", "user_phone", phone);
    }

    /**
     * The order matters: sendCode must run before BackendServer.smsCode can hand over the code
     * that createUser checks; logging in then gives the user_id.
     */
    private static String customer(String phone) throws Exception {
        get("smsApi/sendCode/" + phone);
        post("userApi/createUser", "user_phone=" + phone + "&user_password=" + PASSWORD + "&user_code="
                + BackendServer.smsCode(phone));
        return JSON.parseObject(post("userApi/login", "user_phone=" + phone + "&user_password=" + PASSWORD))
                .getString("user_id");
    }

    /**
     * Creates the sender in area 440305 with fixed morning and afternoon hours, then looks up its
     * sender_id by phone, since the reply of createSender is not read.
     */
    private static String sender(String phone, String name) throws Exception {
        post("userApi/createSender", "user_phone=" + phone + "&user_nam=" + enc(name) + "&city_id=440300"
                + "&area_id=440305&begin_time_am=08:00&end_time_am=12:00&begin_time_pm=13:00&end_time_pm=18:00");
        return senderOf(phone).getString("sender_id");
    }

    /**
     * The shop is found back by name within its area, so shop names must be unique there across
     * tests.
     */
    private static String shop(String owner, String name, String area) throws Exception {
        post("shopApi/createShop", "register_phone=" + owner + "&shop_nam=" + enc(name) + "&city_id=440300&area_id="
                + area);
        return find("shopApi/getShopList?area_id=" + area, "shop", "shop_nam", name).getString("shop_id");
    }

    /** A shop with one dish; answers {shop_id, menu_id}. */
    private static String[] shopWithDish(String owner, String name, String area) throws Exception {
        // Each step feeds the next: the shop id, then the type_id of the type "主食", then the
        // menu_id of the dish "面" created under that type.
        String id = shop(owner, name, area);
        post("menuApi/createMenuType", "shop_id=" + id + "&menuType=" + enc("[{\"type_nam\":\"主食\"}]"));
        String type = find("menuApi/getMenuType/" + id, "menuType", "type_nam", "主食").getString("type_id");
        post("menuApi/createMenu", "shop_id=" + id + "&type_id=" + type + "&menu_nam=" + enc("面") + "&menu_price=9");
        return new String[]{id, find("menuApi/getMenus/" + id, "menu", "menu_nam", "面").getString("menu_id")};
    }

    /** Places an order as PayChoice does (NetManager.payRequestCharge), taken by the sender; answers its number. */
    private static String order(String userId, String[] shopDish, String senderId) throws Exception {
        JSONObject o = new JSONObject();
        o.put("user_id", userId);
        o.put("order_goods_name", "顾客");
        o.put("order_goods_phone", "13710009999");
        o.put("order_address", "科技园");
        o.put("channel", "alipay");
        o.put("shop", JSON.toJSONString(Collections.singletonMap("shop_id", shopDish[0])));
        o.put("selectedMenuList", "[{\"menu_id\":\"" + shopDish[1] + "\",\"menu_num\":1}]");
        // getCharge answers the order number; the order_id comes from the user's order list.
        // operationOrder then sets static_id 203, with the sender's id passed as user_id.
        String no = JSON.parseObject(post("payApi/getCharge", "jsonObject=" + enc(o.toJSONString()))).getString("order_no");
        String id = find("orderApi/getOrderList?user_id=" + userId, "order", "order_no", no).getString("order_id");
        post("orderApi/operationOrder", "order_id=" + id + "&user_id=" + senderId + "&static_id=203");
        return no;
    }

    /** Clicks the view and opens the screen it started. */
    private <T extends Activity> T follow(Activity from, View view, Class<T> cls) throws Exception {
        // The Intent is kept in request so that back can deliver the result to the caller under
        // the same request.
        view.performClick();
        request = started(from);
        assertEquals(cls.getName(), request.getComponent().getClassName());
        return open(cls, request);
    }

    /**
     * Overload that clicks the view with the given id on the from screen.
     */
    private <T extends Activity> T follow(Activity from, int id, Class<T> cls) throws Exception {
        return follow(from, from.findViewById(id), cls);
    }

    /** Hands the finished screen's result to the screen that started it. */
    private void back(Activity screen, Activity caller) {
        // The screen must already be finishing, so the test also checks that the action closed it;
        // its result code and Intent come from the shadow.
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * The header's right button serves as add, area picker, confirm or logout, depending on the
     * screen.
     */
    private static View right(Activity a) {
        return ((HeaderBar) a.findViewById(R.id.title)).top_right_btn;
    }

    /** Picks the district and then its sub-area in the area picker the field opens. */
    private void pickArea(Activity form, int field, String district, String subArea) throws Exception {
        // The district list (listview_brand2) comes first, because the sub-area list
        // (listview_brand) only offers that district's entries once it is picked.
        SelectCityActivity picker = follow(form, field, SelectCityActivity.class);
        pick(picker, R.id.listview_brand2, district);
        pick(picker, R.id.listview_brand, subArea);
        back(picker, form);
    }

    /** Taps the entry of the picker's list showing name. */
    private static void pick(Activity picker, int list, String name) throws Exception {
        // Waits for the adapter and the entry, then clicks a freshly built row view from getView
        // rather than a laid-out child, which triggers the click listener the adapter sets on its
        // rows.
        AdapterView<?> v = picker.findViewById(list);
        waitFor(() -> v.getAdapter() != null && index(v, name) >= 0);
        v.getAdapter().getView(index(v, name), null, v).performClick();
    }

    /**
     * Compares the area_name text of each row and returns -1 when no row shows name.
     */
    private static int index(AdapterView<?> v, String name) {
        for (int i = 0; i < v.getAdapter().getCount(); i++)
            if (name.equals(text(v.getAdapter().getView(i, null, v), R.id.area_name)))
                return i;
        return -1;
    }

    /** The rows of the screen's list, once it has loaded. */
    private static List<View> rows(Activity a) throws Exception {
        // XListView wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter is used,
        // to count only real entries and not the header or footer.
        ListView list = a.findViewById(R.id.XListView);
        waitFor(() -> list.getAdapter() != null);
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(adapter.getView(i, null, list));
        return rows;
    }

    private static List<String> texts(Activity a, int id) throws Exception {
        List<String> texts = new ArrayList<>();
        for (View row : rows(a))
            texts.add(text(row, id));
        return texts;
    }

    /** The row whose text view id shows text. */
    private static View row(Activity a, int id, String text) throws Exception {
        // Waits until the text is listed, then takes the row at that same index from a fresh build
        // of the rows.
        waitFor(() -> texts(a, id).contains(text));
        return rows(a).get(texts(a, id).indexOf(text));
    }

    /** The row the screen's list has laid out (and binds again on a change) whose text view id shows text. */
    private static View laidOut(Activity a, int id, String text) throws Exception {
        // Unlike row, this searches the ListView's current children, the views the adapter
        // recycles. The one-slot array lets the lambda hand back the matching child.
        ListView list = a.findViewById(R.id.XListView);
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if (inside(list.getChildAt(i), v -> v.getId() == id && text.equals(((TextView) v).getText().toString())) != null)
                    return (row[0] = list.getChildAt(i)) != null;
            return false;
        });
        return row[0];
    }

    /** Pulls the screen's list down and waits until it holds the entries fetched again. */
    private static void refresh(Activity a) throws Exception {
        // Keeps item 0 and waits until the adapter holds a different object there, which shows the
        // data was replaced by a new fetch; the list must hold at least one entry.
        ListView list = a.findViewById(R.id.XListView);
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Object first = adapter.getItem(0);
        pullToRefresh(list);
        waitFor(() -> adapter.getItem(0) != first);
    }

    /** A pull-down with no network shows the failure and lets the header go: the next pull refreshes. */
    private static void refreshOffline(Activity a) throws Exception {
        // Resetting toasts first means waitForToast can only match the failure shown by this pull.
        // The online refresh afterwards proves the header was let go.
        ShadowToast.reset();
        offline(() -> {
            pullToRefresh(a.findViewById(R.id.XListView));
            waitForToast("操作失败");
            return null;
        });
        refresh(a);
    }

    /** Taps the button of the list's row showing text, confirms the question, and sees the row go. */
    private static void delete(Activity list, int id, String text, int button, String question) throws Exception {
        // Toasts are reset so "删除成功" must come from this delete. texts rebuilds the rows, so the
        // last check sees the list after it reloaded.
        ShadowToast.reset();
        row(list, id, text).findViewById(button).performClick();
        sure(question);
        waitForToast("删除成功");
        assertFalse(texts(list, id).contains(text));
    }

    /** Checks the confirm dialog's question and answers "确定". */
    private static void sure(String question) {
        // Takes the latest AlertDialog, checks that its title is the question, and presses the
        // positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The first view under root that passes the test, or null. */
    private static View inside(View root, Predicate<View> test) {
        // Depth-first search in pre-order: root is tested before its children, and children from
        // first to last.
        if (test.test(root))
            return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = inside(((ViewGroup) root).getChildAt(i), test);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The clickable tile of the shop grid whose name shows text, or null. */
    private static View tile(Activity grid, String text) {
        // Finds the text view showing the name, then climbs parents up to the first one with a
        // click listener, which is the tile. A shop name absent from the grid gives null.
        View v = inside(grid.findViewById(R.id.home_ll_all),
                view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
        while (v != null && !v.hasOnClickListeners())
            v = (View) v.getParent();
        return v;
    }

    /** The picker of the dialog the field opens. */
    private static View picker(Activity a, int field, Class<?> cls) {
        // Clicks the field and returns the first view of class cls inside the dialog that was
        // shown last.
        click(a, field);
        return inside(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cls::isInstance);
    }

    /**
     * Presses the latest dialog's positive button, then runs the main looper so the effects of the
     * click take place before the caller checks.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the date dialog of the field and picks the day (a tap on a day closes it). */
    private static void pickDate(Activity a, int field, Calendar day) {
        ((DatePicker) picker(a, field, DatePicker.class)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        // If picking the day already closed the dialog, pressing OK is skipped.
        if (ShadowDialog.getLatestDialog().isShowing())
            ok();
    }

    /** Opens the time dialog of the field, sets the time and confirms it, on a touch screen. */
    private static void pickTime(Activity a, int field, int hour, int minute) {
        // out of touch mode the dialog's hour field holds the focus and, losing it, puts back its old value
        Instrumentation screen = ActivityThread.currentActivityThread().getInstrumentation();
        // Touch mode is switched on only around the pick and off again after, so other steps keep
        // the default mode.
        screen.setInTouchMode(true);
        TimePicker time = (TimePicker) picker(a, field, TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        ok();
        screen.setInTouchMode(false);
    }

    @Test
    public void dashboardTilesOpenTheirScreensTheSubManagerTileOnlyForTheSuperManager() throws Exception {
        // The admin account is the super manager: each of the six tiles opens its screen, paired
        // by index with screens.
        loginAs("admin");
        ManagerHomActivity home = open(ManagerHomActivity.class);
        int[] tiles = {R.id.manager_ll_order, R.id.manager_ll_shop, R.id.manager_ll_express, R.id.manager_ll_link,
                R.id.manager_ll_user, R.id.manager_ll_manager};
        List<Class<? extends Activity>> screens = Arrays.asList(ManagerOrderActivity.class, ManagerShopActivity.class,
                ManagerExpressActivity.class, ManagerLinkActivity.class, ManagerMemberActivity.class,
                ManagerSubManagerActivity.class);
        for (int i = 0; i < tiles.length; i++)
            follow(home, tiles[i], screens.get(i));

        loginAs("10000000004");
        home = open(ManagerHomActivity.class);
        // For account 10000000004 the sub-manager tile is INVISIBLE, and a click on it starts
        // nothing.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.manager_ll_manager).getVisibility());
        click(home, R.id.manager_ll_manager);
        assertNull(shadowOf(home).getNextStartedActivity());

        // The right button logs out: it starts MerchantHomeActivity, clears the saved user and
        // finishes the dashboard.
        right(home).performClick();
        assertEquals(MerchantHomeActivity.class.getName(), started(home).getComponent().getClassName());
        assertNull(UserUtil.getUser(RuntimeEnvironment.getApplication()));
        assertTrue(home.isFinishing());
    }

    /** The order numbers the search of the order screen lists. */
    private HashSet<String> search(ManagerOrderActivity orders) throws Exception {
        // The confirm button opens MerchantOrderActivity with showType 3. The "订单号: " prefix is
        // stripped and a set is returned, so row order does not matter.
        MerchantOrderActivity list = follow(orders, R.id.order_confirm, MerchantOrderActivity.class);
        assertEquals(3, request.getIntExtra("showType", 0));
        HashSet<String> found = new HashSet<>();
        for (String no : texts(list, R.id.order_no))
            found.add(no.replace("订单号: ", ""));
        return found;
    }

    @Test
    public void searchesOrdersByDatesCityAreaShopSenderAndPhone() throws Exception {
        // Three orders are set up so that each filter removes one: a is (G2甲店, first sender), b is
        // (G2甲店, sender2) and c is (G2乙店, first sender). With all filters set, only a remains.
        String user = customer("13710000201");
        String[] shop = shopWithDish("13710000202", "G2甲店", "440305001");
        String[] other = shopWithDish("13710000204", "G2乙店", "440305001");
        String sender = sender("13710000203", "G2配送员"), sender2 = sender("13710000205", "G2配送员乙");
        String a = order(user, shop, sender), b = order(user, shop, sender2), c = order(user, other, sender);
        try {
            open(AppStart.class);
            loginAs("10000000004");
            ManagerOrderActivity orders = open(ManagerOrderActivity.class);
            click(orders, R.id.center_rl_forms);
            type(orders, R.id.order_user_phone, "13710000201");
            // The phone filter alone matches all three orders, since the same customer placed
            // them.
            assertEquals(new HashSet<>(Arrays.asList(a, b, c)), search(orders));

            // each filter needs the one before it
            click(orders, R.id.center_rl_update_sender);
            clickToast(orders, R.id.order_area, "请先选择城市");
            clickToast(orders, R.id.order_shop, "请先选择城市");
            // Only the city list is used here; the area is picked later, once a city is set.
            SelectCityActivity city = follow(orders, R.id.order_city, SelectCityActivity.class);
            pick(city, R.id.listview_brand2, "深圳市");
            back(city, orders);
            clickToast(orders, R.id.order_sender, "请先选择区镇");
            pickArea(orders, R.id.order_area, "南山区", "南头街道");
            assertEquals(Arrays.asList("地市：深圳市", "区镇：南头街道"),
                    Arrays.asList(shown(orders, R.id.order_city), shown(orders, R.id.order_area)));

            MerchantHomeActivity shops = follow(orders, R.id.order_shop, MerchantHomeActivity.class);
            waitFor(() -> tile(shops, "G2甲店") != null);
            tile(shops, "G2甲店").performClick();
            back(shops, orders);
            // The shop grid returns the chosen shop as a Serializable "selectedShop" extra.
            assertEquals(shop[0], ((Shop) shadowOf(shops).getResultIntent().getSerializableExtra("selectedShop")).getShop_id());
            ManagerSenderListActivity senders = follow(orders, R.id.order_sender, ManagerSenderListActivity.class);
            row(senders, R.id.sender_phone, "帐号：13710000203").performClick();
            back(senders, orders);
            assertEquals(Arrays.asList("店家：G2甲店", "业务员：G2配送员"),
                    Arrays.asList(shown(orders, R.id.order_shop), shown(orders, R.id.order_sender)));

            Calendar today = Calendar.getInstance();
            pickDate(orders, R.id.order_time_start, today);
            pickDate(orders, R.id.order_time_end, today);
            // %tF prints the date as year-month-day, the form the end-date field shows.
            assertEquals(String.format("%tF", today), shown(orders, R.id.order_time_end));
            assertEquals(Collections.singleton(a), search(orders));

            // With the end date moved to yesterday and the start still today, the range is empty,
            // so nothing is found.
            today.add(Calendar.DAY_OF_MONTH, -1);
            pickDate(orders, R.id.order_time_end, today);
            assertTrue(search(orders).isEmpty());
        } finally {
            get("shopApi/deleteShop/" + shop[0]);
            get("shopApi/deleteShop/" + other[0]);
            get("userApi/deleteSender/" + sender);
            get("userApi/deleteSender/" + sender2);
        }
    }

    @Test
    public void shopsOfAnAreaChangeAreaDeleteAddAndEdit() throws Exception {
        // The old shop is only ever deleted through the UI below, so the finally block does not
        // clean it up.
        shop("13710000301", "G3旧店", "440305003");
        String added = null;
        try {
            open(AppStart.class);
            loginAs("10000000004");
            ManagerShopActivity grid = open(ManagerShopActivity.class);
            SelectCityActivity picker = follow(grid, right(grid), SelectCityActivity.class);
            pick(picker, R.id.listview_brand, "蛇口街道");
            back(picker, grid);
            // The header button shows the city together with the sub-area picked.
            assertEquals("深圳市蛇口街道", ((TextView) right(grid)).getText().toString());
            // Waits for the grid to be rebuilt for 蛇口街道: the test shop shows there and 好味餐厅 no
            // longer does.
            waitFor(() -> tile(grid, "G3旧店") != null && tile(grid, "好味餐厅") == null);

            tile(grid, "G3旧店").findViewById(R.id.home_shop_del).performClick();
            sure("确定删除店铺 G3旧店");
            waitForToast("删除店铺成功");
            assertNull(tile(grid, "G3旧店"));
            // The server's list of the area confirms the delete, not just the grid.
            assertNull(find("shopApi/getShopList?area_id=440305003", "shop", "shop_nam", "G3旧店"));

            // the add tile is the grid's last; the new shop shows once the add screen returns
            ViewGroup rows = grid.findViewById(R.id.home_ll_all);
            // The add tile is the last child of the last row; its image view takes the click.
            ViewGroup last = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
            View add = last.getChildAt(last.getChildCount() - 1).findViewById(R.id.only_imageview_textview2_iv);
            follow(grid, add, CreateShopActivity.class);
            // The shop is created through the API instead of the form, and RESULT_OK is fed back
            // by hand to make the grid load again.
            added = shop("13710000302", "G3新店", "440305003");
            shadowOf(grid).receiveResult(request, Activity.RESULT_OK, new Intent());
            waitFor(() -> tile(grid, "G3新店") != null);

            // Clicking a shop tile opens the same form in edit mode, with the shop as the "data"
            // extra.
            follow(grid, tile(grid, "G3新店"), CreateShopActivity.class);
            assertEquals(added, ((Shop) request.getSerializableExtra("data")).getShop_id());
            post("shopApi/alertShop", "shop_id=" + added + "&shop_nam=" + enc("G3改名店"));
            shadowOf(grid).receiveResult(request, Activity.RESULT_OK, new Intent());
            waitFor(() -> tile(grid, "G3改名店") != null);
        } finally {
            // added stays null if the test failed before the new shop existed.
            if (added != null)
                get("shopApi/deleteShop/" + added);
        }
    }

    @Test
    public void sendersListCreateWithEachCheckEditAndDelete() throws Exception {
        // The route is created through the API with one sub-area, so it can be picked in the form
        // and deleted in finally.
        String link = JSON.parseObject(post("orderApi/createLink", "link_nam=" + enc("G4线路")
                + "&area_id=440305&subarea_list=440305001")).getString("link_id");
        try {
            open(AppStart.class);
            loginAs("10000000004");
            ManagerExpressActivity list = open(ManagerExpressActivity.class);
            // "测试配送员" is expected to be listed before anything is added.
            assertTrue(texts(list, R.id.sender_name).contains("名字：测试配送员"));
            refreshOffline(list);

            CreateSenderActivity form = follow(list, right(list), CreateSenderActivity.class);
            // The checks run in this order: a 10-digit phone is rejected first, then name,
            // sub-area and route, and last the four working times.
            type(form, R.id.express_phone, "1371000040");
            clickToast(form, R.id.express_confirm, "手机格式不正确");
            type(form, R.id.express_phone, "13710000401");
            clickToast(form, R.id.express_confirm, "用户名不能为空");
            type(form, R.id.express_name, "G4配送员");
            clickToast(form, R.id.express_confirm, "区镇不能为空");
            pickArea(form, R.id.express_area, "南山区", "南头街道");
            clickToast(form, R.id.express_confirm, "路线不能为空");
            SelectLinkActivity links = follow(form, R.id.express_link, SelectLinkActivity.class);
            row(links, R.id.manager_phone, "路线名：G4线路").performClick();
            back(links, form);
            assertEquals("路线：G4线路", shown(form, R.id.express_link));
            pickTime(form, R.id.time_start_am, 8, 30);
            pickTime(form, R.id.time_end_am, 11, 0);
            pickTime(form, R.id.time_start_pm, 13, 0);
            // Three of the four times are set, and the check still fails until the afternoon end
            // time is given.
            clickToast(form, R.id.express_confirm, "上班时间不能为空");
            pickTime(form, R.id.time_end_pm, 19, 5);
            clickToast(form, R.id.express_confirm, "创建成功");
            // The stored area_id is the sub-area's code, and times are kept as zero-padded HH:mm,
            // so 19 and 5 become "19:05".
            assertEquals(Arrays.asList("G4配送员", "440305001", link, "08:30", "19:05"), values(senderOf("13710000401"),
                    "user_nam", "area_id", "link_id", "begin_time_am", "end_time_pm"));

            // The list is opened again so that it shows the new sender.
            list = open(ManagerExpressActivity.class);
            // Each sender row's sender_alter button opens the form in edit mode, filled with the
            // stored name.
            form = follow(list, row(list, R.id.sender_phone, "帐号：13710000401").findViewById(R.id.sender_alter),
                    CreateSenderActivity.class);
            assertEquals("G4配送员", shown(form, R.id.express_name));
            type(form, R.id.express_name, "G4配送员改");
            clickToast(form, R.id.express_confirm, "修改成功");
            // Editing the name leaves the stored route unchanged.
            assertEquals(Arrays.asList("G4配送员改", link), values(senderOf("13710000401"), "user_nam", "link_id"));

            list = open(ManagerExpressActivity.class);
            delete(list, R.id.sender_phone, "帐号：13710000401", R.id.sender_delete, "确定删除业务员 G4配送员改");
            assertNull(senderOf("13710000401"));
        } finally {
            get("orderApi/deleteLink/" + link);
        }
    }

    private static JSONObject link(String name) throws Exception {
        return find("orderApi/getLinkList", "link", "link_nam", name);
    }

    /** Ticks the sub-areas in the multi-pick and confirms them. */
    private void subAreas(CreateLinkActivity form, String... names) throws Exception {
        // Each pick ticks a sub-area; the picker's confirm button then returns them all at once.
        SelectCityActivity picker = follow(form, R.id.link_area, SelectCityActivity.class);
        for (String name : names)
            pick(picker, R.id.listview_brand, name);
        click(picker, R.id.select_city_confirm);
        back(picker, form);
    }

    @Test
    public void routesListCreateEditAndDelete() throws Exception {
        String sender = sender("13710000501", "G5配送员");
        try {
            open(AppStart.class);
            loginAs("10000000004");
            ManagerLinkActivity list = open(ManagerLinkActivity.class);
            // The existing route "南山一线" must be listed; its id is used later to move the sender.
            row(list, R.id.manager_phone, "路线名：南山一线");

            CreateLinkActivity form = follow(list, right(list), CreateLinkActivity.class);
            // Confirming an empty form first reports the missing sub-areas.
            clickToast(form, R.id.button_confirm, "请先选择街道");
            type(form, R.id.link_name, "G5线路");
            type(form, R.id.link_time, "10:00-20:00");
            subAreas(form, "南头街道", "蛇口街道");
            // with no network the senders never load: confirming picks none
            CreateLinkActivity creating = form;
            offline(() -> {
                SelectSenderActivity none = follow(creating, R.id.link_sender, SelectSenderActivity.class);
                right(none).performClick();
                back(none, creating);
                return null;
            });
            // Online, the sender's check box is ticked and the header button confirms the choice.
            SelectSenderActivity senders = follow(form, R.id.link_sender, SelectSenderActivity.class);
            ((CheckBox) row(senders, R.id.sender_phone, "帐号：13710000501").findViewById(R.id.cb_selected)).setChecked(true);
            right(senders).performClick();
            back(senders, form);
            assertEquals("业务员：G5配送员", shown(form, R.id.link_sender));
            click(form, R.id.button_confirm);
            waitFor(form::isFinishing);
            // Sub-areas are stored as codes joined with commas in pick order, and sender_list
            // holds the sender's id.
            assertEquals(Arrays.asList("10:00-20:00", "440305", "440305001,440305003", sender),
                    values(link("G5线路"), "link_time", "area_id", "subarea_list", "sender_list"));

            // editing saves what the form holds; the senders shown stay on the route
            list = open(ManagerLinkActivity.class);
            // The btn_alert button of a route row opens the form as "修改线路", filled with the
            // route's name, sub-areas and senders.
            form = follow(list, row(list, R.id.manager_phone, "路线名：G5线路").findViewById(R.id.btn_alert),
                    CreateLinkActivity.class);
            assertEquals(Arrays.asList("修改线路", "G5线路", "路线：南头街道,蛇口街道", "业务员：G5配送员"),
                    Arrays.asList(((HeaderBar) form.findViewById(R.id.title)).tv_title.getText().toString(),
                            shown(form, R.id.link_name), shown(form, R.id.link_area), shown(form, R.id.link_sender)));
            type(form, R.id.link_name, "G5线路改");
            type(form, R.id.link_time, "08:00-12:00");
            // Picking only 粤海街道 replaces the earlier sub-areas, so the stored list becomes that
            // one code.
            subAreas(form, "粤海街道");
            click(form, R.id.button_confirm);
            waitFor(form::isFinishing);
            assertEquals(Arrays.asList("08:00-12:00", "440305002", sender),
                    values(link("G5线路改"), "link_time", "subarea_list", "sender_list"));

            // a route whose senders all moved away shows none after a refresh
            list = open(ManagerLinkActivity.class);
            // link_senders lists the names of the route's senders.
            assertEquals("G5配送员", text(laidOut(list, R.id.manager_phone, "路线名：G5线路改"), R.id.link_senders));
            // The sender is moved to 南山一线 through the API, so after the refresh this route must
            // list no sender.
            post("userApi/alterSender", "sender_id=" + sender + "&link_id=" + link("南山一线").getString("link_id"));
            refresh(list);
            assertEquals("", text(laidOut(list, R.id.manager_phone, "路线名：G5线路改"), R.id.link_senders));
            delete(list, R.id.manager_phone, "路线名：G5线路改", R.id.btn_del, "确定删除线路 G5线路改");
            assertNull(link("G5线路改"));
        } finally {
            get("userApi/deleteSender/" + sender);
        }
    }

    /**
     * Reads the three rights check boxes in the order order, shop, express.
     */
    private static List<Boolean> rights(View row) {
        return Arrays.asList(((CheckBox) row.findViewById(R.id.manager_order)).isChecked(),
                ((CheckBox) row.findViewById(R.id.manager_shop)).isChecked(),
                ((CheckBox) row.findViewById(R.id.manager_express)).isChecked());
    }

    @Test
    public void subManagersListWithRightsToggleCreateEditAndDelete() throws Exception {
        // Created with 901 and 903, this manager shows order and express ticked and shop not,
        // which ties the shop box to 902.
        post("userApi/createManager", "user_phone=13710000602&user_nam=" + enc("G6甲") + "&city_list=440300&role_list=901,903");
        try {
            open(AppStart.class);
            loginAs("admin");
            ManagerSubManagerActivity list = open(ManagerSubManagerActivity.class);
            // Account 10000000004 has all three rights.
            assertEquals(Arrays.asList(true, true, true), rights(row(list, R.id.manager_phone, "帐号：10000000004")));
            View row = row(list, R.id.manager_phone, "帐号：13710000602");
            assertEquals(Arrays.asList(true, false, true), rights(row));
            assertEquals("权限：440300", text(row, R.id.manager_area));

            // Ticking a box on a row saves at once; the role list comes back as "901,902,903".
            row.findViewById(R.id.manager_shop).performClick();
            waitForToast("创建成功");
            assertEquals("901,902,903", managerOf("13710000602").getString("role_list"));

            CreateManagerActivity form = follow(list, right(list), CreateManagerActivity.class);
            type(form, R.id.manager_phone, "13710000601");
            type(form, R.id.manager_name, "G6乙");
            // Without a city picked, creating the manager fails with "权限不能为空".
            clickToast(form, R.id.express_confirm, "权限不能为空");
            SelectCityActivity city = follow(form, R.id.manager_area, SelectCityActivity.class);
            pick(city, R.id.listview_brand2, "深圳市");
            back(city, form);
            assertEquals("权限：深圳市", shown(form, R.id.manager_area));
            click(form, R.id.manager_order);
            // Only the order box was ticked, so the new manager gets 901 alone.
            clickToast(form, R.id.express_confirm, "创建成功");
            assertEquals("901", managerOf("13710000601").getString("role_list"));

            list = open(ManagerSubManagerActivity.class);
            form = follow(list, row(list, R.id.manager_phone, "帐号：13710000601").findViewById(R.id.btn_alert),
                    CreateManagerActivity.class);
            assertEquals(Arrays.asList("G6乙", "权限：深圳市"), Arrays.asList(shown(form, R.id.manager_name),
                    shown(form, R.id.manager_area)));
            type(form, R.id.manager_name, "G6丙");
            // Adding the shop right in edit mode gives "901,902".
            click(form, R.id.manager_shop);
            clickToast(form, R.id.express_confirm, "修改成功");
            assertEquals(Arrays.asList("G6丙", "901,902"), values(managerOf("13710000601"), "user_nam", "role_list"));

            // deleting the row above binds its view to G6丙: no right of his changes, nor on a refresh
            list = open(ManagerSubManagerActivity.class);
            // The row is first waited for among the laid-out children, so that its view exists
            // before the delete.
            laidOut(list, R.id.manager_phone, "帐号：13710000602");
            delete(list, R.id.manager_phone, "帐号：13710000602", R.id.btn_del, "确定删除管理员 G6甲");
            laidOut(list, R.id.manager_phone, "帐号：13710000601");
            // Waiting lets any save that a re-bound check box might start reach the server before
            // the role list is read.
            idleAWhile();
            assertEquals("901,902", managerOf("13710000601").getString("role_list"));
            refresh(list);
            idleAWhile();
            assertEquals("901,902", managerOf("13710000601").getString("role_list"));
            // No "创建成功" toast shows that no rights were saved during the re-bind or the refresh.
            assertFalse(ShadowToast.showedToast("创建成功"));
            refreshOffline(list);

            delete(list, R.id.manager_phone, "帐号：13710000601", R.id.btn_del, "确定删除管理员 G6丙");
            assertNull(managerOf("13710000601"));
        } finally {
            // Deletes whichever managers are left, looking each one's manager_id up again by
            // phone.
            for (String phone : new String[]{"13710000602", "13710000601"})
                if (managerOf(phone) != null)
                    get("userApi/deleteManager/" + managerOf(phone).getString("manager_id"));
        }
    }

    @Test
    public void looksUpABalanceByPhone() throws Exception {
        customer("13710000701");
        loginAs("10000000004");
        ManagerMemberActivity screen = open(ManagerMemberActivity.class);
        // The button first checks for an empty phone, then reports an unknown user, and only then
        // shows the look-up.
        clickToast(screen, R.id.btn_confirm, "请输入手机号");
        type(screen, R.id.et_phone, "13719999999");
        clickToast(screen, R.id.btn_confirm, "查找失败 用户不存在");
        type(screen, R.id.et_phone, "13710000701");
        click(screen, R.id.btn_confirm);
        waitFor(() -> shown(screen, R.id.user_phone).equals("手机号： 13710000701"));
        // A customer just created has a balance of 0.00.
        assertEquals("余额： 0.00", shown(screen, R.id.user_money));
    }
}
