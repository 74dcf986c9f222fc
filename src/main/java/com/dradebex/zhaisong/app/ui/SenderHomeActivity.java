/*
 * Sender home screen: three Express_GetOrderFragement pages, built with SHOW_TYPE_1, 2 and 3, sit
 * in a ViewPager with an ImageView cursor under the tab labels. initViews finds the views and
 * initData builds the fragment list and a Sender from the logged-in user. bindViews reads both of
 * those to size the cursor to a third of the screen and to wire the tab clicks, the adapter and
 * the page listener. Selecting a page slides the cursor and recolours the labels, and currIndex
 * holds the page last selected. A photo result with request code 0x123 starts a chain: upload,
 * then sign-off of the order, then a reload of the third tab.
 */
package com.dradebex.zhaisong.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.fragment.Express_GetOrderFragement;
import com.dradebex.zhaisong.model.Order;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.Sender;
import com.dradebex.zhaisong.model.User;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.DisplayUtils;
import com.dradebex.zhaisong.widget.HeaderBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SenderHomeActivity extends BaseActivity {

	private HeaderBar title;
	private ViewPager vp;
	private ImageView cursor;

	private TextView tab01;
	private TextView tab02;
	private TextView tab03;

	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	/**
	 * Page the cursor currently sits under; onPageSelected reads it to choose where the slide
	 * starts, then overwrites it.
	 */
	private int currIndex = 0;
	private int currentNavItemWidth;
	/**
	 * Number of tabs; the screen width is divided by it to get the width of one tab slot and of
	 * the cursor.
	 */
	private int cardinality = 3;

	private List<Fragment> frags;
	/**
	 * Built in initData from the logged-in user and handed to SenderMemberCenterActivity when the
	 * left header icon is tapped.
	 */
	private Sender cSender;

	/**
	 * Kept apart from the list so a successful sign-off can reach the third tab; instantiateItem
	 * repoints it at a restored fragment.
	 */
	private Express_GetOrderFragement express_GetOrderFragement3;

	public SenderHomeActivity() {
		super(R.layout.whsy_only_viewpager_and_3tab);
		this.pageCanBack = false;
	}

	@Override
	public void initViews() {

		title = (HeaderBar) findViewById(R.id.title);

		tab01 = (TextView) findViewById(R.id.tab01_tv);
		tab02 = (TextView) findViewById(R.id.tab02_tv);
		tab03 = (TextView) findViewById(R.id.tab03_tv);

		tab01.setText("抢单");
		tab02.setText("待拿货");
		tab03.setText("送货中");

		cursor = (ImageView) findViewById(R.id.vp_iv_cursor);
		vp = (ViewPager) findViewById(R.id.viewpage);
	}

	@Override
	public void initData() {
		frags = new ArrayList<Fragment>();
		// List order is page order, matching tab01 to tab03 and the indexes given to
		// MyTabOnClickListener.
		frags.add(new Express_GetOrderFragement(Express_GetOrderFragement.SHOW_TYPE_1));
		frags.add(new Express_GetOrderFragement(Express_GetOrderFragement.SHOW_TYPE_2));
		express_GetOrderFragement3 = new Express_GetOrderFragement(Express_GetOrderFragement.SHOW_TYPE_3);
		frags.add(express_GetOrderFragement3);

		// The Sender carries only the name, the phone and the user id (as sender id), copied from
		// the current user.
		User user = getUser_2();
		cSender = new Sender();
		cSender.setUser_nam(user.getUser_nam());
		cSender.setUser_phone(user.getUser_phone());
		cSender.setSender_id(user.getUser_id());
	}

	@Override
	public void bindViews() {
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);
		title.back.setVisibility(View.GONE);

		title.top_left_iv.setVisibility(View.VISIBLE);
		title.top_left_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpToActivity(SenderMemberCenterActivity.class, cSender);
			}
		});

		int screenW = DisplayUtils.getScreenWidth(this);
		/**
		 * 将动画图片移动到0位置
		 */
		offset = (screenW / cardinality - bmpW) / 2;
		/**
		 * 加载动画
		 */
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);

		// The cursor view is stretched to one full slot, 360 pixels in the same example.
		currentNavItemWidth = screenW / cardinality;
		ViewGroup.LayoutParams param = cursor.getLayoutParams();
		param.width = currentNavItemWidth;
		cursor.setLayoutParams(param);
		/**
		 * 栏目点击（添加监听事件）
		 */
		tab01.setOnClickListener(new MyTabOnClickListener(0));
		tab02.setOnClickListener(new MyTabOnClickListener(1));
		tab03.setOnClickListener(new MyTabOnClickListener(2));

		/**
		 * 以下是ViewPage的最基本用法
		 */
		TabFragmentPagerAdapter pagerAdapter = new TabFragmentPagerAdapter(
				getSupportFragmentManager(), frags);
		// A limit of 2 keeps both neighbours of any page alive, so with three pages every fragment
		// stays created while swiping.
		vp.setOffscreenPageLimit(2);
		vp.setAdapter(pagerAdapter);
		// The listener is built here, after offset is set, because its fields one and two are
		// computed from offset when it is constructed.
		vp.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	/**
	 * Returns the live list, which instantiateItem may update with restored fragments.
	 */
	public List<Fragment> getFragments() {
		return frags;
	}

	/**
	 * 
	 * @ClassName: MyOnPageChangeListener
	 * @Description: 当前活动的页卡监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between the starts of adjacent slots; in the example 2 * 180 + 0 = 360, so two
		 * is 720.
		 */
		int one = offset * 2 + bmpW;// 页1->页2偏移量(这个就是指示器需要在x轴移动的距离)
		int two = one * 2;// 页1->页3偏移量

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// Each case takes the start x from currIndex and the end x from position, then gives
			// the selected label main_color and the others main_text.
			switch (position) {
			case 0: // 回到第一页
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				tab01.setTextColor(getResources().getColor(R.color.main_color));
				tab02.setTextColor(getResources().getColor(R.color.main_text));
				tab03.setTextColor(getResources().getColor(R.color.main_text));
				break;
			case 1: // 滑动到第二页
				if (currIndex == 0) {
					// 从第一页滑动到页卡2
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {// 从第三页--》第二页的动画
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				tab02.setTextColor(getResources().getColor(R.color.main_color));
				tab01.setTextColor(getResources().getColor(R.color.main_text));
				tab03.setTextColor(getResources().getColor(R.color.main_text));
				break;
			case 2: // 滑动到第三页
				if (currIndex == 0) {
					// 从第一页滑动到页卡3
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {// 从第二页--》第三页的动画
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				tab03.setTextColor(getResources().getColor(R.color.main_color));
				tab01.setTextColor(getResources().getColor(R.color.main_text));
				tab02.setTextColor(getResources().getColor(R.color.main_text));
				break;
			}
			// Stored so the next selection slides from this page.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

	/**
	 * 
	 * @ClassName: MyTabOnClickListener
	 * @Description: 头标点击监听
	 */
	public class MyTabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyTabOnClickListener(int position) {
			this.index = position;
		}

		@Override
		public void onClick(View v) {
			// Animated scroll; the resulting page change reaches MyOnPageChangeListener, which
			// moves the cursor.
			vp.setCurrentItem(index, true);
		}
	};

	/**
	 * 
	 * @ClassName: TabFragmentPagerAdapter
	 * @Description: ViewPage适配器
	 */
	class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> frags;

		public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> frags) {
			super(fm);
			this.frags = frags;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter asks for this only when its FragmentManager has no fragment for
			// the position yet, so it hands out the instances built in initData.
			return frags.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a recreate the pager shows the fragments the system restored instead of calling
			// getItem, so frags and express_GetOrderFragement3 are pointed at those.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			frags.set(position, f);
			// Position 2 holds the SHOW_TYPE_3 fragment, the one called after a sign-off.
			if (position == 2) {
				express_GetOrderFragement3 = (Express_GetOrderFragement) f;
			}
			return f;
		}

		/**
		 * Left empty, so pages are never detached from the FragmentManager when scrolled away.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public int getCount() {
			return frags.size();
		}
	};

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; request code 0x123 carries the photo path under
		// "photo" and the order under "selectedOrder".
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0x123:
				String photoUri = data.getStringExtra("photo");
				Order selectedOrder = (Order) data
						.getSerializableExtra("selectedOrder");
				// Uploaded with picture type "1"; the order is carried along for the sign-off
				// step.
				uploadUserPic("1", photoUri, selectedOrder);
				break;
			}
		}
	}

	private void uploadUserPic(String pic_type, String pic_file,
			final Order selectedOrder) {
		NetManager.getInstance(this).uploadUserPic(pic_type, pic_file,
				new CustomAsyncResponehandler() {
					@Override
					public void onSuccess(ResponeModel baseModel) {
						super.onSuccess(baseModel);

						System.out.println(baseModel.getJson());
						// Errcode "0" is the success branch; the response JSON must hold picUrl,
						// and if parsing fails only a stack trace is printed, with no sign-off and
						// no toast.
						if (baseModel.getErrcode().equals("0")) {
							try {
								String picUrl = new JSONObject(baseModel
										.getJson()).getString("picUrl");
								operationOrder(picUrl, selectedOrder);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							showToast("图片上传失败-" + baseModel.getErrmsg());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("图片上传失败-" + content);
					}
				});
	}

	/**
	 * 签收
	 * 
	 * @param picUrl
	 * @param selectedOrder
	 */
	private void operationOrder(String picUrl, Order selectedOrder) {
		// Sends the order id, the current user's id, the fixed values "206" and "0" and the
		// uploaded picUrl.
		NetManager
				.getInstance(this)
				.operationOrder(selectedOrder.getOrder_id(),
						getUser_2().getUser_id(), "206", "0", picUrl,
						new CustomAsyncResponehandler() {
							@Override
							public void onSuccess(ResponeModel baseModel) {
								super.onSuccess(baseModel);

								System.out.println(baseModel.getJson());
								if (baseModel.getErrcode().equals("0")) {
									showToast("签收成功");
									// Calls getOrderInOperation on the third tab's fragment, which
									// instantiateItem keeps current after a recreate.
									express_GetOrderFragement3
											.getOrderInOperation();

								} else {
									showToast("操作失败-" + baseModel.getErrmsg());
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								// A network failure here shows no toast, unlike the upload step.
								super.onFailure(error, content);
							}
						});
	}

}
