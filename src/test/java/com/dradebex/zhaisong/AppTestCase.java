package com.dradebex.zhaisong;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dradebex.zhaisong.model.User;
import com.dradebex.zhaisong.util.UserUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend replacement, started once in-process on a
 * free port; the app reaches it through the zhaisong.head_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String PASSWORD = "PASSWORD_PLACEHOLDER";
    private static BackendServer server;

    @Before
    public void startBackend() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("zhaisong.head_url", base());
        }
    }

    protected static String base() {
        return "http://127.0.0.1:" + server.getPort() + "/zhaisong/rest/";
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /**
     * Cancels the screen's java.util.Timer (field "timer"), which runs on while the screen is left
     * open: its ticks would otherwise reach the main looper of the tests that follow.
     */
    protected static void stopTimer(Object screen) throws Exception {
        java.lang.reflect.Field field = screen.getClass().getDeclaredField("timer");
        field.setAccessible(true);
        ((java.util.Timer) field.get(screen)).cancel();
    }

    /** Runs the step with no network: every connection goes to a proxy that isn't there. */
    protected static void offline(Callable<?> step) throws Exception {
        ProxySelector online = ProxySelector.getDefault();
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.SOCKS,
                        new InetSocketAddress("127.0.0.1", closed.getLocalPort())));
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            step.call();
        } finally {
            ProxySelector.setDefault(online);
        }
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The next screen the activity started, waiting for it. */
    protected static Intent started(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Pulls the list down past its header and lets go, as a user asks for a refresh. */
    protected static void pullToRefresh(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 50; y <= 500; y += 50)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, 500, 0));
    }

    /** Runs the main looper for half a second, for replies that must not come. */
    protected static void idleAWhile() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String shown(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Clicks the view and waits for the toast it gives. */
    protected static void clickToast(Activity a, int id, String toast) throws Exception {
        ShadowToast.reset();
        click(a, id);
        waitForToast(toast);
    }

    /** Logs in through the backend (as the login screen does) and stores the user. */
    protected static User loginAs(String phone) throws Exception {
        String json = post("userApi/login", "user_phone=" + phone + "&user_password=" + PASSWORD);
        User user = JSON.parseObject(json, User.class);
        UserUtil.saveUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Registers the phone through the backend with the SMS code it sent. */
    protected static void register(String phone) throws Exception {
        get("smsApi/sendCode/" + phone);
        post("userApi/createUser", "user_phone=" + phone + "&user_password=" + PASSWORD
                + "&user_code=" + BackendServer.smsCode(phone));
    }

    protected static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected static String get(String path) throws Exception {
        try (InputStream in = new URL(base() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
