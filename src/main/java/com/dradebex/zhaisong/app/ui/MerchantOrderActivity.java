/*
 * Shows a pull-to-refresh list of orders in one of four modes chosen by the "showType" intent
 * extra. The modes are the user's own paged orders, a shop's or a sender's orders from about the
 * last three months, and a manager's query built from filter extras. initData reads the mode and
 * sends the first request, and bindViews wires refresh to reset the page and repeat that mode's
 * request. Each success handler fills the shared orderList in place and calls setAdapter, which
 * builds the adapter once and afterwards only notifies it.
 */
package com.dradebex.zhaisong.app.ui;

import android.util.Log;
import android.view.View;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.adapter.MerchantOrderListAdapter;
import com.dradebex.zhaisong.model.Area;
import com.dradebex.zhaisong.model.City;
import com.dradebex.zhaisong.model.Order;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.Sender;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.DateUtil;
import com.dradebex.zhaisong.util.DisplayUtils;
import com.dradebex.zhaisong.util.JsonUtil;
import com.dradebex.zhaisong.widget.HeaderBar;
import com.dradebex.zhaisong.widget.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的抢单列表
 *
 */
public class MerchantOrderActivity extends BaseActivity {

	/**
	 * Values of the "showType" extra; initData and onRefresh compare against them, and any other
	 * value sends no request and leaves the list empty.
	 */
	public static final int SHOW_2_MERCHANT = 0;
	public static final int SHOW_2_SHOP = 1;
	public static final int SHOW_2_SENDER = 2;
	public static final int SHOW_2_MANAGER = 3;

	private static final String TAG = "MerchantOrderActivity";
	private HeaderBar title;
	private XListView xlist;
	private MerchantOrderListAdapter adapter;
	// 请求数据集合
	private List<Order> orderList;
	// 加载最新数据的请求下标
	private int pageCurrent = 1;
	// 每页大小
	private int pageSize = 10;
	/**
	 * Set from each paged response's "isHasNext" flag and false at start, so a load-more before
	 * the first reply only shows the last-page toast.
	 */
	private boolean isHasNext = false;
	// 显示类型
	private int showType;
	
	/**
	 * Manager filters, read only in manager mode; each may be null, and a null object is passed to
	 * getOrderList as a null id.
	 */
	private City selectedCity;
	private Area selectedArea;
	private Shop selectedShop;
	private Sender selectedSender;
	/**
	 * Passed to getOrderList as received, possibly null; getOrderList4Shop and getOrderList4Sender
	 * declare their own local start_time that hides this field.
	 */
	private String start_time;
	private String end_time;
	private String user_phone;
	private String over_time;

	public MerchantOrderActivity() {
		super(R.layout.whsy_only_title_and_xlist);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		xlist = (XListView) findViewById(R.id.XListView);
	}

	@Override
	public void initData() {
		
		orderList = new ArrayList<Order>();
		// A missing extra falls back to the user's own order list.
		showType = getIntent().getIntExtra("showType", SHOW_2_MERCHANT);
		
		if (showType == SHOW_2_MERCHANT) {
			// 获取数据
			getUserOrderList();
		
		} else if (showType == SHOW_2_SHOP) {
			getOrderList4Shop();
		} else if (showType == SHOW_2_SENDER) {
			getOrderList4Sender();
		} else if (showType == SHOW_2_MANAGER) {
			// The filters must be stored before getOrderList4Manager runs because it reads these
			// fields; onRefresh reuses them without reading the intent again.
			selectedCity = (City)getIntent().getSerializableExtra("selectedCity");
			selectedArea = (Area)getIntent().getSerializableExtra("selectedArea");
			selectedShop = (Shop)getIntent().getSerializableExtra("selectedShop");
			selectedSender = (Sender)getIntent().getSerializableExtra("selectedSender");
			start_time = getIntent().getStringExtra("start_time");
			end_time = getIntent().getStringExtra("end_time");
			user_phone = getIntent().getStringExtra("user_phone");
			over_time = getIntent().getStringExtra("over_time");
			getOrderList4Manager();
		}
	}

	@Override
	public void bindViews() {
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);

		xlist.setPullRefreshEnable(true);
		xlist.setPullLoadEnable(true);
		xlist.setHeaderDividersEnabled(true);
		xlist.setFooterDividersEnabled(true);
		xlist.setDivider(getResources().getDrawable(
				R.drawable.whsy_sn_color_main_bg));
		// The 12dp gap between rows is converted to pixels for the screen's density.
		xlist.setDividerHeight(DisplayUtils.dip2px(this, 12));
		xlist.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Going back to page 1 makes getUserOrderList clear the list instead of appending;
				// the other modes replace the list on every reply anyway.
				pageCurrent = 1;
				if (showType == SHOW_2_MERCHANT) {
					// 获取数据
					getUserOrderList();
				} else if (showType == SHOW_2_SHOP) {
					getOrderList4Shop();
				} else if (showType == SHOW_2_SENDER) {
					getOrderList4Sender();
				} else if (showType == SHOW_2_MANAGER) {
					getOrderList4Manager();
				}				
			}

			@Override
			public void onLoadMore() {
				// 如果还有下一页，则继续加载
				if (isHasNext) {
					// The page is raised before the request so the reply is appended; the failure
					// paths of getUserOrderList lower it again.
					pageCurrent += 1;
					getUserOrderList();
				} else {
					showToast("已经是最后一页了");
					xlist.stopLoadMore();
				}
			}
		});
	}

	private void setAdapter() {
		// The adapter is created once with orderList; later calls only notify it, and every
		// handler changes orderList in place rather than assigning a new list.
		if (adapter == null) {
			adapter = new MerchantOrderListAdapter(this, orderList);
			xlist.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// The header's last-refresh label shows the current time as hours and minutes.
		xlist.setRefreshTime(DateUtil.format(Calendar.getInstance().getTime(),
				"HH:mm"));
	}

	/**
	 * 获取我的抢单列表
	 */
	private void getUserOrderList() {
		// Asks for page pageCurrent of pageSize orders for the logged-in user, with both numbers
		// sent as strings.
		NetManager
				.getInstance(this)
				.getUserOrderList(getUser_2().getUser_id(),
						pageCurrent + "", pageSize + "",
						new CustomAsyncResponehandler() {
							@Override
							public void onSuccess(ResponeModel baseModel) {
								super.onSuccess(baseModel);
								try {
									JSONObject jsonObject = new JSONObject(
											baseModel.getJson());
									// A reply without "isHasNext" or "order" throws JSONException
									// and takes the catch path below.
									isHasNext = jsonObject
											.getBoolean("isHasNext");
									List<Order> list = JsonUtil
											.convertJsonToList(
													jsonObject.getString("order"),
													Order.class);
									// Page 1 (first load or refresh) replaces the list; later
									// pages append, so page 2 adds up to 10 more after the first
									// 10.
									if (pageCurrent == 1) {
										orderList.clear();
									}
									orderList.addAll(list);

									setAdapter();
								} catch (JSONException e) {
									e.printStackTrace();
									// The page that failed is asked for again by the next load-more.
									if (pageCurrent > 1) {
										pageCurrent -= 1;
									}
								} finally {
									// Runs after a parse failure as well as on success, so neither
									// spinner is left running.
									xlist.stopRefresh();
									xlist.stopLoadMore();
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								showToast("数据加载失败");
								// Undoes the increment from onLoadMore so the same page is asked
								// for next time; page 1 is never lowered below 1.
								if (pageCurrent > 1) {
									pageCurrent -= 1;
								}
								xlist.stopRefresh();
								xlist.stopLoadMore();
							}
						});
	}

	/**
	 * 获取店铺近三个月的订单列表
	 */
	private void getOrderList4Shop() {
		Log.v(TAG, "show2Shop");
		int currY = DateUtil.getYear(new Date(System.currentTimeMillis()));
		int currM = DateUtil.getMonth(new Date(System.currentTimeMillis()));
		// The day three months back stays within its month: the 31st of May gives February's last.
		Calendar back = Calendar.getInstance();
		back.add(Calendar.MONTH, -3);
		// Only the day is taken from the calendar; the year and month of the start date come from
		// the arithmetic below.
		int startDay = back.get(Calendar.DAY_OF_MONTH);

		// 起始日期为三个月前，格式 yyyy-MM-dd
		String start_time = "";
		// With currM 5 the month is 5 - 3 = 2, written "02"; with currM 2 the else branch uses the
		// previous year and month 2 + 9 = 11.
		if (currM > 3) {
			start_time = currY
					+ "-"
					+ (currM - 3 > 9 ? (currM - 3) : ("0" + (currM - 3)))
					+ "-" + (startDay > 9 ? startDay : ("0" + startDay));
		} else {
			// Here the month is 10, 11 or 12, so it needs no leading zero.
			start_time = (currY - 1) + "-" + (currM + 9) + "-"
					+ (startDay > 9 ? startDay : ("0" + startDay));
		}
		// Filters by the user's shop id from start_time up to today's date; every other filter
		// slot is null.
		NetManager
				.getInstance(this)
				.getOrderList(
						null,
						null,
						getUser_2().getShop_id(),
						start_time,
						DateUtil.getDate(new Date(System.currentTimeMillis())),
						null, null, null, null, new CustomAsyncResponehandler() {
							@Override
							public void onSuccess(ResponeModel baseModel) {
								super.onSuccess(baseModel);
								
								System.out.println(baseModel.getJson());
								try {
									JSONObject jsonObject = new JSONObject(
											baseModel.getJson());
									List<Order> list = JsonUtil
											.convertJsonToList(
													jsonObject.getString("order"),
													Order.class);
									// Not paged: every reply replaces the whole list.
									orderList.clear();
									orderList.addAll(list);

									setAdapter();
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									xlist.stopRefresh();
									xlist.stopLoadMore();
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								// Only the refresh indicator is stopped on failure.
								xlist.stopRefresh();
							}
						});
	}

	/**
	 * 获取配送员近三个月的订单列表
	 */
	private void getOrderList4Sender() {
		// Same three-month window as getOrderList4Shop, but the user's id goes in the slot that
		// the manager query fills with the sender id.
		Log.v(TAG, "show2Shop");
		int currY = DateUtil.getYear(new Date(System.currentTimeMillis()));
		int currM = DateUtil.getMonth(new Date(System.currentTimeMillis()));
		// The day three months back stays within its month: the 31st of May gives February's last.
		Calendar back = Calendar.getInstance();
		back.add(Calendar.MONTH, -3);
		int startDay = back.get(Calendar.DAY_OF_MONTH);

		// 起始日期为三个月前，格式 yyyy-MM-dd
		String start_time = "";
		if (currM > 3) {
			start_time = currY
					+ "-"
					+ (currM - 3 > 9 ? (currM - 3) : ("0" + (currM - 3)))
					+ "-" + (startDay > 9 ? startDay : ("0" + startDay));
		} else {
			start_time = (currY - 1) + "-" + (currM + 9) + "-"
					+ (startDay > 9 ? startDay : ("0" + startDay));
		}
		NetManager
				.getInstance(this)
				.getOrderList(
						null,
						null,
						null,
						start_time,
						DateUtil.getDate(new Date(System.currentTimeMillis())),
						null, null, getUser_2().getUser_id(), null, new CustomAsyncResponehandler() {
							@Override
							public void onSuccess(ResponeModel baseModel) {
								super.onSuccess(baseModel);
								
								System.out.println(baseModel.getJson());
								try {
									JSONObject jsonObject = new JSONObject(
											baseModel.getJson());
									List<Order> list = JsonUtil
											.convertJsonToList(
													jsonObject.getString("order"),
													Order.class);
									orderList.clear();
									orderList.addAll(list);

									setAdapter();
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									xlist.stopRefresh();
									xlist.stopLoadMore();
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								xlist.stopRefresh();
							}
						});
	}
	
	/**
	 * 按管理员的筛选条件获取订单列表
	 */
	private void getOrderList4Manager() {
		// Sends every manager filter at once; the phone, both dates and over_time go as read from
		// the intent.
		Log.v(TAG, "show2Manager");
		NetManager
				.getInstance(this)
				.getOrderList(
						null,
						user_phone,
						selectedShop == null ? null : selectedShop.getShop_id(),
						start_time,
						end_time,
						selectedCity == null ? null : selectedCity.getCity_id(),
						selectedArea == null ? null : selectedArea.getArea_id(),
						selectedSender == null ? null : selectedSender.getSender_id(),
						over_time, 
						new CustomAsyncResponehandler() {

							@Override
							public void onSuccess(ResponeModel baseModel) {
								super.onSuccess(baseModel);
								
								System.out.println(baseModel.getJson());
								try {
									JSONObject jsonObject = new JSONObject(
											baseModel.getJson());
									List<Order> list = JsonUtil
											.convertJsonToList(
													jsonObject.getString("order"),
													Order.class);
									// The manager result also replaces the whole list each time.
									orderList.clear();
									orderList.addAll(list);

									setAdapter();
								} catch (JSONException e) {
									e.printStackTrace();
								} finally {
									xlist.stopRefresh();
									xlist.stopLoadMore();
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								xlist.stopRefresh();
							}
						});
	}
}
