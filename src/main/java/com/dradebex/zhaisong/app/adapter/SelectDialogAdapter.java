/*
 * Shows each string of the list as one text row, reusing views through a holder, with no click
 * handling.
 */
package com.dradebex.zhaisong.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradebex.zhaisong.R;

import java.util.List;

/**
 * 常在下拉对话框里面
 */
public class SelectDialogAdapter extends BaseListAdapter<String> {
    /**
     * Holds only the string bound most recently.
     */
    private String result;

    public SelectDialogAdapter(Activity context, List<String> list) {
        super(context, list);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.whsy_item_dialog_select, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.only_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        result = mList.get(position);

        // The string is shown exactly as given.
        holder.content.setText(result);

        return convertView;
    }

    class ViewHolder {
        public TextView content;
    }


}
