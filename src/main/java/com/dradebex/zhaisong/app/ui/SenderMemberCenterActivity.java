/*
 * Sender's personal centre. It reads the Sender passed in the "data" extra and shows a logout
 * button in the header. Taps on its rows are routed by view id to the edit-sender, order list and
 * edit-user screens.
 */
package com.dradebex.zhaisong.app.ui;

import android.content.Intent;
import android.view.View;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.model.Sender;
import com.dradebex.zhaisong.widget.HeaderBar;

public class SenderMemberCenterActivity extends BaseActivity {

	private HeaderBar title;
	private Sender cSender;
	
	public SenderMemberCenterActivity() {
		super(R.layout.activity_sender_member_center);

	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
	}

	@Override
	public void initData() {
		
		cSender = (Sender) getIntent().getSerializableExtra("data");
		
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
				// Logout clears the stored user, opens MerchantHomeActivity and finishes this
				// screen so back does not return to it.
				clearUser();
				JumpToActivity(MerchantHomeActivity.class);
				finish();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.center_rl_update_sender:
			//修改送货人信息
			JumpToActivity(CreateSenderActivity.class, cSender);
			break;
		case R.id.center_rl_order:
			//查看订单
			Intent intent = new Intent(SenderMemberCenterActivity.this, MerchantOrderActivity.class);
			// Marks the order list with showType SHOW_2_SENDER.
			intent.putExtra("showType", MerchantOrderActivity.SHOW_2_SENDER);
			startActivity(intent);
			break;
		case R.id.center_rl_update:
			//修改用户信息
			JumpToActivity(AlterUserInfoActivity.class);
			break;
		default:
			break;
		}
	}
}
