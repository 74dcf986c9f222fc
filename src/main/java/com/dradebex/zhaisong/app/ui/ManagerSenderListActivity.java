/*
 * Shows the sender list for the area stored by LocationDao and hands a chosen Sender back to the
 * caller. initData reads the display mode from the "data" extra and starts a fetch. Each
 * successful reply refills the one senderList the adapter was built on, and setAdapter then
 * creates the adapter or notifies it. Pull-to-refresh fetches again, while load-more is closed at
 * once. setResult4SelectSender returns the pick as "selectedSender" with RESULT_OK and closes the
 * screen.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.adapter.Manager_ExpressAdapter;
import com.dradebex.zhaisong.db.dao.LocationDao;
import com.dradebex.zhaisong.model.MyLocation;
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

public class ManagerSenderListActivity extends BaseActivity {
	public static int SELECT_SENDER = 1;

	private XListView xlist;
	private HeaderBar title;

	// 适配器
	private Manager_ExpressAdapter adapter;

	private LocationDao lDao;
	private MyLocation mLocation;

	/**
	 * The adapter keeps this same list object, so replies must clear and refill it rather than
	 * assign a new list.
	 */
	private List<Sender> senderList; // 发货员列表
	/**
	 * Display mode from the "data" extra, 0 when the extra is absent. It reaches the adapter only
	 * when the adapter is first built, so a later change would not be seen.
	 */
	private int showType;
	
	 public final static int CODE = 0x129;

	public ManagerSenderListActivity() {
		super(R.layout.whsy_only_title_and_xlist);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		xlist = (XListView) findViewById(R.id.XListView);
	}

	@Override
	public void initData() {
		showType = getIntent().getIntExtra("data", 0);
		lDao = new LocationDao(this);
		mLocation = lDao.getLocation();
		senderList = new ArrayList<Sender>();
		getSenderList(mLocation.getAreaId());
	}

	@Override
	@SuppressLint("InflateParams")
	public void bindViews() {
		// 初始化标题栏
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);

		// 初始化ListView
		xlist.setPullRefreshEnable(true);
		xlist.setPullLoadEnable(true);
		xlist.setHeaderDividersEnabled(true);
		xlist.setFooterDividersEnabled(true);
		xlist.setDivider(getResources().getDrawable(R.drawable.whsy_sn_color_main_bg));
		xlist.setDividerHeight(DisplayUtils.dip2px(this, 12));
		
		xlist.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getSenderList("whsy");
			}

			@Override
			public void onLoadMore() {
				// There is no paging, so the footer is stopped at once and never stays in its
				// loading state.
				xlist.stopLoadMore();
			}
		});

	}

	private void setAdapter() {
		// Built once over senderList; later calls only notify it, because it already holds that
		// list and sees the refill.
		if (adapter == null) {
			adapter = new Manager_ExpressAdapter(this, senderList, showType);
			xlist.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// 设置刷新的时间
		xlist.setRefreshTime(DateUtil.format(Calendar.getInstance().getTime(),
				"HH:mm"));
		
	}
	
	public void setResult4SelectSender(Sender selectedSender){
		Intent i  = new Intent();
		// The Sender travels in the Intent as an extra, so it must be a type that putExtra
		// accepts, such as Serializable or Parcelable.
		i.putExtra("selectedSender", selectedSender);
		setResult(RESULT_OK, i);
		finish();
	}

	// 获取发货员列表
	private void getSenderList(String area_id) {
		NetManager.getInstance(this).getSenderList(
				new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						try {
							JSONObject jsonObject = new JSONObject(baseModel
									.getJson());
							List<Sender> list = JsonUtil.convertJsonToList(
									jsonObject.getString("sender"),
									Sender.class);
							// A missing "sender" key makes getString throw JSONException, which
							// skips this refill and keeps the old rows. A null converted list
							// leaves the list empty.
							senderList.clear();
							if (list != null)
								senderList.addAll(list);
							setAdapter();
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs after a parse error as well as after success, so the pull
							// header never stays spinning.
							xlist.stopRefresh();
							xlist.stopLoadMore();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						xlist.stopRefresh();
						xlist.stopLoadMore();
					}
				});
	}

}
