/*
 * Member center for the logged-in user. It shows the name (or the phone when the name is blank),
 * the avatar, and a points total fetched from the server. Role "2" also reveals a shop-orders
 * button. Logout resets the push tag, clears the user, returns to MerchantHomeActivity and
 * finishes this screen. Every user-based step checks getUser_2() for null first.
 */
package com.dradebex.zhaisong.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.AppContext;
import com.dradebex.zhaisong.jpush.SetTabAndAlias;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.widget.HeaderBar;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantMemberCenterActivity2 extends BaseActivity {
	/** 头部 */
	private HeaderBar title;
	/** 头像,用户名 */
	private ImageView headImg;
	private TextView userName, user_integral;

	public MerchantMemberCenterActivity2() {
		super(R.layout.activity_merchant_member_center2);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		headImg = (ImageView) findViewById(R.id.user_headimg);
		userName = (TextView) findViewById(R.id.user_name);
		user_integral = (TextView) findViewById(R.id.user_integral);// 积分总额
	}

	@Override
	public void initData() {
		// Points are only requested when a user is stored. The request is keyed by the user's
		// phone.
		if (getUser_2() != null)
			loadUserIntegral();
	}

	@Override
	public void bindViews() {
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);
		// 用户名，头像
		if (getUser_2() != null) {
			// A null or whitespace-only name falls back to the phone number.
			userName.setText(getUser_2().getUser_nam() == null || getUser_2().getUser_nam().trim().length() <= 0 ? getUser_2().getUser_phone()
				: getUser_2().getUser_nam());
			// The avatar is loaded only for a non-null, non-empty image value. Otherwise the
			// layout's default image stays.
			if (!(getUser_2().getUser_img() == null || "".equals(getUser_2().getUser_img()))) {
				AppContext.setImage(getUser_2().getUser_img(), headImg);
			}
		}

		title.top_right_btn.setVisibility(View.VISIBLE);
		title.top_right_btn.setText("退出登录");
		title.top_right_btn.setTextColor(getResColor(R.color.reddark));
		title.top_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空push Tag
				new SetTabAndAlias(MerchantMemberCenterActivity2.this, "");
				// 清空用户
				clearUser();
				JumpToActivity(MerchantHomeActivity.class);
				finish();
			}
		});

        // The shop-orders button is shown only for role "2". For any other role, it keeps its
        // visibility from the layout.
        if(getUser_2() != null && getUser_2().getUser_role().equals("2")){//商家
        	Button shop_order = (Button)findViewById(R.id.tv_shop_order_info);
        	shop_order.setVisibility(View.VISIBLE);
        }
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_alter:// 用户信息
			JumpToActivity(AlterUserInfoActivity.class);
			break;
		case R.id.tv_order_info:// 我的订单
			JumpToActivity(MerchantOrderActivity.class);
			break;
		case R.id.tv_shop_order_info://商家
			JumpToActivity(ShopHomePageActivity.class);
			break;
		default:
			break;
		}
	}

	/** 请求用户积分总额 */
	private void loadUserIntegral() {
		NetManager.getInstance(this).countUserIntegral(getUser_2().getUser_phone(), new CustomAsyncResponehandler() {
			@Override
			public void onSuccess(ResponeModel baseModel) {
				super.onSuccess(baseModel);
				// The points text is updated only when errcode is "0". Other codes leave it
				// unchanged without any message.
				if (baseModel.getErrcode().equals("0")) {
					try {
						JSONObject jsonObject = new JSONObject(baseModel.getJson());
						user_integral.setText(jsonObject.getString("user_integral"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A toast is shown only on transport failure. Server-side errors do not produce
				// one.
				showToast("网络错误");
			}
		});
	}
}
