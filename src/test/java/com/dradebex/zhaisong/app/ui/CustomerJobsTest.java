/*
 * Runs the customer's path end to end against BackendServer. Helpers create users, shops and
 * orders through HTTP get/post, store a location with LocationDao, and open each screen by
 * following the intent the previous one started (shop details → menu → dish → cart → PayChoice →
 * payment). The cart is the static ShopMenuListActivity.selectedMenuList and outlives each
 * activity, so emptyCart and placeOrder clear it first. Tests that create shops delete them in
 * finally blocks, so an area's shop list looks the same to the next test. newCustomer, storeArea
 * and placeOrder are public so other tests can reuse them.
 */
package com.dradebex.zhaisong.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradebex.zhaisong.AppTestCase;
import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.db.dao.LocationDao;
import com.dradebex.zhaisong.model.Menu;
import com.dradebex.zhaisong.model.MyLocation;
import com.dradebex.zhaisong.model.Order;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.model.User;
import com.dradebex.zhaisong.util.UserUtil;
import com.dradebex.zhaisong.widget.HeaderBar;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer jobs: shop grid, shop details, menu, dish, cart, paying, confirmation, order history, web mall. */
public class CustomerJobsTest extends AppTestCase {

    /**
     * Every menu, cart and order test here uses this shop's menu; its owner's phone is the one
     * logged in by theShopOwnerCannotOrderFromHisOwnShop.
     */
    private static final String SHOP1 = "1"; // the seed shop 好味餐厅 of 10000000002

    @Before
    public void emptyCart() {
        // The list is static, so without this one test's dishes would still be in the next test's
        // cart.
        ShopMenuListActivity.selectedMenuList.clear();
    }

    /** The location of 广东省 with a sub-area stored, as a prior area choice leaves it. */
    public static void storeArea(String city, String cityId, String district, String area, String areaId) {
        // Every location field is set, with the province fixed, so any screen reading the
        // province, city, district or area finds a value.
        MyLocation l = new MyLocation();
        l.setProvince("广东省");
        l.setProvinceId("440000");
        l.setCity(city);
        l.setCityId(cityId);
        l.setDistrict(district);
        l.setArea(area);
        l.setAreaId(areaId);
        new LocationDao(RuntimeEnvironment.getApplication()).insert(l);
    }

    /** Registers a customer with an SMS code, as the register page does, and logs in. */
    public static User newCustomer(String phone) throws Exception {
        get("smsApi/sendCode/" + phone);
        // sendCode must come first: it makes the server issue the code that BackendServer.smsCode
        // reads back for createUser. loginAs then logs the new user in.
        post("userApi/createUser", "user_phone=" + phone + "&user_password=" + PASSWORD + "&user_code="
                + BackendServer.smsCode(phone));
        return loginAs(phone);
    }

    /** A shop of its own owner (a new phone) in a sub-area; returns its id. */
    private static String newShop(String owner, String name, String cityId, String areaId, String extra) throws Exception {
        // extra is appended as is, so it must start with '&' and its values must already be
        // encoded with enc.
        post("shopApi/createShop", "register_phone=" + owner + "&shop_nam=" + enc(name) + "&city_id=" + cityId
                + "&area_id=" + areaId + extra);
        // The create call's answer is not read for an id. Instead the area's shop list is searched
        // by name and the first match is returned, so shop names must be unique within the area.
        for (Object o : JSON.parseObject(get("shopApi/getShopList?area_id=" + areaId)).getJSONArray("shop"))
            if (name.equals(((JSONObject) o).getString("shop_nam")))
                return ((JSONObject) o).getString("shop_id");
        throw new AssertionError("shop not created");
    }

    private static Shop shop(String id) {
        // Only the id is set; ShopInfoActivity loads the rest from the server, which is why
        // openMenu waits for shop_time.
        Shop s = new Shop();
        s.setShop_id(id);
        return s;
    }

    private static <T extends Activity> T follow(Class<T> cls, Activity from) throws Exception {
        // Unlike AreaPickerTest's follow, nothing is clicked here: it opens whatever screen the
        // activity started last.
        Intent next = started(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    /** The TextView showing exactly this text under root, or null. */
    static TextView findText(View root, String text) {
        // Depth-first search in child order for an exact text match; the first hit is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null)
                    return t;
            }
        return null;
    }

    private static TextView waitForText(final Activity a, final String text) throws Exception {
        // The search runs again after the wait because the lambda keeps only a boolean.
        waitFor(() -> findText(a.getWindow().getDecorView(), text) != null);
        return findText(a.getWindow().getDecorView(), text);
    }

    /** The row the list shows for adapter position pos (header rows skipped). */
    private static View row(final ListView list, final int pos) throws Exception {
        // Child index = position + header rows − first visible position. For example, position 0
        // with one header row and the list at its top gives child 1. The wait lasts until that
        // child has been laid out.
        final int at = pos + list.getHeaderViewsCount() - list.getFirstVisiblePosition();
        waitFor(() -> list.getChildCount() > at);
        return list.getChildAt(at);
    }

    private static ListAdapter items(ListView list) {
        ListAdapter a = list.getAdapter();
        // ListView wraps its adapter when it has header or footer rows. Unwrapping makes getCount
        // and getItem cover only the data items.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The menu of a shop, opened from its details page. */
    static ShopMenuListActivity openMenu(String shopId) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class).putExtra("data", shop(shopId));
        final ShopInfoActivity info = open(ShopInfoActivity.class, i);
        // The opening-hours text gains its "~" once the shop is loaded, and the confirm button is
        // tapped only then.
        waitFor(() -> text(info.getWindow().getDecorView(), R.id.shop_time).contains("~"));
        click(info, R.id.button_confim);
        // The details screen's timer is stopped before the test moves on to the menu.
        stopTimer(info);
        final ShopMenuListActivity menu = follow(ShopMenuListActivity.class, info);
        // The list and its adapter can appear after the menu screen opens, so both are waited for.
        waitFor(() -> menu.findViewById(R.id.XListView2) != null && ((ListView) menu.findViewById(R.id.XListView2)).getAdapter() != null);
        return menu;
    }

    /** Opens the dish of that name on the menu (its category's tab tapped first). */
    static MenuDetailsActivity openDish(ShopMenuListActivity menu, String type, String name) throws Exception {
        // Tapping the category tab changes the dishes the list holds, so the search below sees
        // only that category.
        waitForText(menu, type).performClick();
        ListView list = (ListView) menu.findViewById(R.id.XListView2);
        ListAdapter a = items(list);
        for (int p = 0; p < a.getCount(); p++)
            if (name.equals(((Menu) a.getItem(p)).getMenu_nam())) {
                // The visible row is clicked so that the list's own row-click handling starts
                // MenuDetailsActivity.
                row(list, p).performClick();
                return follow(MenuDetailsActivity.class, menu);
            }
        throw new AssertionError(name + " not on the menu");
    }

    private static void fillForm(Activity cart, String name, String phone, String address) {
        type(cart, R.id.order_user_name, name);
        type(cart, R.id.order_user_phone, phone);
        type(cart, R.id.order_address, address);
    }

    /**
     * The paying job's path, for other tests too: with a user logged in (and an area stored), puts qty
     * of shop 1's 牛肉面 (12.50) in an emptied cart, fills the order form and taps alipay on PayChoice.
     * The order is then on the server, unpaid, and PayChoice has started the payment screen: started(pay).
     */
    public static PayChoice placeOrder(int qty, String address) throws Exception {
        // Cleared first so the order holds only this dish. For example, qty 2 gives 2 × 12.50 =
        // 25.00, charged as 2500 in payingPlacesTheOrderUnpaid.
        ShopMenuListActivity.selectedMenuList.clear();
        MenuDetailsActivity dish = openDish(openMenu(SHOP1), "主食", "牛肉面");
        // The dish starts at 1, and each num_add adds one, so the loop runs qty − 1 times.
        for (int i = 1; i < qty; i++)
            click(dish, R.id.num_add);
        // go_to_pay opens the cart screen directly, while button_confim (used by cart()) only adds
        // the dish and stays.
        click(dish, R.id.go_to_pay);
        ConfirmOrderActivity cart = follow(ConfirmOrderActivity.class, dish);
        fillForm(cart, "收货人", "13900000000", address);
        click(cart, R.id.pay_now);
        PayChoice pay = follow(PayChoice.class, cart);
        click(pay, R.id.zhifubao);
        return pay;
    }

    private static List<Order> ordersOf(User u) throws Exception {
        // The answer's "order" field is parsed as an array of Order.
        String json = post("orderApi/userOrderList", "order_user_id=" + u.getUser_id());
        return JSON.parseArray(JSON.parseObject(json).getString("order"), Order.class);
    }

    @Test
    public void homeShowsTheStoredAreasShopWithTheServicePhoneAndTheUpdateCheck() throws Exception {
        // With the two update properties set, the home screen shows its update dialog. Both
        // properties are cleared and the shop is deleted in finally whatever fails.
        String id = newShop("13300000101", "林和小馆", "440100", "440106002", "");
        storeArea("广州市", "440100", "天河区", "林和街道", "440106002");
        System.setProperty("zhaisong.update.version", "99");
        System.setProperty("zhaisong.update.url", "http://127.0.0.1/zhaisong.apk");
        try {
            final MerchantHomeActivity home = open(MerchantHomeActivity.class);
            waitFor(() -> home.findViewById(R.id.one_shop_tel) != null);
            assertEquals("客服电话: 400-000-0000", text(home.getWindow().getDecorView(), R.id.one_shop_tel));
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("发现新版本 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

            ((View) home.findViewById(R.id.one_shop_iv).getParent()).performClick();
            Intent next = started(home);
            assertEquals(ShopInfoActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(id, ((Shop) next.getSerializableExtra("data")).getShop_id());
        } finally {
            System.clearProperty("zhaisong.update.version");
            System.clearProperty("zhaisong.update.url");
            post("shopApi/deleteShop/" + id, "");
        }
    }

    @Test
    public void anotherAreaPickedFromTheTitleShowsItsShops() throws Exception {
        // Both shops lie in 440106001, while the stored area is 440106002, so they can appear only
        // after the area is changed from the title.
        String a = newShop("13300000201", "石牌面馆", "440100", "440106001", "");
        String b = newShop("13300000202", "石牌粥铺", "440100", "440106001", "");
        storeArea("广州市", "440100", "天河区", "林和街道", "440106002");
        try {
            MerchantHomeActivity home = open(MerchantHomeActivity.class);
            TextView areaButton = waitForText(home, "林和街道");
            areaButton.performClick();
            Intent pick = started(home);
            final SelectCityActivity picker = open(SelectCityActivity.class, pick);
            ((View) waitForText(picker, "石牌街道").getParent()).performClick();
            assertTrue(picker.isFinishing());
            // The picker's own result code and intent are relayed by hand, and the home screen
            // then reloads, relabels its button and stores the new area id.
            shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            waitForText(home, "石牌面馆");
            waitForText(home, "石牌粥铺");
            assertEquals("石牌街道", areaButton.getText().toString());
            assertEquals("440106001", new LocationDao(home).getLocation().getAreaId());
        } finally {
            post("shopApi/deleteShop/" + a, "");
            post("shopApi/deleteShop/" + b, "");
        }
    }

    /** Keeps what the page posts (Robolectric's WebView keeps loads only). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Null until the page calls postUrl; only the last call is kept.
         */
        String url;
        byte[] body;

        /**
         * Replaces WebView.postUrl for tests using this shadow, so the call is recorded and
         * nothing is loaded.
         */
        @Implementation
        protected void postUrl(String url, byte[] body) {
            this.url = url;
            this.body = body;
        }
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void theDutyFreeTileAsksForLoginThenOpensTheMallWithPhoneAndArea() throws Exception {
        // With no user logged in, the tile starts RegisterAndLoginActivity. After newCustomer the
        // same tile opens MyWebview, which posts the customer's phone and the stored area id.
        String id = newShop("13300000301", "OWO免税商店", "440100", "440104001", "");
        storeArea("广州市", "440100", "越秀区", "北京街道", "440104001");
        try {
            final MerchantHomeActivity home = open(MerchantHomeActivity.class);
            waitFor(() -> home.findViewById(R.id.one_shop_iv) != null);
            View tile = (View) home.findViewById(R.id.one_shop_iv).getParent();
            tile.performClick();
            Intent login = started(home);
            assertEquals(RegisterAndLoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(74565, login.getIntExtra("data", 0));

            newCustomer("13300000302");
            tile.performClick();
            MyWebview mall = follow(MyWebview.class, home);
            // Extraction yields a PostingWebView because of this test's @Config shadows.
            PostingWebView web = Shadow.extract(mall.findViewById(R.id.webView));
            assertEquals("http://mall.example/mobile/index.php?m=default&c=index&a=index", web.url);
            assertEquals("&user_name=owo_13300000302&mobile_phone=13300000302&dfs_area=440104001&parent_id=6226",
                    new String(web.body, StandardCharsets.UTF_8));
        } finally {
            post("shopApi/deleteShop/" + id, "");
        }
    }

    @Test
    public void shopDetailsWithThePictureBannerLeadToTheMenu() throws Exception {
        String pics = "http://127.0.0.1:1/zhaisong/upload/a.jpg,http://127.0.0.1:1/zhaisong/upload/b.jpg";
        // The extras go through enc because they hold non-ASCII text, colons and, in pics, a comma
        // between the two pictures.
        String id = newShop("13300000401", "蛇口茶餐厅", "440300", "440305003", "&start_time=08:00&end_time=22:00"
                + "&address=" + enc("望海路2号") + "&shop_phone=0755-2&shop_info=" + enc("港式茶点") + "&info_img_list=" + enc(pics));
        try {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class).putExtra("data", shop(id));
            // Built with an ActivityController instead of open() so that the test can later pause,
            // stop and destroy the screen.
            ActivityController<ShopInfoActivity> screen = Robolectric.buildActivity(ShopInfoActivity.class, i).setup();
            final ShopInfoActivity info = screen.get();
            final View root = info.getWindow().getDecorView();
            waitFor(() -> text(root, R.id.shop_time).contains("~"));
            assertEquals("营业时间：08:00 ~ 22:00|望海路2号|客服电话：0755-2|港式茶点", text(root, R.id.shop_time) + "|"
                    + text(root, R.id.shop_address) + "|" + text(root, R.id.shop_phone) + "|" + text(root, R.id.shop_info));
            assertTrue(info.findViewById(R.id.shop_mark).isShown());
            // Two pictures give two banner pages and two children in banner_img_layout.
            assertEquals(2, ((ViewPager) info.findViewById(R.id.banner_viewpager)).getAdapter().getCount());
            assertEquals(2, ((ViewGroup) info.findViewById(R.id.banner_img_layout)).getChildCount());
            assertTrue(info.findViewById(R.id.rl_banner).getLayoutParams().height > 0);

            click(info, R.id.button_confim);
            Intent next = started(info);
            assertEquals(ShopMenuListActivity.class.getName(), next.getComponent().getClassName());
            // The menu screen receives a HashMap holding the Shop under "shop" and 0 under
            // "showType".
            HashMap<?, ?> data = (HashMap<?, ?>) next.getSerializableExtra("data");
            assertEquals(id, ((Shop) data.get("shop")).getShop_id());
            assertEquals(0, data.get("showType"));

            // Once the screen is left for good, its banner turns no more pages (a tick every 5 s).
            screen.pause().stop().destroy();
            // The page is read after pending work has run. The test then sleeps longer than one 5
            // s tick, so a timer still running would have moved the page.
            idleAWhile();
            ViewPager banner = (ViewPager) info.findViewById(R.id.banner_viewpager);
            int page = banner.getCurrentItem();
            Thread.sleep(5500);
            idleAWhile();
            assertEquals(page, banner.getCurrentItem());
        } finally {
            post("shopApi/deleteShop/" + id, "");
        }
    }

    private static String dishes(ShopMenuListActivity menu) {
        // Item names joined with a trailing comma, for contains() checks.
        ListAdapter a = items((ListView) menu.findViewById(R.id.XListView2));
        StringBuilder b = new StringBuilder();
        for (int p = 0; p < a.getCount(); p++)
            b.append(((Menu) a.getItem(p)).getMenu_nam()).append(',');
        return b.toString();
    }

    @Test
    public void theMenuShowsTheInStockDishesOfTheChosenCategory() throws Exception {
        final ShopMenuListActivity menu = openMenu(SHOP1);
        waitFor(() -> dishes(menu).contains("牛肉面"));
        assertTrue(dishes(menu).contains("扬州炒饭"));
        assertFalse(dishes(menu).contains("鲜肉水饺")); // out of stock
        assertFalse(dishes(menu).contains("冰镇酸梅汤"));
        waitForText(menu, "饮品").performClick();
        assertTrue(dishes(menu).contains("冰镇酸梅汤"));
        assertFalse(dishes(menu).contains("牛肉面"));
    }

    @Test
    public void aDishsQuantityFrom1To100AndPriceGoIntoTheCart() throws Exception {
        MenuDetailsActivity dish = openDish(openMenu(SHOP1), "主食", "牛肉面");
        View root = dish.getWindow().getDecorView();
        // The unit price shows with two decimals at quantity 1. Minus at 1 stays 1, and two adds
        // make 3, showing 3 × 12.5 = 37.5.
        assertEquals("12.50", text(root, R.id.goods_price));
        click(dish, R.id.num_minus);
        assertEquals("1", text(root, R.id.num_text));
        click(dish, R.id.num_add);
        click(dish, R.id.num_add);
        assertEquals("37.5", text(root, R.id.goods_price));
        for (int i = 0; i < 100; i++)
            click(dish, R.id.num_add);
        // 100 more adds stop at the cap of 100, giving 100 × 12.5 = 1250.0. One minus then leaves
        // 99 for the cart.
        assertEquals("100 1250.0", text(root, R.id.num_text) + " " + text(root, R.id.goods_price));
        click(dish, R.id.num_minus);
        click(dish, R.id.button_confim);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        Menu inCart = ShopMenuListActivity.selectedMenuList.get(0);
        assertEquals("牛肉面 99", inCart.getMenu_nam() + " " + inCart.getMenu_num());
        // Opened without a dish, the screen shows no pictures instead of closing.
        assertEquals(0, items((ListView) open(MenuDetailsActivity.class).findViewById(R.id.XListView)).getCount());
    }

    /** The cart with qty 牛肉面 (12.50) and, when drink, one 冰镇酸梅汤 (4.00), opened from the menu's cart icon. */
    private static ConfirmOrderActivity cart(int qty, boolean drink) throws Exception {
        // The same menu instance serves both dishes, since the dish screens add to the static cart
        // and leave the menu open. The menu's title button opens the cart.
        ShopMenuListActivity menu = openMenu(SHOP1);
        MenuDetailsActivity dish = openDish(menu, "主食", "牛肉面");
        for (int i = 1; i < qty; i++)
            click(dish, R.id.num_add);
        click(dish, R.id.button_confim);
        if (drink)
            click(openDish(menu, "饮品", "冰镇酸梅汤"), R.id.button_confim);
        ((HeaderBar) menu.findViewById(R.id.title)).top_right_btn.performClick();
        return follow(ConfirmOrderActivity.class, menu);
    }

    @Test
    public void theCartKeepsQuantitiesWithin1To100DeletesTotalsAndKeepsTheDeliveryDetails() throws Exception {
        newCustomer("13300000701");
        storeArea("深圳市", "440300", "南山区", "粤海街道", "440305002");
        // 2 × 12.50 + 1 × 4.00 = 29.00 for 3 items. One more drink gives 33.00. Deleting the
        // noodles leaves 2 × 4.00 = 8.00. Two minuses stop at 1, giving 4.00. 120 adds stop at
        // 100, giving 400.00.
        ConfirmOrderActivity cart = cart(2, true);
        View root = cart.getWindow().getDecorView();
        assertEquals("好味餐厅", text(root, R.id.order_name));
        assertEquals("广东省 深圳市 粤海街道", text(root, R.id.big_address));
        ViewGroup rows = (ViewGroup) cart.findViewById(R.id.order_ll_menu);
        assertEquals(2, rows.getChildCount());
        assertEquals("3 29.00", text(root, R.id.order_num) + " " + text(root, R.id.order_price));
        rows.getChildAt(1).findViewById(R.id.num_add).performClick();
        assertEquals("2", text(rows.getChildAt(1), R.id.num_text));
        assertEquals("33.00", text(root, R.id.order_price));
        rows.getChildAt(0).findViewById(R.id.delete_order).performClick();
        assertEquals(1, rows.getChildCount());
        assertEquals("冰镇酸梅汤", text(rows.getChildAt(0), R.id.menu_name));
        assertEquals("2 8.00", text(root, R.id.order_num) + " " + text(root, R.id.order_price));
        View drink = rows.getChildAt(0);
        for (int i = 0; i < 2; i++)
            drink.findViewById(R.id.num_minus).performClick();
        assertEquals("1 4.00", text(root, R.id.order_num) + " " + text(root, R.id.order_price));
        for (int i = 0; i < 120; i++)
            drink.findViewById(R.id.num_add).performClick();
        assertEquals("100 100 400.00", text(drink, R.id.num_text) + " " + text(root, R.id.order_num) + " " + text(root, R.id.order_price));

        fillForm(cart, "张三", "13912345678", "科技园1栋");
        type(cart, R.id.order_message, "少辣");
        click(cart, R.id.pay_now);
        assertEquals(PayChoice.class.getName(), started(cart).getComponent().getClassName());
        // A new cart is opened after pay_now to show that the name, phone, address and message
        // typed before are filled in again.
        ConfirmOrderActivity again = cart(1, false);
        View r = again.getWindow().getDecorView();
        assertEquals("张三 13912345678 科技园1栋 少辣", text(r, R.id.order_user_name) + " " + text(r, R.id.order_user_phone)
                + " " + text(r, R.id.order_address) + " " + text(r, R.id.order_message));
    }

    @Test
    public void theOrderFormNamesWhatIsMissingAndAsksForLogin() throws Exception {
        // The checks run in order: name, phone, address (whitespace only counts as missing), then
        // an empty cart. None of them starts a screen.
        newCustomer("13300000721");
        ConfirmOrderActivity cart = cart(1, false);
        click(cart, R.id.pay_now);
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        type(cart, R.id.order_user_name, "李四");
        click(cart, R.id.pay_now);
        assertEquals("请填写收货电话", ShadowToast.getTextOfLatestToast());
        type(cart, R.id.order_user_phone, "13900000001");
        type(cart, R.id.order_address, "  ");
        click(cart, R.id.pay_now);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) cart.findViewById(R.id.order_ll_menu)).getChildAt(0).findViewById(R.id.delete_order).performClick();
        type(cart, R.id.order_address, "科技园");
        click(cart, R.id.pay_now);
        assertEquals("您还没下单呢!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        // With the stored user cleared, pay_now starts the login screen instead of placing the
        // order.
        UserUtil.saveUser(cart, null);
        click(cart, R.id.pay_now);
        Intent login = started(cart);
        assertEquals(RegisterAndLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(74565, login.getIntExtra("data", 0));
    }

    @Test
    public void theShopOwnerCannotOrderFromHisOwnShop() throws Exception {
        // Logged in as the owner of SHOP1, pay_now refuses the order and starts no screen.
        loginAs("10000000002");
        ConfirmOrderActivity cart = cart(1, false);
        fillForm(cart, "店主", "10000000002", "科技园");
        click(cart, R.id.pay_now);
        assertEquals("哎呀!是你自己的店铺啦!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void payingPlacesTheOrderUnpaidAndThePaymentAnswerShowsTheNotice() throws Exception {
        User me = newCustomer("13300000801");
        storeArea("深圳市", "440300", "南山区", "粤海街道", "440305002");
        // The order is created before payment: 2 × 12.50 = 25.00 becomes the charge amount 2500.
        // The billing intent names WXPayEntryActivity, whose manifest entry resolves to
        // PaymentActivity as its target.
        PayChoice pay = placeOrder(2, "科技园2栋");
        Intent billing = started(pay);
        assertEquals("com.dradebex.zhaisong.wxapi.WXPayEntryActivity", billing.getComponent().getClassName());
        assertEquals(PaymentActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(billing, 0).activityInfo.targetActivity);
        JSONObject charge = JSON.parseObject(billing.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        assertEquals(2500, charge.getIntValue("amount"));
        // Placing the order empties the cart.
        assertTrue(ShopMenuListActivity.selectedMenuList.isEmpty());

        List<Order> mine = ordersOf(me);
        assertEquals(1, mine.size());
        Order o = mine.get(0);
        assertEquals(charge.getString("order_no"), o.getOrder_no());
        assertEquals("0 未支付 2", o.getOrder_paid() + " " + o.getOrder_paid_status() + " " + o.getOrder_su_num());
        // The order address is the stored province, city and area followed by the typed address.
        assertEquals("广东省 深圳市 粤海街道 科技园2栋", o.getOrder_address());

        // Built from the billing intent, the payment screen finishes at once; its result is
        // relayed to PayChoice, which shows the notice dialog.
        Activity billingScreen = Robolectric.buildActivity(PaymentActivity.class, billing).setup().get();
        assertTrue(billingScreen.isFinishing());
        shadowOf(pay).receiveResult(billing, shadowOf(billingScreen).getResultCode(), shadowOf(billingScreen).getResultIntent());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("支付提示", shadowOf(notice).getTitle().toString());
        assertEquals("fail\n未支付：此处没有支付渠道", shadowOf(notice).getMessage().toString());
        assertNull(shadowOf(pay).getNextStartedActivity()); // no PayAlert
        assertTrue(pay.findViewById(R.id.zhifubao).isClickable() && pay.findViewById(R.id.weixin).isClickable()); // may pay again
    }

    @Test
    public void aPaidAnswerShowsTheAmountAndLeadsToMyOrders() throws Exception {
        // 3 × 12.50 = 37.5 is the amount PayAlert shows. PayChoice finishes, and see_order opens
        // MerchantOrderActivity and closes the alert.
        newCustomer("13300000901");
        storeArea("深圳市", "440300", "南山区", "粤海街道", "440305002");
        PayChoice pay = placeOrder(3, "科技园3栋");
        Intent billing = started(pay);
        // Only a test can answer paid: the stand-in never does.
        shadowOf(pay).receiveResult(billing, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        PayAlert alert = follow(PayAlert.class, pay);
        assertTrue(pay.isFinishing());
        assertEquals("37.5", text(alert.getWindow().getDecorView(), R.id.pay_money));
        click(alert, R.id.see_order);
        assertEquals(MerchantOrderActivity.class.getName(), started(alert).getComponent().getClassName());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void myOrdersNewestFirstPagedRefreshedAndExpanded() throws Exception {
        User me = newCustomer("13300001001");
        // Order n holds n noodles, so the su_num of each order tells the orders apart in the list.
        for (int n = 1; n <= 11; n++)
            orderNoodles(me, n);
        final MerchantOrderActivity orders = open(MerchantOrderActivity.class);
        final ListView list = (ListView) orders.findViewById(R.id.XListView);
        // The first page holds 10 orders, newest first: row 0 is order 11, and item 9 is order 2.
        waitFor(() -> list.getAdapter() != null && items(list).getCount() == 10);
        assertEquals("共计 11 份", text(row(list, 0), R.id.order_total_num));
        assertEquals(2, ((Order) items(list).getItem(9)).getOrder_su_num());
        assertEquals("未支付", text(row(list, 0), R.id.paid_status));

        // The footer is the last position of the wrapping adapter, and getView returns its
        // TextView.
        final TextView more = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        more.performClick();
        // The second page adds only order 1, and the footer text goes back to 加载更多 once loading
        // ends.
        waitFor(() -> items(list).getCount() == 11 && "加载更多".equals(more.getText().toString()));
        assertEquals(1, ((Order) items(list).getItem(10)).getOrder_su_num());
        more.performClick();
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());

        orderNoodles(me, 12);
        pullToRefresh(list);
        // Refreshing reloads the first page, so the count returns to 10 and order 12 is on top.
        waitFor(() -> items(list).getCount() == 10 && ((Order) items(list).getItem(0)).getOrder_su_num() == 12);

        View top = row(list, 0);
        View lines = top.findViewById(R.id.shop_order_confirm_ll_menulist);
        assertEquals(View.GONE, lines.getVisibility());
        top.findViewById(R.id.order_rl_name).performClick();
        assertEquals(View.VISIBLE, lines.getVisibility());
        // Expanded lines of order 12: 12 × 12.50 = 150.0.
        assertTrue(findText(lines, "牛肉面") != null && findText(lines, "12份") != null && findText(lines, "￥ 150.0") != null);
        top.findViewById(R.id.order_rl_name).performClick();
        assertEquals(View.GONE, lines.getVisibility());
    }

    private static void orderNoodles(User u, int n) throws Exception {
        // Finds the noodles' menu id in SHOP1's menus, keeping the last match, then creates the
        // order straight through the API without any screen.
        String noodles = null;
        for (Object o : JSON.parseObject(get("menuApi/getMenus/" + SHOP1)).getJSONArray("menu"))
            if ("牛肉面".equals(((JSONObject) o).getString("menu_nam")))
                noodles = ((JSONObject) o).getString("menu_id");
        post("orderApi/createOrder", "user_id=" + u.getUser_id() + "&shop_id=" + SHOP1 + "&menu_list="
                + enc("[{\"menu_id\":\"" + noodles + "\",\"menu_num\":" + n + "}]") + "&order_address=a&order_user_phone=1");
    }
}
