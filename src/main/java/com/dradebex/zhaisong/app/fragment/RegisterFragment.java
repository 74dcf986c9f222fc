/*
 * Registers a user from a phone number (typed into et_name), a password and an SMS verification
 * code, and runs the 60-second resend countdown on the code button. Tapping the code button
 * disables it and asks the server whether the phone is free. If it is, a java.util.Timer runs
 * SecondTask once a second and a code is requested. Each tick is posted to handler, which updates
 * the button text on the main thread and re-enables the button when the count reaches zero.
 * onDestroy stops the timer and clears queued ticks.
 */
package com.dradebex.zhaisong.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterFragment extends BaseFragment {
    private EditText et_name;
    private EditText et_pass;
    private EditText et_code;
    private Button btn_verify_code;
    /**
     * Countdown value: set to 60 on each code-button tap, read and decremented on the Timer thread
     * by SecondTask.
     */
    private int reSendSeconds;
    /**
     * Created lazily on a code-button tap and set back to null when the countdown ends, because a
     * cancelled java.util.Timer cannot schedule tasks again.
     */
    private Timer timer;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_register, null);
        return mView;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 250: // 倒计时刷新
                    // Shows the count the tick carries (arg1), not reSendSeconds, which the timer
                    // thread may already have decremented.
                    String retext = String.format("重新发送(%s)", msg.arg1);
                    btn_verify_code.setText(retext);
                    // With the count starting at 60, ticks carry 60, 59 … 0, so this branch runs
                    // on the 61st message, about 60 seconds after the first.
                    if (msg.arg1 == 0) {
                        timer.cancel();
                        // Nulling lets the next tap create a fresh Timer instead of reusing the
                        // cancelled one.
                        timer = null;
                        btn_verify_code.setText("获取验证码");
                        btn_verify_code.setEnabled(true);
                        btn_verify_code.setTextColor(getResources().getColor(R.color.main_color));
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initViews() {
        et_name = (EditText) findViewById(R.id.center_et_name);
        et_pass = (EditText) findViewById(R.id.center_et_pass);
        et_code = (EditText) findViewById(R.id.center_et_code);
        btn_verify_code = (Button) findViewById(R.id.btn_verify_code);
    }

    @Override
    public void initData() {

    }

    @Override
    public void bindViews() {
        // 注册
        mView.findViewById(R.id.register_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 校验表单
                if (et_name.getText().toString().trim() != null
                        && !"".equals(et_name.getText().toString().trim())) {
                    if (et_pass.getText().toString().trim() != null
                            && !"".equals(et_pass.getText().toString().trim())) {
                        if (et_code.getText().toString().trim() != null
                                && !"".equals(et_code.getText().toString().trim())) {
                            // 调用接口注册
                            String name = et_name.getText().toString().trim();
                            String pass = et_pass.getText().toString().trim();
                            String code = et_code.getText().toString().trim();
                            register(name, pass, code);
                        } else {
                            showToast("验证码不能为空");
                        }
                    } else {
                        showToast("密码不能为空");
                    }
                } else {
                    showToast("请输入手机号码");
                }
            }
        });
        btn_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length test uses the untrimmed text, so surrounding spaces count toward the
                // 11 characters, while checkPhone receives the trimmed value.
                if (et_name.getText().toString().length() == 11) {
                    reSendSeconds = 60;
                    // Disabled until checkPhone fails or the countdown ends, so a second tap
                    // cannot start overlapping requests.
                    btn_verify_code.setEnabled(false);
                    btn_verify_code.setTextColor(getResources().getColor(R.color.gray));
                    // Reuses a timer that has not yet been cleared by the handler's zero case.
                    if (timer == null) {
                        timer = new Timer();
                    }
                    checkPhone(et_name.getText().toString().trim());
                } else {
                    showToast("请输入正确手机号");
                }
            }
        });
    }

    /** Leaving the screen during the countdown stops the timer and drops its pending ticks. */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Drops ticks already queued but not yet handled, so the handler does not update views
        // after destruction.
        handler.removeMessages(250);
        super.onDestroy();
    }

    /**
     * 重新发送倒计时
     */
    private class SecondTask extends TimerTask {
        /**
         * Runs on the Timer thread. UI work goes through handler, each message carrying the count
         * in arg1, and the counter is decremented after each message is sent.
         */
        @Override
        public void run() {
            // Message.obtain takes a message from the shared pool rather than allocating one.
            Message message = Message.obtain();
            message.what = 250;
            message.arg1 = reSendSeconds;
            handler.sendMessage(message);
            // Decrementing after sending means the first tick shows 60, not 59.
            reSendSeconds -= 1;
        }
    }

    /**
     * 验证手机号
     *
     * @param phone
     */
    private void checkPhone(final String phone) {
        NetManager.getInstance(getActivity()).checkPhone(phone, new CustomAsyncResponehandler() {
            @Override
            public void onSuccess(ResponeModel baseModel) {
                super.onSuccess(baseModel);
                // Errcode "0" means the number is still free: the countdown starts at once (no
                // delay, 1000 ms period) and only then is the code requested.
                if (baseModel.getErrcode().equals("0")) {
                    // 开启60秒倒计时
                    timer.schedule(new SecondTask(), 0, 1000);
                    // The countdown keeps running whatever getCode returns; its result is only
                    // reported by a toast.
                    getCode(phone.trim());
                } else {
                    showToast("该手机号已被使用");
                    btn_verify_code.setEnabled(true);
                    btn_verify_code.setTextColor(getResources().getColor(R.color.main_color));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // On a network failure the button is restored without any countdown starting.
                showToast("验证手机号失败");
                btn_verify_code.setEnabled(true);
                btn_verify_code.setTextColor(getResources().getColor(R.color.main_color));
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    private void getCode(String phone) {
        NetManager.getInstance(getActivity()).getCode(phone, new CustomAsyncResponehandler() {
            @Override
            public void onSuccess(ResponeModel baseModel) {
                super.onSuccess(baseModel);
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

    /**
     * 用户注册
     */
    private void register(String name, String pass, String code) {
        // A non-"0" errcode shows the server's errmsg after the failure text; nothing else changes
        // on success or failure.
        NetManager.getInstance(getActivity()).register(name, pass, code, new CustomAsyncResponehandler() {
            @Override
            public void onSuccess(ResponeModel baseModel) {
                super.onSuccess(baseModel);
                if (baseModel.getErrcode().equals("0")) {
                    showToast("注册成功");
                } else {
                    showToast("注册失败-" + baseModel.getErrmsg());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                showToast("注册失败");
            }
        });
    }

}
