/*
 * Plain member center: the header's right button logs out by clearing the user, opening
 * MerchantHomeActivity and finishing, while onClick sends the user-info and order rows to their
 * screens by view id.
 */
package com.dradebex.zhaisong.app.ui;

import android.view.View;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.widget.HeaderBar;

public class MerchantMemberCenterActivity extends BaseActivity {
	private HeaderBar title;

	public MerchantMemberCenterActivity() {
		super(R.layout.activity_merchant_member_center);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
	}

	@Override
	public void initData() {
	}

	@Override
	public void bindViews() {
		title.setTitle("个人中心");
		title.top_right_btn.setVisibility(View.VISIBLE);
		title.top_right_btn.setText("退出登录");
		title.top_right_btn.setTextColor(getResColor(R.color.white));
		title.top_right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user is cleared before the home screen opens. Because this screen finishes,
				// back cannot return to it.
				clearUser();
				JumpToActivity(MerchantHomeActivity.class);
				finish();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_rl_update_sender:
			JumpToActivity(AlterUserInfoActivity.class);
			break;
		case R.id.center_rl_order:
			JumpToActivity(MerchantOrderActivity.class);
			break;
		default:
			break;
		}
	}

}
