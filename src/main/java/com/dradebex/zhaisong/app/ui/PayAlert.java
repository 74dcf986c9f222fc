/*
 * Shows the amount just paid, read from the "data" map that PayChoice fills with "amount", and
 * offers two buttons that both close this screen.
 */
package com.dradebex.zhaisong.app.ui;

import android.view.View;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.widget.HeaderBar;

import java.util.HashMap;

public class PayAlert extends BaseActivity{

	private HeaderBar title;
	private TextView pay_money;
	private HashMap<String, Object> dataMap;
	
	public PayAlert() {
		super(R.layout.pay_alert);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		pay_money = (TextView) findViewById(R.id.pay_money);
	}

	@Override
	public void initData() {
		dataMap = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
	}

	@Override
	public void bindViews() {
		title.tv_title.setText("支付提示");
		// Uses Java's default number text, so 12.5 stays "12.5" and a missing key shows "null".
		pay_money.setText("" + dataMap.get("amount"));
	}

	/**
	 * see_order opens MerchantOrderActivity, which lists the user's own orders when no showType is
	 * given; go_to_buy only closes this screen.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.see_order:
			JumpToActivity(MerchantOrderActivity.class);
			finish();
			break;
		case R.id.go_to_buy:
			finish();
			break;
		default:
			break;
		}
	}
}
