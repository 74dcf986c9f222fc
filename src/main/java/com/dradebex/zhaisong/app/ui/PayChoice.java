/*
 * Lets the user pay for an order with Alipay or WeChat. A click disables both choices and asks the
 * server, through payRequestCharge, for a charge built from the order details in the "data" map.
 * On an "ok" reply it stores the amount, empties ShopMenuListActivity's selection and opens the
 * payment screen for a result; any other reply or a parse error re-enables the choices with a
 * toast. onActivityResult re-enables the choices, goes on to PayAlert on success and otherwise
 * shows the outcome in a dialog.
 */
package com.dradebex.zhaisong.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.model.Menu;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.NetWorkManage;
import com.dradebex.zhaisong.widget.HeaderBar;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChoice extends BaseActivity {

	private HeaderBar title;
	/**
	 * Matched in onActivityResult to recognise the payment screen's return.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	private HashMap<String, Object> dataMap;
	private Shop shop;
	private List<Menu> selectedMenuList;
	private String TAG = "PayChoice";
	private double mAmount;
	
	/**
	 * Channel names passed to payRequestCharge to pick the payment method.
	 */
	private final static String CHANNEL_ALIPAY = "alipay";  
    private final static String CHANNEL_UPMP = "upmp";  
    private final static String CHANNEL_WECHAT = "wx";  

	public PayChoice() {
		super(R.layout.pay_choice);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
	}

	@Override
	public void initData() {
		dataMap = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
		// The "data" extra must be present and carry "shop" and "selectedMenuList", since initData
		// reads them straight away.
		shop = (Shop)dataMap.get("shop");
		selectedMenuList = (List<Menu>) dataMap.get("selectedMenuList");
	}

	@Override
	public void bindViews() {

		title.tv_title.setText("支付选择");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhifubao:
			// Both choices are disabled before the request, so a second tap cannot start another
			// charge while one is pending.
			findViewById(R.id.zhifubao).setClickable(false);
			findViewById(R.id.weixin).setClickable(false);
			requestCharge(CHANNEL_ALIPAY);
			break;
		case R.id.weixin:
			findViewById(R.id.weixin).setClickable(false);
			findViewById(R.id.zhifubao).setClickable(false);
			requestCharge(CHANNEL_WECHAT);
			break;
		default:
			break;
		}

	}

	/**
	 * 从服务端获取Charge对象
	 */
	private void requestCharge(String channel) {
		// Sends the user's phone, id and name, the chosen channel, the order fields from dataMap,
		// the shop and the chosen menu items.
		NetManager.getInstance(this).payRequestCharge(
				getUser_2().getUser_phone(),
				getUser_2().getUser_id(),
				getUser_2().getUser_nam(), 
				channel,
				(String) dataMap.get("order_goods_name"), 
				(String) dataMap.get("order_goods_phone"),
				(String) dataMap.get("order_address"), 
				(String) dataMap.get("order_mark"),
				NetWorkManage.getLocalHostIp(),
				this.shop,
				this.selectedMenuList,	
				
				new CustomAsyncResponehandler() {
			@Override
			public void onSuccess(ResponeModel baseModel) {
				super.onSuccess(baseModel);
				String cha = baseModel.getJson();
				try {
					JSONObject jsonObject = new JSONObject(cha);
					if("ok".equals(jsonObject.getString("errmsg"))){
						// The server's amount is divided by 100, so 1250 becomes 12.5, and it is
						// put into dataMap for PayAlert to show.
						mAmount = jsonObject.getDouble("amount") / 100;
						dataMap.put("amount", mAmount);
						// The shared menu selection is emptied as soon as a charge is issued,
						// before the payment itself finishes.
						ShopMenuListActivity.selectedMenuList.clear();
						String chaa = jsonObject.getString("charge");
						startToPay(chaa);
					}else{
						// A reply other than "ok" re-enables both choices so the user can try
						// again.
						findViewById(R.id.zhifubao).setClickable(true);
						findViewById(R.id.weixin).setClickable(true);
						showToast("下单失败!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					findViewById(R.id.zhifubao).setClickable(true);
					findViewById(R.id.weixin).setClickable(true);
					showToast("下单失败!");
				}
			}
		});
	}
	
	private void startToPay(String charge) {
		if(null != charge) {
			Intent intent = new Intent();  
	        String packageName = getPackageName();  
	        // Opens the app's own WXPayEntryActivity by explicit component and passes the charge
	        // JSON string as an extra.
	        ComponentName componentName = new ComponentName(  
	                packageName,   packageName + ".wxapi.WXPayEntryActivity");  
	        intent.setComponent(componentName);  
	        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);  
			startActivityForResult(intent, REQUEST_CODE_PAYMENT);
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			// Unpaid, failed or cancelled, the user may choose a way to pay again.
			findViewById(R.id.zhifubao).setClickable(true);
			findViewById(R.id.weixin).setClickable(true);
			// Any other result code only re-enables the choices.
			if (resultCode == Activity.RESULT_OK) {
				// A RESULT_OK return is read without a null check, so it must carry extras.
				String result = data.getExtras().getString("pay_result");
				Log.i(TAG, "是否成功:" + result);
				// On success it moves to PayAlert with dataMap, which now holds "amount", and
				// closes this screen.
				if("success".equals(result)){
					JumpToActivity(PayAlert.class, dataMap);
					finish();
				}else{
					String errorMsg = data.getExtras().getString("error_msg"); // 错误信息  
		            String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息  
		            showMsg(result, errorMsg, extraMsg);
				}
			}
		} 
	}

	/**
	 * Builds the message from the title plus each non-empty detail on its own line: "fail", null
	 * and "x" give "fail\nx".
	 */
	public void showMsg(String title, String msg1, String msg2) {
        String str = title;  
        if (null != msg1 && msg1.length() != 0) {  
            str += "\n" + msg1;  
        }  
        if (null != msg2 && msg2.length() != 0) {  
            str += "\n" + msg2;  
        }  
        AlertDialog.Builder builder = new AlertDialog.Builder(PayChoice.this);  
        builder.setMessage(str);  
        builder.setTitle("支付提示");  
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int which) {  
                dialog.dismiss();  
            }  
        });  
  
        builder.create().show();  
    } 
}
