/*
 * Shows the shop owner's personal centre: order count and total price for a date range, links to
 * edit the shop, edit the user and view order history, and a logout button. The order totals are
 * fetched once when the screen opens and again every time a date is picked. One DatePickerDialog
 * serves both the start and end fields. A click records which text field to fill in
 * tv_time_selected, and onDateSet writes the chosen date into it before re-querying.
 */
package com.dradebex.zhaisong.app.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.jpush.SetTabAndAlias;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.widget.HeaderBar;
import com.dradebex.zhaisong.widget.datetimepicker.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopMemberCenterActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

	private static final String TAG = "ShopMemberCenterActivity";

	private HeaderBar title;

	private Shop cShop;
	private ImageView iv_forms;

	private Calendar calendar;
	private DatePickerDialog datePickerDialog;
	public static final String DATEPICKER_TAG_START = "datepicker_start";
	public static final String DATEPICKER_TAG_END = "datepicker_end";
	/**
	 * The date field onDateSet writes into. Each field's click listener sets it before showing the
	 * dialog.
	 */
	private TextView tv_time_selected;

	private TextView tv_time_start;
	private TextView tv_time_end;
	private TextView tv_order_num;
	private TextView tv_order_price;

	public ShopMemberCenterActivity() {
		super(R.layout.activity_shop_member_center);
	}

	@Override
	public void initViews() {

		title = (HeaderBar) findViewById(R.id.title);
		iv_forms = (ImageView) findViewById(R.id.center_iv_forms);
		tv_time_start = (TextView) findViewById(R.id.order_time_start);
		tv_time_end = (TextView) findViewById(R.id.order_time_end);
		tv_order_num = (TextView) findViewById(R.id.shop_order_num);
		tv_order_price = (TextView) findViewById(R.id.shop_order_price);

	}

	@Override
	public void initData() {

		cShop = (Shop) getIntent().getSerializableExtra("data");

		calendar = Calendar.getInstance();
		// Created once, with today's date as its initial selection, and reused by both date
		// fields.
		datePickerDialog = DatePickerDialog.newInstance(ShopMemberCenterActivity.this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);

		getOrderList4Shop();
	}

	@Override
	public void bindViews() {

		title.setTitle("个人中心");
		title.top_right_btn.setVisibility(View.VISIBLE);
		title.top_right_btn.setText("退出登录");
		title.top_right_btn.setTextColor(getResColor(R.color.red));
		title.top_right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout constructs SetTabAndAlias with an empty string, clears the stored user,
				// opens MerchantHomeActivity and finishes this screen so it is not left on the
				// back stack.
				new SetTabAndAlias(ShopMemberCenterActivity.this, "");

				clearUser();
				JumpToActivity(MerchantHomeActivity.class);
				finish();
			}
		});

		tv_time_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tv_time_selected = tv_time_start;
				datePickerDialog.setVibrate(true);
				// Limits the picker's selectable years to 1985 through 2028.
				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.setCloseOnSingleTapDay(true);
				datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG_START);
			}
		});
		tv_time_end.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tv_time_selected = tv_time_end;
				datePickerDialog.setVibrate(true);
				datePickerDialog.setYearRange(1985, 2028);
				datePickerDialog.setCloseOnSingleTapDay(true);
				datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG_START);
			}
		});
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based, so it is raised by one and padded when below 9. For example,
		// month index 2 and day 5 give "-03-05" after the year.
		tv_time_selected.setText(new StringBuilder().append(year).append("-")
				.append(monthOfYear < 9 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)).append("-")
				.append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth).toString());

		// Each chosen date triggers a new query that uses both fields' current text.
		getOrderList4Shop();
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.center_rl_update_sender:
			JumpToActivity(CreateShopActivity.class, cShop);
			break;

		case R.id.center_rl_forms:
			// Toggles the reports section and rotates the arrow icon to match, 0 to 90 degrees
			// when opening and back when closing.
			if (findViewById(R.id.center_ll_forms).getVisibility() == View.GONE) {
				iv_forms.startAnimation(AnimationUtils.loadAnimation(ShopMemberCenterActivity.this, R.anim.whsy_rotate_0_to_z90));
				findViewById(R.id.center_ll_forms).setVisibility(View.VISIBLE);
			} else {
				iv_forms.startAnimation(AnimationUtils.loadAnimation(ShopMemberCenterActivity.this, R.anim.whsy_rotate_z90_to_0));
				findViewById(R.id.center_ll_forms).setVisibility(View.GONE);
			}
			break;

		case R.id.center_rl_update:
			JumpToActivity(AlterUserInfoActivity.class);
			break;

		case R.id.center_rl_order_h:
			// Opens the order list in its shop view through the showType extra.
			Intent intent = new Intent(this, MerchantOrderActivity.class);
			intent.putExtra("showType", MerchantOrderActivity.SHOW_2_SHOP);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.v(TAG, "onActivityResult()-resultCode-requestCode: " + resultCode + " - " + requestCode);

	}

	private void getOrderList4Shop() {
		Log.v(TAG, "show2Manager");
		// An empty date field is sent as null. With neither date set, the request is filtered only
		// by the shop's id.
		NetManager.getInstance(this).getOrderList(null, null, cShop.getShop_id(),
				tv_time_start.getText().toString().length() > 0 ? tv_time_start.getText().toString() : null,
						tv_time_end.getText().toString().length() > 0 ? tv_time_end.getText().toString() : null,
								null, null, null, null, new CustomAsyncResponehandler() {
			@Override
			public void onSuccess(ResponeModel baseModel) {
				super.onSuccess(baseModel);
				System.out.println(baseModel.getJson());
				// The counts are shown only when errcode is "0". A missing key throws
				// JSONException, which is printed and leaves the previous text in place.
				if (baseModel.getErrcode().equals("0")) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(baseModel.getJson());
						tv_order_num.setText(jsonObject.getString("order_num"));
						tv_order_price.setText(jsonObject.getString("sum_price"));
					} catch (JSONException e) {
						e.printStackTrace();
					}


				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
}
