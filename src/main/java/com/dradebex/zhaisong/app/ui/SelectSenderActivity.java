/*
 * Shows the senders loaded from the server and returns those marked in the adapter when the
 * header's confirm button is pressed. initData creates senderList and fetches it once. Pull-down
 * and pull-up are both disabled, so the listener set in bindViews does not fire from gestures. The
 * success handler refills senderList and calls setAdapter, which creates the adapter once and
 * later only notifies it. The confirm handler copies the adapter's selection into
 * selectedSenderList and returns it under "selectedSenderList" with RESULT_OK. If no list has
 * loaded, the extra carries whatever the field holds, null until set.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.adapter.SelectSenderAdapter;
import com.dradebex.zhaisong.model.Link;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.Sender;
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

public class SelectSenderActivity extends BaseActivity {

	private static final String TAG = "SelectSenderActivity";

	public final static int CODE = 4445;

	private HeaderBar title;
	private XListView xlist;
	private SelectSenderAdapter adapter;

	/**
	 * Cleared and refilled by each successful fetch; the adapter is built with it and reads rows
	 * and selection from it.
	 */
	private List<Sender> senderList;
	/**
	 * Written only by the confirm handler just before the activity finishes.
	 */
	private ArrayList<Sender> selectedSenderList;

	public SelectSenderActivity() {
		super(R.layout.whsy_only_title_and_xlist);
	}

	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		xlist = (XListView) findViewById(R.id.XListView);
	}

	public void initData() {
		senderList = new ArrayList<Sender>();
		// Must run after senderList is created, because the success handler clears and refills it.
		getSenderList("@whsy");
	}

	@SuppressLint("InflateParams")
	public void bindViews() {

		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);
		title.top_right_btn.setText("确定");
		title.top_right_btn.setTextColor(getResColor(R.color.white));
		title.top_right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter is set only after a sender list has loaded, and it holds the current
				// selection; before that none is chosen.
				if (adapter != null)
					selectedSenderList = adapter.getSelectedSender();
				
				Intent intent = new Intent();
				intent.putExtra("selectedSenderList", selectedSenderList);
				setResult(RESULT_OK, intent);
				finish();

			}
		});

		// 设置上下拉是否可用
		xlist.setPullRefreshEnable(false);
		// With both pulls off, the only fetch is the one started in initData.
		xlist.setPullLoadEnable(false);
		xlist.setHeaderDividersEnabled(true);
		xlist.setFooterDividersEnabled(true);
		xlist.setDivider(getResources().getDrawable(R.drawable.whsy_sn_color_main_bg));
		xlist.setDividerHeight(DisplayUtils.dip2px(this, 12));
		xlist.setXListViewListener(new XListView.IXListViewListener() {// 给xlist设置监听
			public void onRefresh() {// 下拉刷新
				getSenderList("@whsy");
			}

			public void onLoadMore() {// 上拉刷新
				xlist.stopLoadMore();
			}
		});
	}

	/**
	 * The adapter needs no click callback here; selection is read from it when confirm is pressed.
	 */
	private void setAdapter() {
		if (adapter == null) {
			adapter = new SelectSenderAdapter(this, senderList);
			xlist.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Shows the current time as the last refresh, e.g. "09:30".
		xlist.setRefreshTime(DateUtil.format(Calendar.getInstance().getTime(), "HH:mm"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult()-resultCode-requestCode: " + resultCode + " - " + requestCode);
	}

	@SuppressLint("DefaultLocale")
	private String getFileStamp() {
		Calendar c = Calendar.getInstance();
		int Y = c.get(Calendar.YEAR);
		int M = c.get(Calendar.MONTH) + 1;
		int D = c.get(Calendar.DAY_OF_MONTH);
		int h = c.get(Calendar.HOUR_OF_DAY);
		int m = c.get(Calendar.MINUTE);
		int s = c.get(Calendar.SECOND);
		String res = String.format("%04d%02d%02d%02d%02d%02d", Y, M, D, h, m, s);
		return res;
	}

	/**
	 * Sends the manager's id, name and city list with the new role list; errcode "0" toasts
	 * success, otherwise the server's errmsg is shown.
	 */
	public void alterManager(SubManager m, String role_list) {
		NetManager.getInstance(this).alterManager(m.getManager_id(), m.getUser_nam(), m.getCity_list(), role_list,
				new CustomAsyncResponehandler() {

					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());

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

	private void getSenderList(String tag) {

		NetManager.getInstance(this).getSenderList(new CustomAsyncResponehandler() {

			@Override
			public void onSuccess(ResponeModel baseModel) {
				super.onSuccess(baseModel);
				System.out.println(baseModel.getJson());

				try {
					JSONObject jsonObject = new JSONObject(baseModel.getJson());
					// "sender" holds the JSON array as a string; a null conversion result leaves
					// the list empty.
					List<Sender> temp = JsonUtil.convertJsonToList(jsonObject.getString("sender"), Sender.class);
					senderList.clear();
					if (temp != null)
						senderList.addAll(temp);
					setAdapter();

				} catch (JSONException e) {
					// A parse error is only printed; the user sees no message, and the list keeps
					// its cleared state.
					e.printStackTrace();
				} finally {
					// Runs whether or not parsing succeeded, so neither loading indicator is left
					// showing.
					xlist.stopRefresh();
					xlist.stopLoadMore();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failed request shows nothing to the user and leaves the list as it was.
				super.onFailure(error, content);
			}

		});
	}

	/**
	 * After the server returns errcode "0", the entry at position is removed from senderList and
	 * the adapter is notified; position must still be in range at that time.
	 */
	public void deleteLink(Link link, final int position) {

		NetManager.getInstance(this).deleteLink(link.getLink_id(), new CustomAsyncResponehandler() {

			@Override
			public void onSuccess(ResponeModel baseModel) {
				super.onSuccess(baseModel);
				System.out.println(baseModel.getJson());

				if (baseModel.getErrcode().equals("0")) {
					showToast("删除成功");
					senderList.remove(position);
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
