/*
 * Hosts a pager that cannot be swiped, with its pages taken from frags (currently only the
 * merchant home). It opens at the page index given in the activity intent's "data" extra, or 0 if
 * that extra is absent. frags is built in initData and handed to the pager adapter in bindViews,
 * so initData has to run first.
 */
package com.dradebex.zhaisong.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MainFragment extends BaseFragment {

	private static final long serialVersionUID = 1L;
	
	private NoScrollViewPager vp;
	private int defaultPage;
	private List<Fragment> frags;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.whsy_fragment_main, null);
		return mView;
	}

	@Override
	public void initViews()
	{
		vp = (NoScrollViewPager) findViewById(R.id.mainActivity_vp);
	}

	@Override
	public void initData()
	{
		// The index is read from the host activity's intent, so whoever launches the activity
		// chooses the start page.
		defaultPage = getActivity().getIntent().getIntExtra("data", 0);
		frags = new ArrayList<Fragment>();
		
		frags.add(new MerchantHomeFragement());
	}

	@Override
	public void bindViews()
	{
		TabFragmentPagerAdapter pagerAdapter = new TabFragmentPagerAdapter(getFragmentManager(), frags);
		
		// Up to two pages on each side of the current one are kept alive.
		vp.setOffscreenPageLimit(2);
		vp.setAdapter(pagerAdapter);
		vp.setCurrentItem(defaultPage, false);
	}

	class TabFragmentPagerAdapter extends FragmentPagerAdapter
	{
		List<Fragment> frags;

		public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> frags)
		{
			super(fm);
			this.frags = frags;
		}

		@Override
		public Fragment getItem(int position)
		{
			// This returns the instance held in frags, so each position always maps to the same
			// fragment object.
			return frags.get(position);
		}
		
		// 不销毁页面，保留已创建的Fragment
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {}

		@Override
		public int getCount()
		{
			return frags.size();
		}

	}
}
