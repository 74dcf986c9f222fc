/*
 * Shows a shop's menu as category tabs above a list of dishes, in one of three modes set by the
 * "showType" entry of the "data" intent extra. initData reads that extra and calls getMenuType. On
 * success, bindTypeList sorts the categories, builds the tabs and selects the first one;
 * getMenuList then loads every dish, and setAdapter4Menu filters them to the selected category. In
 * customer mode, dishes added through addGoods or a detail-screen result collect in the static
 * selectedMenuList, which the header button passes to order confirmation and back-press clears. In
 * manager mode the header button opens dish creation and a long press offers deletion.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.adapter.MerchantMenuAdapter;
import com.dradebex.zhaisong.model.Menu;
import com.dradebex.zhaisong.model.Menu_type;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.AddGoodsToShoppingCart;
import com.dradebex.zhaisong.util.DateUtil;
import com.dradebex.zhaisong.util.DisplayUtils;
import com.dradebex.zhaisong.util.JsonUtil;
import com.dradebex.zhaisong.widget.HeaderBar;
import com.dradebex.zhaisong.widget.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopMenuListActivity extends BaseActivity implements AddGoodsToShoppingCart {
	private HeaderBar title;
	private TextView tv_num;
	private TextView tv_price;
	private RelativeLayout rl_total;
	private LinearLayout ll_types;
	private XListView xlist_food;
	/**
	 * Holds the tab views in the same order as the sorted typelist, so an index k points at both a
	 * tab and its category.
	 */
	private List<TextView> tv_typelist = new ArrayList<TextView>();
	private List<Menu_type> typelist; //店铺的菜单类型列表
	public List<Menu> menuListAll = new ArrayList<Menu>(); //商家的全部菜品
	/**
	 * The adapter is built on this exact list object, so it is cleared and refilled rather than
	 * replaced, and notifyDataSetChanged then shows the new contents.
	 */
	private List<Menu> currTypeMenuList = new ArrayList<Menu>(); //当前类型的全部菜品

	private MerchantMenuAdapter foodAdapter;
	/**
	 * Static, so it is overwritten by whichever instance last ran initData.
	 */
	public static Shop shop;
	private String selectedTypeId; //选择的类型id
	public static HashMap<String, Object> dataMap;
	private int showType;
	public static final int SHOW_TO_MERCHANT = 0;  //用户在商家菜单中看到的界面
	public static final int SHOW_TO_SHOP = 1;      //商家菜单首页看到的界面
	public static final int SHOW_TO_MANAGER = 2;    //商家管理菜单的界面

	/**
	 * Static, so the cart outlives this activity; it is replaced by the confirm screen's result
	 * and emptied in onBackPressed.
	 */
	public static List<Menu> selectedMenuList = new ArrayList<Menu>();

	/**
	 * Set in the constructor, so it always refers to the most recently created instance.
	 */
	public static AddGoodsToShoppingCart addGoodsToShoppingCart;

	public ShopMenuListActivity(){
		super(R.layout.activity_merchant_menu);
		addGoodsToShoppingCart = this;
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		xlist_food = (XListView) findViewById(R.id.XListView2);
		rl_total = (RelativeLayout) findViewById(R.id.menu_rl_total);
		tv_num = (TextView) findViewById(R.id.menu_total_num);
		tv_price = (TextView) findViewById(R.id.menu_total_price);
		ll_types = (LinearLayout) findViewById(R.id.shop_ll_types);
	}

	@Override
	public void initData() {
		// "showType" must be present, because unboxing a missing value throws
		// NullPointerException; "shop" must be present too, since its id is read next.
		dataMap = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
		this.showType = (Integer) dataMap.get("showType");
		this.shop = (Shop) dataMap.get("shop");
		// Starts the load chain: categories first, then dishes, which are only fetched once the
		// categories arrive.
		getMenuType(shop.getShop_id());
	}

	@Override
	public void bindViews() {
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);

		if(showType == SHOW_TO_MERCHANT){
			title.top_right_btn.setVisibility(View.VISIBLE);
			Drawable drawable = getResources().getDrawable(R.drawable.db_gw);
			drawable.setBounds(0,0,drawable.getMinimumWidth(), drawable.getMinimumHeight());
			title.top_right_btn.setCompoundDrawables(null, null, drawable, null);
			title.top_right_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Puts the cart into the shared map so the confirm screen receives it; the
					// result comes back under request code 888 in onActivityResult.
					dataMap.put("selectedMenuList", selectedMenuList);
					JumpToActivityForResult(ConfirmOrderActivity.class, dataMap, 888);
				}
			});
			rl_total.setVisibility(View.GONE);
		}else if(showType == SHOW_TO_SHOP){
			rl_total.setVisibility(View.GONE);
		}else if(showType == SHOW_TO_MANAGER){
			title.top_right_btn.setVisibility(View.VISIBLE);
			title.top_right_btn.setText("新增");
			title.top_right_btn.setTextColor(Color.WHITE);
			title.top_right_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ShopMenuListActivity.this, CreateMenuActivity.class);
					intent.putExtra("shop",shop);
					// The cast relies on typelist being an ArrayList; before the categories have
					// loaded, typelist is null and null is passed.
					intent.putExtra("menuType",(ArrayList<Menu_type>)typelist);
					startActivity(intent);
				}
			});
			rl_total.setVisibility(View.GONE);
		}
		// Pulling is disabled, so the listener below only stops the refresh or load indicators if
		// they are ever triggered.
		xlist_food.setPullRefreshEnable(false);
		xlist_food.setPullLoadEnable(false);
		xlist_food.setHeaderDividersEnabled(false);
		xlist_food.setFooterDividersEnabled(false);
		xlist_food.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				xlist_food.setRefreshTime(DateUtil.format(Calendar.getInstance().getTime(), "HH:mm"));
				xlist_food.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				xlist_food.stopLoadMore();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		//当商家菜单无需刷新
		if(showType != SHOW_TO_MERCHANT){
			getMenuType(shop.getShop_id());
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	//排序类型
	private void sort(List<Menu_type> list){
		Collections.sort(list, new Comparator<Menu_type>() {
			@Override
			public int compare(Menu_type c1, Menu_type c2) {
				int flag = 0 ;
				//只有第一个小于第二个才是小于0(负号)
				if(c1.getType_order() == null && c2.getType_order() == null){
					flag =  0;
				}else if(c1.getType_order() == null){
					flag = 1;
				}else if(c2.getType_order() == null){
					flag = -1;
				}else{
					float f1 = Integer.parseInt(c1.getType_order());
					float f2 = Integer.parseInt(c2.getType_order());
					if(f1 < f2){
						flag = -1;
					}else if(f1 > f2){
						flag = 1;
					}
				}
				return flag ;
			}
		});
	}

	public void setAdapter4Menu(List<Menu> typemenulist){
	    currTypeMenuList.clear();
		for(Menu menu : typemenulist){
			// Until a category is selected, nothing matches, so the list stays empty.
			if(selectedTypeId == null) continue;
			if(menu.getType_id().equals(selectedTypeId)){
				// Customers only see dishes whose is_have is "1"; shop and manager views list
				// every dish of the category.
				if(showType == SHOW_TO_MERCHANT){
					if(menu.getIs_have().equals("1")){
						currTypeMenuList.add(menu);
					}
				}else{
					currTypeMenuList.add(menu);
				}
			}
		}
		// The adapter and its long-press callback are created only on the first call; later calls
		// just refresh it.
		if(foodAdapter == null){
			foodAdapter = new MerchantMenuAdapter(this, currTypeMenuList, showType);
			xlist_food.setAdapter(foodAdapter);
			foodAdapter.setOnMenuListCallback(new MerchantMenuAdapter.OnMenuListCallback() {
				@Override
				public void onMenuLongClick(final String menu_id){
					showSelectDialog(getResources().getStringArray(R.array.delete_or_not), new OnItemClick() {
						@Override
						public void onClick(View v, int position) {
							// Position 0 of the delete_or_not options deletes the dish; position 1
							// does nothing.
							switch (position){
								case 0:
									deleteMenu(menu_id);
									break;
								case 1:	break;
							}
						}
					});
				}
			});
		}else{
			foodAdapter.notifyDataSetChanged();
		}
	}

	public void updateSelectedMenu(List<Menu> menuList, int num, String price){
		// Writes the given count and price into the total bar.
		tv_num.setText(num + "");
		tv_price.setText(price + "");
	}

	//绑定类型列表
	@SuppressLint("ResourceAsColor")
	private void bindTypeList(){
		ll_types.removeAllViews();
		tv_typelist.clear();
		sort(typelist);
		for(int i=0;i<typelist.size();i++){
			TextView t = new TextView(this);
			// Each tab is a quarter of the screen width less 100 px. For example, a 1080 px screen
			// gives (1080 - 100) / 4 = 245 px per tab.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((DisplayUtils.getScreenWidth(this) - 100)/4, LinearLayout.LayoutParams.MATCH_PARENT);
			t.setLayoutParams(params);
			t.setText(typelist.get(i).getType_nam());
			// Re-highlights the tab selected before a reload, so the selection survives onRestart.
			if(selectedTypeId != null && selectedTypeId.equals(typelist.get(i).getType_id())){
				t.setBackgroundResource(R.drawable.bq_xz);
			}else{
				t.setBackgroundColor(getResColor(R.color.horizontal_color));
			}
			// On the first build, the first tab after sorting becomes selected.
			if(i == 0 && selectedTypeId == null){
				t.setBackgroundResource(R.drawable.bq_xz);
				selectedTypeId = typelist.get(i).getType_id();
			}
			t.setTextColor(getResColor(R.color.white));
			t.setTextSize(14);
			t.setSingleLine(true);
			t.setGravity(Gravity.CENTER);
			final int k = i;
			tv_typelist.add(t);
			t.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedTypeId = typelist.get(k).getType_id();
					for(TextView tv : tv_typelist){
						tv.setBackgroundColor(getResColor(R.color.horizontal_color));
					}
					tv_typelist.get(k).setBackgroundResource(R.drawable.bq_xz);
					// Re-filters the dishes already loaded; no network call is made.
					setAdapter4Menu(menuListAll);
				}
			});
			ll_types.addView(t);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch(requestCode){
				case 888 :
					// Replaces the cart with the list the confirm screen returned, which may have
					// been edited there.
					selectedMenuList = (List<Menu>) ((HashMap<String, Object>) data.getSerializableExtra("data")).get("selectedMenuList");
					break;
				case MenuDetailsActivity.SELECT_MENU :
					// A missing quantity defaults to 0, and that dish is still stored in the cart
					// with 0.
					int menu_num = data.getIntExtra("menu_num",0); //数量
					String menu_id = data.getStringExtra("menu_id"); //id
					addGoodsToCart(menu_num, menu_id);
					break;
			}
		}
	}

	/**
	 * 获取菜单类型
	 * @param shop_id
	 */
	private void getMenuType(String shop_id){
		NetManager.getInstance(this).getMenuType(shop_id, new CustomAsyncResponehandler(){
			@Override
			public void onSuccess(ResponeModel baseModel) {
				super.onSuccess(baseModel);
				try {
					JSONObject jsonObject = new JSONObject(baseModel.getJson());
					typelist = JsonUtil.convertJsonToList(jsonObject.getString("menuType"), Menu_type.class);
					// If the category list is empty or missing, the tabs are not rebuilt and no
					// dishes are fetched.
					if(typelist != null && typelist.size() > 0){
						bindTypeList();
						getMenuList(shop.getShop_id());
					}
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
	 * 获取商家菜单列表
	 * @param shop_id
	 */
	private void getMenuList(String shop_id){
		NetManager.getInstance(this).getMenus(shop_id, new CustomAsyncResponehandler(){
			@Override
			public void onSuccess(ResponeModel baseModel) {
				super.onSuccess(baseModel);
				try {
					JSONObject jsonObject = new JSONObject(baseModel.getJson());
					// Replaces the full dish list; addGoodsToCart looks up dishes in this new
					// list, so earlier Menu objects no longer match by identity.
					menuListAll = JsonUtil.convertJsonToList(jsonObject.getString("menu"), Menu.class);
					setAdapter4Menu(menuListAll);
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
	 * 修改菜单状态
	 * @param menu_id
	 * @param is_have
	 */
	public void alertMenuStatic(String menu_id,String is_have){
		NetManager.getInstance(this).alertMenuStatic(menu_id,is_have,new CustomAsyncResponehandler(){
			@Override
			public void onSuccess(ResponeModel baseModel) {
				super.onSuccess(baseModel);
				// An errcode of "0" means success and shows nothing; any other code shows the
				// server message.
				if(!baseModel.getErrcode().equals("0")){
					showToast("修改状态失败-" + baseModel.getErrmsg());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showToast("修改状态失败-" + content);
			}
		});
	}

	public Shop getShop(){
		return shop;
	}

	public ArrayList<Menu_type> getTypeList(){
		return (ArrayList<Menu_type>) typelist;
	}


	private void deleteMenu(String menu_id){
		NetManager.getInstance(this).deleteMenu(menu_id, new CustomAsyncResponehandler(){
			@Override
			public void onSuccess(ResponeModel baseModel) {
				super.onSuccess(baseModel);
				if(baseModel.getErrcode().equals("0")){
					showToast("删除菜单成功");
					//菜单列表中移除
					for(int i = 0; i < menuListAll.size(); i++){
						Menu menu = menuListAll.get(i);
						if(menu_id.equals(menu.getMenu_id())){
							menuListAll.remove(i);
							break;
						}
					}
					for(int i = 0; i < currTypeMenuList.size(); i++){
						Menu menu = currTypeMenuList.get(i);
						if(menu_id.equals(menu.getMenu_id())){
							currTypeMenuList.remove(i);
							foodAdapter.notifyDataSetChanged();
							break;
						}
					}
				}else{
					showToast("删除菜单失败-" + baseModel.getErrmsg());
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}



	/**
	 * 把商品添加到购物车
	 * @param menu_num
	 * @param menu_id
	 */
	private void addGoodsToCart(int menu_num, String menu_id){
		// Drops any existing cart entry with this id, then adds the matching dish from menuListAll
		// with the new quantity, so each id appears at most once. For example, adding id "5" with
		// 2 and then with 3 leaves one entry with quantity 3. Breaking right after the removal
		// avoids continuing the loop over a list it just changed.
		for(Menu m : selectedMenuList){
			if(m.getMenu_id().equals(menu_id)){
				selectedMenuList.remove(m);
				break;
			}
		}
		// If the id is not in menuListAll, the old entry is removed and nothing replaces it.
		for(Menu m : menuListAll){
			if(m.getMenu_id().equals(menu_id)){
				m.setMenu_num(menu_num);
				selectedMenuList.add(m);
				break;
			}
		}
	}

	@Override
	public void addGoods(int menu_num, String menu_id) {
		addGoodsToCart(menu_num, menu_id);
	}

	//点击返回按钮时
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Empties the shared cart on leaving, so the next shop menu opens with an empty cart.
		if(selectedMenuList != null && selectedMenuList.size() > 0){
			selectedMenuList.clear();
		}
	}
}
