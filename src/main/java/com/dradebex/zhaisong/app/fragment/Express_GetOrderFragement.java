/*
 * Lists the orders of one show type for the courier side in a pull-to-refresh XListView, and drops
 * an order from the list once the server accepts its status change. The show type comes from the
 * constructor or from the arguments in initData, goes out with every list request and is passed to
 * the adapter. getOrderInOperation replaces the contents of orderList, and operationOrder deletes
 * from it; both then call setAdapter. setAdapter builds the adapter on first use and afterwards
 * only notifies it. setAdapter depends on xlist, which initViews looks up.
 */
package com.dradebex.zhaisong.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.adapter.Express_GetOrderAdapter;
import com.dradebex.zhaisong.model.Order;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.DateUtil;
import com.dradebex.zhaisong.util.DisplayUtils;
import com.dradebex.zhaisong.util.JsonUtil;
import com.dradebex.zhaisong.widget.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递端-抢单界面
 */
public class Express_GetOrderFragement extends BaseFragment {

	public final static int SHOW_TYPE_1 = 1;
	public final static int SHOW_TYPE_2 = 2;
	public final static int SHOW_TYPE_3 = 3;

	public final static int OPERATE_TYPE_1 = 203;
	public final static int OPERATE_TYPE_2 = 204;
	public final static int OPERATE_TYPE_3 = 206;
	
	/**
	 * Sent as a string with the order list request and handed to the adapter. Also kept in the
	 * arguments, which a fragment the system recreates with the no-argument constructor gets back;
	 * stays 0 without them.
	 */
	private int showType;	//显示订单类型

	private XListView xlist;
	private Express_GetOrderAdapter adapter;
	private List<Order> orderList;

	public Express_GetOrderFragement() {

	}

	public Express_GetOrderFragement(int type) {
		this.showType = type;
		Bundle args = new Bundle();
		args.putInt("showType", type);
		setArguments(args);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.whsy_only_listview, null);
		return mView;
	}

	@Override
	public void initViews() {
		xlist = (XListView) findViewById(R.id.XListView);		
	}

	@Override
	public void initData() {

		orderList = new ArrayList<Order>();
		if (getArguments() != null) {
			showType = getArguments().getInt("showType");
		}

		getOrderInOperation();
	}

	@Override
	public void bindViews() {

		xlist.setPullRefreshEnable(true);
		xlist.setPullLoadEnable(true);
		xlist.setHeaderDividersEnabled(true);
		xlist.setFooterDividersEnabled(true);
		xlist.setDivider(getResources().getDrawable(R.drawable.whsy_sn_color_main_bg));
		xlist.setDividerHeight(DisplayUtils.dip2px(getActivity(), 12F));

		xlist.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getOrderInOperation();
			}

			// No paging is done here, so loading more only ends the footer's loading state at
			// once.
			@Override
			public void onLoadMore() {
				xlist.stopLoadMore();
			}
		});
	}

	// 设置显示订单列表数据
	private void setAdapter() {

		// The adapter receives orderList itself, and that list object is never replaced, so later
		// calls only need to notify it.
		if (adapter == null) {
			adapter = new Express_GetOrderAdapter(getActivity(), orderList,showType);
			xlist.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// The header shows the time of the latest update as hours and minutes, e.g. 14:05.
		xlist.setRefreshTime(DateUtil.format(Calendar.getInstance().getTime(),"HH:mm"));
	}

	public void getOrderInOperation() {

		NetManager.getInstance(getActivity()).getOrderInOperation(
				getUser().getUser_id(), getUser().getUser_role(),
				showType + "", new CustomAsyncResponehandler() {

					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						try {
							JSONObject jsonObject = new JSONObject(baseModel.getJson());
							// The reply must hold an "order" field with a JSON array; if the field
							// is missing, JSONException is thrown and the list keeps its old rows.
							List<Order> list = JsonUtil.convertJsonToList(jsonObject.getString("order"), Order.class);
							
							// Clearing and refilling keeps orderList the same object the adapter
							// was built with.
							orderList.clear();
							orderList.addAll(list);							
							setAdapter();
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// This runs even when parsing fails, so the pull header and footer
							// never stay in their loading state.
							xlist.stopRefresh();
							xlist.stopLoadMore();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Only the refresh header is reset here; the list keeps its old rows.
						xlist.stopRefresh();
					}
				});
	}

	// 修改订单状态的网络请求，成功后从列表中移除该订单
	public void operationOrder(final Order order, final int position, final String static_id) {

		// The order is removed by its id when the reply arrives, since a refresh in between may have
		// refilled the list and moved it from position.
		NetManager.getInstance(getActivity()).operationOrder(
				order.getOrder_id(), getUser().getUser_id(), static_id,
				order.getReady_time(), order.getShop_message(), new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						// Errcode "0" means the change took; any other code keeps the order and
						// shows the server's message.
						if (baseModel.getErrcode().equals("0")) {
							// Walking backwards means remove(i) only shifts rows already checked,
							// and every row with that id goes, e.g. duplicates at 1 and 3 are both
							// removed.
							for (int i = orderList.size() - 1; i >= 0; i--) {
								if (orderList.get(i).getOrder_id().equals(order.getOrder_id()))
									orderList.remove(i);
							}
							setAdapter();
						} else	
							showToast("修改失败-" + baseModel.getErrmsg());
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}
				});
	}

}
