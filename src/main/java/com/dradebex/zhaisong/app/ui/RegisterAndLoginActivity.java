/*
 * Hosts two pages in a ViewPager, LoginFragement at index 0 and RegisterFragment at index 1, under
 * a two-tab header with a sliding cursor image. initViews looks up the views, and initData builds
 * the fragment list. bindViews then sizes the cursor to one tab, wires the tab clicks and attaches
 * the adapter and the page listener. Tapping a tab only asks the pager to move. The page listener
 * then animates the cursor, recolors t1 and t2, and records in currIndex the page the next
 * animation starts from.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.fragment.LoginFragement;
import com.dradebex.zhaisong.app.fragment.RegisterFragment;
import com.dradebex.zhaisong.util.DisplayUtils;
import com.dradebex.zhaisong.widget.HeaderBar;

import java.util.ArrayList;
import java.util.List;

public class RegisterAndLoginActivity extends BaseActivity {
    public static final int FINISH_AFTER = 0x12345;
	private TextView t1, t2;
	private List<Fragment> frags;
	private ImageView cursor;// 动画图片
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	private int currIndex = 0;// 当前页卡编号
	private int cardinality = 2;// 基数
	private int currentNavItemWidth;

	private HeaderBar title;
	private int showType;
	private RelativeLayout r1,r2;
	private ViewPager vp;

    public RegisterAndLoginActivity(){
        super(R.layout.whsy_only_viewpager_and_2tab);
    }
	/**
	 * 初始化页卡
	 */
	@Override
    public void  initViews(){
        title = (HeaderBar) findViewById(R.id.title);
        t1 = (TextView) findViewById(R.id.tab01_tv);
        t2 = (TextView) findViewById(R.id.tab02_tv);
        r1 = (RelativeLayout) findViewById(R.id.tab01_rl);
        r2 = (RelativeLayout) findViewById(R.id.tab02_rl);
        cursor = (ImageView) findViewById(R.id.vp_iv_cursor);
        vp = (ViewPager) findViewById(R.id.viewpage);
    }
	@Override
    public void initData(){
        // The "data" extra, 0 when absent, is passed only to the page at index 0.
        showType = getIntent().getIntExtra("data", 0);
        // List order fixes the page indices, so indices 0 and 1 here must match the indices given
        // to MyTabOnClickListener in bindViews.
        frags = new ArrayList<Fragment>();
        frags.add(new LoginFragement(showType));
        frags.add(new RegisterFragment());
    }

	/**
	 * Needs frags from initData, because the adapter is built from that list.
	 */
	@Override
    public void  bindViews(){
        title.setTitle("登录/注册");
        int screenW = DisplayUtils.getScreenWidth(this);
        // Centers the cursor within one tab. With a 1080-pixel screen, cardinality 2 and bmpW 0,
        // offset is (540 - 0) / 2 = 270.
        offset = (screenW / cardinality - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // 设置动画初始位置
        cursor.setImageMatrix(matrix);
        // 根据面板数目计算单页宽度
       currentNavItemWidth = screenW/cardinality;
        // 根据面板宽度重设动画图片宽度
       ViewGroup.LayoutParams param = cursor.getLayoutParams();
       // Widens the cursor to a full tab, 540 pixels in the same example, so it spans its tab.
       param.width = currentNavItemWidth;
       cursor.setLayoutParams(param);

        r1.setOnClickListener(new MyTabOnClickListener(0));
        r2.setOnClickListener(new MyTabOnClickListener(1));
        TabFragmentPagerAdapter pagerAdapter= new TabFragmentPagerAdapter(getSupportFragmentManager(), frags);
        vp.setAdapter(pagerAdapter);
        // Must come after offset is computed, because the listener reads offset and bmpW into its
        // shift distances when it is constructed.
        vp.setOnPageChangeListener(new MyOnPageChangeListener());
    }

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * One tab step. With offset 270 and bmpW 0 this is 540, the left edge of the second tab.
		 */
		int one = offset * 2 + bmpW;// 用于设置动画偏移量
		int two = one * 2;

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:

				if (currIndex == 1) {
					// Slides the cursor back from one to 0; setFillAfter below holds it where the
					// animation ends.
					animation = new TranslateAnimation(one, 0, 0, 0);
				}
				t1.setTextColor(getResources().getColor(R.color.main_color));
				t2.setTextColor(getResources().getColor(R.color.main_text));
				break;

			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				}
				t2.setTextColor(getResources().getColor(R.color.main_color));
				t1.setTextColor(getResources().getColor(R.color.main_text));
				break;
			}
			// Updated before the animation starts, so the next selection knows which side the
			// cursor moves from.
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	/**
	 * Each instance holds a fixed page index. A tap only changes the pager's page, and the cursor
	 * and colors follow through onPageSelected.
	 */
	public class MyTabOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyTabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			vp.setCurrentItem(index, true);
		}

	};

	class TabFragmentPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> frags;

		public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> frags) {
			super(fm);
			this.frags = frags;
		}

		@Override
		public Fragment getItem(int position) {
			return frags.get(position);
		}

		@Override
		public int getCount() {
			return frags.size();
		}

		/**
		 * The empty body skips FragmentPagerAdapter's detaching of the fragment, so a page leaving
		 * the pager's kept range is not detached.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

	}

}
