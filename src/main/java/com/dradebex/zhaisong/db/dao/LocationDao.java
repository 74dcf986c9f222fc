package com.dradebex.zhaisong.db.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.dradebex.zhaisong.model.MyLocation;

/**
 * The one stored location row, kept as JSON in SharedPreferences.
 */
public class LocationDao {
    private static final String PREFS_NAME = "location";
    private static final String KEY_LOCATION = "location";

    private final SharedPreferences prefs;

    public LocationDao(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored location, or an empty one when none is stored.
     */
    public MyLocation getLocation() {
        String json = prefs.getString(KEY_LOCATION, null);
        MyLocation location = json == null ? null : JSON.parseObject(json, MyLocation.class);
        return location == null ? new MyLocation() : location;
    }

    public void delete() {
        prefs.edit().remove(KEY_LOCATION).commit();
    }

    public void insert(MyLocation location) {
        prefs.edit().putString(KEY_LOCATION, JSON.toJSONString(location)).commit();
    }
}
