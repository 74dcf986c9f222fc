/*
 * Looks up a user by phone number and shows their name, phone and balance. The confirm button
 * checks that the trimmed input is non-empty, then getUserMoney sends it. The reply is converted
 * to a User, which fills the three text views. A reply without a phone shows a lookup-failed toast
 * instead.
 */
package com.dradebex.zhaisong.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.User;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.JsonUtil;
import com.dradebex.zhaisong.widget.HeaderBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerMemberActivity extends BaseActivity {

	private static final String TAG = "ManagerMemberActivity";
	private HeaderBar title;
	private EditText et_phone;
	private Button btn_confirm;

	private TextView tv_user_nam;
	private TextView tv_user_phone;
	private TextView tv_user_money;

	public ManagerMemberActivity() {
		super(R.layout.activity_manager_member);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		tv_user_nam = (TextView) findViewById(R.id.user_nam);
		tv_user_phone = (TextView) findViewById(R.id.user_phone);
		tv_user_money = (TextView) findViewById(R.id.user_money);

	}

	@Override
	public void initData() {

	}

	@Override
	public void bindViews() {

		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);

		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty. The same trimmed number is
				// what gets sent.
				if (et_phone.getText().toString().trim().length() < 1) {
					showToast("请输入手机号");
				} else {
					getUserMoney(et_phone.getText().toString().trim());
				}
			}
		});
	}

	/** 用户余额查询 */
	private void getUserMoney(String user_phone) {
		NetManager.getInstance(this).getUserMoney(user_phone, new CustomAsyncResponehandler() {
			@Override
			public void onSuccess(ResponeModel baseModel) {
				super.onSuccess(baseModel);
				System.out.println(baseModel.getJson());
				try {
					JSONObject jsonObject = new JSONObject(baseModel.getJson());
					// The whole reply body is mapped onto User. Building a JSONObject first makes
					// malformed JSON throw JSONException here.
					User user = JsonUtil.convertJsonToObject(jsonObject.toString(), User.class);

					// A user without a phone counts as not found. A null errmsg becomes "" and the
					// trim removes the trailing space.
					if (user != null && user.getUser_phone() != null) {
						tv_user_nam.setText("用户名： " + user.getUser_nam());
						tv_user_phone.setText("手机号： " + user.getUser_phone());
						tv_user_money.setText("余额： " + user.getUser_money());
					} else {
						showToast(("查找失败 " + (baseModel.getErrmsg() == null ? "" : baseModel.getErrmsg())).trim());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("登录失败");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Failure only goes to the superclass handler. The text views keep whatever they
				// last showed.
				super.onFailure(error, content);
			}
		});
	}

}
