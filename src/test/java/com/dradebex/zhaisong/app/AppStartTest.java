/*
 * Checks where the start screen leads and what it stores. homeAfterStart stores a user with the
 * given role and phone, or no user at all, opens AppStart, then moves the main looper on two
 * seconds so the start screen's delayed step runs. It returns the class of the screen that step
 * started. Each test reads its result back from the shared alias and the location store.
 */
package com.dradebex.zhaisong.app;

import android.content.Intent;

import com.dradebex.zhaisong.AppTestCase;
import com.dradebex.zhaisong.app.ui.ManagerHomActivity;
import com.dradebex.zhaisong.app.ui.MerchantHomeActivity;
import com.dradebex.zhaisong.app.ui.SenderHomeActivity;
import com.dradebex.zhaisong.db.dao.LocationDao;
import com.dradebex.zhaisong.model.MyLocation;
import com.dradebex.zhaisong.model.User;
import com.dradebex.zhaisong.util.UserUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;

/** The start screen opens the home of the stored user's role and stores the location fix. */
public class AppStartTest extends AppTestCase {

    private String homeAfterStart(String role, String phone) {
        User user = null;
        // With a null role, null is saved, so the start screen runs as if no one were logged in.
        if (role != null) {
            user = new User();
            user.setUser_role(role);
            user.setUser_phone(phone);
        }
        UserUtil.saveUser(RuntimeEnvironment.getApplication(), user);
        AppStart start = open(AppStart.class);
        // Without moving the looper's clock on, no screen has been started yet, and the next line
        // would get a null intent.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = org.robolectric.Shadows.shadowOf(start).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void opensTheHomeOfTheRoleAndSetsThePushAlias() {
        // With no user the merchant home opens and the alias is empty; with a user the alias is
        // that user's phone.
        assertEquals(MerchantHomeActivity.class.getName(), homeAfterStart(null, null));
        assertEquals("", JPushInterface.getAlias());
        assertEquals(MerchantHomeActivity.class.getName(), homeAfterStart("1", "10000000001"));
        assertEquals("10000000001", JPushInterface.getAlias());
        assertEquals(MerchantHomeActivity.class.getName(), homeAfterStart("2", "10000000002"));
        // Role 3 leads to the sender home, and both 99 and 999 lead to the manager home.
        assertEquals(SenderHomeActivity.class.getName(), homeAfterStart("3", "10000000003"));
        assertEquals(ManagerHomActivity.class.getName(), homeAfterStart("99", "10000000004"));
        assertEquals(ManagerHomActivity.class.getName(), homeAfterStart("999", "admin"));
        assertEquals("admin", JPushInterface.getAlias());
    }

    @Test
    public void storesTheLocationFixWithItsIds() {
        // No idling is needed here: the fix is already stored once the screen has been set up.
        open(AppStart.class);
        MyLocation location = new LocationDao(RuntimeEnvironment.getApplication()).getLocation();
        assertEquals("广东省", location.getProvince());
        assertEquals("深圳市", location.getCity());
        assertEquals("南山区", location.getDistrict());
        // The ids are stored along with the names; these are the ones the location store gives
        // back for this fix.
        assertEquals("440000", location.getProvinceId());
        assertEquals("440300", location.getCityId());
    }
}
