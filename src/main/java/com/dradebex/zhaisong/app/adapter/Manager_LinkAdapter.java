/*
 * Lists delivery routes, showing each route's name with its sub-areas and its couriers as
 * comma-joined names. The delete button asks for confirmation in ManagerLinkActivity and then
 * calls its deleteLink. The alter button opens CreateLinkActivity on the row's link.
 */
package com.dradebex.zhaisong.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.ui.BaseActivity;
import com.dradebex.zhaisong.app.ui.CreateLinkActivity;
import com.dradebex.zhaisong.app.ui.ManagerLinkActivity;
import com.dradebex.zhaisong.model.Area_sub;
import com.dradebex.zhaisong.model.Link;
import com.dradebex.zhaisong.model.Sender;

import java.util.List;

/**
 * 线路管理中-线路列表
 * 
 * 
 */
public class Manager_LinkAdapter extends BaseListAdapter<Link> {
	private Link result;

	/**
	 * One builder is shared by every bind and by both lists. Each use empties it first, so text
	 * from another row or list never carries over.
	 */
	StringBuilder sb = new StringBuilder();

	public Manager_LinkAdapter(Activity context, List<Link> list) {
		super(context, list);
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_manager_link, parent,
					false);
			holder = new ViewHolder();

			holder.link_name = (TextView) convertView
					.findViewById(R.id.manager_phone);
			holder.link_subarea = (TextView) convertView
					.findViewById(R.id.link_subareas);
			holder.link_sender = (TextView) convertView
					.findViewById(R.id.link_senders);
			holder.btn_alert = (Button) convertView.findViewById(R.id.btn_alert);
			holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		result = mList.get(position);
		holder.link_name.setText("路线名："+result.getLink_nam());
		// Cleared up front because a null or empty list skips its block below. Without this, a
		// recycled row would keep the previous link's names.
		holder.link_subarea.setText("");
		holder.link_sender.setText("");

		if (result.getLink_subarea_list() != null
				&& result.getLink_subarea_list().size() > 0) {
			sb.delete(0, sb.length());
			for (Area_sub subArea : result.getLink_subarea_list()) {
				sb.append(subArea.getSubarea_nam()).append(",");
			}
			// Every name is followed by a comma, so dropping the last character removes the
			// trailing one. For example, sub-areas "A" and "B" build "A,B," and show "A,B".
			holder.link_subarea.setText(sb.substring(0, sb.length() - 1));
		}

		sb.delete(0, sb.length());
		if (result.getLink_sender_list() != null
				&& result.getLink_sender_list().size() > 0) {
			for (Sender sender : result.getLink_sender_list()) {
				sb.append(sender.getUser_nam()).append(",");
			}
			// A non-empty list always adds at least one comma, so the length check matters only
			// when the builder is empty.
			holder.link_sender.setText(sb.length() > 0 ? sb.substring(0,
					sb.length() - 1) : "");
		}

		// Asks for confirmation before deleting. The dialog's OnSurePress passes the link and its
		// position to deleteLink.
		holder.btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ManagerLinkActivity) activity).showSureDialog("确定删除线路 "
						+ mList.get(position).getLink_nam(), null,
						new BaseActivity.OnSurePress() {

							@Override
							public void onClick(View view) {
								((ManagerLinkActivity) activity).deleteLink(
										mList.get(position),position);
							}
						});
			}
		});
		holder.btn_alert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity,CreateLinkActivity.class);
				// SHOW_2_ALERT opens CreateLinkActivity on an existing link. putExtra requires Link
				// to be Serializable or Parcelable.
				i.putExtra("showType", CreateLinkActivity.SHOW_2_ALERT);
				i.putExtra("selectedLink", mList.get(position));
				activity.startActivity(i);
			}
		});

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row.
	 */
	class ViewHolder {
		public TextView link_name;
		public TextView link_subarea;
		public TextView link_sender;
		public Button btn_alert;
		public Button btn_del;

	}

}
