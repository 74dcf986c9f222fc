/*
 * Lists couriers (Sender) in a pull-to-refresh XListView. initData creates senderList and asks the
 * server for it. The "sender" array of the JSON response is parsed and its contents replace those
 * of senderList in place. setAdapter creates the adapter on first use and afterwards only notifies
 * it, so the list object handed to the adapter is the one that keeps changing. Pull-to-refresh
 * repeats the request, load-more just stops the footer, and deleteSender removes a courier on the
 * server and then from the list.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.view.View;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.adapter.Manager_ExpressAdapter;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.Sender;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.DateUtil;
import com.dradebex.zhaisong.util.DisplayUtils;
import com.dradebex.zhaisong.util.JsonUtil;
import com.dradebex.zhaisong.widget.HeaderBar;
import com.dradebex.zhaisong.widget.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递员列表
 */
public class ManagerExpressActivity extends BaseActivity {
	private XListView xlist;
	private HeaderBar title;
	private List<Sender> senderList;

	public ManagerExpressActivity() {
		super(R.layout.whsy_only_title_and_xlist);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		xlist = (XListView) findViewById(R.id.XListView);
	}

	@Override
	public void initData() {
		senderList = new ArrayList<Sender>();
		getSenderList("whsy");
	}

	@SuppressLint("InflateParams")
	@Override
	public void bindViews() {
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);
		title.top_right_btn.setText("新增");
		title.top_right_btn.setTextColor(getResColor(R.color.white));
		title.top_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header's right button, labelled "新增", opens the courier creation screen.
				JumpToActivity(CreateSenderActivity.class);
			}
		});
		xlist.setPullRefreshEnable(true);
		xlist.setPullLoadEnable(true);
		xlist.setHeaderDividersEnabled(true);
		xlist.setFooterDividersEnabled(true);
		xlist.setDivider(getResources().getDrawable(R.drawable.whsy_sn_color_main_bg));
		// Rows are separated by the main background drawable, 12dp tall once converted to pixels
		// for this screen.
		xlist.setDividerHeight(DisplayUtils.dip2px(this, 12f));
		xlist.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getSenderList("whsy");
			}

			@Override
			public void onLoadMore() {
				xlist.stopLoadMore();
			}
		});
	}

	private Manager_ExpressAdapter adapter;

	private void setAdapter() {
		if (adapter == null) {
			adapter = new Manager_ExpressAdapter(this, senderList);
			xlist.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The refresh header shows the time of this update as HH:mm, e.g. 14:05.
		xlist.setRefreshTime(DateUtil.format(Calendar.getInstance().getTime(),
				"HH:mm"));
	}
	
	private void getSenderList(String area_id) {
		NetManager.getInstance(this).getSenderList(
				new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						try {
							JSONObject jo = new JSONObject(baseModel.getJson());
							// If getString or parsing throws, the clear below never runs, so the
							// old rows stay; a null parse result leaves the list empty.
							List<Sender> list = JsonUtil.convertJsonToList(jo.getString("sender"), Sender.class);
							senderList.clear();
							if (list != null)
								senderList.addAll(list);
							setAdapter();
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Both indicators stop whether the parse worked or not, so the header
							// and footer never stay spinning after a response.
							xlist.stopRefresh();
							xlist.stopLoadMore();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						xlist.stopRefresh();
						xlist.stopLoadMore();
						showToast("操作失败");
					}
				});
	}

	/**
	 * 删除快递员
	 * @param sender 
	 * @param position 
	 */
	public void deleteSender(Sender sender, int position) {
		NetManager.getInstance(this).deleteSender(sender.getSender_id(),
				new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						// Only errcode "0" removes the row; otherwise the server's errmsg is shown
						// and the list stays as it was.
						if(baseModel.getErrcode().equals("0")) {
							showToast("删除成功");
							// The sender itself leaves senderList, wherever it stands when the
							// response arrives.
							senderList.remove(sender);
							setAdapter();
						} else {
							showToast("操作失败-" + baseModel.getErrmsg());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("操作失败");
					}
				});
	}
}
