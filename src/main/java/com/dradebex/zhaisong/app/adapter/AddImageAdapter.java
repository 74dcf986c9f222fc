/*
 * Adapter for a list of image paths in which every entry except the last shows a delete icon. Each
 * cell is sized from the screen width and shows its image through AppContext.setImage, or the add
 * drawable when the path is too short. Taps and deletions are reported by position through
 * OnAddImageCallback; changing the list is left to whoever implements it.
 */
package com.dradebex.zhaisong.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.AppContext;
import com.dradebex.zhaisong.util.DisplayUtils;

import java.util.List;

public class AddImageAdapter extends BaseListAdapter<String> {
    /**
     * Cell width in pixels is a quarter of the screen width after 60 dp are taken off. On a 1080
     * px screen at density 3, 60 dp is 180 px, so (1080 - 180) / 4 = 225 px; getView then makes
     * the height 0.75 × 225, which is 168 px after the int cast.
     */
    private int itemWidth;

    public AddImageAdapter(Activity context, List<String> list) {
        super(context, list);

        itemWidth = (DisplayUtils.getScreenWidth(activity) -
                DisplayUtils.dip2px(activity, 60)) / 4;
    }

    private OnAddImageCallback onAddImageCallback;

    public void setOnItemClickCallback(OnAddImageCallback onItemClickCallback) {
        this.onAddImageCallback = onItemClickCallback;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_shop, parent,
                    false);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView
                    .findViewById(R.id.only_imageview_textview2_iv);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.only_imageview_textview2_tv);
            holder.ivDel = (ImageView) convertView.findViewById(R.id.home_shop_del);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String imagePath = mList.get(position);

        // Paths of four characters or fewer, null included, show the add drawable without loading.
        // Longer paths load with that drawable as the placeholder.
        if (imagePath != null && imagePath.length() > 4) {
            AppContext.setImage(imagePath, holder.photo, R.drawable.hp_shop_add);
        } else {
            holder.photo.setImageResource(R.drawable.hp_shop_add);
        }

        // Layout params are rebuilt on every bind: an itemWidth by 0.75 × itemWidth image with 12
        // dp margins on each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, (int) (itemWidth * 0.75));
        params.setMargins(DisplayUtils.dip2px(activity, 12), DisplayUtils.dip2px(activity, 12)
                , DisplayUtils.dip2px(activity, 12), DisplayUtils.dip2px(activity, 12));
        holder.photo.setLayoutParams(params);

        holder.tvName.setVisibility(View.GONE);
        // Only the last position hides the delete icon, so with a single entry no cell shows it.
        if (position < mList.size() - 1) {
            holder.ivDel.setVisibility(View.VISIBLE);
        } else {
            holder.ivDel.setVisibility(View.GONE);
        }

        // Both listeners are replaced on every bind, so a recycled view reports its current
        // position. Clicks are ignored until a callback is set.
        holder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddImageCallback != null) {
                    onAddImageCallback.onItemDel(position);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onAddImageCallback != null) {
                    onAddImageCallback.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        public ImageView photo;
        public TextView tvName;
        public ImageView ivDel;
    }

    public interface OnAddImageCallback {
        public void onItemClick(int position);

        public void onItemDel(int position);
    }
}
