/*
 * Lists couriers with their account, name and delivery area. With showType 0, the default from the
 * two-argument constructor, each row shows edit and delete buttons that work through
 * ManagerExpressActivity. With ManagerSenderListActivity.SELECT_SENDER the buttons are hidden, and
 * tapping a row hands that courier back to ManagerSenderListActivity.
 */
package com.dradebex.zhaisong.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.ui.BaseActivity;
import com.dradebex.zhaisong.app.ui.CreateSenderActivity;
import com.dradebex.zhaisong.app.ui.ManagerExpressActivity;
import com.dradebex.zhaisong.app.ui.ManagerSenderListActivity;
import com.dradebex.zhaisong.model.Sender;

import java.util.List;

/**
 * 用户管理中的-配送员 列表
 * 
 * 
 */
public class Manager_ExpressAdapter extends BaseListAdapter<Sender> {

	/**
	 * 0 selects the management list. The activity cast inside each branch must match the mode the
	 * adapter was built with.
	 */
	private int showType = 0;
	private Sender result;

	public Manager_ExpressAdapter(Activity context, List<Sender> list) {
		super(context, list);
	}

	public Manager_ExpressAdapter(Activity context, List<Sender> list,
			int showType) {
		super(context, list);
		this.showType = showType;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_manager_express,
					parent, false);
			holder = new ViewHolder();

			holder.sender_phone = (TextView) convertView
					.findViewById(R.id.sender_phone);
			holder.sender_name = (TextView) convertView
					.findViewById(R.id.sender_name);
			holder.sender_area = (TextView) convertView
					.findViewById(R.id.sender_area);
			holder.sender_ll_btns = (LinearLayout) convertView
					.findViewById(R.id.sender_ll_btns);
			holder.sender_alter = (Button) convertView
					.findViewById(R.id.sender_alter);
			holder.sender_del = (Button) convertView
					.findViewById(R.id.sender_delete);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Holds only the sender bound most recently. The listeners read mList.get(position) when
		// clicked.
		result = mList.get(position);
		holder.sender_phone.setText("帐号：" + result.getUser_phone());
		holder.sender_name.setText("名字：" + result.getUser_nam());
		holder.sender_area.setText("送货地区：" + result.getCity_nam());

		// Any other showType matches neither branch, so the buttons' visibility and listeners stay
		// as they were last set.
		if (showType == 0) {
			holder.sender_ll_btns.setVisibility(View.VISIBLE);

			// Deleting takes two taps. The confirm dialog's OnSurePress calls deleteSender with
			// the sender and its position.
			holder.sender_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((ManagerExpressActivity) activity).showSureDialog(
							"确定删除业务员 " + mList.get(position).getUser_nam(),
							null, new BaseActivity.OnSurePress() {

								@Override
								public void onClick(View view) {
									((ManagerExpressActivity) activity)
											.deleteSender(mList.get(position),
													position);
								}
							});
				}
			});
			holder.sender_alter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens CreateSenderActivity carrying this row's sender.
					JumpToActivity(CreateSenderActivity.class,
							mList.get(position));
				}
			});
		} else if (showType == ManagerSenderListActivity.SELECT_SENDER) {
			holder.sender_ll_btns.setVisibility(View.GONE);

			// Each bind replaces the row's click listener, so a selection always returns the
			// sender the row now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((ManagerSenderListActivity) activity)
							.setResult4SelectSender(mList.get(position));
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		public TextView sender_phone;
		public TextView sender_name;
		public TextView sender_area;
		public LinearLayout sender_ll_btns;
		public Button sender_alter;
		public Button sender_del;
	}

}
