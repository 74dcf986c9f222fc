/*
 * Collects order filters and opens MerchantOrderActivity in manager mode with them as extras. The
 * filters are a date range, city, area, shop, sender, user phone and an overtime value. Both date
 * fields share one DatePickerDialog, and tv_time_selected records which field the chosen date goes
 * into. City, area, shop and sender are picked in child activities started for result, and
 * onActivityResult stores each returned object by request code. The pick order is enforced: area
 * needs a city, and shop and sender need an area.
 */
package com.dradebex.zhaisong.app.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.model.Area;
import com.dradebex.zhaisong.model.City;
import com.dradebex.zhaisong.model.Sender;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.widget.HeaderBar;
import com.dradebex.zhaisong.widget.datetimepicker.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.Calendar;

/** 管理员订单查询-订单 */
public class ManagerOrderActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

	@SuppressWarnings("unused")
	private static final String TAG = "ManagerOrderQueryActivity";
	public static final String DATEPICKER_TAG_START = "datepicker_start";
	public static final String DATEPICKER_TAG_END = "datepicker_end";

	private HeaderBar title;
	private TextView tv_time_start, tv_time_end;
	private TextView tv_city, tv_area, tv_shop, tv_sender;
	private EditText et_user_phone, et_over_time;
	private ImageView iv_order_mine, iv_order_selected;
	private Button btn_confirm;

	private Calendar calendar;
	private DatePickerDialog datePickerDialog;
	/**
	 * Set by whichever date field was tapped just before the dialog opens, and written by
	 * onDateSet. It stays null until a date field is tapped.
	 */
	private TextView tv_time_selected;//选择的时间

	/**
	 * All four selections stay null until picked, and are passed to the order screen as they are,
	 * null included.
	 */
	private City selectedCity;
	private Area selectedArea;
	private Shop selectedShop;
	private Sender selectedSender;

	public ManagerOrderActivity() {
		super(R.layout.activity_manager_order_query);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);

		tv_time_start = (TextView) findViewById(R.id.order_time_start);
		tv_time_end = (TextView) findViewById(R.id.order_time_end);

		tv_city = (TextView) findViewById(R.id.order_city);
		tv_area = (TextView) findViewById(R.id.order_area);
		tv_shop = (TextView) findViewById(R.id.order_shop);
		tv_sender = (TextView) findViewById(R.id.order_sender);

		et_user_phone = (EditText) findViewById(R.id.order_user_phone);
		et_over_time = (EditText) findViewById(R.id.order_overtime);

		iv_order_mine = (ImageView) findViewById(R.id.iv_order_mine);
		iv_order_selected = (ImageView) findViewById(R.id.iv_order_selected);
		btn_confirm = (Button) findViewById(R.id.order_confirm);
	}

	@Override
	public void initData() {
		calendar = Calendar.getInstance();
		// The dialog is created once and starts at today's year, zero-based month and day.
		datePickerDialog = DatePickerDialog.newInstance(ManagerOrderActivity.this, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
	}

	@Override
	public void bindViews() {

		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);

		tv_time_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must be set before show so that onDateSet writes into the start field rather
				// than the end one.
				tv_time_selected = tv_time_start;
				datePickerDialog.setVibrate(true);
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
		tv_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// City and area picks share a request code. onActivityResult tells them apart
				// by whether selectedArea is present.
				JumpToActivityForResult(SelectCityActivity.class, SelectCityActivity.SELECT_CITY, SelectCityActivity.CODE);
			}
		});
		tv_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The area picker opens only once a city has been chosen.
				if (selectedCity != null) {
					JumpToActivityForResult(SelectCityActivity.class, SelectCityActivity.SELECT_AREA, SelectCityActivity.CODE);
				} else {
					showToast("请先选择城市");
				}
			}
		});
		tv_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shop needs an area. The toast names the earliest missing step, asking for a city
				// before an area.
				if (selectedArea != null) {
					JumpToActivityForResult(MerchantHomeActivity.class, MerchantHomeActivity.SELECT_SHOP, MerchantHomeActivity.CODE);
				} else {
					if (selectedCity != null) {
						showToast("请先选择区镇");
					} else {
						showToast("请先选择城市");
					}
				}
			}
		});
		tv_sender.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedArea != null) {
					JumpToActivityForResult(ManagerSenderListActivity.class, ManagerSenderListActivity.SELECT_SENDER,
							ManagerSenderListActivity.CODE);
				} else {
					if (selectedCity != null) {
						showToast("请先选择区镇");
					} else {
						showToast("请先选择城市");
					}
				}
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ManagerOrderActivity.this, MerchantOrderActivity.class);
				// Each empty text field is sent as null rather than "". For example, a blank phone
				// box gives a null "user_phone" extra.
				i.putExtra("showType", MerchantOrderActivity.SHOW_2_MANAGER);
				i.putExtra("selectedCity", selectedCity);
				i.putExtra("selectedArea", selectedArea);
				i.putExtra("selectedShop", selectedShop);
				i.putExtra("selectedSender", selectedSender);
				i.putExtra("start_time", tv_time_start.getText().toString().length() > 0 ? tv_time_start.getText()
						.toString() : null);
				i.putExtra("end_time", tv_time_end.getText().toString().length() > 0 ? tv_time_end.getText().toString()
						: null);
				i.putExtra("user_phone", et_user_phone.getText().toString().length() > 0 ? et_user_phone.getText()
						.toString() : null);
				i.putExtra("over_time", et_over_time.getText().toString().length() > 0 ? et_over_time.getText()
						.toString() : null);
				startActivity(i);
			}
		});
	}

	/**
	 * Toggles each collapsible section between GONE and VISIBLE. Its arrow rotates from 0 to 90
	 * when opening and back when closing. The section's current visibility decides the direction.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_rl_update_sender: {
			if (findViewById(R.id.center_ll_update).getVisibility() == View.GONE) {
				iv_order_mine.startAnimation(AnimationUtils.loadAnimation(this, R.anim.whsy_rotate_0_to_z90));
				findViewById(R.id.center_ll_update).setVisibility(View.VISIBLE);
			} else {
				iv_order_mine.startAnimation(AnimationUtils.loadAnimation(this, R.anim.whsy_rotate_z90_to_0));
				findViewById(R.id.center_ll_update).setVisibility(View.GONE);
			}
		}
			break;
		case R.id.center_rl_forms: {
			if (findViewById(R.id.center_ll_forms).getVisibility() == View.GONE) {
				iv_order_selected.startAnimation(AnimationUtils.loadAnimation(this, R.anim.whsy_rotate_0_to_z90));
				findViewById(R.id.center_ll_forms).setVisibility(View.VISIBLE);
			} else {
				iv_order_selected.startAnimation(AnimationUtils.loadAnimation(this, R.anim.whsy_rotate_z90_to_0));
				findViewById(R.id.center_ll_forms).setVisibility(View.GONE);
			}

		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		// The dialog's month counts from zero. Months 0 to 8 become 01 to 09, and month 9 gives 10
		// with no padding. For example, month 2 and day 7 give ...-03-07, and month 10 and day 15
		// give ...-11-15.
		tv_time_selected.setText(new StringBuilder().append(year).append("-")
				.append(month < 9 ? "0" + (month + 1) : month + 1).append("-").append(day < 10 ? "0" + day : day)
				.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult()-resultCode-requestCode: " + resultCode + " - " + requestCode);

		// Any other result, such as leaving the picker with back, keeps the current selections.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SelectCityActivity.CODE: {
				// Picking only a city clears selectedArea and the area label, so an area from an
				// earlier city is not kept. selectedShop and selectedSender are left as they were.
				if (data.getSerializableExtra("selectedArea") == null) {
					selectedCity = (City) data.getSerializableExtra("selectedCity");
					selectedArea = null;
					tv_city.setText("地市：" + selectedCity.getCity_nam());
					tv_area.setText("区镇：");
				} else {
					selectedCity = (City) data.getSerializableExtra("selectedCity");
					selectedArea = (Area) data.getSerializableExtra("selectedArea");
					tv_city.setText("地市：" + selectedCity.getCity_nam());
					tv_area.setText("区镇：" + selectedArea.getArea_nam());
				}
			}
				break;
			case MerchantHomeActivity.CODE: {
				// The shop comes from the "selectedShop" extra, and its name goes into the label.
				selectedShop = (Shop) data.getSerializableExtra("selectedShop");
				tv_shop.setText("店家：" + selectedShop.getShop_nam());
			}
				break;
			case ManagerSenderListActivity.CODE: {
				// The sender comes from the "selectedSender" extra, and its user name goes into
				// the label.
				selectedSender = (Sender) data.getSerializableExtra("selectedSender");
				tv_sender.setText("业务员：" + selectedSender.getUser_nam());
			}
				break;
			default:
				break;
			}
		}
	}
}
