/*
 * Drives the account screens under Robolectric against the in-process backend. Each test taps
 * through RegisterAndLoginActivity's pager pages or opens a member centre or an edit screen. It
 * then checks the toasts, the screen started next, the user stored by UserUtil and, through direct
 * backend calls, what the server now holds. tap and fill act without idling the main looper, so
 * each is followed by waitForToast, started or waitFor, which idle it until the backend's reply
 * has come back. The backend is started once and kept across tests, so tests that create accounts
 * each use their own phone number.
 */
package com.dradebex.zhaisong.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradebex.zhaisong.AppTestCase;
import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.model.Sender;
import com.dradebex.zhaisong.model.User;
import com.dradebex.zhaisong.util.UserUtil;
import com.dradebex.zhaisong.widget.HeaderBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, one-tap logins, register, reset the password, edit the profile, member centres. */
public class AccountTest extends AppTestCase {

    /**
     * Index 0 is the login page and index 1 the register page. The page's view is used, so getItem
     * must return the fragment already attached to the pager; a newly built fragment has no view
     * yet.
     */
    private static View page(RegisterAndLoginActivity a, int index) {
        ViewPager vp = (ViewPager) a.findViewById(R.id.viewpage);
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(index).getView();
    }

    /**
     * Sets the text directly, with no key events, which is all the pages read when their buttons
     * are pressed.
     */
    private static void fill(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Unlike click, this does not idle the main looper.
     */
    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
    }

    /** Taps the view and waits for the toast it should give. */
    private static void tapFor(View root, int id, String toast) throws Exception {
        tap(root, id);
        waitForToast(toast);
    }

    /**
     * Returns the class name of the screen started by the click, waiting for it.
     */
    private static String opened(Activity a, int id) throws Exception {
        click(a, id);
        return started(a).getComponent().getClassName();
    }

    /** Taps "退出登录" and checks the user is gone and the home opens. */
    private static void logsOut(Activity a) throws Exception {
        ((HeaderBar) a.findViewById(R.id.title)).top_right_btn.performClick();
        // Logging out starts the merchant home, clears the stored user and finishes the screen.
        assertEquals(MerchantHomeActivity.class.getName(), started(a).getComponent().getClassName());
        assertNull(UserUtil.getUser(RuntimeEnvironment.getApplication()));
        assertTrue(a.isFinishing());
    }

    /** Registers the phone with PASSWORD through the backend, as the register page does. */
    private static User login(String phone, String pass) throws Exception {
        // A failed login still parses into a User, one whose user id is null; the password-reset
        // test relies on that.
        return JSON.parseObject(post("userApi/login", "user_phone=" + phone + "&user_password=" + pass), User.class);
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        RegisterAndLoginActivity a = open(RegisterAndLoginActivity.class);
        View login = page(a, 0);
        // The checks come in order: an empty name is refused first, then an empty password, then a
        // wrong password goes to the backend and is refused.
        tapFor(login, R.id.login_login, "用户名不能为空");
        fill(login, R.id.center_et_name, "10000000001");
        tapFor(login, R.id.login_login, "密码不能为空");
        fill(login, R.id.center_et_pass, "wrong");
        tapFor(login, R.id.login_login, "登录失败 用户名或密码错误");
        fill(login, R.id.center_et_pass, PASSWORD);
        tap(login, R.id.login_login);
        assertEquals(MerchantHomeActivity.class.getName(), started(a).getComponent().getClassName());
        assertEquals("10000000001", UserUtil.getUser(a).getUser_phone());
        assertEquals("10000000001", JPushInterface.getAlias());

        // opened by another screen (74565): the login screen closes instead
        Intent asPart = new Intent(a, RegisterAndLoginActivity.class).putExtra("data", 74565);
        final RegisterAndLoginActivity b = open(RegisterAndLoginActivity.class, asPart);
        fill(page(b, 0), R.id.center_et_name, "10000000001");
        fill(page(b, 0), R.id.center_et_pass, PASSWORD);
        tap(page(b, 0), R.id.login_login);
        // The screen finishes only when the login reply arrives on another thread, so the looper
        // is idled until then.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return b.isFinishing();
            }
        });
        // Opened with the extra, the screen does not start a home after logging in.
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void oneTapButtonsLogInTheirAccounts() throws Exception {
        // The three arrays line up by index: button i logs in phones[i] and opens homes[i]. All of
        // them are tapped on the same screen, and started consumes each intent, so every round
        // sees only its own.
        int[] buttons = {R.id.login_merchant, R.id.login_store, R.id.login_express, R.id.login_admin, R.id.login_admin_sup};
        String[] phones = {"10000000001", "10000000002", "10000000003", "10000000004", "admin"};
        Class<?>[] homes = {MerchantHomeActivity.class, MerchantHomeActivity.class, SenderHomeActivity.class,
                ManagerHomActivity.class, ManagerHomActivity.class};
        RegisterAndLoginActivity a = open(RegisterAndLoginActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            tap(page(a, 0), buttons[i]);
            assertEquals(homes[i].getName(), started(a).getComponent().getClassName());
            assertEquals(phones[i], UserUtil.getUser(a).getUser_phone());
        }
    }

    @Test
    public void registersWithAnSmsCode() throws Exception {
        String phone = "13105000001";
        // The controller is kept so the screen can be paused, stopped and destroyed later while
        // the countdown is running.
        ActivityController<RegisterAndLoginActivity> screen = Robolectric.buildActivity(RegisterAndLoginActivity.class).setup();
        View reg = page(screen.get(), 1);
        TextView code = (TextView) reg.findViewById(R.id.btn_verify_code);
        tapFor(reg, R.id.register_register, "请输入手机号码");
        // Ten digits are refused locally as a malformed number; the next step shows the backend
        // refusing a number that is already registered.
        fill(reg, R.id.center_et_name, "1310500000");
        tapFor(reg, R.id.btn_verify_code, "请输入正确手机号");
        fill(reg, R.id.center_et_name, "10000000001");
        tapFor(reg, R.id.btn_verify_code, "该手机号已被使用");
        // After a refusal the code button stays enabled, so the user can ask again.
        assertTrue(code.isEnabled());

        fill(reg, R.id.center_et_name, phone);
        tapFor(reg, R.id.btn_verify_code, "获取成功");
        // After a sent code the button is disabled and shows the countdown.
        assertFalse(code.isEnabled());
        assertTrue(code.getText().toString().startsWith("重新发送("));
        String sms = BackendServer.smsCode(phone);
        fill(reg, R.id.center_et_pass, PASSWORD);
        // Whatever code was sent, the other of these two is typed, so this attempt surely fails.
        fill(reg, R.id.center_et_code, sms.equals("000000") ? "111111" : "000000");
        tapFor(reg, R.id.register_register, "注册失败-验证码错误或已过期");
        fill(reg, R.id.center_et_code, sms);
        tapFor(reg, R.id.register_register, "注册成功");
        // leaving the screen during the countdown stops its ticks
        screen.pause().stop().destroy();
        // The text is taken after destroy; after more than a second of real time and idling it
        // must be unchanged.
        String left = code.getText().toString();
        Thread.sleep(1100);
        idleAWhile();
        assertEquals(left, code.getText().toString());
        // The account made through the screen works with PASSWORD.
        assertEquals(phone, login(phone, PASSWORD).getUser_phone());
    }

    @Test
    public void resetsThePasswordWithAnSmsCode() throws Exception {
        String phone = "13105000002";
        // The account is made through the backend first, so the reset has an account to act on.
        register(phone);
        RegisterAndLoginActivity a = open(RegisterAndLoginActivity.class);
        tap(page(a, 0), R.id.center_forgetpass);
        // The intent the login screen started is used to open the reset screen, as Android would.
        ForgetPassActivity f = open(ForgetPassActivity.class, started(a));
        type(f, R.id.center_et_name, phone);
        click(f, R.id.btn_verify_code);
        waitForToast("获取成功");
        type(f, R.id.center_et_pass, "reset-6");
        type(f, R.id.center_et_code, BackendServer.smsCode(phone));
        click(f, R.id.register_register);
        waitForToast("密码修改成功");
        // The reset screen finishes but is never destroyed here, so its countdown timer has to be
        // cancelled by hand.
        stopTimer(f);
        assertTrue(f.isFinishing());
        assertEquals(phone, login(phone, "reset-6").getUser_phone());
        // The old password no longer logs in: its reply has no user id.
        assertNull(login(phone, PASSWORD).getUser_id());
    }

    @Test
    public void editsNicknamePasswordAndAvatar() throws Exception {
        String phone = "13105000003";
        register(phone);
        // A user is stored so the centre and the edit screen act for this account.
        loginAs(phone);
        MerchantMemberCenterActivity2 centre = open(MerchantMemberCenterActivity2.class);
        click(centre, R.id.btn_alter);
        AlterUserInfoActivity e = open(AlterUserInfoActivity.class, started(centre));

        // the avatar: pick "camera"; the camera writes its photo to EXTRA_OUTPUT
        click(e, R.id.center_rl_headimg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Item 0 of the choice dialog is the camera; the row view itself is not needed, so null is
        // passed.
        findList(dialog.getWindow().getDecorView()).performItemClick(null, 0, 0);
        Intent camera = shadowOf(e).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test plays the camera: it writes a 300x300 PNG to the path the screen asked for. The
        // result then carries no data, so the screen has to read the photo from that path.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(e).receiveResult(camera, Activity.RESULT_OK, null);

        type(e, R.id.center_et_nickname, "阿五");
        type(e, R.id.center_et_pass, PASSWORD);
        type(e, R.id.center_et_pass2, "edit-7");
        click(e, R.id.center_btn_update);
        waitForToast("修改成功");
        // what the server holds, read without a new login (which would end the stored session)
        User server = JSON.parseObject(get("payApi/getUserMoney/" + phone), User.class);
        assertEquals("阿五", server.getUser_nam());
        assertTrue(server.getUser_img().contains("/zhaisong/upload/"));
        // The picture's address is fetched to show that the upload really holds bytes.
        try (InputStream in = new URL(server.getUser_img()).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        // The stored user is updated to match the server, with the same nickname and picture
        // address.
        User stored = UserUtil.getUser(e);
        assertEquals("阿五", stored.getUser_nam());
        assertEquals(server.getUser_img(), stored.getUser_img());

        // a password-only edit (the old one is edit-7): the nickname left empty (its hint shows it), no new picture
        ShadowToast.reset();
        AlterUserInfoActivity e2 = open(AlterUserInfoActivity.class);
        // The nickname field starts empty, with the current name as its hint.
        assertEquals("阿五", ((TextView) e2.findViewById(R.id.center_et_nickname)).getHint().toString());
        // a gallery picture the media store does not hold (here it holds none) leaves the picture as it was
        click(e2, R.id.center_rl_headimg);
        // Item 1 is the gallery; its result points at a media row that does not exist.
        findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        shadowOf(e2).receiveResult(shadowOf(e2).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/77")));
        type(e2, R.id.center_et_pass, "edit-7");
        type(e2, R.id.center_et_pass2, "edit-8");
        click(e2, R.id.center_btn_update);
        waitForToast("修改成功");
        // Logging in with edit-8 proves the password changed. That login's reply, like the stored
        // user, must keep the nickname and picture from the first edit.
        User again = login(phone, "edit-8");
        stored = UserUtil.getUser(e2);
        assertEquals(Arrays.asList("阿五", server.getUser_img(), "阿五", server.getUser_img()),
                Arrays.asList(again.getUser_nam(), again.getUser_img(), stored.getUser_nam(), stored.getUser_img()));
    }

    /**
     * Searches the views depth first and returns the first ListView found, or null.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void memberCentresOpenTheirScreensAndLogOut() throws Exception {
        // This account's centre shows the shop-orders entry; the account logged in later does not.
        loginAs("10000000002");
        MerchantHomeActivity home = open(MerchantHomeActivity.class);
        ((HeaderBar) home.findViewById(R.id.title)).top_left_iv.performClick();
        final MerchantMemberCenterActivity2 c2 = open(MerchantMemberCenterActivity2.class, started(home));
        // The name is shown at once from the stored user. The points come later from the backend,
        // so the test waits until they match what the backend reports.
        assertEquals("测试商家", text(c2.getWindow().getDecorView(), R.id.user_name));
        final String points = JSON.parseObject(get("userApi/contUserIntegral/10000000002")).getString("user_integral");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return points.equals(text(c2.getWindow().getDecorView(), R.id.user_integral));
            }
        });
        assertEquals(AlterUserInfoActivity.class.getName(), opened(c2, R.id.btn_alter));
        assertEquals(MerchantOrderActivity.class.getName(), opened(c2, R.id.tv_order_info));
        assertEquals(View.VISIBLE, c2.findViewById(R.id.tv_shop_order_info).getVisibility());
        assertEquals(ShopHomePageActivity.class.getName(), opened(c2, R.id.tv_shop_order_info));
        logsOut(c2);
        // Logging out also clears the push alias.
        assertEquals("", JPushInterface.getAlias());
        // opened with no user stored, as its own null check allows: it shows, without the shop orders
        assertEquals(View.GONE, open(MerchantMemberCenterActivity2.class).findViewById(R.id.tv_shop_order_info).getVisibility());

        loginAs("10000000001");
        assertEquals(View.GONE, open(MerchantMemberCenterActivity2.class).findViewById(R.id.tv_shop_order_info).getVisibility());
        MerchantMemberCenterActivity c1 = open(MerchantMemberCenterActivity.class);
        assertEquals(AlterUserInfoActivity.class.getName(), opened(c1, R.id.center_rl_update_sender));
        assertEquals(MerchantOrderActivity.class.getName(), opened(c1, R.id.center_rl_order));
        logsOut(c1);

        // The sender account: its centre opens the sender editor instead of the profile editor for
        // its first entry.
        User sender = loginAs("10000000003");
        SenderHomeActivity senderHome = open(SenderHomeActivity.class);
        ((HeaderBar) senderHome.findViewById(R.id.title)).top_left_iv.performClick();
        SenderMemberCenterActivity c3 = open(SenderMemberCenterActivity.class, started(senderHome));
        click(c3, R.id.center_rl_update_sender);
        Intent edit = started(c3);
        assertEquals(CreateSenderActivity.class.getName(), edit.getComponent().getClassName());
        // The sender passed to the editor has the logged-in user's id as its sender id.
        assertEquals(sender.getUser_id(), ((Sender) edit.getSerializableExtra("data")).getSender_id());
        click(c3, R.id.center_rl_order);
        Intent orders = started(c3);
        assertEquals(MerchantOrderActivity.class.getName(), orders.getComponent().getClassName());
        // The orders screen is opened with showType 2 from the sender centre.
        assertEquals(2, orders.getIntExtra("showType", 0));
        assertEquals(AlterUserInfoActivity.class.getName(), opened(c3, R.id.center_rl_update));
        logsOut(c3);
    }
}
