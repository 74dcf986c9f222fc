/*
 * Collects a sender's phone, name, area, route, morning and afternoon work times and a hot-day
 * flag, then submits them through NetManager either as a new sender or as a change to an existing
 * one. initData picks the mode from the "data" intent extra, and bindViews, which relies on the
 * views found in initViews and on that mode, wires the listeners and, when editing, fills the form
 * from the passed Sender. Area and route come back from SelectCityActivity and SelectLinkActivity
 * through onActivityResult. The four time fields share one TimePickerDialog whose result goes to
 * whichever field was tapped last. The confirm button validates fields in a fixed order and then
 * calls createSender or alterSender.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.model.Area;
import com.dradebex.zhaisong.model.City;
import com.dradebex.zhaisong.model.Link;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.Sender;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.widget.HeaderBar;
import com.dradebex.zhaisong.widget.datetimepicker.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.dradebex.zhaisong.widget.datetimepicker.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Calendar;

public class CreateSenderActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener {

	private HeaderBar title;
	private EditText et_phone, et_nam;
	private TextView tv_area, tv_link;
	/**
	 * tv_time_selected holds the time field last tapped, so the single onTimeSet callback knows
	 * which field to write.
	 */
	private TextView tv_time_start_am, tv_time_end_am, tv_time_start_pm, tv_time_end_pm, tv_time_selected;
	private CheckBox cb_is_hotday;
	/**
	 * In edit mode these three start as objects carrying only the Sender's ids; a pick in
	 * onActivityResult replaces them with full objects.
	 */
	private Area selectedArea;
	private City selectedCity;
	private Link selectedLink;
	/**
	 * One dialog instance serves all four time fields and opens at the hour and minute current
	 * when initData ran.
	 */
	private TimePickerDialog timePickerDialog;
	private Calendar calendar;

	private static final String TAG = "AddExpressActivity";
	/**
	 * Each time field passes its own tag as the fragment tag when it shows the shared dialog.
	 */
	public static final String TIMEPICKER_TAG_START_AM = "timepicker1";
	public static final String TIMEPICKER_TAG_END_AM = "timepicker2";
	public static final String TIMEPICKER_TAG_START_PM = "timepicker3";
	public static final String TIMEPICKER_TAG_END_PM = "timepicker4";

	/**
	 * Holds SHOW2ADD or SHOW2ALERT; it decides both the pre-fill in bindViews and which request
	 * the confirm button sends.
	 */
	private int showType;
	private Sender selectedSender;
	public static final int SHOW2ADD = 0, SHOW2ALERT = 1;

	public CreateSenderActivity() {
		super(R.layout.header_manager_express);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		et_phone = (EditText) findViewById(R.id.express_phone);
		et_nam = (EditText) findViewById(R.id.express_name);
		tv_area = (TextView) findViewById(R.id.express_area);
		tv_link = (TextView) findViewById(R.id.express_link);
		tv_time_start_am = (TextView) findViewById(R.id.time_start_am);
		tv_time_end_am = (TextView) findViewById(R.id.time_end_am);
		tv_time_start_pm = (TextView) findViewById(R.id.time_start_pm);
		tv_time_end_pm = (TextView) findViewById(R.id.time_end_pm);
		cb_is_hotday = (CheckBox) findViewById(R.id.sender_is_hotday);
	}

	@Override
	public void initData() {
		// A Serializable extra under "data" means an existing Sender is being edited; without it
		// the screen creates a new one.
		if (getIntent().getSerializableExtra("data") == null) {
			showType = SHOW2ADD;
		} else {
			showType = SHOW2ALERT;
			selectedSender = (Sender) getIntent().getSerializableExtra("data");
		}
		calendar = Calendar.getInstance();
		timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);
	}

	@SuppressLint("InflateParams")
	@Override
	public void bindViews() {
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);
		tv_link.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Must match the case in onActivityResult that reads "selectedLink".
				JumpToActivityForResult(SelectLinkActivity.class, SelectLinkActivity.CODE);
			}
		});

		tv_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Must match the case in onActivityResult that reads "selectedCity" and
				// "selectedArea".
				JumpToActivityForResult(SelectCityActivity.class, SelectCityActivity.SELECT_AREA, SelectCityActivity.CODE);
			}
		});

		tv_time_start_am.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This has to be set before show(), otherwise onTimeSet would write into whichever
				// field was tapped before.
				tv_time_selected = tv_time_start_am;
				timePickerDialog.setVibrate(true);
				timePickerDialog.setCloseOnSingleTapMinute(false);
				timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG_START_AM);
			}
		});
		tv_time_end_am.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_time_selected = tv_time_end_am;
				timePickerDialog.setVibrate(true);
				timePickerDialog.setCloseOnSingleTapMinute(false);
				timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG_END_AM);
			}
		});
		tv_time_start_pm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_time_selected = tv_time_start_pm;
				timePickerDialog.setVibrate(true);
				timePickerDialog.setCloseOnSingleTapMinute(false);
				timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG_START_PM);
			}
		});
		tv_time_end_pm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_time_selected = tv_time_end_pm;
				timePickerDialog.setVibrate(true);
				timePickerDialog.setCloseOnSingleTapMinute(false);
				timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG_END_PM);
			}
		});

		// Edit mode: the phone is shown greyed and made unfocusable, and the id-only City, Area
		// and Link objects let validation pass without new picks.
		if (showType == SHOW2ALERT) {
			et_phone.setText(selectedSender.getUser_phone());
			et_phone.setTextColor(getResColor(R.color.main_text_hint));
			et_phone.setFocusable(false);
			et_nam.setText(selectedSender.getUser_nam());
			tv_area.setText("地市：" + selectedSender.getCity_nam());
			tv_link.setText("路线：" + selectedSender.getLink_nam());
			tv_time_start_am.setText(selectedSender.getBegin_time_am());
			tv_time_end_am.setText(selectedSender.getEnd_time_am());
			tv_time_start_pm.setText(selectedSender.getBegin_time_pm());
			tv_time_end_pm.setText(selectedSender.getEnd_time_pm());
			// Checked unless the stored flag is exactly "0", so a null flag or "1" both tick the
			// box.
			cb_is_hotday.setChecked(selectedSender.getIs_hotday() == null || !selectedSender.getIs_hotday().equals("0") ? true : false);
			selectedCity = new City();
			selectedCity.setCity_id(selectedSender.getCity_id());
			selectedArea = new Area();
			selectedArea.setArea_id(selectedSender.getArea_id());
			selectedLink = new Link();
			selectedLink.setLink_id(selectedSender.getLink_id());
		}
		findViewById(R.id.express_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run top to bottom and stop at the first failure, showing one toast.
				// The phone check only tests trimmed length, so "1380013800" (10 chars) fails and
				// any 11 or more characters pass.
				if (et_phone.getText() == null || et_phone.getText().toString().trim().length() < 11) {
					showToast("手机格式不正确");
				} else if (et_nam.getText() == null || et_nam.getText().toString().trim().length() < 1) {
					showToast("用户名不能为空");
				} else if (selectedArea == null || selectedArea.getArea_id() == null) {
					showToast("区镇不能为空");
				} else if (selectedLink == null) {
					showToast("路线不能为空");
				} else if (tv_time_start_am.getText().toString().trim().length() < 1) {
					showToast("上班时间不能为空");
				} else if (tv_time_end_am.getText().toString().trim().length() < 1) {
					showToast("上班时间不能为空");
				} else if (tv_time_start_pm.getText().toString().trim().length() < 1) {
					showToast("上班时间不能为空");
				} else if (tv_time_end_pm.getText().toString().trim().length() < 1) {
					showToast("上班时间不能为空");
				} else {
					if (showType == SHOW2ADD) {
						createSender();
					} else if (showType == SHOW2ALERT) {
						alterSender();
					}
				}
			}
		});
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		// Zero-pads each part to two digits, so 9 and 5 become "09:05", and 14 and 30 become
		// "14:30".
		tv_time_selected.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult()-resultCode-requestCode: " + resultCode + " - " + requestCode);
		// Cancelled pickers return another result code, so the current selections and labels stay
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Either extra may be missing, and each one replaces its field only when present. The
			// label shows the area name, or nothing after "：" when no area has been chosen.
			case SelectCityActivity.CODE:
				if (data.getSerializableExtra("selectedCity") != null) {
					selectedCity = (City) data.getSerializableExtra("selectedCity");
				}
				if (data.getSerializableExtra("selectedArea") != null) {
					selectedArea = (Area) data.getSerializableExtra("selectedArea");
				}
				tv_area.setText("区镇：" + (selectedArea != null ? selectedArea.getArea_nam() : ""));
				break;
			// The link and its label change only when the picker returned a "selectedLink" extra.
			case SelectLinkActivity.CODE:
				if (data.getSerializableExtra("selectedLink") != null) {
					selectedLink = (Link) data.getSerializableExtra("selectedLink");
					tv_link.setText("路线：" + selectedLink.getLink_nam());
				}
			}
		}
	}

	private void createSender() {
		// Sends the trimmed phone and name, the picked ids, the four time labels as shown
		// (normally "HH:mm" from onTimeSet) and the hot-day flag as "1" or "0".
		NetManager.getInstance(this).createSender(et_phone.getText().toString().trim(), et_nam.getText().toString().trim(), selectedCity.getCity_id(),
				selectedArea.getArea_id(), selectedLink != null ? selectedLink.getLink_id() : "", tv_time_start_am.getText().toString(), tv_time_end_am.getText().toString(),
				tv_time_start_pm.getText().toString(), tv_time_end_pm.getText().toString(), cb_is_hotday.isChecked() ? "1" : "0", new CustomAsyncResponehandler() {

					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						// An errcode of "0" counts as success; any other code shows the server's
						// errmsg after the failure text.
						if (baseModel.getErrcode().equals("0")) {
							showToast("创建成功");
						} else {
							showToast("创建失败-" + baseModel.getErrmsg());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Called when the request itself fails; the toast appends the content
						// string the handler received.
						super.onFailure(error, content);
						showToast("创建失败-" + content);
					}
				});
	}

	private void alterSender() {
		// Identifies the record by the Sender's id and does not send the phone, which is locked in
		// edit mode. Each city, area or link id falls back to the Sender's own value when no
		// selection object exists.
		NetManager.getInstance(this).alterSender(selectedSender.getSender_id(), et_nam.getText().toString().trim(), selectedCity == null ? selectedSender.getCity_id() : selectedCity.getCity_id(),
				selectedArea == null ? selectedSender.getArea_id() : selectedArea.getArea_id(), selectedLink == null ? selectedSender.getLink_id() : selectedLink.getLink_id(),
				tv_time_start_am.getText().toString(), tv_time_end_am.getText().toString(), tv_time_start_pm.getText().toString(), tv_time_end_pm.getText().toString(), cb_is_hotday.isChecked() ? "1" : "0",
				new CustomAsyncResponehandler() {

					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						// Same errcode rule as createSender: "0" shows the change-success toast,
						// and anything else shows the server's errmsg.
						if (baseModel.getErrcode().equals("0")) {
							showToast("修改成功");
						} else {
							showToast("操作失败-" + baseModel.getErrmsg());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Request failure in edit mode also appends the handler's content string
						// to the failure toast.
						super.onFailure(error, content);
						showToast("创建失败-" + content);
					}
				});
	}
}
