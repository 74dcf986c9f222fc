/*
 * Robolectric tests that work the shop owner's screens as a user would and then check what the
 * server's JSON API holds afterwards. The private helpers fall into three groups. One group
 * searches view trees, taps views, fills the time and date pickers, and stands in for the camera
 * and for the area and gallery screens. A second group reads lists and records back from the
 * server. A third creates fixtures: shopFor builds a shop with two categories and three dishes,
 * and order places a customer's order. Every shop id a test creates goes into shops, and
 * deleteMyShops removes those shops after the test. dishes() stores its list controller in
 * menuList so that a later test step can drive that screen's lifecycle.
 */
package com.dradebex.zhaisong.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradebex.zhaisong.AppTestCase;
import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.AppStart;
import com.dradebex.zhaisong.model.Menu;
import com.dradebex.zhaisong.model.Order;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.widget.HeaderBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;


import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop owner's screens (shop, gallery, dishes, categories, shipping, shop centre). */
public class ShopOwnerTest extends AppTestCase {

    /**
     * Holds the ids of the shops created by the current test. JUnit makes a new instance for each
     * test method, so the list starts empty every time. An id is added as soon as it is known, so
     * a shop is still removed if the test fails after that point.
     */
    private final List<String> shops = new ArrayList<>();
    /**
     * Stays null until dishes() runs. It is kept as a controller, not just an activity, so that
     * addsADish can pause, stop, restart and resume the list and make it load again.
     */
    private ActivityController<ShopMenuListActivity> menuList;

    /**
     * Runs after every test, including failed ones. A test that has already deleted its own shop
     * leads to a second delete request here for the same id.
     */
    @After
    public void deleteMyShops() throws Exception {
        for (String id : shops)
            get("shopApi/deleteShop/" + id);
    }

    // --- the user's hands

    private static <T extends View> T find(View v, Class<T> cls) {
        // The search is depth-first in child order, and the view itself is checked before its
        // children. It returns the first match or null, so with two EditTexts only the earlier one
        // is found.
        if (cls.isInstance(v))
            return cls.cast(v);
        // The instanceof test inside the loop condition ends the loop before the cast for any view
        // that has no children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * The payload travels as the "data" extra. Serializable covers the Shop, String and HashMap
     * payloads that the tests pass in.
     */
    private static <T extends Activity> T screen(Class<T> cls, Serializable data) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("data", data));
    }

    /**
     * The header's right-hand button does something different on each screen. It confirms in the
     * gallery, opens the dish form from the dish list, opens the category dialog from the dish
     * form, and opens the dish list from the shop form.
     */
    private static void topRight(Activity a) {
        ((HeaderBar) a.findViewById(R.id.title)).top_right_btn.performClick();
    }

    /** Waits for a list dialog to show (the request's progress dialog may show first). */
    private static void waitForListDialog() throws Exception {
        // The wait needs a showing dialog that contains a ListView. A progress dialog can be the
        // latest dialog but has no list, so it keeps the wait going until the list dialog replaces
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class) != null);
    }

    /** Picks the item of the list dialog just shown. */
    private static void choose(int position) {
        // The click is sent with no row view and an id of 0, so only the position reaches the item
        // listener.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)
                .performItemClick(null, position, 0);
    }

    /** Picks "拍照" in the dialog just shown and hands back a photo the camera wrote. */
    private static void takePhoto(Activity a) throws Exception {
        // Position 0 of the source chooser is the camera entry.
        choose(0);
        // The screen must have started an intent that carries MediaStore.EXTRA_OUTPUT. No camera
        // runs, so the test itself writes the photo to that path.
        Intent camera = shadowOf(a).getNextStartedActivity();
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // This writes a blank 300x300 PNG, which always gives a non-empty file. The quality
            // value 100 has no effect on PNG.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is RESULT_OK with a null data intent, as a camera that has written to
        // EXTRA_OUTPUT returns. The activity has to read the file from the path it supplied.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Taps the view and checks the message it gives at once. */
    private static void says(Activity a, int id, String toast) {
        // The toast is read right after the click, so the message must be shown synchronously by
        // the click handler.
        click(a, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The picker dialog the view opens, touched as a finger would (in touch mode nothing holds focus). */
    private static AlertDialog picker(Activity a, int view) {
        // Touch mode is turned on before the click that opens the dialog, so the pickers' fields
        // hold no focus while the test sets their values.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        click(a, view);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok(AlertDialog d) {
        // A dialog that has already closed is not clicked again. The main looper is idled either
        // way, so the chosen value reaches the form before the test reads it.
        if (d.isShowing())
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(Activity a, int view, int hour, int minute) {
        AlertDialog d = picker(a, view);
        TimePicker time = find(d.getWindow().getDecorView(), TimePicker.class);
        // setCurrentHour takes 0 to 23 whatever the display mode, so (21, 30) later reads "21:30"
        // and (9, 5) reads "09:05".
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        ok(d);
    }

    /** Taps the day (a day of another year needs "确定" too). */
    private static void pickDate(Activity a, int view, Calendar day) {
        AlertDialog d = picker(a, view);
        // Calendar's zero-based month is passed straight through, because DatePicker uses the same
        // numbering.
        find(d.getWindow().getDecorView(), DatePicker.class).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ok(d);
    }

    /** Picks the n-th street of the stored district in the area picker the shop form opens. */
    private static void pickArea(Activity a, int n) throws Exception {
        // The form starts the picker for a result. The test opens the picker with that same
        // intent, taps a row, and then feeds the picker's result intent back to the form.
        click(a, R.id.shop_address_area);
        Intent request = started(a);
        SelectCityActivity picker = open(SelectCityActivity.class, request);
        AdapterView<?> subs = picker.findViewById(R.id.listview_brand);
        // The rows load asynchronously, and the stored district is expected to have exactly three.
        // Per the tests, n=1 saves area 440305002 and n=2 saves 440305003.
        waitFor(() -> subs.getAdapter() != null && subs.getAdapter().getCount() == 3);
        subs.getAdapter().getView(n, null, subs).performClick();
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** In the gallery the caller opens, adds a photo and confirms; the gallery's answer. */
    private static String gallery(Activity caller, int view) throws Exception {
        // This uses the same hand-off as pickArea: the caller's started intent opens the gallery,
        // and the gallery's result intent goes back to the caller.
        click(caller, view);
        Intent request = started(caller);
        AddImageActivity g = open(AddImageActivity.class, request);
        AdapterView<?> grid = g.findViewById(R.id.gv_image);
        // The last tile in an empty gallery is the add tile. Once one photo is added the count
        // becomes 2: one picture plus the add tile.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        takePhoto(g);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        topRight(g);
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(g).getResultIntent());
        // The returned string is the same urlList extra the caller received, so a test can compare
        // it with what the server stored.
        return shadowOf(g).getResultIntent().getStringExtra("urlList");
    }

    /** The adapter behind a list with header and footer rows. */
    private static BaseAdapter rows(ListView l) {
        // A ListView with header or footer rows wraps its adapter in a HeaderViewListAdapter.
        // Unwrapping it makes position 0 the first data row rather than a header.
        return (BaseAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
    }

    // --- the server's side

    private static JSONArray array(String path, String key) throws Exception {
        // The server's answer is parsed as a JSON object, and the array stored under the given key
        // is returned.
        return JSON.parseObject(get(path)).getJSONArray(key);
    }

    /** The record in the server's list whose key holds the value. */
    private static JSONObject record(String path, String list, String key, String value) throws Exception {
        // The scan is linear and returns the first match, or null if nothing matches. value must
        // not be null. A record that lacks the key simply does not match.
        for (Object o : array(path, list))
            if (value.equals(((JSONObject) o).getString(key)))
                return (JSONObject) o;
        return null;
    }

    /** A field of each of the shop's categories, in their order. */
    private static List<String> types(String shopId, String field) throws Exception {
        // The list keeps the server's array order. The category tests compare it against the
        // expected display order after each step.
        List<String> out = new ArrayList<>();
        for (Object t : array("menuApi/getMenuType/" + shopId, "menuType"))
            out.add(((JSONObject) t).getString(field));
        return out;
    }

    private static JSONObject dish(String shopId, String name) throws Exception {
        // The lookup is by exact dish name, so it returns null once the dish has been deleted,
        // which is what the assertNull checks rely on.
        return record("menuApi/getMenus/" + shopId, "menu", "menu_nam", name);
    }

    /** A shop of the (registered) owner in 粤海街道 with 热菜 (鱼, 虾 out of stock) and 汤 (蛋汤). */
    private Shop shopFor(String owner) throws Exception {
        // The shop is created with fixed details, and its id is then looked up through the owner's
        // phone. The test does not use the answer from the create call.
        register(owner);
        post("shopApi/createShop", "register_phone=" + owner + "&shop_nam=" + enc("店" + owner)
                + "&city_id=440300&area_id=440305002&address=" + enc("南山路1号") + "&shop_phone=075500000000"
                + "&shop_img=http://x/s.jpg&info_img_list=http://x/a.jpg,http://x/b.jpg");
        String id = record("shopApi/getShopList", "shop", "register_phone", owner).getString("shop_id");
        // The id is recorded before categories and dishes are added, so the shop is still deleted
        // if any later request fails.
        shops.add(id);
        // Both categories are sent in one request as a JSON array. type_order 1 and 2 put 热菜
        // before 汤.
        post("menuApi/createMenuType", "shop_id=" + id + "&menuType=" + enc("[{\"type_nam\":\"热菜\",\"type_order\":\"1\"},"
                + "{\"type_nam\":\"汤\",\"type_order\":\"2\"}]"));
        // The category ids come back in server order, so index 0 is 热菜 and index 1 is 汤.
        List<String> typeIds = types(id, "type_id");
        // Each row holds a category index, a name and an is_have flag. For example, {"1","蛋汤","1"}
        // creates an in-stock 蛋汤 under typeIds.get(1), the 汤 category. Every dish costs 12.
        String[][] dishes = {{"0", "鱼", "1"}, {"0", "虾", "0"}, {"1", "蛋汤", "1"}};
        for (String[] d : dishes)
            post("menuApi/createMenu", "shop_id=" + id + "&type_id=" + typeIds.get(Integer.parseInt(d[0]))
                    + "&menu_nam=" + enc(d[1]) + "&menu_img=http://x/m.jpg&menu_price=12&cost_price=8&cut_price=10"
                    + "&is_have=" + d[2] + "&menuinfo_img_list=http://x/c.jpg");
        // The shop is fetched again so the returned Shop carries the server's full record,
        // including shop_id.
        return JSON.parseObject(get("shopApi/getShop/" + id), Shop.class);
    }

    /** A customer's unpaid order of n 鱼, placed as PayChoice's payApi/getCharge places it; its number. */
    private static String order(Shop shop, int n) throws Exception {
        // Every order comes from the same customer. This lets aFailedLoadMore list that customer's
        // orders.
        String phone = "13508000090";
        register(phone);
        // The server's own 鱼 record becomes the order line, with menu_num added. At 12 each,
        // orders of 2 and 1 add up to the 36.00 the shop centre test expects.
        JSONObject line = dish(shop.getShop_id(), "鱼");
        line.put("menu_num", n);
        // The login answer is the base of the payload. The contact fields, the whole shop as a
        // JSON string, and a one-element selectedMenuList are then added to it.
        JSONObject in = JSON.parseObject(post("userApi/login", "user_phone=" + phone + "&user_password=" + PASSWORD));
        in.putAll(Map.of("order_goods_name", "顾客", "order_goods_phone", phone, "order_address", "海岸城",
                "order_mark", "少辣", "channel", "alipay", "shop", JSON.toJSONString(shop)));
        in.put("selectedMenuList", "[" + line + "]");
        // The order number is returned. The shop centre test reads the order date from its first
        // eight characters.
        return JSON.parseObject(post("payApi/getCharge", "jsonObject=" + enc(in.toJSONString()))).getString("order_no");
    }

    // --- Shops and the gallery

    @Test
    public void createsAShopCheckingEachFieldInOrder() throws Exception {
        // Each says() call is followed by filling only the field its message named. The sequence
        // of messages therefore pins down the order in which the form checks its fields.
        String owner = "13508000001";
        open(AppStart.class);
        CreateShopActivity a = open(CreateShopActivity.class);
        // With every field empty, the first message is about the phone, so shop_phone is checked
        // before anything else.
        says(a, R.id.button_confirm, "请输入正确手机号");
        type(a, R.id.shop_phone, owner);
        says(a, R.id.button_confirm, "店铺图片不能为空");
        click(a, R.id.shop_img);
        takePhoto(a);
        says(a, R.id.button_confirm, "店铺名不能为空");
        type(a, R.id.shop_name, "一三五小馆");
        says(a, R.id.button_confirm, "地区不能为空");
        // Position 1 is the street the assertion below expects as area_id 440305002.
        pickArea(a, 1); // 粤海街道
        says(a, R.id.button_confirm, "地址不能为空");
        type(a, R.id.shop_address, "科技园1号");
        says(a, R.id.button_confirm, "联系电话不能为空");
        type(a, R.id.shop_phone2, "0755-1234567");
        says(a, R.id.button_confirm, "营业时间不能为空");
        pickTime(a, R.id.shop_time_start, 9, 5);
        pickTime(a, R.id.shop_time_end, 21, 30);
        says(a, R.id.button_confirm, "介绍图片不能为空");
        String pics = gallery(a, R.id.shop_photo_info_list);
        // This toggles the end-pay switch, which is then read back as the number 1.
        click(a, R.id.shop_is_endpay);
        clickToast(a, R.id.button_confirm, "创建成功");
        assertTrue(a.isFinishing());

        // The new shop is found by the owner's phone and recorded for cleanup before any assertion
        // can fail.
        JSONObject s = record("shopApi/getShopList", "shop", "register_phone", owner);
        shops.add(s.getString("shop_id"));
        // is_endpay is compared with an Integer because the server returns it as a JSON number,
        // while the other fields are strings.
        assertEquals(Arrays.asList("一三五小馆", "440300", "440305002", "科技园1号", "0755-1234567", "09:05", "21:30", 1, pics),
                Arrays.asList(s.get("shop_nam"), s.get("city_id"), s.get("area_id"), s.get("address"),
                        s.get("shop_phone"), s.get("start_time"), s.get("end_time"), s.get("is_endpay"),
                        s.get("info_img_list")));
        assertTrue(pics.contains("/zhaisong/upload/") && s.getString("shop_img").contains("/zhaisong/upload/"));
        // The home grid is made of rows of tiles. The nested loop looks at every tile's label for
        // the new shop's name.
        ViewGroup grid = open(MerchantHomeActivity.class).findViewById(R.id.home_ll_all); // of the stored 粤海街道
        waitFor(() -> grid.getChildCount() > 0);
        boolean shown = false;
        for (int r = 0; r < grid.getChildCount(); r++)
            for (int i = 0; i < ((ViewGroup) grid.getChildAt(r)).getChildCount(); i++)
                shown |= text(((ViewGroup) grid.getChildAt(r)).getChildAt(i), R.id.only_imageview_textview2_tv).equals("一三五小馆");
        assertTrue(shown);
    }

    /** Its "菜单管理" is how every dish test below reaches the dishes. */
    @Test
    public void editsAShopLoadingItsFormAndSavingTheChanges() throws Exception {
        Shop shop = shopFor("13508000002");
        open(AppStart.class);
        CreateShopActivity a = screen(CreateShopActivity.class, shop);
        // The form fills in asynchronously from the passed shop, so the test waits for the name
        // before reading anything else.
        waitFor(() -> shown(a, R.id.shop_name).equals("店13508000002"));
        // In edit mode the owner-phone row is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.shop_ll_phone).getVisibility());
        assertEquals("南山路1号", shown(a, R.id.shop_address));
        type(a, R.id.shop_name, "一三五新馆");
        // Position 2 is the street the assertion below expects as area_id 440305003.
        pickArea(a, 2); // 蛇口街道
        click(a, R.id.shop_is_endpay);

        clickToast(a, R.id.button_confirm, "修改成功");
        assertTrue(a.isFinishing());
        JSONObject s = JSON.parseObject(get("shopApi/getShop/" + shop.getShop_id()));
        // info_img_list is unchanged because the gallery was not touched, and the address keeps
        // the value shopFor gave it.
        assertEquals(Arrays.asList("一三五新馆", "440305003", 1, "南山路1号", "http://x/a.jpg,http://x/b.jpg"),
                Arrays.asList(s.get("shop_nam"), s.get("area_id"), s.get("is_endpay"), s.get("address"),
                        s.get("info_img_list")));
    }

    @Test
    public void editingAShopTheServerNoLongerHasKeepsTheShopItWasOpenedWith() throws Exception {
        // The shop is deleted on the server before the form opens, so loading its details fails.
        Shop shop = shopFor("13508000010");
        get("shopApi/deleteShop/" + shop.getShop_id());
        CreateShopActivity a = screen(CreateShopActivity.class, shop);
        idleAWhile(); // the server's refusal of the shop's details
        clickToast(a, R.id.button_confirm, "操作失败-店铺不存在"); // not "获取店铺资料失败": the save still names the shop
    }

    @Test
    public void galleryUploadsEachPictureAtOnceDeletesAndReturnsTheJoinedAddresses() throws Exception {
        // Two addresses give three tiles: the two pictures plus an add tile. Only the add tile
        // hides its delete button.
        AddImageActivity g = screen(AddImageActivity.class, "http://x/a.jpg,http://x/b.jpg");
        AdapterView<?> grid = g.findViewById(R.id.gv_image);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.home_shop_del).getVisibility());
        // Tapping a picture tile replaces that picture instead of adding a new one.
        grid.getAdapter().getView(0, null, grid).performClick(); // replaces a
        takePhoto(g);
        waitFor(() -> !"http://x/a.jpg".equals(grid.getAdapter().getItem(0)));
        String first = (String) grid.getAdapter().getItem(0);
        // The new address is downloaded to show the upload was stored and is being served.
        try (InputStream in = new URL(first).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        // After b is deleted, the add tile moves to position 1.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.home_shop_del).performClick(); // deletes b
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick(); // the add tile
        takePhoto(g);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        String second = (String) grid.getAdapter().getItem(1);
        // Each photo is uploaded separately, so the two addresses differ.
        assertTrue(second.contains("/zhaisong/upload/") && !second.equals(first));

        topRight(g);
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
        // The result joins the remaining addresses in grid order with commas.
        assertEquals(first + "," + second, shadowOf(g).getResultIntent().getStringExtra("urlList"));
    }

    // --- Dishes and categories

    /** ShopMenuListActivity in mode 2, as the shop form's "菜单管理" opens it, once its dishes show. */
    private ShopMenuListActivity dishes(Shop shop) throws Exception {
        // The dish list is reached the way a user reaches it, through the shop form's header
        // button. Its started intent is then built with a controller that is kept in menuList.
        CreateShopActivity edit = screen(CreateShopActivity.class, shop);
        topRight(edit);
        menuList = Robolectric.buildActivity(ShopMenuListActivity.class, started(edit)).setup();
        // The wait ensures the first category's dishes have loaded before the screen is returned.
        waitFor(() -> names(menuList.get()).size() > 0);
        return menuList.get();
    }

    private static List<String> names(ShopMenuListActivity list) {
        ListView food = list.findViewById(R.id.XListView2);
        List<String> names = new ArrayList<>();
        // The null-adapter check returns an empty list before the first load.
        for (int i = 0; food.getAdapter() != null && i < rows(food).getCount(); i++)
            names.add(((Menu) rows(food).getItem(i)).getMenu_nam());
        return names;
    }

    private static View row(ShopMenuListActivity list, String name) {
        ListView food = list.findViewById(R.id.XListView2);
        // The name must be on the list. If it is not, indexOf gives -1 and getView fails.
        return rows(food).getView(names(list).indexOf(name), null, food);
    }

    /**
     * Tab n is the n-th child of the type bar. For shops made by shopFor, 0 is 热菜 and 1 is 汤.
     */
    private static void tab(ShopMenuListActivity list, int n) {
        ((ViewGroup) list.findViewById(R.id.shop_ll_types)).getChildAt(n).performClick();
    }

    @Test
    public void listsEveryDishOfACategoryAndDeletesOneOnLongPress() throws Exception {
        Shop shop = shopFor("13508000003");
        ShopMenuListActivity list = dishes(shop);
        assertEquals(Arrays.asList("鱼", "虾"), names(list)); // the out-of-stock dish too
        tab(list, 1);
        assertEquals(Arrays.asList("蛋汤"), names(list));
        // The long press opens an options dialog, and position 0 deletes the dish.
        row(list, "蛋汤").performLongClick();
        choose(0);
        waitForToast("删除菜单成功");
        // The list becomes empty without a reload, and the server no longer has the dish.
        assertEquals(Arrays.asList(), names(list));
        assertNull(dish(shop.getShop_id(), "蛋汤"));
    }

    @Test
    public void addsADishCheckingItsFormAndChoosingItsCategory() throws Exception {
        Shop shop = shopFor("13508000004");
        ShopMenuListActivity list = dishes(shop);
        topRight(list);
        // The list's header button starts the dish form, which is opened with that intent.
        CreateMenuActivity a = open(CreateMenuActivity.class, started(list));
        type(a, R.id.menu_name, "豆腐");
        says(a, R.id.button_confirm, "类型不能为空");
        click(a, R.id.menu_ll_type);
        waitForListDialog();
        // Position 1 is 汤, the second category in the dialog list.
        choose(1);
        assertEquals("类型：汤", shown(a, R.id.menu_type));
        // The same message repeats until menu_price, cost_price and cut_price are all filled.
        says(a, R.id.button_confirm, "价格不能为空");
        type(a, R.id.menu_price, "18.5");
        says(a, R.id.button_confirm, "价格不能为空");
        type(a, R.id.cost_price, "9");
        says(a, R.id.button_confirm, "价格不能为空");
        type(a, R.id.cut_price, "16");
        type(a, R.id.menu_info, "嫩");
        says(a, R.id.button_confirm, "介绍图集不能为空");
        String pics = gallery(a, R.id.menu_photo_info_list);
        says(a, R.id.button_confirm, "图片不能为空");
        click(a, R.id.menu_img);
        takePhoto(a);
        // The stock tag starts as in stock for a new dish, so one tap saves is_have "0".
        click(a, R.id.menu_tag); // out of stock
        clickToast(a, R.id.button_confirm, "增加成功");
        assertTrue(a.isFinishing());

        JSONObject m = dish(shop.getShop_id(), "豆腐");
        // The server stores prices with two decimals, so 18.5 reads back as "18.50" and 9 as
        // "9.00".
        assertEquals(Arrays.asList(types(shop.getShop_id(), "type_id").get(1), "18.50", "9.00", "16.00", "嫩", "0", pics),
                Arrays.asList(m.get("type_id"), m.get("menu_price"), m.get("cost_price"), m.get("cut_price"),
                        m.get("menu_info"), m.get("is_have"), m.get("menuinfo_img_list")));
        assertTrue(m.getString("menu_img").contains("/zhaisong/upload/"));
        // Cycling the list through its lifecycle is how the test makes it load again. The new dish
        // then appears after 蛋汤 in the 汤 tab.
        menuList.pause().stop().restart().resume(); // back on the list, it loads again
        tab(list, 1);
        waitFor(() -> names(list).equals(Arrays.asList("蛋汤", "豆腐")));
    }

    @Test
    public void editsADishAndItsStockFlag() throws Exception {
        Shop shop = shopFor("13508000005");
        ShopMenuListActivity list = dishes(shop);
        row(list, "虾").performClick();
        CreateMenuActivity a = open(CreateMenuActivity.class, started(list));
        // 虾 was created with is_have 0, so its tag shows "0". The price 12 shows as "12.00".
        assertEquals(Arrays.asList("类型：热菜", "12.00", "0"), Arrays.asList(shown(a, R.id.menu_type),
                shown(a, R.id.menu_price), a.findViewById(R.id.menu_tag).getTag()));
        // Clearing only the sale price is enough to trigger the price message again.
        type(a, R.id.menu_price, "");
        says(a, R.id.button_confirm, "价格不能为空");
        type(a, R.id.menu_price, "30");
        // The tap flips the stock flag from "0" to "1". menu_img keeps the fixture's address
        // because no new photo was taken.
        click(a, R.id.menu_tag);
        clickToast(a, R.id.button_confirm, "修改成功");
        JSONObject m = dish(shop.getShop_id(), "虾");
        assertEquals(Arrays.asList("30.00", "1", "http://x/m.jpg"),
                Arrays.asList(m.get("menu_price"), m.get("is_have"), m.get("menu_img")));
    }

    @Test
    public void managesCategoriesAddRenameMoveAndDelete() throws Exception {
        Shop shop = shopFor("13508000006");
        String id = shop.getShop_id();
        ShopMenuListActivity list = dishes(shop);
        topRight(list);
        CreateMenuActivity a = open(CreateMenuActivity.class, started(list));
        // The first header button opens the dish form, and the form's header button opens the
        // category dialog.
        topRight(a);
        waitForListDialog();
        ListView l = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);

        // The dialog list's last adapter position is its add footer, and the server immediately
        // gains a category named "New Type".
        l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick(); // the add footer
        waitFor(() -> types(id, "type_nam").equals(Arrays.asList("热菜", "汤", "New Type")));
        EditText name = rows(l).getView(2, null, l).findViewById(R.id.menu_type_name);
        name.setText("凉菜");
        // Pressing Enter in the name field is what saves the rename.
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> types(id, "type_nam").equals(Arrays.asList("热菜", "汤", "凉菜")));
        // Up on row 2 swaps it with row 1. Down on row 0 then swaps it with row 1, which gives 凉菜,
        // 热菜, 汤.
        rows(l).getView(2, null, l).findViewById(R.id.menu_type_up).performClick();
        waitFor(() -> types(id, "type_nam").equals(Arrays.asList("热菜", "凉菜", "汤")));
        rows(l).getView(0, null, l).findViewById(R.id.menu_type_down).performClick();
        waitFor(() -> types(id, "type_nam").equals(Arrays.asList("凉菜", "热菜", "汤")));
        // Row 1 is now 热菜, so deleting it also removes 鱼. After the delete the orders are
        // renumbered 1 and 2.
        rows(l).getView(1, null, l).findViewById(R.id.menu_type_del).performClick();
        waitFor(() -> types(id, "type_nam").equals(Arrays.asList("凉菜", "汤")));
        assertEquals(Arrays.asList("1", "2"), types(id, "type_order"));
        assertNull(dish(id, "鱼")); // a deleted category takes its dishes

        get("shopApi/deleteShop/" + id); // meanwhile the shop is closed down: the new list is refused once
        // The toast count is taken before the refused add. After idling it must have grown by
        // exactly one.
        int toasts = ShadowToast.shownToastCount();
        l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
        waitForToast("修改失败-店铺不存在");
        idleAWhile();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void theShopsStockSwitchKeepsItsNewStateWhenTheRowIsShownAgain() throws Exception {
        Shop shop = shopFor("13508000009");
        // This opens the list directly with showType 1 and the shop, not through the shop form.
        ShopMenuListActivity list = screen(ShopMenuListActivity.class, new HashMap<>(Map.of("shop", shop, "showType", 1)));
        waitFor(() -> names(list).size() > 0);
        // 鱼 starts in stock. The tap saves it as out of stock, and a freshly built row must show
        // tag "0".
        row(list, "鱼").findViewById(R.id.menu_tag).performClick();
        waitForToast("修改成功");
        assertEquals("0", row(list, "鱼").findViewById(R.id.menu_tag).getTag());
    }

    // --- The shop's orders

    /** The numbers of the orders a list shows. */
    private static List<String> numbers(ListView l) {
        // This reads only data rows, like names(), and returns an empty list before the adapter
        // exists.
        List<String> nos = new ArrayList<>();
        for (int i = 0; l.getAdapter() != null && i < rows(l).getCount(); i++)
            nos.add(((Order) rows(l).getItem(i)).getOrder_no());
        return nos;
    }

    /** Pulls the list down past its header and lets go. */
    private static void pull(ListView l) {
        // Each event goes in at x=0, with the ACTION_DOWN at y=0 and the MOVE and UP at y=600.
        // That is a 600-pixel pull downward.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            l.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 600, 0));
    }

    @Test
    public void confirmsShipmentMovingTheOrderFromWaitingToShipped() throws Exception {
        String owner = "13508000007";
        Shop shop = shopFor(owner);
        // The second order is the newer one, so the waiting list shows it first. That puts first
        // at row 1.
        String first = order(shop, 1), second = order(shop, 2);
        loginAs(owner);
        ActivityController<ShopHomePageActivity> home = Robolectric.buildActivity(ShopHomePageActivity.class).setup();
        ShopHomePageActivity a = home.get();
        ListView waiting = a.getFragments().get(0).getView().findViewById(R.id.XListView);
        ListView shipped = a.getFragments().get(1).getView().findViewById(R.id.XListView);
        // The shipped list's adapter must exist before it can be read as empty.
        waitFor(() -> numbers(waiting).equals(Arrays.asList(second, first)) && shipped.getAdapter() != null);
        assertEquals(Arrays.asList(), numbers(shipped));
        View row = rows(waiting).getView(1, null, waiting);
        assertEquals(Arrays.asList("订单号: " + first, "1 份", "地址：海岸城", "备注：少辣"), Arrays.asList(text(row,
                R.id.order_no), text(row, R.id.order_total_num), text(row, R.id.order_address), text(row, R.id.order_mark)));

        // Confirming removes the order from the waiting list at once. The shipped list only shows
        // it after the tab is opened and pulled to refresh.
        row.findViewById(R.id.shop_order_confirm_tv_confirm).performClick();
        waitForToast("操作成功");
        assertEquals(Arrays.asList(second), numbers(waiting));
        click(a, R.id.tab02_tv);
        pull(shipped);
        waitFor(() -> numbers(shipped).equals(Arrays.asList(first)));
        // Shipped rows hide the confirm button.
        assertEquals(View.GONE, rows(shipped).getView(0, null, shipped)
                .findViewById(R.id.shop_order_confirm_tv_confirm).getVisibility());

        // After recreation the tab fragments are found by the pager's tag "android:switcher:<pager
        // id>:<position>". Position 1 is the shipped tab.
        home.recreate(); // turned: the tabs are rebuilt by the system
        ListView again = home.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpage + ":1").getView().findViewById(R.id.XListView);
        waitFor(() -> numbers(again).equals(Arrays.asList(first)));
    }

    /** The list's "加载更多" footer. */
    private static TextView footer(ListView l) {
        // The footer is the wrapping adapter's last position. It is a plain TextView, so its label
        // can be read.
        return (TextView) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
    }

    @Test
    public void aFailedLoadMoreEndsAndTheNextOneAsksForThatPageAgain() throws Exception {
        String owner = "13508000011";
        Shop shop = shopFor(owner);
        // Eleven orders are one more than the first page's ten rows, so a load-more is needed.
        for (int i = 0; i < 11; i++)
            order(shop, 1);
        loginAs(owner);
        ListView waiting = open(ShopHomePageActivity.class).getFragments().get(0).getView().findViewById(R.id.XListView);
        waitFor(() -> numbers(waiting).size() == 10);
        // The load-more fails while offline. The click after it must ask for page two again, which
        // brings the list to exactly 11 with nothing repeated or skipped.
        offline(() -> {
            footer(waiting).performClick();
            waitForToast("失败");
            return null;
        });
        footer(waiting).performClick();
        waitFor(() -> numbers(waiting).size() == 11);

        // The customer's own list holds every order this phone has placed. Its first page also
        // shows ten rows.
        String me = loginAs("13508000090").getUser_id(); // the customer's own orders
        ListView mine = open(MerchantOrderActivity.class).findViewById(R.id.XListView);
        waitFor(() -> numbers(mine).size() == 10);
        offline(() -> {
            footer(mine).performClick();
            waitForToast("数据加载失败");
            return null;
        });
        // After the failure the footer label goes back to its idle text, so it can be tapped
        // again.
        assertEquals("加载更多", footer(mine).getText().toString()); // no longer "正在加载..."
        List<String> all = new ArrayList<>();
        // One request with pageSize 20 gets the server's own order of this customer's orders. The
        // next page must make the list match it exactly.
        for (Object o : JSON.parseObject(post("orderApi/userOrderList", "order_user_id=" + me
                + "&pageCurrent=1&pageSize=20")).getJSONArray("order"))
            all.add(((JSONObject) o).getString("order_no"));
        footer(mine).performClick();
        waitFor(() -> numbers(mine).equals(all));
    }

    @Test
    public void shopCentreTotalsTheOrdersOfADateRangeAndOpensTheShopOrders() throws Exception {
        String owner = "13508000008";
        Shop shop = shopFor(owner);
        List<String> placed = Arrays.asList(order(shop, 2), order(shop, 1));
        loginAs(owner);
        ShopMemberCenterActivity a = screen(ShopMemberCenterActivity.class, shop);
        // Both orders fall in the default range: 2 orders, 3 fish at 12 each, which is 36.00.
        waitFor(() -> shown(a, R.id.shop_order_num).equals("2"));
        assertEquals("36.00", shown(a, R.id.shop_order_price));
        Calendar day = Calendar.getInstance(); // the day the orders were placed (their numbers start with it)
        // The first eight characters of the order number are parsed as yyyyMMdd to get the day the
        // orders were placed.
        day.setTime(new SimpleDateFormat("yyyyMMdd").parse(placed.get(0).substring(0, 8)));
        pickDate(a, R.id.order_time_start, day);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), shown(a, R.id.order_time_start));
        // Setting the end date one day before the start gives an empty range, so the totals drop
        // to 0 and 0.00.
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(a, R.id.order_time_end, day);
        waitFor(() -> shown(a, R.id.shop_order_num).equals("0"));
        assertEquals("0.00", shown(a, R.id.shop_order_price));

        click(a, R.id.center_rl_order_h);
        // The centre's order entry starts the order list, and it must show both placed orders in
        // any order.
        ListView orders = open(MerchantOrderActivity.class, started(a)).findViewById(R.id.XListView);
        waitFor(() -> numbers(orders).size() == 2);
        assertTrue(numbers(orders).containsAll(placed));
    }
}
