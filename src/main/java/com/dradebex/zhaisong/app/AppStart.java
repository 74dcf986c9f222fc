/*
 * Splash screen that starts a Baidu location client and, after a one-second fade-in, registers the
 * push alias and opens a home screen chosen by the stored user's role. initData creates the static
 * client, registers this activity as listener and calls InitLocation to configure and start it.
 * Each fix arrives in onReceiveLocation, which saves it through LocationUtils and rewrites the
 * stored province, city and district. onDestroy stops the client and unregisters the listener, and
 * onResume/onPause forward to JPush.
 */
package com.dradebex.zhaisong.app;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.ui.BaseActivity;
import com.dradebex.zhaisong.app.ui.ManagerHomActivity;
import com.dradebex.zhaisong.app.ui.MerchantHomeActivity;
import com.dradebex.zhaisong.app.ui.SenderHomeActivity;
import com.dradebex.zhaisong.db.dao.LocationDao;
import com.dradebex.zhaisong.jpush.SetTabAndAlias;
import com.dradebex.zhaisong.model.MyLocation;
import com.dradebex.zhaisong.model.Province_base;
import com.dradebex.zhaisong.util.LocationUtils;

import java.util.List;

public class AppStart extends BaseActivity implements BDLocationListener {
	private static final String TAG = AppStart.class.getSimpleName();
	/**
	 * Static so the static InitLocation can reach it; it stays null until initData assigns it, so
	 * InitLocation must not run before that.
	 */
	public static LocationClient mLocationClient = null;
	private View view;
	MyLocation mLocation;
	LocationDao lDao;

	@Override
	public void initViews() {
		view = findViewById(R.id.activity_appstart_layout);
	}

	@Override
	public void initData() {
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(this);
		InitLocation();
	}

	/**
	 * Asks for address fields as well as coordinates, since onReceiveLocation reads province, city
	 * and district from each fix.
	 */
	public static void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置定位模式
		option.setCoorType("bd09ll");
		// 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);
		// 返回的定位结果包含地址信息
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

	}

	public AppStart() {
		super(R.layout.whsy_activity_start);
	}

	/**
	 * Relies on view having been found in initViews. The layout fades from 30% to full opacity
	 * over 1000 ms, and routing waits for onAnimationEnd, so the splash stays up for the whole
	 * fade.
	 */
	@Override
	public void bindViews() {
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(1000);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The push alias is the user's phone when a user is stored, and an empty string
				// otherwise.
				if (getUser_2() != null) {
					new SetTabAndAlias(AppStart.this, getUser_2().getUser_phone());
				}
				// Routing: no stored user, an empty role, "1" or "2" go to MerchantHomeActivity;
				// "3" goes to SenderHomeActivity; "99" or "999" go to ManagerHomActivity; any
				// other role goes to MerchantHomeActivity. Only the emptiness test trims, so a
				// role of " 3" passes it, matches no case and lands on the merchant home.
				if (getUser_2() == null) {
					new SetTabAndAlias(AppStart.this, "");
					JumpToActivity(MerchantHomeActivity.class);
				} else if (getUser_2().getUser_role().trim().length() >= 1
						&& (!getUser_2().getUser_role().equals("1") && !getUser_2()
								.getUser_role().equals("2"))) {
					if (getUser_2().getUser_role().equals("3")) {
						JumpToActivity(SenderHomeActivity.class);
					} else if (getUser_2().getUser_role().equals("99")
							|| getUser_2().getUser_role().equals("999")) {
						JumpToActivity(ManagerHomActivity.class);
					} else {
						JumpToActivity(MerchantHomeActivity.class);
					}
				} else {

					JumpToActivity(MerchantHomeActivity.class);
				}

			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location updates started in InitLocation and drops this screen as listener.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(this);
	}

	/**
	 * Each fix is first handed to LocationUtils. Then the stored record is read from LocationDao,
	 * given the fix's province, city and district, and written back by calling delete before
	 * insert.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		LocationUtils.updateLocation(location, getApplicationContext());
		lDao = new LocationDao(this);
		mLocation = lDao.getLocation();
		mLocation.setProvince(location.getProvince());
		mLocation.setCity(location.getCity());
		mLocation.setDistrict(location.getDistrict());
		lDao.delete();
		lDao.insert(mLocation);
	}

	// 极光推送
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	public static List<Province_base> bases;

}
