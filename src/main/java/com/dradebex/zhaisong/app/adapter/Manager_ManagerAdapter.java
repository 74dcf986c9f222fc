/*
 * Lists sub-managers with account, name and city list, three role check boxes, and edit and delete
 * buttons. Each box's state comes from a flag on the SubManager. Ticking a box flips that flag and
 * sends ManagerSubManagerActivity.alterManager the manager together with a comma-joined list of
 * the role codes that are on after the change. Deleting goes through a confirm dialog, and editing
 * opens CreateManagerActivity with the manager.
 */
package com.dradebex.zhaisong.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.ui.BaseActivity;
import com.dradebex.zhaisong.app.ui.CreateManagerActivity;
import com.dradebex.zhaisong.app.ui.ManagerSubManagerActivity;
import com.dradebex.zhaisong.model.SubManager;

import java.util.List;

/**
 * 用户管理中的-管理员列表
 * 
 * 
 */
public class Manager_ManagerAdapter extends BaseListAdapter<SubManager> {
	/**
	 * Holds only the manager bound most recently. The listeners read mList.get(position) when
	 * clicked.
	 */
	private SubManager result;

	public Manager_ManagerAdapter(Activity context, List<SubManager> list) {
		super(context, list);
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_manager_manager,
					parent, false);
			holder = new ViewHolder();

			holder.manager_phone = (TextView) convertView
					.findViewById(R.id.manager_phone);
			holder.manager_name = (TextView) convertView
					.findViewById(R.id.manager_name);
			holder.manager_area = (TextView) convertView
					.findViewById(R.id.manager_area);
			holder.manager_order = (CheckBox) convertView
					.findViewById(R.id.manager_order);
			holder.manager_shop = (CheckBox) convertView
					.findViewById(R.id.manager_shop);
			holder.manager_sender = (CheckBox) convertView
					.findViewById(R.id.manager_express);
			holder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
			holder.btn_alert = (Button) convertView.findViewById(R.id.btn_alert);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		result = mList.get(position);
		holder.manager_phone.setText("帐号：" + result.getUser_phone());
		holder.manager_name.setText("名字：" + result.getUser_nam());
		holder.manager_area.setText("权限：" + result.getCity_list());
		// The listeners of the row's previous binding must not fire for this manager.
		holder.manager_order.setOnCheckedChangeListener(null);
		holder.manager_shop.setOnCheckedChangeListener(null);
		holder.manager_sender.setOnCheckedChangeListener(null);
		// setChecked runs while no listener is attached, so filling the boxes from the model sends
		// no alterManager request.
		holder.manager_order.setChecked(result.isRole_order_Checked());
		holder.manager_shop.setChecked(result.isRole_shop_Checked());
		holder.manager_sender.setChecked(result.isRole_sender_Checked());

		holder.manager_order
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The list is built from the model flags, not from isChecked. The toggled
						// role uses the negation of its flag, which is its value after the change,
						// and the other roles use their current flags. For example, with order
						// off, shop on and sender off, ticking order builds "901,902,".
						String role_list = "";
						if (!mList.get(position).isRole_order_Checked()) {
							role_list += "901" + ",";
						}
						if (mList.get(position).isRole_shop_Checked()) {
							role_list += "902" + ",";
						}
						if (mList.get(position).isRole_sender_Checked()) {
							role_list += "903" + ",";
						}

						// The flag is flipped only after the list is built, because building the
						// list reads the value before the change. The trailing comma is then
						// trimmed, so "901,902," is sent as "901,902". If every role ends up off,
						// the list is empty and "" is sent.
						mList.get(position).setRole_order_Checked(
								!mList.get(position).isRole_order_Checked());
						((ManagerSubManagerActivity) activity).alterManager(
								mList.get(position), ((role_list.length() > 0) ? role_list
										.substring(0, role_list.length() - 1)
										: ""));
					}
				});
		holder.manager_shop
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Same scheme as the order box, but with the shop flag negated. For
						// example, with order, shop and sender all on, unticking shop sends
						// "901,903".
						String role_list = "";
						if (mList.get(position).isRole_order_Checked()) {
							role_list += "901" + ",";
						}
						if (!mList.get(position).isRole_shop_Checked()) {
							role_list += "902" + ",";
						}
						if (mList.get(position).isRole_sender_Checked()) {
							role_list += "903" + ",";
						}

						mList.get(position).setRole_shop_Checked(
								!mList.get(position).isRole_shop_Checked());
						((ManagerSubManagerActivity) activity).alterManager(
								mList.get(position), (role_list.length() > 0 ? role_list
										.substring(0, role_list.length() - 1)
										: ""));
					}
				});

		holder.manager_sender
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Same scheme with the sender flag negated. The codes stay in the order
						// 901, 902, 903 whichever box changed.
						String role_list = "";
						if (mList.get(position).isRole_order_Checked()) {
							role_list += "901" + ",";
						}
						if (mList.get(position).isRole_shop_Checked()) {
							role_list += "902" + ",";
						}
						if (!mList.get(position).isRole_sender_Checked()) {
							role_list += "903" + ",";
						}

						mList.get(position).setRole_sender_Checked(
								!mList.get(position).isRole_sender_Checked());
						((ManagerSubManagerActivity) activity).alterManager(
								mList.get(position), (role_list.length() > 0 ? role_list
										.substring(0, role_list.length() - 1)
										: ""));
					}
				});

		// The dialog's OnSurePress passes the manager and its position to deleteManager.
		holder.btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ManagerSubManagerActivity) activity).showSureDialog(
						"确定删除管理员 " + mList.get(position).getUser_nam(), null,
						new BaseActivity.OnSurePress() {

							@Override
							public void onClick(View view) {
								((ManagerSubManagerActivity) activity)
										.deleteManager(mList.get(position),
												position);
							}
						});
			}
		});

		holder.btn_alert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens CreateManagerActivity carrying this row's manager.
				JumpToActivity(CreateManagerActivity.class, mList.get(position));
			}
		});

		return convertView;
	}

	/**
	 * Holds the child views looked up once per inflated row.
	 */
	class ViewHolder {
		public TextView manager_phone;
		public TextView manager_name;
		public TextView manager_area;
		public CheckBox manager_order;
		public CheckBox manager_shop;
		public CheckBox manager_sender;
		public Button btn_del;
		public Button btn_alert;
	}

}
