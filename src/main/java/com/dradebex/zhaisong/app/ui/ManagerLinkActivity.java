/*
 * Shows the links returned by the server in a pull-to-refresh list, and sends delete and
 * manager-edit requests whose replies are reported as toasts. The header's right button opens
 * CreateLinkActivity. Each request goes through NetManager with an anonymous handler. Replies to
 * the list and delete requests change linkList in place, then call setAdapter to refresh the list.
 * The list handler also uses xlist, so initViews must have run before any reply arrives.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.adapter.Manager_LinkAdapter;
import com.dradebex.zhaisong.model.Link;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.SubManager;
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

public class ManagerLinkActivity extends BaseActivity {

	private static final String TAG = "ManagerLinkActivity";

	private HeaderBar title;
	private XListView xlist;

	/**
	 * Assigned only once, in initData, and after that only cleared, refilled or trimmed. This lets
	 * setAdapter give the adapter this object once and later just notify it.
	 */
	private List<Link> linkList;
	private Manager_LinkAdapter adapter;

	public ManagerLinkActivity() {
		super(R.layout.whsy_only_title_and_xlist);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		xlist = (XListView) findViewById(R.id.XListView);
	}

	@Override
	public void initData() {
		linkList = new ArrayList<Link>();
		// Starts the first fetch. Its reply fills linkList and creates the adapter through
		// setAdapter.
		getLinkList("whsy");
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
				// /链接-创建
				JumpToActivity(CreateLinkActivity.class);
			}
		});

		xlist.setPullRefreshEnable(true);
		// Load-more is switched on, but onLoadMore only closes the footer's loading state at once
		// and requests nothing.
		xlist.setPullLoadEnable(true);
		xlist.setHeaderDividersEnabled(true);
		xlist.setFooterDividersEnabled(true);
		xlist.setDivider(getResources().getDrawable(R.drawable.whsy_sn_color_main_bg));
		xlist.setDividerHeight(DisplayUtils.dip2px(this, 12));

		xlist.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getLinkList("@whsy");
			}

			@Override
			public void onLoadMore() {
				// 预留接口
				xlist.stopLoadMore();
			}
		});
	}

	/** 显示数据 */
	private void setAdapter() {

		// The first call creates and attaches the adapter over linkList. Later calls only notify
		// it, because getLinkList and deleteLink edit that list in place.
		if (adapter == null) {
			adapter = new Manager_LinkAdapter(this, linkList);
			xlist.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// Labels the last refresh with the current hour and minute, for example 09:05.
		xlist.setRefreshTime(DateUtil.format(Calendar.getInstance().getTime(), "HH:mm"));
	}

	@SuppressLint("DefaultLocale")
	private String getFileStamp() {
		Calendar now = Calendar.getInstance(); // 获取当前时间并赋值给Calendar now;
		int Y = now.get(Calendar.YEAR);
		int M = now.get(Calendar.MONTH) + 1;
		int D = now.get(Calendar.DAY_OF_MONTH);
		int h = now.get(Calendar.HOUR_OF_DAY);
		int m = now.get(Calendar.MINUTE);
		int s = now.get(Calendar.SECOND);

		String Stamp = String.format("%04d%02d%02d%02d%02d%02d", Y, M, D, h, m, s);
		return Stamp;
	}

	/** 修改管理员信息 */
	public void alterManager(SubManager manager, String role_list) {
		// Sends the manager's id, name and city list together with the given role_list.
		NetManager.getInstance(this).alterManager(manager.getManager_id(),
				manager.getUser_nam(), manager.getCity_list(), role_list,
				new CustomAsyncResponehandler() {

					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						// Success is an errcode of exactly "0". Any other code shows the server's
						// errmsg after the dash.
						if (baseModel.getErrcode().equals("0")) {
							showToast("创建成功");
						} else {
							showToast("创建失败-" + baseModel.getErrmsg());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("创建失败-" + content);
					}
				});
	}

	/** 链接列表 */
	private void getLinkList(String area_id) {
		NetManager.getInstance(this).getLinkList(new CustomAsyncResponehandler() {
			@Override
			public void onSuccess(ResponeModel baseModel) {
				super.onSuccess(baseModel);
				System.out.println(baseModel.getJson());
				try {
					JSONObject jsonObject = new JSONObject(baseModel.getJson());
					// Reads the "link" field as a JSON array of Link. If the field is missing,
					// getString throws before the clear, so the old rows stay.
					List<Link> list = JsonUtil.convertJsonToList(jsonObject.getString("link"), Link.class);
					// Clears before adding so a refresh replaces the rows instead of appending. A
					// null conversion leaves the list empty.
					linkList.clear();
					if (list != null)
						linkList.addAll(list);
					setAdapter();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// In finally, so the pull header and footer stop even when parsing fails.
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
	 * 删除链接
	 */
	public void deleteLink(Link link,final int position){
		// linkList changes only after the server answers with errcode "0". On any failure the row
		// stays visible.
		NetManager.getInstance(this).deleteLink(link.getLink_id(), new CustomAsyncResponehandler() {
			
			@Override
			public void onSuccess(ResponeModel baseModel) {
				super.onSuccess(baseModel);
				System.out.println(baseModel.getJson());
				if (baseModel.getErrcode().equals("0")) {
					showToast("删除成功");
					// Removes the row locally instead of fetching again: the link itself,
					// wherever it stands in linkList when the reply arrives.
					linkList.remove(link);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the codes. The list is not reloaded here, so it changes only on a pull
		// refresh.
		Log.v(TAG, "onActivityResult()-resultCode-requestCode: " + resultCode + " - " + requestCode);

	}
}
