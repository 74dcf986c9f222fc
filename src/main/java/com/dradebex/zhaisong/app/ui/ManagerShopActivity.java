/*
 * Shows the shops of the stored area as a grid of three tiles per row, ending with an add tile,
 * and lets the user add, edit, delete or switch area. initData reads the stored location, draws
 * the grid at once (only the add tile while shopListAll is still null), then fetches that area's
 * shops; each reply replaces shopListAll and redraws. Add and edit open CreateShopActivity for a
 * result, after which the location is reread and the list fetched again. The header button opens
 * SelectCityActivity, and its pick fetches another area. Every change to shopListAll ends in
 * updateViewWithData, which rebuilds all rows from scratch.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.AppContext;
import com.dradebex.zhaisong.db.dao.LocationDao;
import com.dradebex.zhaisong.model.Area;
import com.dradebex.zhaisong.model.City;
import com.dradebex.zhaisong.model.MyLocation;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.DisplayUtils;
import com.dradebex.zhaisong.util.JsonUtil;
import com.dradebex.zhaisong.widget.HeaderBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/* 站长-店铺列表
 */
public class ManagerShopActivity extends BaseActivity {
	private static final String TAG = "ManagerHomeShopActivity";
	private HeaderBar title;
	private LinearLayout ll_type_all;
	/**
	 * Null until the first reply. updateViewWithData swaps null for an empty list, and a reply
	 * whose list converts to null is treated the same way.
	 */
	private List<Shop> shopListAll;
	private LocationDao lDao;
	private MyLocation mLocation;

	public ManagerShopActivity() {
		super(R.layout.activity_manager_home_shop);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		ll_type_all = (LinearLayout) findViewById(R.id.home_ll_all);
	}

	@Override
	public void initData() {
		lDao = new LocationDao(this);
		mLocation = lDao.getLocation();
		
		updateViewWithData();
		getShopList(mLocation.getAreaId());
	}

	@SuppressLint("InflateParams")
	@Override
	public void bindViews() {
		// 初始化标题栏
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);
		title.top_right_btn.setVisibility(View.VISIBLE);
		// Reads mLocation, which initData sets, so initData must have run before bindViews.
		title.top_right_btn.setText(mLocation.getCity() + "." + mLocation.getArea());

		title.top_right_btn.setTextColor(getResColor(R.color.reddark));
		Drawable drawable = getResources().getDrawable(R.drawable.jiantou_l);
		// setCompoundDrawables draws a drawable within its own bounds, so they are set to its
		// natural size first. Without this the arrow would have zero size and not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		title.top_right_btn.setCompoundDrawables(null, null, drawable, null);
		title.top_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onActivityResult switches the shown area.
				JumpToActivityForResult(SelectCityActivity.class, SelectCityActivity.CODE);
			}
		});
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult()-resultCode-requestCode: " + resultCode + " - " + requestCode);
		// Only RESULT_OK results are handled. The add tile and editing a shop both reread the stored
		// location and fetch the list again.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case CreateShopActivity.CODE_ADD:
			case CreateShopActivity.CODE_ALTER:
				 mLocation = lDao.getLocation();
				updateViewWithData();
				getShopList(mLocation.getAreaId());
				break;
			case SelectCityActivity.CODE:
				// The chosen area only changes the request and the button text; mLocation is left
				// as it was. A later add or edit result therefore reloads the stored area.
				Area selectedArea = (Area) data.getSerializableExtra("selectedArea");
				City selectedCity = (City) data.getSerializableExtra("selectedCity");
				getShopList(selectedArea.getArea_id());
				title.top_right_btn.setText(selectedCity.getCity_nam() + selectedArea.getArea_nam());
				break;
			}
	}

	private void getShopList(String area_id) {
		NetManager.getInstance(this).getShopList(area_id,
				new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						try {
							JSONObject jsonObject = new JSONObject(baseModel.getJson());
							// The whole list is replaced. On a JSONException the old list and grid
							// stay, and a failed request leaves them as well.
							shopListAll = JsonUtil.convertJsonToList(jsonObject.getString("shop"), Shop.class);
							updateViewWithData();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	/**
	 * index is the tile position captured when the grid was drawn; the shop there is taken as the
	 * delete is sent. That shop leaves the local list only when errcode is "0", and the redraw then
	 * renumbers the tiles.
	 */
	private void deleteShop(int index) {
		// The shop is read before the request is sent, so an index outside the list throws here
		// and no delete is sent.
		final Shop shop = shopListAll.get(index);
		NetManager.getInstance(this).deleteShop(
				shop.getShop_id(),
				new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						if (baseModel.getErrcode().equals("0")) {
							showToast("删除店铺成功");
							shopListAll.remove(shop);
							updateViewWithData();
						} else {
							showToast("删除店铺失败-" + baseModel.getErrmsg());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

	@SuppressLint("InflateParams")
	private void updateViewWithData() {
		// All rows are dropped and rebuilt, so each tile's captured index always matches the
		// current list.
		ll_type_all.removeAllViews();
		if (shopListAll == null)
			shopListAll = new ArrayList<Shop>();

		// The bound is <= size, not < size, so the extra slot at index size, the add tile, also
		// gets a row. With 3 shops, i takes 0 and 3: the first row holds shops 0 to 2 and the
		// second holds only the add tile. With 2 shops, one row holds shops 0 and 1 plus the add
		// tile. With none, one row holds just the add tile.
		for (int i = 0; i <= shopListAll.size(); i = i + 3) {
			// 每行一个LinearLayout装3个子View
			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.setLayoutParams(params);

			for (int j = i; j <= shopListAll.size() && j < (i + 3); j++) {
				// Copied to a final local so each listener keeps its own tile position while j
				// moves on.
				final int index = j;
				final View view = getLayoutInflater().inflate(
						R.layout.item_home_shop, null);
				// Three tiles share the screen width less 74; for a width of 1080 each tile is
				// (1080 - 48 - 26) / 3 = 335 after integer division. The 8 side margins are raw
				// pixels, not dp.
				LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(
						(DisplayUtils.getScreenWidth(this) - 48 - 26) / 3,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ps.setMargins(8, 0, 8, 0);
				view.setLayoutParams(ps);

				ImageView iv = (ImageView) view
						.findViewById(R.id.only_imageview_textview2_iv);
				LinearLayout.LayoutParams ivps = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						(int) ((DisplayUtils.getScreenWidth(this) - 108 - 26) / 3.0 * 178 / 290));
				ivps.setMargins(DisplayUtils.dip2px(this, 2),
						DisplayUtils.dip2px(this, 12),
						DisplayUtils.dip2px(this, 2), 0);
				iv.setLayoutParams(ivps);
				TextView tv = (TextView) view
						.findViewById(R.id.only_imageview_textview2_tv);

				// A real shop tile: tapping it opens the shop for editing (CODE_ALTER), and the
				// delete button asks for confirmation first.
				if (j < shopListAll.size()) {// 当前店铺列表不为空，填充内容
					// The + "" turns a null image value into the text "null" rather than passing
					// null on.
					AppContext.setImage(shopListAll.get(j).getShop_img() + "", iv);
					tv.setText(shopListAll.get(j).getShop_nam());
					view.findViewById(R.id.home_shop_del).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showSureDialog("确定删除店铺 "
											+ shopListAll.get(index)
													.getShop_nam(), null,
											new OnSurePress() {
												@Override
												public void onClick(View view) {
													deleteShop(index);
												}
											});
								}
							});
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							JumpToActivityForResult(
									CreateShopActivity.class,
									shopListAll.get(index),
									CreateShopActivity.CODE_ALTER);
						}
					});
				} else if (j == shopListAll.size()) {// 最后一个，填充添加店铺按钮
					tv.setVisibility(View.GONE);
					view.findViewById(R.id.home_shop_del).setVisibility(
							View.GONE);
					// On the add tile only the image takes the click, not the whole tile view.
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							JumpToActivityForResult(
									CreateShopActivity.class,
									CreateShopActivity.CODE_ADD);
						}
					});
				}
				ll.addView(view);
			}
			// Row padding is in raw pixels, like the tile margins.
			ll.setPadding(13, 15, 13, 13);
			ll_type_all.addView(ll);
		}

	}

}
