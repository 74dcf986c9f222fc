/*
 * Administrator home screen. Each row opens a management screen through the shared onClick switch,
 * and the header shows the logo and a logout button. The manager row depends on the role string
 * returned by getUser_2. Role "99" makes the row invisible while it still takes its space, and
 * role "999" makes it clickable. For any other role the row stays visible but has no listener.
 */
package com.dradebex.zhaisong.app.ui;

import android.view.View;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.widget.HeaderBar;

/**
 * 管理员主页
 */
public class ManagerHomActivity extends BaseActivity implements
		View.OnClickListener {
	private HeaderBar title;

	public ManagerHomActivity() {
		super(R.layout.activity_manager_home);
		pageCanBack = false;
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
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);
		// The left icon's listener only fires if the icon is shown again.
		title.back.setVisibility(View.GONE);
		title.top_left_iv.setVisibility(View.GONE);
		title.top_left_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpToActivity(MerchantMemberCenterActivity2.class);
			}
		});

		title.top_right_btn.setVisibility(View.VISIBLE);
		title.top_right_btn.setText("退出登录");
		title.top_right_btn.setTextColor(getResColor(R.color.white));
		title.top_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout clears the stored user, opens the merchant home screen and finishes this
				// one, so Back does not return to the admin screen.
				clearUser();
				JumpToActivity(MerchantHomeActivity.class);
				finish();
			}
		});

		findViewById(R.id.manager_ll_order).setOnClickListener(this);
		findViewById(R.id.manager_ll_shop).setOnClickListener(this);
		findViewById(R.id.manager_ll_express).setOnClickListener(this);
		findViewById(R.id.manager_ll_link).setOnClickListener(this);
		findViewById(R.id.manager_ll_user).setOnClickListener(this);
		// Roles are compared as strings; a null role would throw here before any row listener
		// below it is set.
		if (getUser_2().getUser_role().equals("99")) {
			findViewById(R.id.manager_ll_manager).setVisibility(View.INVISIBLE);
		} else if (getUser_2().getUser_role().equals("999")) {
			findViewById(R.id.manager_ll_manager).setOnClickListener(this);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manager_ll_order:
			JumpToActivity(ManagerOrderActivity.class);
			break;
		case R.id.manager_ll_shop:
			JumpToActivity(ManagerShopActivity.class);
			break;
		case R.id.manager_ll_express:
			JumpToActivity(ManagerExpressActivity.class);
			break;
		case R.id.manager_ll_link:
			JumpToActivity(ManagerLinkActivity.class);
			break;
		case R.id.manager_ll_user:
			JumpToActivity(ManagerMemberActivity.class);
			break;
		// This case is reached only for role "999", the one role whose row gets this listener.
		case R.id.manager_ll_manager:
			JumpToActivity(ManagerSubManagerActivity.class);
			break;
		default:
			break;
		}
	}
}
