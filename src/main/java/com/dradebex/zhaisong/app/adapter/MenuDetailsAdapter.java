/*
 * Builds each row as a single ImageView and has the inherited image loader fill it from the
 * address at that position, using the inherited display options.
 */
package com.dradebex.zhaisong.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.List;

/**
 * One full-width image per row, loaded from the row's image address.
 */
public class MenuDetailsAdapter extends BaseListAdapter<String> {

    public MenuDetailsAdapter(Activity context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A new view is made only when there is no recycled view; a recycled view is cast back to
        // ImageView, because this method only ever returns ImageViews.
        if (convertView == null) {
            imageView = new ImageView(activity);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            // With full width and WRAP_CONTENT height, adjusting bounds lets each row's height
            // follow the picture's aspect ratio.
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView = (ImageView) convertView;
        }
        imageLoader.displayImage(mList.get(position), imageView, options);
        return imageView;
    }
}
