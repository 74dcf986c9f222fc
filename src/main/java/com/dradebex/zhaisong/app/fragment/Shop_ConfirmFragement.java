/*
 * Shows a shop's orders for one showType in a paged pull-to-refresh list and lets a single order's
 * status be changed. getOrderInOperation fetches page pageCurrent of size pageSize. Page 1
 * replaces orderList and later pages are appended, and isHasNext from each response decides
 * whether load-more asks for another page. If a load fails, pageCurrent is stepped back.
 * operationOrder sends a status update for the order at a list position and, when the server
 * answers "ok", removes it from the list.
 */
package com.dradebex.zhaisong.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.adapter.Shop_ConfirmOrderAdapter;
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

public class Shop_ConfirmFragement extends BaseFragment {
    public static final int SHOW_TYPE_0 = 0;

    public static final int SHOW_TYPE_1 = 1;

    public static final int SHOW_TYPE_2 = 2;

    public static final int OPERATE_TYPE_1 = 202;

    public static final int OPERATE_TYPE_2 = 205;

    public static final int OPERATE_TYPE_3 = 999;

    private List<Order> orderList;
    private Shop_ConfirmOrderAdapter adapter;
    private XListView xlist;
    /**
     * One-based page index sent to the server.
     */
    private int pageCurrent = 1;
    private int pageSize = 10;
    /**
     * Stays false until a response sets it, so load-more before the first result only shows the
     * last-page toast.
     */
    private boolean isHasNext = false;

    private int showType;

    /**
     * Used when the system recreates the fragment; showType then comes back from the arguments.
     */
    public Shop_ConfirmFragement() {

    }

    public Shop_ConfirmFragement(int showType) {
        // Stored in the arguments as well, so initData can restore it after the no-argument
        // constructor has been used.
        this.showType = showType;
        Bundle args = new Bundle();
        args.putInt("showType", showType);
        setArguments(args);
    }

    @SuppressLint("InflateParams") @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.whsy_only_listview, null);
        return mView;
    }

    @Override public void initViews() {
        xlist = (XListView) findViewById(R.id.XListView);
    }

    @Override public void initData() {
        if (getArguments() != null) {
            // If the arguments lack the key, getInt returns 0.
            showType = getArguments().getInt("showType");
        }
        orderList = new ArrayList<>();
        // The first load runs here with pageCurrent still 1.
        getOrderInOperation();
    }

    @Override public void bindViews() {
        xlist.setPullRefreshEnable(true);
        xlist.setPullLoadEnable(true);
        xlist.setHeaderDividersEnabled(true);
        xlist.setFooterDividersEnabled(true);
        xlist.setDividerHeight(DisplayUtils.dip2px(getActivity(), 12));
        xlist.setXListViewListener(new XListView.IXListViewListener() {
            @Override public void onRefresh() {
                // Resetting to 1 makes the response clear the list before adding the new page.
                pageCurrent = 1;
                getOrderInOperation();
            }

            @Override public void onLoadMore() {
                if (isHasNext) {
                    // After page 1 reports isHasNext, this requests page 2 and its orders are
                    // appended.
                    ++pageCurrent;
                    getOrderInOperation();
                } else {
                    showToast("已经是最后一页了");
                    xlist.stopLoadMore();
                }
            }
        });
    }

    private void setAdapter() {
        // orderList is only cleared and appended, never reassigned, so the adapter is built once
        // with it and later calls just notify.
        if (adapter == null) {
            adapter = new Shop_ConfirmOrderAdapter(getActivity(), orderList, showType);
            xlist.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Sets the refresh label to the current time as HH:mm.
        xlist.setRefreshTime(DateUtil.format(Calendar.getInstance().getTime(), "HH:mm"));
    }

    /**
     * 得到商家订单代送列表
     */
    private void getOrderInOperation() {
        NetManager.getInstance(getActivity())
            .getShopOrderSendList(getUser().getShop_id(), showType + "", pageCurrent + "", pageSize + "",
                new CustomAsyncResponehandler() {
                    @Override public void onSuccess(ResponeModel baseModel) {
                        super.onSuccess(baseModel);
                        try {
                            JSONObject jsonObject = new JSONObject(baseModel.getJson());
                            // The response must contain both "isHasNext" and "order"; if either is
                            // missing, the catch below runs.
                            isHasNext = jsonObject.getBoolean("isHasNext");
                            List<Order> pageOrders =
                                JsonUtil.convertJsonToList(jsonObject.getString("order"), Order.class);
                            if (pageCurrent == 1) {
                                orderList.clear();
                            }
                            orderList.addAll(pageOrders);
                            setAdapter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The page that failed is asked for again by the next load-more.
                            if (pageCurrent > 1) {
                                --pageCurrent;
                            }
                        } finally {
                            // Both indicators are stopped whether parsing succeeded or not.
                            xlist.stopRefresh();
                            xlist.stopLoadMore();
                        }
                    }

                    @Override public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        showToast("失败");
                        // For example, if load-more to page 3 fails, the index returns to 2, so
                        // the next load-more asks for 3 again.
                        if (pageCurrent > 1) {
                            --pageCurrent;
                        }
                        xlist.stopRefresh();
                        xlist.stopLoadMore();
                    }
                });
    }

    /**
     * 通知单处理
     *
     * @param order：未使用
     * @param position：操作的订单在列表中的位置
     * @param static_id：要更新成的状态
     */
    public void operationOrder(Order order, final int position, String static_id) {
        NetManager.getInstance(getActivity())
            .updateOrder(orderList.get(position).getOrder_no(), getUser().getShop_id(), static_id,
                new CustomAsyncResponehandler() {
                    @Override public void onSuccess(ResponeModel baseModel) {
                        super.onSuccess(baseModel);
                        try {
                            JSONObject jsonObject = new JSONObject(baseModel.getJson());
                            // Success here is judged by the JSON errmsg being "ok", while the
                            // failure toast shows baseModel.getErrmsg().
                            if ("ok".equals(jsonObject.getString("errmsg"))) {
                                showToast("操作成功");
                                // Removing shifts later orders up one position; setAdapter then
                                // redraws the list.
                                orderList.remove(position);
                                System.out.println("操作的是哪里？" + showType);
                                setAdapter();
                            } else {
                                showToast("操作失败-" + baseModel.getErrmsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override public void onFailure(Throwable error, String content) {
                        // A network failure shows no message and leaves the list as it was.
                        super.onFailure(error, content);
                    }
                });
    }
}
