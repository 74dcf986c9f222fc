/*
 * Shows one shop's detail screen: it takes a shop from the launching intent, fetches its full
 * record from the server, then fills the text fields and, when the shop has enough image data,
 * builds an auto-advancing image banner. The banner is a ViewPager with a row of indicator dots. A
 * Timer thread posts message 100 to a main-thread Handler every 5 seconds, and the Handler scrolls
 * to the page held in position. The page-change listener then moves position one page ahead and
 * recolours the dots.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.AppContext;
import com.dradebex.zhaisong.app.adapter.PageAdapter;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.DisplayUtils;
import com.dradebex.zhaisong.util.FixedSpeedScroller;
import com.dradebex.zhaisong.util.JsonUtil;
import com.dradebex.zhaisong.widget.HeaderBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShopInfoActivity extends BaseActivity {

	private static final String TAG = "ShopInfoActivity";
	/**
	 * Index of the page the next timer tick scrolls to. It is set to 1 when the banner is built,
	 * to the selected page plus one on each selection, and the handler resets it to 0 once it
	 * passes the last page.
	 */
	private int position = 0;

	private Shop currShop;

	private LinearLayout banner_img_layout;
	private FrameLayout fl_banner;
	private LinearLayout shop_mark_layout;
	private ViewPager banner_viewpager;
	private PageAdapter pageAdapter;
	private List<View> banner_list;
	/**
	 * Image addresses split from the shop's image list. Its length also sets how many indicator
	 * dots exist.
	 */
	private String[] urls;
	private TimerTask task;

	/**
	 * One Timer for the activity's whole life. initTip schedules the banner task on it, and
	 * onDestroy cancels it.
	 */
	private final Timer timer = new Timer();

	private TextView shop_name;
	private TextView shop_time;
	private TextView shop_address;
	private TextView shop_phone;
	private TextView shop_info;

	private HeaderBar title;

	private HashMap<String, Object> dataMap;

	public ShopInfoActivity() {
		super(R.layout.activity_merchant_info);
	}

	@Override
	public void initViews() {

		title = (HeaderBar) findViewById(R.id.title);
		fl_banner = (FrameLayout) findViewById(R.id.rl_banner);
		banner_viewpager = (ViewPager) findViewById(R.id.banner_viewpager);
		banner_img_layout = (LinearLayout) findViewById(R.id.banner_img_layout);
		shop_mark_layout = (LinearLayout) findViewById(R.id.shop_mark);
		shop_time = (TextView) findViewById(R.id.shop_time);
		shop_address = (TextView) findViewById(R.id.shop_address);
		shop_phone = (TextView) findViewById(R.id.shop_phone);
		shop_info = (TextView) findViewById(R.id.shop_info);

	}

	@Override
	public void initData() {

		// The shop passed under the "data" extra supplies only the id here. getShopInfo replaces
		// currShop with the server's copy when the request succeeds.
		currShop = (Shop) getIntent().getSerializableExtra("data");
		getShopInfo(currShop.getShop_id());

	}

	@SuppressLint("InflateParams")
	@Override
	public void bindViews() {

		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);
	}

	public void initTip() {
		// The timer runs on its own thread, so the task only sends a message and leaves the view
		// change to mHandler on the main thread.
		task = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(100);
			}
		};
		// The first tick comes 5 seconds after scheduling, then one every 5 seconds.
		timer.schedule(task, 5000, 5000);  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the banner's timer thread with the screen.
		timer.cancel();
	}

	/**
	 * Adds one dot per image with id R.id.img + i so that showPage can look them up by the same
	 * ids later. The dot at position is red and the rest are grey.
	 */
	private void showAllPage() {
		for (int i = 0; i < urls.length; i++) {
			ImageView img = new ImageView(ShopInfoActivity.this);
			img.setId(R.id.img + i);
			img.setPadding(5, 0, 0, 0);
			banner_img_layout.addView(img);
			if (position == i) {
				img.setImageResource(R.drawable.hongdian);
			} else {
				img.setImageResource(R.drawable.huidian);
			}
		}
	}

	/**
	 * Recolours the existing dots so only the one at the given page index is red. It expects
	 * showAllPage to have created them first.
	 */
	private void showPage(int position) {
		for (int i = 0; i < urls.length; i++) {
			ImageView img = (ImageView) findViewById(R.id.img + i);
			if (position == i) {
				img.setImageResource(R.drawable.hongdian);
			} else {
				img.setImageResource(R.drawable.huidian);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if (banner_list != null && banner_list.size() > 0) {
					// Wrap example with 3 pages: the ticks go to pages 1 and 2, which set position
					// to 2 and then 3. The next tick sees 3 >= 3 and goes back to page 0.
					if (position >= banner_list.size()) {
						position = 0;
					}
					try {
						// swap in a scroller with a fixed duration for the automatic page change
						final Field scroller;
						// Replaces the pager's private mScroller field with a FixedSpeedScroller
						// so the automatic change takes 500 ms. If reflection fails, the stack
						// trace is printed and the page still changes with the default scroller.
						scroller = ViewPager.class.getDeclaredField("mScroller");
						scroller.setAccessible(true);
						FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(banner_viewpager.getContext(),
								new AccelerateInterpolator());
						scroller.set(banner_viewpager, fixedSpeedScroller);
						fixedSpeedScroller.setmDuration(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Changing the item fires onPageSelected, which advances position and updates
					// the dots.
					banner_viewpager.setCurrentItem(position);
				}
				break;

			default:
				break;
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {

		// Opens the menu list for this shop, passing the shop object and showType 0.
		case R.id.button_confim:
			dataMap = new HashMap<>();
			dataMap.put("shop", currShop);
			dataMap.put("showType", 0);
			JumpToActivity(ShopMenuListActivity.class, dataMap);
			break;

		default:
			break;
		}

	}

	private void getShopInfo(String shop_id) {
		NetManager.getInstance(this).getShopInfo(shop_id, new CustomAsyncResponehandler() {
			@Override
			public void onSuccess(ResponeModel baseModel) {
				super.onSuccess(baseModel);
				// The response JSON becomes the new currShop before the views are refreshed. On
				// failure only the superclass handler runs, so the screen keeps its initial
				// content.
				currShop = JsonUtil.convertJsonToObject(baseModel.getJson(), Shop.class);
				updateViewWithData();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	@SuppressLint("InflateParams")
	private void updateViewWithData() {
		shop_time.setText("营业时间：" + currShop.getStart_time() + " ~ " + currShop.getEnd_time());
		shop_address.setText(currShop.getAddress());
		shop_phone.setText("客服电话：" + currShop.getShop_phone());
		shop_info.setText(currShop.getShop_info());
		// The notes section stays in its layout visibility unless the shop info is a non-empty
		// string.
		if (!"".equals(currShop.getShop_info())) {
			shop_mark_layout.setVisibility(View.VISIBLE);
		}

		this.banner_list = new ArrayList<View>();
		// With no image list, or one of 5 characters or fewer, the banner gets zero height, so no
		// pager, dots or timer task are set up.
		if (null == currShop || null == currShop.getInfo_img_list() || currShop.getInfo_img_list().length() <= 5) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
			fl_banner.setLayoutParams(params);
		} else {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					(int) (530.0 * DisplayUtils.getScreenWidth(this) / 1080.0));
			fl_banner.setLayoutParams(params);

			Log.v(TAG, "currShop.getInfo_img_list(): " + currShop.getInfo_img_list());
			// The image list is a comma-separated string, and each entry becomes one inflated
			// banner page.
			this.urls = currShop.getInfo_img_list().split(",");
			for (int i = 0; i < this.urls.length; i++) {
				View view = getLayoutInflater().inflate(R.layout.direct_banner_item, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.direct_banner_top);

				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				AppContext.setImage(this.urls[i], imageView);

				this.banner_list.add(view);
			}
			this.pageAdapter = new PageAdapter(this.banner_list, this);
			this.banner_viewpager.setAdapter(pageAdapter);

			showAllPage();
			this.banner_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int page) {

					// Stores the page after the selected one, so the next timer tick moves forward
					// by one.
					position = page + 1;
					showPage(page);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}

			});
			// Page 0 is already showing, so the first automatic scroll goes to page 1.
			position = 1;
			initTip();
			fl_banner.setVisibility(View.VISIBLE);
		}
	}
}
