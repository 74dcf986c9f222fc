/*
 * Shows the dishes picked on the shop menu screen, lets the user change each quantity between 1
 * and 100 or delete a dish, keeps the item count and total price current, and collects receiver
 * name, phone, detailed address and a note. The dish list and shop are static fields on
 * ShopMenuListActivity that this screen reads and changes in place, so edits here are visible
 * there too. initViews looks up the widgets; initData shows the region line from LocationDao and
 * prefills the contact fields from the saved OrderNote; bindViews sets up the header and builds
 * the dish rows. The pay button validates the form, saves the contact details, then passes
 * everything in a map to PayChoice and closes.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.db.dao.LocationDao;
import com.dradebex.zhaisong.model.Menu;
import com.dradebex.zhaisong.model.MyLocation;
import com.dradebex.zhaisong.model.OrderNote;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.OrderNoteUtil;
import com.dradebex.zhaisong.widget.HeaderBar;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 确认下单页面
 */
public class ConfirmOrderActivity extends BaseActivity {

	private HeaderBar title;
	private TextView tv_name, tv_num, tv_price, tv_big_address;
	private LinearLayout ll_menu;
	private EditText et_name, et_phone, et_address, et_msg;
	private MyLocation mLocation;
	private HashMap<String, Object> dataMap;
	/**
	 * Total from the last calcPrice run, always with two decimals; createOrder sends this string
	 * as the order amount.
	 */
	private String price;
	
	private LocationDao lDao;
	
	
	public ConfirmOrderActivity() {
		super(R.layout.activity_confirm_order);
	}

	@Override
	public void initViews() {
		title=(HeaderBar) findViewById(R.id.title);
		ll_menu=(LinearLayout) findViewById(R.id.order_ll_menu);
		tv_name=(TextView) findViewById(R.id.order_name);
		tv_num=(TextView) findViewById(R.id.order_num);
		tv_price=(TextView) findViewById(R.id.order_price);
		et_address=(EditText) findViewById(R.id.order_address);
		et_name=(EditText) findViewById(R.id.order_user_name);
		et_phone=(EditText) findViewById(R.id.order_user_phone);
		et_msg=(EditText) findViewById(R.id.order_message);
		tv_big_address=(TextView) findViewById(R.id.big_address);
	}

	@Override
	public void initData() {
		lDao = new LocationDao(this);
		// Expects LocationDao to return a stored location; the region line joins province, city
		// and area with single spaces and is later put in front of the detailed address.
		mLocation=lDao.getLocation();
		tv_big_address.setText(mLocation.getProvince()+" "+mLocation.getCity()+" "+mLocation.getArea());
		
		// The OrderNote is the one doCreateOrder saved after the last valid pay tap; when none is
		// stored the fields keep their layout defaults.
		OrderNote orderNote = OrderNoteUtil.getOrderNote(this);
		if (orderNote != null) {
			et_phone.setText(orderNote.getPhone());
			et_name.setText(orderNote.getName());
			et_address.setText(orderNote.getAddress());
			et_msg.setText(orderNote.getMark());
		}
		
	}

	@SuppressLint({ "CutPasteId", "InflateParams" })
	@Override
	public void bindViews() {
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);
		title.top_right_btn.setVisibility(View.VISIBLE);
		title.top_right_iv.setVisibility(View.VISIBLE);
		title.top_right_iv.setImageResource(R.drawable.toux);
		title.top_right_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no logged-in user the tap opens login with FINISH_AFTER; otherwise it opens
				// the member center.
				if (getUser_2() == null) {
					JumpToActivity(RegisterAndLoginActivity.class, RegisterAndLoginActivity.FINISH_AFTER);
				} else {
					JumpToActivity(MerchantMemberCenterActivity2.class);
				}
			}
		});
		
		// Shop and dishes come from static state on ShopMenuListActivity, so that screen must have
		// set them before this one builds its rows.
		tv_name.setText(ShopMenuListActivity.shop.getShop_nam());
		setMenuView();

	}
	
	/**
	 * 添加商品view的方法
	 */
	private void setMenuView(){
		// Rows are rebuilt from scratch on every call, so the delete handler can call this again
		// without leaving stale rows; each row's handlers capture that row's own Menu.
		ll_menu.removeAllViews();
		//添加选中商品的view到orderLayout没中
		for (final Menu menu : ShopMenuListActivity.selectedMenuList) {
			View mView=getLayoutInflater().inflate(R.layout.item_selected_menu, null);
			final ImageView num_add = (ImageView) mView.findViewById(R.id.num_add);
			final ImageView num_minus = (ImageView) mView.findViewById(R.id.num_minus);
			TextView name=(TextView) mView.findViewById(R.id.menu_name);
			name.setText(menu.getMenu_nam());
			TextView price=(TextView) mView.findViewById(R.id.menu_price);
			price.setText("￥"+menu.getMenu_price()+"/份");
			final TextView num=(TextView) mView.findViewById(R.id.num_text);
			num.setText(menu.getMenu_num()+"");
			mView.findViewById(R.id.num_minus).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
						int count=menu.getMenu_num();
					// The floor is 1, so tapping minus at 1 changes nothing and a dish can only
					// leave through delete. E.g. count 2 becomes 1, the total is recalculated, and
					// the check below turns the minus icon white.
					if (count>1) {
						num_add.setImageResource(R.drawable.jia_red);
						menu.setMenu_num(count-1);
						num.setText((count-1)+"");
						calcPrice();
					}
					if(Integer.parseInt(""+num.getText())==1){
						num_minus.findViewById(R.id.num_minus);
						num_minus.setImageResource(R.drawable.jian_white);
					}
				}
			});
			mView.findViewById(R.id.num_add).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int count=menu.getMenu_num();
					// The ceiling is 100. E.g. 99 becomes 100 and the minus icon turns red; the
					// check below then turns the add icon white.
					if (count<100) {
						num_minus.setImageResource(R.drawable.jian_red);
						menu.setMenu_num(count+1);
						num.setText((count+1)+"");
						calcPrice();
					}
					if(Integer.parseInt(""+num.getText())==100){
						num_add.findViewById(R.id.num_add);
						num_add.setImageResource(R.drawable.jia_white);
					}
				}
			});
			mView.findViewById(R.id.delete_order).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removing from the shared list also changes what ShopMenuListActivity holds;
					// the rebuild then refreshes the rows and the total.
					ShopMenuListActivity.selectedMenuList.remove(menu);
					setMenuView();
				}
			});
			ll_menu.addView(mView);
		}
		// Also runs when the list is empty, which shows a count of 0 and a price of 0.00.
		calcPrice();
	}
	

	
	/**
	 * Only the pay_now id is handled. The order of checks is login, then not ordering from the
	 * user's own shop (their shop_id equals this shop's), then doCreateOrder.
	 */
	public void onClick(View v) {
		
    	String mark = null;
		switch (v.getId()) {
		case R.id.pay_now:
			if (getUser_2() == null) {
				JumpToActivity(RegisterAndLoginActivity.class, RegisterAndLoginActivity.FINISH_AFTER);
			} else {
				if (getUser_2().getShop_id().equals(ShopMenuListActivity.shop.getShop_id())) {
					showToast("哎呀!是你自己的店铺啦!");
				} else {
					if (doCreateOrder()) {
						// PayChoice receives the shop, the live dish list, showType 0 and the form
						// text.
						dataMap = new HashMap<String, Object>();
						dataMap.put("shop", ShopMenuListActivity.shop);
						dataMap.put("showType", 0);
						dataMap.put("selectedMenuList", ShopMenuListActivity.selectedMenuList);
						dataMap.put("order_goods_name", et_name.getText().toString());
						dataMap.put("order_goods_phone", et_phone.getText().toString());
						// E.g. region "A B C" plus detail "No. 5" gives "A B C No. 5".
						dataMap.put("order_address", tv_big_address.getText().toString()+" "+et_address.getText().toString());
						dataMap.put("order_mark", (!et_msg.getText().toString().equals(null))?et_msg.getText().toString():mark);
						JumpToActivity(PayChoice.class, dataMap);
						finish();
					}
				}
			}
			break;
		default:
			break;
		}
	}
    /**
	 * 检查是否可以下单 
	 */
	private boolean doCreateOrder() {
		// Checks run in a fixed order: empty list, then name, phone and address, each trimmed and
		// required non-blank. Only the first failure is shown, and the note is optional.
		if (ShopMenuListActivity.selectedMenuList == null || ShopMenuListActivity.selectedMenuList.size() == 0) {
			showToast("您还没下单呢!");
			return false;

		} else {
			et_msg = (EditText) findViewById(R.id.order_message);
			if (et_name.getText().toString().trim().length() < 1) {
				showToast("请填写收货人姓名");
				return false;
			} else if (et_phone.getText().toString().trim().length() < 1) {
				showToast("请填写收货电话");
				return false;
			} else if (et_address.getText().toString().trim().length() < 1) {
				showToast("请输入详细地址");
				return false;
			} else {
				// The note is saved untrimmed; initData reads it back next time.
				OrderNote orderNote = new OrderNote();
				orderNote.setPhone(et_phone.getText().toString());
				orderNote.setName(et_name.getText().toString());
				orderNote.setAddress(et_address.getText().toString());
				orderNote.setMark(et_msg.getText().toString());

				OrderNoteUtil.saveOrderNote(this, orderNote);
			}
		}
		return true;
	}
	/**
	 * 计算总价
	 */
	private void calcPrice() {
		// Sums quantity times the parsed unit price as a float. E.g. 2 × "12.5" plus 1 × "3" gives
		// 28.0, shown as "28.00" with count 3. A price that is not a number makes parseFloat
		// throw.
		float totalPrice=0;
		int totalNum=0;
		for (Menu m : ShopMenuListActivity.selectedMenuList) {
			totalPrice += m.getMenu_num()* Float.parseFloat(m.getMenu_price());
			totalNum += m.getMenu_num();
		}
		// HALF_UP to two places rounds the float's exact binary value.
		price = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
		tv_num.setText(totalNum+"");
		tv_price.setText(price);
	}
	
	/**
	 * 网络下单方法
	 * 
	 * @param menu_list
	 * @param subarea_id
	 * @param pay_type
	 */
	private void createOrder(String menu_list, String subarea_id, int pay_type) {
		// Sends the order with the user, the shop, the price field and the trimmed receiver
		// details; the note and pay type go as strings.
		NetManager.getInstance(this).createOrder(getUser_2().getUser_id(), ShopMenuListActivity.shop.getShop_id(), menu_list, price, subarea_id, et_address.getText().toString().trim(),
				et_name.getText().toString().trim(), et_phone.getText().toString().trim(), et_msg.getText().toString(), pay_type + "", new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						// Only errcode "0" counts as success, which opens the merchant order list
						// and closes this screen. Any other code shows the server's errmsg.
						if (baseModel.getErrcode().equals("0")) {
							showToast("已成功下单 ");
							
							JumpToActivity(MerchantOrderActivity.class);
							finish();
						} else {
							showToast("下单失败-" + baseModel.getErrmsg());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("下单失败-" + content);
					}

				});
	}

	@Override
	public void onBackPressed() {
		// Closes the screen; the shared dish list keeps any quantity changes.
		finish();
	}
}
