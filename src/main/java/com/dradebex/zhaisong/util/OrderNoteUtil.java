package com.dradebex.zhaisong.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradebex.zhaisong.model.OrderNote;

/**
 * The contact details of the last order, kept as JSON in SharedPreferences.
 */
public class OrderNoteUtil {

    private static final String PREFS = "order_note";
    private static final String KEY_NOTE = "order_note";

    /**
     * The saved note, or null when no order saved one yet.
     */
    public static OrderNote getOrderNote(Context context) {
        String json = prefs(context).getString(KEY_NOTE, null);
        return json == null ? null : JsonUtil.convertJsonToObject(json, OrderNote.class);
    }

    public static void saveOrderNote(Context context, OrderNote orderNote) {
        prefs(context).edit().putString(KEY_NOTE, JsonUtil.convertObjectToJson(orderNote)).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
