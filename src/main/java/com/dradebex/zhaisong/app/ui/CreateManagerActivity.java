/*
 * Screen for creating a sub-manager account or editing an existing one, chosen by whether the
 * launching intent carries a "data" extra. bindViews relies on initData having already set
 * showType and selectedmanager, and fills the form from the manager in edit mode. Tapping the role
 * field opens SelectCityActivity, and onActivityResult keeps the returned City in selectedCity.
 * The confirm button checks phone, name and city, joins the checked role codes and sends them
 * through NetManager to the create or alter call, reporting the server reply with a toast.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.model.City;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.SubManager;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.widget.HeaderBar;

/**
 * 添加账号
 * 
 */
public class CreateManagerActivity extends BaseActivity {
	private static final String TAG = "AddManagerActivity";
	private HeaderBar title;
	private EditText user_phone;
	private EditText user_nam;
	private TextView tv_manager_role;

	private CheckBox cb_order;
	private CheckBox cb_shop;
	private CheckBox cb_sender;

	/**
	 * Values for showType: SHOW2ADD when no manager was passed in, SHOW2ALERT when one is being
	 * edited.
	 */
	public static final int SHOW2ADD = 0;
	public static final int SHOW2ALERT = 1;

	private int showType;

	public CreateManagerActivity() {
		super(R.layout.header_manager_manager);
	}

	/**
	 * Only set in edit mode; stays null in add mode.
	 */
	private SubManager selectedmanager;
	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		user_phone = (EditText) findViewById(R.id.manager_phone);
		user_nam = (EditText) findViewById(R.id.manager_name);
		tv_manager_role = (TextView) findViewById(R.id.manager_area);

		cb_order = (CheckBox) findViewById(R.id.manager_order);
		cb_shop = (CheckBox) findViewById(R.id.manager_shop);
		cb_sender = (CheckBox) findViewById(R.id.manager_express);
	}

	@Override
	public void initData() {
		// A missing "data" extra means add mode; otherwise the extra is cast to SubManager.
		if (getIntent().getSerializableExtra("data") == null) {
			showType = SHOW2ADD;
		}else{
			showType = SHOW2ALERT;
			selectedmanager = (SubManager) getIntent().getSerializableExtra("data");
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void bindViews() {

		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);

		tv_manager_role.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpToActivityForResult(SelectCityActivity.class,
						Integer.valueOf(SelectCityActivity.SELECT_CITY), SelectCityActivity.CODE);
			}
		});

		// In edit mode the phone is greyed and unfocusable, since alterManager identifies the
		// account by manager id and never sends the phone.
		if (showType == SHOW2ALERT) {
			user_phone.setText(selectedmanager.getUser_phone());
			user_phone.setTextColor(getResColor(R.color.main_text_hint));
			user_phone.setFocusable(false);

			user_nam.setText(selectedmanager.getUser_nam());
			tv_manager_role.setText("权限：" + selectedmanager.getCity_nam());
			cb_order.setChecked(selectedmanager.isRole_order_Checked());
			cb_shop.setChecked(selectedmanager.isRole_shop_Checked());
			cb_sender.setChecked(selectedmanager.isRole_sender_Checked());
			
			// Wraps the manager's city list in a City that has only an id, so the confirm check
			// passes without picking again; its name is left unset.
			selectedCity = new City();
			selectedCity.setCity_id(selectedmanager.getCity_list());
		}

		// 底部确认，提交账号
		findViewById(R.id.express_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the trimmed length is checked (at least 11 characters), not that the text
				// is digits.
				if (user_phone.getText() == null || user_phone.getText().toString().trim().length() < 11) {
					showToast("手机格式不正确");
					return;
				}
				if (user_nam.getText() == null || user_nam.getText().toString().trim().length() < 1) {
					showToast("用户名不能为空");
					return;
				}
				if (selectedCity == null || selectedCity.getCity_id() == null) {
					showToast("权限不能为空");
					return;
				}

				// Example: order and sender checked gives "901,903,"; the add path strips the last
				// comma to send "901,903", and no box checked sends "".
				String role_list = "";
				if (cb_order.isChecked()) {
					role_list += "901" + ",";
				}
				if (cb_shop.isChecked()) {
					role_list += "902" + ",";
				}
				if (cb_sender.isChecked()) {
					role_list += "903" + ",";
				}
				if (showType == SHOW2ADD) {
					createManager(role_list.length() > 0 ? role_list.substring(0,
							role_list.length() - 1) : "");
				} else if (showType == SHOW2ALERT) {
					alterManager(selectedmanager,role_list);
				}
				

			}
		});
	}

	/**
	 * Set from the picker result or, in edit mode, from the manager's city list; null until one
	 * exists, which blocks submission.
	 */
	private City selectedCity;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult()-resultCode-requestCode: " + resultCode + " - " + requestCode);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SelectCityActivity.CODE:
				// If no city comes back, the earlier selection is kept; the label is still
				// rewritten, empty when nothing is selected.
				if (data.getSerializableExtra("selectedCity") != null) {
					selectedCity = (City) data.getSerializableExtra("selectedCity");
				}
				tv_manager_role.setText("权限：" + (selectedCity != null ? selectedCity.getCity_nam() : ""));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 提交新增账号
	 * 
	 */
	private void createManager(String role_list) {
		// Phone and name are read again and trimmed at send time; selectedCity is non-null here
		// because the confirm handler checked it.
		NetManager.getInstance(this).createManager(user_phone.getText().toString().trim(),
				user_nam.getText().toString().trim(), selectedCity.getCity_id(), role_list,
				new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						// Errcode "0" means success; any other code shows the server's errmsg.
						// Neither branch closes the screen.
						if (baseModel.getErrcode().equals("0")) {
							showToast("创建成功");
						} else {
							showToast("操作失败-" + baseModel.getErrmsg());
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Transport failure shows the raw content string the handler received.
						showToast("操作失败-" + content);
					}

				});

	}

	/**
	 * 提交修改账号信息
	 * 
	 */
	private void alterManager(SubManager manager, String role_list) {
		// The account is identified only by manager id; name, city ids and roles are replaced with
		// the form values.
		NetManager.getInstance(this).alterManager(manager.getManager_id(),
				user_nam.getText().toString().trim(), selectedCity.getCity_id(), role_list,
				new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						// Same reply handling as createManager, with its own success text.
						if (baseModel.getErrcode().equals("0")) {
							showToast("修改成功");
						} else {
							showToast("操作失败-" + baseModel.getErrmsg());
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("操作失败-" + content);
					}

				});

	}
}
