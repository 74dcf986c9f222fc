/*
 * Shop home screen on the same tabbed layout: two Shop_ConfirmFragement pages, SHOW_TYPE_0 and
 * SHOW_TYPE_2, sit in a ViewPager with a cursor image under the labels. initViews finds the
 * header, the first two tab labels, the cursor and the pager. initData creates a Shop from the
 * user's shop id and builds the fragment list. bindViews relies on both to size the cursor to half
 * the screen and to wire the tab clicks, the adapter and the page listener. currIndex records the
 * last selected page so the cursor can slide from it.
 */
package com.dradebex.zhaisong.app.ui;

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
import com.dradebex.zhaisong.app.fragment.Shop_ConfirmFragement;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.util.DisplayUtils;
import com.dradebex.zhaisong.widget.HeaderBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @ClassName: ShopHomePageActivity 商户中心
 */
public class ShopHomePageActivity extends BaseActivity {

	private HeaderBar title;
	private ViewPager vp;
	private ImageView cursor;

	private TextView tab01;
	private TextView tab02;
	private TextView tab03;

	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;
	private int currentNavItemWidth;

	private List<Fragment> frags;

	/**
	 * Two tabs, so each slot and the cursor take half the screen width.
	 */
	private int cardinality = 2;
	/**
	 * Only its shop id is set, taken from the logged-in user.
	 */
	private Shop shop;

	private HashMap<String, Object> dataMap;

	public ShopHomePageActivity() {
		super(R.layout.whsy_only_viewpager_and_3tab);
		this.pageCanBack = true;
	}

	@Override
	public void initViews() {
		title = (HeaderBar) findViewById(R.id.title);
		tab01 = (TextView) findViewById(R.id.tab01_tv);
		tab02 = (TextView) findViewById(R.id.tab02_tv);
		cursor = (ImageView) findViewById(R.id.vp_iv_cursor);

		vp = (ViewPager) findViewById(R.id.viewpage);
	}

	@Override
	public void initData() {

		shop = new Shop();
		shop.setShop_id(getUser_2().getShop_id());

		System.out.println("-----------" + shop);
		frags = new ArrayList<Fragment>();
		// List order is page order: index 0 goes with tab01, index 1 with tab02.
		frags.add(new Shop_ConfirmFragement(Shop_ConfirmFragement.SHOW_TYPE_0));
		frags.add(new Shop_ConfirmFragement(Shop_ConfirmFragement.SHOW_TYPE_2));
	}

	@Override
	public void bindViews() {
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);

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

		// The cursor view takes the full slot width, 540 pixels in that example.
		currentNavItemWidth = screenW / cardinality;
		ViewGroup.LayoutParams param = cursor.getLayoutParams();
		param.width = currentNavItemWidth;
		cursor.setLayoutParams(param);
		/**
		 * 栏目点击（添加监听事件）
		 */
		tab01.setOnClickListener(new MyTabOnClickListener(0));
		tab02.setOnClickListener(new MyTabOnClickListener(1));

		/**
		 * 以下是ViewPage的最基本用法
		 */
		TabFragmentPagerAdapter pagerAdapter = new TabFragmentPagerAdapter(
				getSupportFragmentManager(), frags);
		// With two pages, a limit of 2 keeps both fragments alive at all times.
		vp.setOffscreenPageLimit(2);
		vp.setAdapter(pagerAdapter);
		// Built after offset is set, since the listener computes one and two from offset when
		// constructed.
		vp.setOnPageChangeListener(new MyOnPageChangeListener());

	}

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
		 * Shift from the first slot to the second; in the example 2 * 270 + 0 = 540.
		 */
		int one = offset * 2 + bmpW;// 页1->页2偏移量(这个就是指示器需要在x轴移动的距离)
		int two = one * 2;// 页1->页3偏移量

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// Start x comes from currIndex and end x from position; the selected page's label gets
			// main_color and the other label gets main_text.
			switch (position) {
			case 0: // 回到第一页
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				tab01.setTextColor(getResources().getColor(R.color.main_color));
				tab02.setTextColor(getResources().getColor(R.color.main_text));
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
				break;
			case 2: // 滑动到第三页
				if (currIndex == 0) {
					// 从第一页滑动到页卡3
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {// 从第二页--》第三页的动画
					animation = new TranslateAnimation(one, two, 0, 0);
				}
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
			// Asked for only when the FragmentManager holds no fragment for this position yet, so
			// the instances from initData are used.
			return frags.get(position);
		}

		/**
		 * Empty, so pages are never detached when scrolled away.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public int getCount() {
			// Two, the size of the list built in initData.
			return frags.size();
		}
	};
}
