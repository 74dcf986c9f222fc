// Stand-in for the JPush Android client SDK (cn.jpush.android.api.JPushInterface): only the
// members the app calls. No push service runs; the alias the app sets is kept so it can be read back.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String alias;

    /**
     * Called from an activity's onResume. Nothing to report without a push service.
     */
    public static void onResume(Context context) {
    }

    /**
     * Called from an activity's onPause.
     */
    public static void onPause(Context context) {
    }

    /**
     * Sets the alias this device is known by; "" clears it.
     */
    public static void setAlias(Context context, String newAlias) {
        alias = newAlias;
    }

    /**
     * The alias last set, or null when none was set.
     */
    public static String getAlias() {
        return alias;
    }
}
