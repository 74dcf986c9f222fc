/*
 * Main screen built on a SlidingMenu. initViews inflates the left menu view and a centre view that
 * holds the fragment container, and bindViews attaches them with sliding switched off. The centre
 * starts with a MainFragment. nextFragment and finishFragment keep list as a fragment stack in the
 * same way as FragmentHomeActivity, but without animations. Tapping the account row closes the
 * left menu.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.fragment.MainFragment;
import com.dradebex.zhaisong.widget.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

	public MainActivity() {
		super(R.layout.whsy_activity_main);
	}

	private View mCenter;
	private View mLeft;
	public SlidingMenu slideMenu;
	private FragmentManager fragmentManager;
	private MainFragment mainFragment;

	/**
	 * This activity's own stack, with the top at the end. bindViews appends the main fragment.
	 */
	public List<Fragment> list = new ArrayList<Fragment>();

	@SuppressLint("InflateParams")
	@Override
	public void initViews() {
		slideMenu = (SlidingMenu) findViewById(R.id.slide_menu);

		mLeft = getLayoutInflater().inflate(R.layout.whsy_menu_left, null);
		mCenter = getLayoutInflater().inflate(R.layout.whsy_only_fragment, null);
	}

	@Override
	public void initData() {
	}

	@Override
	public void bindViews() {

		slideMenu.setLeftView(mLeft);
		slideMenu.setCenterView(mCenter);
		slideMenu.setRightView(new View(this));
		slideMenu.setCanSliding(false, false);

		fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		mainFragment = new MainFragment();
		transaction.replace(R.id.content, mainFragment);

		transaction.commit();

		// The main fragment is the bottom entry, the one finishFragment eventually shows again.
		list.add(mainFragment);

		findViewById(R.id.navigation_rl_account).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					
						// The account row acts only while isContentCenter is false: it hides the
						// left view, pauses the main fragment by hand and calls getUser_2, whose
						// result is not kept.
						if (!slideMenu.isContentCenter()) {
							slideMenu.hideLeftView();
							mainFragment.onPause();
							getUser_2();
						}
					}
				});

	}

	public void nextFragment(Fragment nowFragment, Fragment nextFragment,
			Bundle bundle) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (bundle != null) {
			nextFragment.setArguments(bundle);
		}
		// A fragment of the same class already in the stack is removed first. For example, with
		// [A, B, C] and next B', position is 1, remove(1) gives [A, C], and the add at the end
		// gives [A, C, B'].
		int position = -1;

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getClass().equals(nextFragment.getClass())) {
				position = i;
				break;
			}
		}
		if (position == -1) {
			transaction.hide(nowFragment).add(R.id.content, nextFragment)
					.commitAllowingStateLoss();
		} else {
			transaction.remove(list.get(position));
			transaction.hide(nowFragment).add(R.id.content, nextFragment)
					.commitAllowingStateLoss();
			list.remove(position);

		}
		list.add(nextFragment);
	}

	public void finishFragment() {
		if (list.size() >= 1) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();

			// The top entry is removed and the entry below it shown again; onResume is called on
			// it directly so it refreshes its data.
			Fragment fragementRemove = list.get(list.size() - 1);
			Fragment fragmentShow = list.get(list.size() - 2);
			// 刷新数据
			fragmentShow.onResume();
			transaction.remove(fragementRemove).show(fragmentShow).commit();
			list.remove(list.size() - 1);

		}
	}

	/**
	 * No view id has a case here, so every click routed to this method does nothing.
	 */
	public void OnClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

}
