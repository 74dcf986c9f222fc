/*
 * Shows routes for choosing while ordering. Each row has the route name, a comma-joined list of
 * its sub-area names and a comma-joined list of its sender names. Both lists are built in one
 * StringBuilder that every row shares. A tap hands the row's Link to the registered
 * OnSelectLinkCallback.
 */
package com.dradebex.zhaisong.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.model.Area_sub;
import com.dradebex.zhaisong.model.Link;
import com.dradebex.zhaisong.model.Sender;

import java.util.List;

/**
 * 下单的时候选择路线的适配器
 */
public class SelectLinkAdapter extends BaseListAdapter<Link> {
    private Link result;
    private OnSelectLinkCallback onItemClick;
    /**
     * Shared by all binds and emptied before each join, so text from another row or list never
     * carries over.
     */
    StringBuilder sb = new StringBuilder();

    public SelectLinkAdapter(Activity context, List<Link> list) {
        super(context, list);
    }

    public void setOnItemClick(OnSelectLinkCallback onItemClick) {
        this.onItemClick = onItemClick;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_select_link, parent, false);
            holder = new ViewHolder();
            holder.link_name = (TextView) convertView.findViewById(R.id.manager_phone);
            holder.link_subarea = (TextView) convertView.findViewById(R.id.link_subareas);
            holder.link_sender = (TextView) convertView.findViewById(R.id.link_senders);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        result = mList.get(position);

        holder.link_name.setText("路线名：" + result.getLink_nam());

        // Each name is followed by a comma, and the last comma is cut off below.
        sb.delete(0, sb.length());
        for (Area_sub subArea : result.getLink_subarea_list()) {
            sb.append(subArea.getSubarea_nam()).append(",");
        }
        // The trailing comma is dropped: appending "A" and "B" gives "A,B," and shows "A,B". An
        // empty list leaves the buffer empty and shows "".
        holder.link_subarea.setText(sb.length()>0?sb.substring(0, sb.length() - 1):"");

        sb.delete(0, sb.length());
        for (Sender sender : result.getLink_sender_list()) {
            sb.append(sender.getUser_nam()).append(",");
        }
        holder.link_sender.setText(sb.length()>0?sb.substring(0, sb.length() - 1):"");

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, taps do nothing. The Link is read from mList when tapped.
                if (onItemClick != null) {
                    onItemClick.onItemClick(mList.get(position));
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        public TextView link_name, link_subarea, link_sender;
    }

    /**
     * Implemented by the caller to receive the route the user tapped.
     */
    public interface OnSelectLinkCallback {

        public void onItemClick(Link link);

    }
}
