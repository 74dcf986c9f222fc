/*
 * Shows senders with a checkbox each. The checked state is kept in each Sender's selected flag,
 * not in the view, so it survives recycling. getSelectedSender collects the checked senders in
 * list order.
 */
package com.dradebex.zhaisong.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.model.Sender;

import java.util.ArrayList;
import java.util.List;

public class SelectSenderAdapter extends BaseListAdapter<Sender> {
    private Sender result;
    /**
     * One list is reused: each getSelectedSender call clears and refills it, so a list returned
     * earlier changes on the next call.
     */
    private ArrayList<Sender> selectedSenderList=new ArrayList<>();

    public SelectSenderAdapter(Activity context, List<Sender> list) {
        super(context, list);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_select_sender, parent, false);
            holder = new ViewHolder();
            holder.sender_phone = (TextView) convertView
                    .findViewById(R.id.sender_phone);
            holder.sender_name = (TextView) convertView
                    .findViewById(R.id.sender_name);
            holder.sender_selected=(CheckBox)convertView.findViewById(R.id.cb_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        result = mList.get(position);

        holder.sender_phone
                .setText("帐号："+result.getUser_phone());
        holder.sender_name.setText("名字："+result.getUser_nam());
        // 复用的视图上还挂着上一行的监听，先移除，避免改到上一行的选中状态
        holder.sender_selected.setOnCheckedChangeListener(null);
        // The model's state is applied while no listener is attached, so this setChecked writes
        // into no Sender.
        holder.sender_selected.setChecked(result.isSelected());
        holder.sender_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is fixed at bind; the next bind of this view attaches a new listener.
                mList.get(position).setSelected(isChecked);
            }
        });
        return convertView;

    }

    /**
     * Walks mList in order, so the result follows the display order; it is empty when nothing is
     * checked.
     */
    public ArrayList<Sender> getSelectedSender() {
        selectedSenderList.clear();
        for(Sender s:mList){
            if(s.isSelected()){
                selectedSenderList.add(s);
            }
        }
        return selectedSenderList;
    }

    class ViewHolder {
        public TextView sender_phone, sender_name;
        public CheckBox sender_selected;
    }
}
