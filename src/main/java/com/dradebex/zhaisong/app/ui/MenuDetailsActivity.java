/*
 * Shows one menu item received in the intent extra "data": the comma-separated image URLs go into
 * a list view that cannot be refreshed, and a quantity stepper from 1 to 100 keeps the count and
 * total price in step. initData fills uriList, and bindViews hands that same list to the adapter.
 * Both cart buttons add the current count and menu id to ShopMenuListActivity's static cart.
 * jumpToShoppingCart then passes that class's static selectedMenuList, through its shared dataMap,
 * to ConfirmOrderActivity.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.adapter.MenuDetailsAdapter;
import com.dradebex.zhaisong.model.Menu;
import com.dradebex.zhaisong.util.JsonUtil;
import com.dradebex.zhaisong.widget.HeaderBar;
import com.dradebex.zhaisong.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class MenuDetailsActivity extends BaseActivity {
	public static final int SELECT_MENU = 34646;
	private HeaderBar title;
	private XListView xlist;
	private ImageView iv_add, iv_minus;
	private TextView tv_num;
	private TextView goods_num, goods_price;
	/**
	 * Holds the image URLs split from the menu's img list. It stays empty when no menu or no list
	 * arrived, so the adapter then gets an empty list.
	 */
	private List<String> uriList = new ArrayList<String>();
	private MenuDetailsAdapter adapter;
	private Menu selectedMenu;

	public MenuDetailsActivity() {
		super(R.layout.activity_menu_details);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		xlist = (XListView) findViewById(R.id.XListView);
		iv_add = (ImageView) findViewById(R.id.num_add);
		iv_minus = (ImageView) findViewById(R.id.num_minus);
		tv_num = (TextView) findViewById(R.id.num_text);
		goods_num = (TextView) findViewById(R.id.goods_num);
		goods_price = (TextView) findViewById(R.id.goods_price);
	}

	@Override
	public void initData() {
		// The extra may be missing, which leaves selectedMenu null and skips filling the URL list.
		selectedMenu = (Menu) getIntent().getSerializableExtra("data");
		Log.v("@whsy", String.valueOf(selectedMenu));
		if (selectedMenu == null || selectedMenu.getMenuinfo_img_list() == null) {
			return;
		}
		// For example, "a.jpg,b.jpg" gives two entries. Empty pieces between commas are kept, but
		// trailing empty pieces are dropped by split.
		String[] urls = selectedMenu.getMenuinfo_img_list().split(",");
		for (String url : urls) {
			uriList.add(url);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void bindViews() {
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);
		title.top_right_btn.setVisibility(View.VISIBLE);
		// The cart button and the unit price are only set up when a menu arrived.
		if (selectedMenu != null) {
			Drawable drawable = getResources().getDrawable(R.drawable.db_gw);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			title.top_right_btn.setCompoundDrawables(null, null, drawable, null);
			title.top_right_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					jumpToShoppingCart();
				}
			});
			goods_price.setText(selectedMenu.getMenu_price());
		}

		xlist.setPullRefreshEnable(false);
		xlist.setPullLoadEnable(false);
		adapter = new MenuDetailsAdapter(this, uriList);
		xlist.setAdapter(adapter);
		// The minus handler lowers the count only while it is above 1. For example, at 3 with
		// price "12.5", the count becomes 2 and the price becomes JsonUtil.mul(2, 12.5).
		iv_minus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int n = Integer.parseInt(tv_num.getText().toString());
				if (n > 1) {
					iv_add.setImageResource(R.drawable.jia_red);
					tv_num.setText((n - 1) + "");
					goods_num.setText((n - 1) + "");
					goods_price.setText(JsonUtil.mul(n - 1, Double.parseDouble(selectedMenu.getMenu_price())) + "");
				}
				// This reads goods_num, which both handlers keep equal to tv_num. The minus icon
				// turns white once the count reaches the floor of 1.
				if (Integer.parseInt(goods_num.getText() + "") == 1) {
					iv_minus.setImageResource(R.drawable.jian_white);
				}
			}
		});
		this.iv_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int n = Integer.parseInt(tv_num.getText().toString());
				// The count is capped at 100. Any step up turns the minus icon red again, because
				// the count is then above 1.
				if (n < 100) {
					iv_minus.setImageResource(R.drawable.jian_red);
					tv_num.setText((n + 1) + "");
					goods_num.setText((n + 1) + "");
					goods_price.setText(JsonUtil.mul(n + 1, Double.parseDouble(selectedMenu.getMenu_price())) + "");
				}
				if (Integer.parseInt(goods_num.getText() + "") == 100) {
					iv_add.setImageResource(R.drawable.jia_white);
				}
			}
		});
	}

	/**
	 * Both ids add the count shown now to the shared cart. Confirm stays on this screen with a
	 * toast, while pay goes straight to order confirmation.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_confim:
			ShopMenuListActivity.addGoodsToShoppingCart.addGoods(Integer.parseInt(tv_num.getText().toString()),
				selectedMenu.getMenu_id());
			showToast( "已加入购物车");

			break;
		case R.id.go_to_pay:
			ShopMenuListActivity.addGoodsToShoppingCart.addGoods(Integer.parseInt(tv_num.getText().toString()),
				selectedMenu.getMenu_id());
			jumpToShoppingCart();
			break;
		}
	}

	private void jumpToShoppingCart() {
		// Puts the static selected list into the shared map under "selectedMenuList" before
		// opening ConfirmOrderActivity with request 888. This screen then finishes.
		ShopMenuListActivity.dataMap.put("selectedMenuList", ShopMenuListActivity.selectedMenuList);
		JumpToActivityForResult(ConfirmOrderActivity.class, ShopMenuListActivity.dataMap, 888);
		finish();
	}

}
