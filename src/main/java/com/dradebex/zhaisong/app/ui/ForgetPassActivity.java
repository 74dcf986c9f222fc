/*
 * Lets a user reset a password with a phone number, a new password and an SMS-style code. The
 * submit button sends the three trimmed fields through NetManager.findPass once none is empty. The
 * code button requests a code only when the phone field holds 11 characters, and it starts a
 * countdown at the same time. Each second a SecondTask on a Timer thread posts a message, and the
 * handler shows the count on the button, then restores the button when the count hits 0. A reset
 * that returns errcode "0" closes the screen, and onDestroy stops the timer and drops any queued
 * ticks.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.widget.HeaderBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */
public class ForgetPassActivity extends BaseActivity {
	private static final String TAG = "ForgetPassActivity";
	private Button btn_verify_code;
	private HeaderBar title;
	private EditText et_name;
	private EditText et_pass;
	private EditText et_code;

	public ForgetPassActivity() {
		super(R.layout.activity_forget_pass);
	}
	
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		et_name = (EditText) findViewById(R.id.center_et_name);
		et_pass = (EditText) findViewById(R.id.center_et_pass);
		et_code = (EditText) findViewById(R.id.center_et_code);
		btn_verify_code = (Button) findViewById(R.id.btn_verify_code);
	}

	public void initData() {
	}

	public void bindViews() {
		title.setTitle("找回密码");
		// 注册点击事件
		findViewById(R.id.register_register).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Fields are checked in order (name, password, code), so only the first
						// empty one is reported; trimming means a field holding only spaces counts
						// as empty.
						if (et_name.getText().toString().trim().isEmpty()) {
							showToast("用户名不能为空");
						} else if (et_pass.getText().toString().trim().isEmpty()) {
							showToast("密码不能为空");
						} else if (et_code.getText().toString().trim().isEmpty()) {
							showToast("验证码不能为空");
						} else {
							String phone = et_name.getText().toString().trim();
							String pass = et_pass.getText().toString().trim();
							String code = et_code.getText().toString().trim();
							findPass(phone, pass, code);
						}
					}
				});
		// 获取验证码点击事件
		btn_verify_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the length of the untrimmed text is checked, so any 11 characters pass,
				// spaces included.
				if (et_name.getText().toString().length() == 11) {
					// The count is reset before scheduling, so the first tick, sent at once with
					// delay 0, shows 60; ticks then carry 60 down to 0, which is 61 messages over
					// about a minute.
					reSendSeconds = 60;
					btn_verify_code.setEnabled(false);
					btn_verify_code.setTextColor(getResources().getColor(
							R.color.gray));
					// The handler nulls timer when a countdown ends, so a fresh Timer is made here
					// for the next request.
					if (timer == null) {
						timer = new Timer();
					}
					timer.schedule(new SecondTask(), 0, 1000);
					getCode(et_name.getText().toString());
				} else {
					showToast("请输入正确手机号");
				}

			}
		});
	}

	private void getCode(String phone) {
		NetManager.getInstance(ForgetPassActivity.this).getCode(
				phone, new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel);
						System.out.println(baseModel.getJson());
						// Only errcode "0" counts as success; any other code shows a generic
						// failure without the server message.
						if (baseModel.getErrcode().equals("0")) {
							showToast("获取成功");
						} else {
							showToast("获取失败");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("获取失败");
					}
				});
	}

	private void findPass(final String phone, String pass, String code) {
		NetManager.getInstance(this).findPass(phone, pass, code,
				new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						// On errcode "0" the screen closes; otherwise the server's errmsg is
						// appended to the toast, e.g. "密码修改失败-" followed by that text.
						if (baseModel.getErrcode().equals("0")) {
							showToast("密码修改成功");
							finish();
						} else {
							showToast("密码修改失败-" + baseModel.getErrmsg());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("密码修改失败");
					}
				});
	}
	/**
	 * Seconds left in the countdown: set to 60 on each code request and decremented by SecondTask
	 * after each tick it posts.
	 */
	private int reSendSeconds;
	private Timer timer;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 250:
				// The count is the one the tick carries (arg1); reSendSeconds may already be lower.
				String text = String.format("重新发送(%s)", msg.arg1);
				btn_verify_code.setText(text);
				// A tick carrying 0 is the last one. The timer is cancelled and nulled, and the
				// button gets back its label, colour and enabled state.
				if (msg.arg1 == 0) {
					timer.cancel();
					timer = null;
					btn_verify_code.setText("获取验证码");
					btn_verify_code.setEnabled(true);
					btn_verify_code.setTextColor(getResources().getColor(
							R.color.main_color));
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** Leaving the screen during the countdown stops the timer and drops its pending ticks. */
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(250);
		super.onDestroy();
	}

	/**
	 * Runs on the Timer's background thread. It never touches views directly: it posts a message
	 * carrying the count in arg1, then decrements the counter.
	 */
	private class SecondTask extends TimerTask {

		@Override
		public void run() {
			Message msg = Message.obtain();
			msg.what = 250;
			// The message takes the value before the decrement, so the tick sent right after a
			// request carries 60, not 59.
			msg.arg1 = reSendSeconds;
			handler.sendMessage(msg);
			reSendSeconds--;
		}

	}
}
