/*
 * Hosts a stack of fragments in R.id.content, starting with the Fragment passed as the
 * serializable intent extra "data". The static list is the back stack, with its top at the end.
 * nextFragment hides the current fragment and adds the next one with a push animation.
 * finishFragment removes the top and shows the one beneath it with a pop animation. onBackPressed
 * pops within this stack, and it leaves the activity when at most one entry remains or when the
 * top is a MainFragment.
 */
package com.dradebex.zhaisong.app.ui;

import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.fragment.MainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 此Activity用于加载各个Fragment
 */
public class FragmentHomeActivity extends BaseActivity {

	public static List<Fragment> list;
	private Fragment fragmentFlag;
	public FragmentManager fragmentManager;
	SensorManager sensorManager = null;
	Vibrator vibrator = null;
	
	public FragmentHomeActivity() {
		super(R.layout.whsy_only_fragment);
	}

	@Override
	public void initViews() {

		list = new ArrayList<Fragment>();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.content,
				(Fragment) getIntent().getSerializableExtra("data"));
		transaction.commit();

		// The initial fragment is the bottom entry of the list that finishFragment and
		// onBackPressed read.
		list.add((Fragment) getIntent().getSerializableExtra("data"));

	}

	@Override
	public void initData() {
	}

	@Override
	public void bindViews() {

	}

	/**
	 * Fragment管理
	 * 
	 * @param nowFragment
	 *            VC 点击位置的Fragment
	 * @param nextFragment
	 *            VC 下一个Fragment
	 * @param bundle
	 *            VC 传值
	 */
	public void nextFragment(Fragment nowFragment, Fragment nextFragment,
			Bundle bundle) {
		// fragmentFlag holds the fragment last pushed from, so a second call from the same
		// nowFragment is ignored until finishFragment clears the flag; a double tap therefore
		// pushes once.
		if (fragmentFlag == null || fragmentFlag != nowFragment) {
			fragmentFlag = nowFragment;

			fragmentManager = this.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			// 模拟push进入动画
			transaction.setCustomAnimations(R.anim.whsy_push_right_in,
					R.anim.whsy_push_left_out);
			if (bundle != null) {
				nextFragment.setArguments(bundle);
			}
			// 判断是否是推出的
			int position = -1;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getClass().equals(nextFragment.getClass())) {
					position = i;
					break;
				}
			}
			list.add(nextFragment);
			if (position == -1) {
				transaction.hide(nowFragment).add(R.id.content, nextFragment)
						.commitAllowingStateLoss();
			} else {
				transaction.remove(list.get(position));
				transaction.hide(nowFragment).add(R.id.content, nextFragment)
						.commitAllowingStateLoss();
				list.remove(position);
			}

		}
	}

	/**
	 * 关闭当前Fragment
	 */
	public void finishFragment() {
		fragmentFlag = null;
		if (list.size() >= 1) {
			fragmentManager = this.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			// 模拟pop进入效果
			transaction.setCustomAnimations(R.anim.whsy_push_left_in,
					R.anim.whsy_push_right_out);

			// The top entry is removed and the one below shown again; onResume is called on it by
			// hand so it reloads its data.
			Fragment fragementRemove = list.get(list.size() - 1);
			Fragment fragmentShow = list.get(list.size() - 2);
			// 刷新数据
			fragmentShow.onResume();
			transaction.remove(fragementRemove).show(fragmentShow).commit();
			list.remove(list.size() - 1);

		}

	}

	/**
	 * 监听Back操作
	 */
	@Override
	public void onBackPressed() {

		if (list != null && list.size() > 1) {
			// A MainFragment on top ends the activity instead of popping it.
			if (list.get(list.size() - 1).getClass().equals(MainFragment.class)) {
				super.onBackPressed();
			} else {
				finishFragment();
			}
		} else {
			super.onBackPressed();
		}
	}
	

	public Fragment getCurrFragment() {
		return list.get(list.size() - 1);
	}
}
