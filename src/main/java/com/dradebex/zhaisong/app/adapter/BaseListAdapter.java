/*
 * Base for list adapters. It holds the item list, a layout inflater and, unless turned off,
 * Universal Image Loader display options, and offers toast, resource and activity-launch helpers.
 * Subclasses supply getView and read mList, mInflater and activity directly. Which constructor
 * runs depends on the static type of the context argument: the BaseActivity overloads store
 * baseActivity, the Activity overloads store activity, and every helper below goes through
 * activity.
 */
package com.dradebex.zhaisong.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.ui.BaseActivity;
import com.dradebex.zhaisong.model.User;
import com.dradebex.zhaisong.util.UserUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Activity activity;
    protected BaseActivity baseActivity;
    protected List<T> mList;
    protected LayoutInflater mInflater;
    protected DisplayImageOptions options;
    protected ImageLoader imageLoader;

    /**
     * defaultId values: NO_DEFAULT (-1) uses whsy_default_img as the loading, empty-URI and
     * failure image; NO_IMAGE (0) builds no options and leaves imageLoader null; any other value
     * is used as the drawable id for all three.
     */
    protected final static int NO_DEFAULT = -1;
    protected final static int NO_IMAGE = 0;

    private Toast toast;

    public BaseListAdapter(BaseActivity context, List<T> list) {
        this(context, list, NO_DEFAULT);
    }

    public BaseListAdapter(Activity context, List<T> list) {
        this(context, list, NO_DEFAULT);
    }

    protected BaseListAdapter(BaseActivity context, List<T> list, int defaultId) {
        baseActivity = context;

        mInflater = LayoutInflater.from(context);
        // A null list is replaced with an empty ArrayList, so mList is non-null after
        // construction. A non-null list is stored by reference, so the caller's later changes
        // appear after notifyDataSetChanged.
        mList = list == null ? new ArrayList<T>() : list;

        if (defaultId != NO_IMAGE) {
            if (defaultId == NO_DEFAULT) {
                // These options cache in memory and on disk and decode as RGB_565, two bytes per
                // pixel.
                options = new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.whsy_default_img)
                        .showImageForEmptyUri(R.drawable.whsy_default_img)
                        .showImageOnFail(R.drawable.whsy_default_img)
                        .cacheInMemory(true).cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            } else {
                options = new DisplayImageOptions.Builder()
                        .showStubImage(defaultId)
                        .showImageForEmptyUri(defaultId)
                        .showImageOnFail(defaultId)
                        .cacheInMemory(true).cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            }

            imageLoader = ImageLoader.getInstance();
        }
    }

    /**
     * Same setup as the BaseActivity constructor, but the context is stored in activity, which the
     * helper methods need.
     */
    protected BaseListAdapter(Activity context, List<T> list, int defaultId) {
        activity = context;

        mInflater = LayoutInflater.from(context);
        mList = list == null ? new ArrayList<T>() : list;

        if (defaultId != NO_IMAGE) {
            if (defaultId == NO_DEFAULT) {
                options = new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.whsy_default_img)
                        .showImageForEmptyUri(R.drawable.whsy_default_img)
                        .showImageOnFail(R.drawable.whsy_default_img)
                        .cacheInMemory(true).cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            } else {
                options = new DisplayImageOptions.Builder()
                        .showStubImage(defaultId)
                        .showImageForEmptyUri(defaultId)
                        .showImageOnFail(defaultId)
                        .cacheInMemory(true).cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            }

            imageLoader = ImageLoader.getInstance();
        }
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // position must be in 0..getCount()-1, or List.get throws.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an id changes when items are inserted or removed before it.
        return position;
    }

    /**
     * Each call replaces toast with a new short toast centred on screen; the previous one is not
     * cancelled.
     */
    public void showToast(String message) {
        toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    public void showToastLong(String message) {
        toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    public User getUser() {
        return UserUtil.getUser(activity);
    }

    public int getResColor(int colId) {
        return activity.getResources().getColor(colId);
    }

    public String[] getResArray(int arrId) {
        return activity.getResources().getStringArray(arrId);
    }

    /**
     * Uses the activity's inflater; per LayoutInflater, a non-null root attaches the view and root
     * is returned.
     */
    public View getResLayout(int layoutId, ViewGroup root) {
        return activity.getLayoutInflater().inflate(layoutId, root);
    }

    public View getResLayout(int layoutId, ViewGroup root, boolean attachToRoot) {
        return activity.getLayoutInflater().inflate(layoutId, root, attachToRoot);
    }

    /**
     * 打开一个新的界面,不传递数据
     */
    public void JumpToActivityNoAnim(Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
    }

    /**
     * 打开一个新的界面,不传递数据
     */
    public void JumpToActivity(Class<?> cls) {
        JumpToActivity(cls, null);
    }

    /**
     * 打开一个新的界面,传递Bean数据
     */
    public void JumpToActivity(Class<?> cls, Object obj) {
        Intent intent = new Intent(activity, cls);
        // A non-null obj must be Serializable or the cast throws ClassCastException. It travels
        // under the extra key "data".
        if (obj != null) {
            intent.putExtra("data", (Serializable) obj);
        }
        activity.startActivity(intent);
    }

    /**
     * 打开一个新的界面,不传递数据 并设置返回值
     */
    public void JumpToActivityForResult(Class<?> cls, int requestCode) {
        JumpToActivityForResult(cls, null, requestCode);
    }

    /**
     * 打开一个新的界面,传递Bean数据 并设置返回值
     */
    public void JumpToActivityForResult(Class<?> cls, Object obj,
                                        int requestCode) {
        Intent intent = new Intent(activity, cls);
        // Uses the same "data" extra as JumpToActivity; the result comes back to activity's
        // onActivityResult with requestCode.
        if (obj != null) {
            intent.putExtra("data", (Serializable) obj);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
