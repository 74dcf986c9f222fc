/*
 * Lists sub-managers in a pull-to-refresh list and lets the screen change and delete them through
 * NetManager. initData starts a fetch. Each reply sets role flags on every manager from its
 * role_list, then refills the one managerList the adapter wraps, and setAdapter creates or
 * notifies the adapter. alterManager and deleteManager report the server's errcode in a toast, and
 * only a delete with errcode "0" changes the shown list. The header button opens
 * CreateManagerActivity without asking for a result, and results reaching onActivityResult are
 * only logged.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.adapter.Manager_ManagerAdapter;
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

public class ManagerSubManagerActivity extends BaseActivity {
	private static final String TAG = "ManagerSubManagerActivity";
	private XListView xlist;
	private HeaderBar title;
	private Manager_ManagerAdapter adapter;
	/**
	 * The adapter holds this same object, so it is cleared and refilled, never reassigned.
	 */
	private List<SubManager> managerList;

	public ManagerSubManagerActivity() {
		super(R.layout.whsy_only_title_and_xlist);
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		xlist = (XListView) findViewById(R.id.XListView);
	}

	@Override
	public void initData() {
		managerList = new ArrayList<SubManager>();
		getManagerList("whsy");
	}

	@SuppressLint("InflateParams")
	@Override
	public void bindViews() {
		// 初始化标题栏
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);
		title.top_right_btn.setText("新增");
		title.top_right_btn.setTextColor(getResColor(R.color.white));

		title.top_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opened as a plain activity, so nothing here refetches the list when it closes.
				JumpToActivity(CreateManagerActivity.class);
			}
		});

		xlist.setPullRefreshEnable(true);
		xlist.setPullLoadEnable(true);
		xlist.setHeaderDividersEnabled(true);
		xlist.setFooterDividersEnabled(true);
		xlist.setDivider(getResources().getDrawable(R.drawable.whsy_sn_color_main_bg));
		xlist.setDividerHeight(DisplayUtils.dip2px(this, 12));

		xlist.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getManagerList("@whsy");
			}

			@Override
			public void onLoadMore() {
				// There is no paging, so the footer is stopped at once.
				xlist.stopLoadMore();
			}
		});
	}

	private void setAdapter() {
		if (adapter == null) {
			adapter = new Manager_ManagerAdapter(this, managerList);
			xlist.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// 设置刷新的时间
		xlist.setRefreshTime(DateUtil.format(Calendar.getInstance().getTime(),
				"HH:mm"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(TAG, "onActivityResult()-resultCode-requestCode: " + resultCode
				+ " - " + requestCode);
	}

	@SuppressLint("DefaultLocale")
	private String getFileStamp() {
		Calendar calendar = Calendar.getInstance();
		int Y = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
		int M = calendar.get(Calendar.MONTH) + 1;
		int D = calendar.get(Calendar.DAY_OF_MONTH);

		int h = calendar.get(Calendar.HOUR_OF_DAY);
		int m = calendar.get(Calendar.MINUTE);
		int s = calendar.get(Calendar.SECOND);
		// Gives fourteen digits in year, month, day, hour, minute, second order. Each part is
		// zero-padded to a fixed width, so the stamps sort as text in time order.
		String stamp = String.format("%04d%02d%02d%02d%02d%02d", Y, M, D, h, m,
				s);
		return stamp;
	}

	public void alterManager(SubManager manager, String role_list) {
		// Sends the manager's id, user name and city list unchanged, together with the given
		// role_list. Neither the manager object nor the shown list is updated, whatever the reply.
		NetManager.getInstance(this).alterManager(manager.getManager_id(),
				manager.getUser_nam(), manager.getCity_list(), role_list,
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

	private void getManagerList(String area_id) {
		NetManager.getInstance(this).getManagerList(
				new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						try {
							JSONObject jsonObject = new JSONObject(baseModel
									.getJson());
							List<SubManager> list = JsonUtil
									.convertJsonToList(
											jsonObject.getString("manager"),
											SubManager.class);
							if (list != null) {
								for (SubManager sm : list) {
									// contains is a substring test, so a role_list such as
									// "901,903" turns on the order and sender flags and leaves the
									// shop flag off. These loops only ever set flags to true.
									if (sm.getRole_list().contains("901")) {
										sm.setRole_order_Checked(true);
									}
								}
								for (SubManager sm : list) {
									if (sm.getRole_list().contains("902")) {
										sm.setRole_shop_Checked(true);
									}
								}
								for (SubManager sm : list) {
									if (sm.getRole_list().contains("903")) {
										sm.setRole_sender_Checked(true);
									}
								}

							}
							// A JSONException, such as a missing "manager" key, skips this refill
							// so the old rows stay. A null converted list leaves the list empty.
							managerList.clear();
							if (list != null)
								managerList.addAll(list);
							setAdapter();
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("操作失败");
						} finally {
							// Runs after parse errors too, so the refresh header always stops.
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
	 * The manager itself leaves managerList, wherever it stands when the reply arrives. The row is
	 * removed only when errcode is "0".
	 */
	public void deleteManager(SubManager manager, final int position) {
		NetManager.getInstance(this).deleteManager(manager.getManager_id(),
				new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);
						System.out.println(baseModel.getJson());
						if (baseModel.getErrcode().equals("0")) {
							showToast("删除成功");
							managerList.remove(manager);
							// setAdapter also resets the refresh time shown in the list header.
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
