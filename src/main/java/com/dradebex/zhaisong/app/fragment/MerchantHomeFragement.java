/*
 * Merchant home screen: it reads the saved location, requests the shop list for that area and lays
 * the shops out as tiles, three per row, inside ll_type_all. The header shows the logo, a left
 * icon that opens login or the member center, and a right button labelled with the location that
 * opens city selection. shopListAll is filled by the response. It is read while building rows and
 * again later by each tile's click listener.
 */
package com.dradebex.zhaisong.app.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.AppContext;
import com.dradebex.zhaisong.app.ui.BaseActivity;
import com.dradebex.zhaisong.app.ui.MerchantMemberCenterActivity2;
import com.dradebex.zhaisong.app.ui.RegisterAndLoginActivity;
import com.dradebex.zhaisong.app.ui.SelectCityActivity;
import com.dradebex.zhaisong.app.ui.ShopInfoActivity;
import com.dradebex.zhaisong.db.dao.LocationDao;
import com.dradebex.zhaisong.model.MyLocation;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.DisplayUtils;
import com.dradebex.zhaisong.util.JsonUtil;
import com.dradebex.zhaisong.widget.HeaderBar;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantHomeFragement extends BaseFragment
{

	private static final long serialVersionUID = 1L;

	private HeaderBar title;
	private LinearLayout ll_type_all;
	private LocationDao lDao;
	private MyLocation mLocation;
	
	private List<Shop> shopListAll;
		
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_home, null);
		return mView;
	}

	@Override
	public void initViews()
	{
		title = (HeaderBar) findViewById(R.id.title);
		ll_type_all = (LinearLayout) findViewById(R.id.home_ll_all);
	}

	@Override
	public void initData()
	{
		lDao=new LocationDao(getActivity());
		mLocation = lDao.getLocation();
		
		// The shops requested are those of the saved location's area id.
		getShopList(mLocation.getAreaId());
	}

	@Override
	public void bindViews()
	{
		title.top_center_iv.setVisibility(View.VISIBLE);
		title.top_center_iv.setImageResource(R.drawable.logo);
		title.back.setVisibility(View.GONE);
		
		title.top_left_iv.setVisibility(View.VISIBLE);
		
		title.top_left_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nobody logged in, the icon opens login. Otherwise the member center opens
				// only when the trimmed role is empty or the role equals "1". For role "2", the
				// role passes the length test and differs from "1", so nothing happens.
				if(getUser()==null)
					((BaseActivity)getActivity()).JumpToActivity(RegisterAndLoginActivity.class);
				else 
					if (!(getUser().getUser_role().trim().length() >= 1 && !getUser().getUser_role().equals("1"))) 
						((BaseActivity)getActivity()).JumpToActivity(MerchantMemberCenterActivity2.class);
			}
		});
		
		title.top_right_btn.setVisibility(View.VISIBLE);
		// With a town, the city's last character is dropped and the town is appended, e.g. city
		// "ABCD" and town "E" give "ABCE". Without a location or a city, the fixed fallback text
		// is shown.
		title.top_right_btn.setText((mLocation != null && mLocation.getCity()!=null) ? (mLocation.getTown()==null ? mLocation.getCity() : mLocation.getCity().substring(0, mLocation.getCity().length()-1) + mLocation.getTown()) : "位置");
		
		title.top_right_btn.setTextColor(Color.WHITE);
		
		Drawable drawable= getResources().getDrawable(R.drawable.down);
	    // setCompoundDrawables draws nothing unless bounds are set, so they take the drawable's
	    // own minimum size.
	    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
 
		title.top_right_btn.setCompoundDrawables(null, null, drawable, null);
		title.top_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((BaseActivity)getActivity()).JumpToActivity(SelectCityActivity.class);
			}
		});
	}

	private void getShopList(String area_id)
	{
		NetManager.getInstance(getActivity()).getShopList(area_id,new CustomAsyncResponehandler() {
			@Override
			public void onSuccess( ResponeModel baseModel) {
				super.onSuccess(baseModel);
				System.out.println(baseModel.getJson());
				try
				{
					JSONObject jsonObject = new JSONObject(baseModel.getJson());
					// The reply must hold a "shop" field; if the converter returns null, no rows
					// are built.
					shopListAll =JsonUtil.convertJsonToList(jsonObject.getString("shop"), Shop.class);
					
					if(shopListAll!=null) 
					{
						// Each call appends rows to ll_type_all without removing earlier ones.
						updateViewWithData();
					}
					
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	
	// 每行显示三个商家
	@SuppressLint("InflateParams")
	private void updateViewWithData()
	{
		// i steps by three and j stops after i+2, so 7 shops make rows of 3, 3 and 1.
		for (int i = 0; i < shopListAll.size(); i += 3)
		{
			LinearLayout ll_h = new LinearLayout(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			ll_h.setLayoutParams(params);
			ll_h.setBackgroundResource(R.drawable.whsy_bg_gradient);
			for (int j = i; j < shopListAll.size(); j++)
			{
				if (j > (i + 2))
					break;
				
				View view = getActivity().getLayoutInflater().inflate(R.layout.whsy_only_imageview_textview2, null);
				// Each tile is a third of the screen width after subtracting 140 px, e.g. 1080 px
				// gives 940/3 = 313 px, plus 15 px margins on both sides.
				LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams((DisplayUtils.getScreenWidth(getActivity()) - 90 -50)/3, LinearLayout.LayoutParams.WRAP_CONTENT);
				ps.setMargins(15, 0, 15, 0);
				view.setLayoutParams(ps);

				ImageView iv = (ImageView) view.findViewById(R.id.only_imageview_textview2_iv);
				// Concatenating with "" turns a null image value into the text "null" rather than
				// passing null.
				AppContext.setImage(""+shopListAll.get(j).getShop_img(), iv);
				
				TextView tv=(TextView)view.findViewById(R.id.only_imageview_textview2_tv);
				tv.setText(shopListAll.get(j).getShop_nam());
					
				ll_h.addView(view);
				
				// The loop variable is copied into a final local, so each listener opens the shop
				// at its own position.
				final int index = j;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((BaseActivity)getActivity()).JumpToActivity(ShopInfoActivity.class,shopListAll.get(index));
					}
				});
			}
			ll_h.setPadding(25, 20, 25, 10);
			
			ll_type_all.addView(ll_h);
		}
	}
}
