package com.dradebex.zhaisong.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradebex.zhaisong.model.User;

/**
 * The logged-in user, kept as JSON in SharedPreferences.
 */
public class UserUtil {

    private static final String PREFS = "user";
    private static final String KEY_USER = "user";

    /**
     * The stored user, or null when nobody is logged in.
     */
    public static User getUser(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        return json == null ? null : JsonUtil.convertJsonToObject(json, User.class);
    }

    /**
     * Stores the user; null logs out.
     */
    public static void saveUser(Context context, User user) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, JsonUtil.convertObjectToJson(user));
        }
        editor.commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
