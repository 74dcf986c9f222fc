/*
 * Runs the two legacy home screens against the backend over HTTP. The first test creates a shop in
 * sub-area 440305003 and stores that same area as the location. It then opens MainActivity,
 * follows the shop's tile to ShopInfoActivity, and checks that the header's left icon leads to
 * login when no user is saved and to the member centre after a login. The other two tests check
 * fragment paging: nextFragment drops an earlier page of the same class, back leaves the host, and
 * a MainActivity started after a destroyed one keeps only its own pages.
 */
package com.dradebex.zhaisong.app.ui;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradebex.zhaisong.AppTestCase;
import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.fragment.MerchantHomeFragement;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.util.UserUtil;
import com.dradebex.zhaisong.widget.HeaderBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sliding-menu home (MainActivity) and the fragment host (FragmentHomeActivity). */
public class LegacyHomeTest extends AppTestCase {

    /**
     * The owner phone is the shop's register_phone, and it is how createShopInShekou finds the
     * shop again, because the reply of createShop is never read.
     */
    private static final String OWNER = "13400001101";

    /** Creates this test's shop in 蛇口街道, the sub-area the test stores as its location. */
    private static String createShopInShekou() throws Exception {
        // This area_id must match both the list query below and the area the first test stores, or
        // the shop's tile never shows on the home grid.
        post("shopApi/createShop", "register_phone=" + OWNER + "&shop_nam=" + enc("旧版首页小馆")
                + "&city_id=440300&area_id=440305003&address=" + enc("旧版路2号"));
        // Scans the sub-area's shop list for the entry registered with OWNER and returns its
        // shop_id; if no entry matches, the loop ends and the AssertionError below fails the test.
        for (Object o : JSON.parseObject(get("shopApi/getShopList?area_id=440305003")).getJSONArray("shop")) {
            JSONObject s = (JSONObject) o;
            if (OWNER.equals(s.getString("register_phone")))
                return s.getString("shop_id");
        }
        throw new AssertionError("shop not created");
    }

    @Test
    public void slidingMenuHomeShowsTheShopsOfTheStoredAreaAndOpensShopLoginAndMemberCentre() throws Exception {
        // The shop is created before the try, so the finally block only runs once there is an id
        // to delete.
        String shopId = createShopInShekou();
        try {
            CustomerJobsTest.storeArea("深圳市", "440300", "南山区", "蛇口街道", "440305003");
            // With no saved user, the header's left icon must start RegisterAndLoginActivity.
            UserUtil.saveUser(RuntimeEnvironment.getApplication(), null);
            MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            final ViewGroup grid = (ViewGroup) main.findViewById(R.id.home_ll_all);
            // The grid fills in later. It holds rows that each hold tiles, so the search walks
            // both levels and matches the tile's name text.
            waitFor(() -> grid.getChildCount() > 0);
            ViewGroup tile = null;
            for (int r = 0; r < grid.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) grid.getChildAt(r);
                for (int i = 0; i < row.getChildCount(); i++)
                    if (text(row.getChildAt(i), R.id.only_imageview_textview2_tv).equals("旧版首页小馆"))
                        tile = (ViewGroup) row.getChildAt(i);
            }
            tile.performClick();
            Intent shopIntent = started(main);
            assertEquals(ShopInfoActivity.class.getName(), shopIntent.getComponent().getClassName());
            // The chosen shop travels as a Serializable "data" extra, so its id must survive that
            // copy.
            assertEquals(shopId, ((Shop) shopIntent.getSerializableExtra("data")).getShop_id());
            final ShopInfoActivity info = open(ShopInfoActivity.class, shopIntent);
            waitFor(() -> text(info.getWindow().getDecorView(), R.id.shop_address).equals("旧版路2号"));
            stopTimer(info);

            HeaderBar title = (HeaderBar) main.findViewById(R.id.title);
            // The same icon is clicked twice: before loginAs it starts the login screen, and after
            // it the member centre.
            title.top_left_iv.performClick();
            assertEquals(RegisterAndLoginActivity.class.getName(), started(main).getComponent().getClassName());
            loginAs("10000000001");
            title.top_left_iv.performClick();
            assertEquals(MerchantMemberCenterActivity2.class.getName(), started(main).getComponent().getClassName());
        } finally {
            // Clearing the user here keeps later tests from starting logged in, even if an
            // assertion above failed.
            UserUtil.saveUser(RuntimeEnvironment.getApplication(), null);
            get("shopApi/deleteShop/" + shopId);
        }
    }

    @Test
    public void fragmentHostShowsTheFragmentItIsGivenAndBackLeaves() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentHomeActivity.class);
        intent.putExtra("data", new MerchantHomeFragement());
        // As Android hands it over: the fragment travels serialized.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        FragmentHomeActivity host = open(FragmentHomeActivity.class, intent);
        assertTrue(host.getCurrFragment() instanceof MerchantHomeFragement);
        assertTrue(host.getCurrFragment().isVisible());
        // home_ll_all is found through the host, which shows that the fragment's view is attached
        // to the activity.
        assertTrue(host.findViewById(R.id.home_ll_all) != null);
        // Pushing the class on the stack again replaces its old page.
        Fragment first = host.getCurrFragment(), again = new MerchantHomeFragement();
        host.nextFragment(first, again, null);
        // Running the main looper lets the pending fragment transaction commit before isAdded and
        // isVisible are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isAdded());
        assertTrue(again.isVisible());
        // With only one page left, back finishes the host rather than popping a page.
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void aRelaunchedSlidingMenuHomeKeepsOnlyItsOwnPagesAndAPushedClassReplacesItsOldPage() throws Exception {
        CustomerJobsTest.storeArea("深圳市", "440300", "南山区", "蛇口街道", "440305003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // A first instance is built and fully destroyed, so the instance opened next starts after
        // an earlier one; its list must not carry that instance's pages.
        Robolectric.buildActivity(MainActivity.class, intent).setup().pause().stop().destroy();
        MainActivity main = open(MainActivity.class, intent);
        // The last entry of main.list is taken as the current home page; two pages of the same
        // class are then pushed on top of it.
        Fragment home = main.list.get(main.list.size() - 1), shops = new MerchantHomeFragement(), again = new MerchantHomeFragement();
        main.nextFragment(home, shops, null);
        main.nextFragment(shops, again, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shops.isAdded());
        assertTrue(again.isVisible());
        // Pushing again replaced shops, so the list is [home, again] and not three pages.
        assertEquals(Arrays.asList(home, again), main.list);
    }
}
