package com.dradebex.zhaisong.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.model.User;
import com.dradebex.zhaisong.util.UserUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: sets up the image loader and gives static access to the stored user.
 */
public class AppContext extends Application {

    private static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    /**
     * The stored user, or null when nobody is logged in.
     */
    public static User getUser_2() {
        return instance == null ? null : UserUtil.getUser(instance);
    }

    /**
     * Shows the picture at url (http, file:// or content://) in imageView, with the default picture
     * while loading and when it cannot be loaded.
     */
    public static void setImage(String url, ImageView imageView) {
        setImage(url, imageView, R.drawable.whsy_default_img);
    }

    public static void setImage(String url, ImageView imageView, int defaultDrawableRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultDrawableRes)
                .showImageForEmptyUri(defaultDrawableRes)
                .showImageOnFail(defaultDrawableRes)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
