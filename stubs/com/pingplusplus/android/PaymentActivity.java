// Stand-in for the Ping++ payment SDK's billing screen (com.pingplusplus.android.PaymentActivity),
// which the app reaches through the activity-alias <package>.wxapi.WXPayEntryActivity with the
// charge under "com.pingplusplus.android.PaymentActivity.CHARGE". No payment channel exists here,
// so it never collects money: it always answers unpaid, RESULT_OK with pay_result "fail" and an
// error message, as the SDK does when a payment does not go through.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        result.putExtra("error_msg", "未支付：此处没有支付渠道");
        result.putExtra("extra_msg", "");
        setResult(RESULT_OK, result);
        finish();
    }
}
