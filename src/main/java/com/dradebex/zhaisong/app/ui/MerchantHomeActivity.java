/*
 * Home screen listing the shops for the user's stored area as a grid of three per row, or a single
 * full-height card when there is exactly one shop. showType, read from the intent extra "data",
 * switches between browse mode (0), where a tap opens the shop, and pick mode (SELECT_SHOP), where
 * a tap returns the shop to the caller. On start, the area is read from LocationDao. If no area is
 * stored, the area picker opens; otherwise getShopList fetches shops and updateViewWithData
 * rebuilds the grid. A later area change, arriving through onActivityResult or through the static
 * areInterface calling SendData, refetches the shops the same way.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.AppContext;
import com.dradebex.zhaisong.db.dao.LocationDao;
import com.dradebex.zhaisong.model.Area_sub;
import com.dradebex.zhaisong.model.MyLocation;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.model.Shop;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.AreInterface;
import com.dradebex.zhaisong.util.DisplayUtils;
import com.dradebex.zhaisong.util.JsonUtil;
import com.dradebex.zhaisong.util.UpdateAPK;
import com.dradebex.zhaisong.widget.HeaderBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantHomeActivity extends BaseActivity implements AreInterface {
    private static final String TAG = "MerchantHomePageActivity";
    public static final int CODE = 5479;
    public static final int SELECT_SHOP = 1;
    /**
     * Set in the constructor, so it points to the most recently created instance. Other code can
     * use it to push an area change into SendData.
     */
    public static AreInterface areInterface;
    /********************* 坐标数据 ***************************/
    private LocationDao lDao;
    private MyLocation mLocation;

    /********************* 视图 **************************************/
    // 头部title
    private HeaderBar title;
    // 内容
    private LinearLayout ll_type_all;

    /******************* 数据 **************************/
    private List<Shop> shopListAll;
    private String service_tel;
    /**
     * 0 means browse mode and SELECT_SHOP means pick mode. Any other value leaves pageCanBack as
     * the base class set it.
     */
    private int showType;

    public MerchantHomeActivity() {
        super(R.layout.fragment_home);
        areInterface = this;
    }

    @Override
    public void initViews() {
        title = (HeaderBar) findViewById(R.id.title);
        ll_type_all = (LinearLayout) findViewById(R.id.home_ll_all);

    }

    @Override
    public void initData() {
        new UpdateAPK(this);// 检查版本更新
        showType = getIntent().getIntExtra("data", 0);
        if (showType == 0) {
            pageCanBack = false;
        }
        else if (showType == SELECT_SHOP) {
            pageCanBack = true;
        }

        lDao = new LocationDao(this);
        mLocation = lDao.getLocation();
        // The area picker opens only when both the area name and the area id are null. If either
        // is present, shops are fetched with the stored area id.
        if (mLocation.getArea() == null && mLocation.getAreaId() == null) {
            startActivity(new Intent(this, AreSelectActivity.class));
        }
        else {
            getShopList(mLocation.getAreaId());
        }

    }

    @Override
    public void bindViews() {
        title.top_center_iv.setVisibility(View.VISIBLE);
        title.top_center_iv.setImageResource(R.drawable.logo);
        title.back.setVisibility(View.GONE);
        // Only browse mode gets the avatar button and the area button.
        if (showType == 0) {
            title.top_left_iv.setVisibility(View.VISIBLE);
            title.top_left_iv.setImageResource(R.drawable.toux);
            title.top_left_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no user, the login screen opens. An empty role or role "1" or "2" opens
                    // the member center, and any other role does nothing.
                    if (getUser_2() == null) {
                        JumpToActivity(RegisterAndLoginActivity.class);
                    }
                    else if (getUser_2().getUser_role().trim().length() < 1 || // 新用户，判断角色
                            getUser_2().getUser_role().equals("1") || getUser_2().getUser_role().equals("2")) {
                        JumpToActivity(MerchantMemberCenterActivity2.class);

                    }
                }
            });

            title.top_right_btn.setVisibility(View.VISIBLE);
            title.top_right_btn.setText(mLocation == null ? "" : mLocation.getArea());
            title.top_right_btn.setTextColor(getResColor(R.color.reddark));
            Drawable dw = getResources().getDrawable(R.drawable.jiantou_l);
            dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
            title.top_right_btn.setCompoundDrawables(null, null, dw, null);
            title.top_right_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result comes back to onActivityResult under SelectCityActivity.CODE.
                    JumpToActivityForResult(SelectCityActivity.class, SelectCityActivity.CODE);
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult()-resultCode-requestCode: " + resultCode + " - " + requestCode);
        // Only a RESULT_OK reply to the city request is handled. It reads "selectedSubArea", shows
        // its name, and refetches shops by its code id.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case SelectCityActivity.CODE:// 选择区
                Area_sub selectedSubArea = (Area_sub) data.getSerializableExtra("selectedSubArea");
                title.top_right_btn.setText(selectedSubArea.getName());
                getShopList(selectedSubArea.getCode_id());
                break;
            }
        }
    }

    // 拉取商家列表
    private void getShopList(String area_id) {
        NetManager.getInstance(this).getShopList(area_id, new CustomAsyncResponehandler() {
            @Override
            public void onSuccess(ResponeModel baseModel) {
                super.onSuccess(baseModel);
                try {
                    // The response json must hold "shop" and "service_tel". If either key is
                    // missing, getString throws, the exception is caught, and the grid stays
                    // unchanged.
                    JSONObject jsonObject = new JSONObject(baseModel.getJson());
                    List<Shop> shops = JsonUtil.convertJsonToList(jsonObject.getString("shop"), Shop.class);
                    service_tel = jsonObject.getString("service_tel");
                    // A null list leaves the previous shops and grid as they were.
                    if (shops != null) {
                        // Replaced only with the grid, whose cells index this list.
                        shopListAll = shops;
                        updateViewWithData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    // 装载视图
    @SuppressLint("InflateParams")
    private void updateViewWithData() {
        // The grid is rebuilt from scratch each time, so old rows never stack up. A null list is
        // replaced with an empty one, which leaves the grid empty.
        ll_type_all.removeAllViews();
        if (shopListAll == null) {
            shopListAll = new ArrayList<Shop>();
        }
        // Each pass of the outer loop builds one row of up to three cells. For example, 7 shops
        // give rows at i = 0, 3 and 6, holding 3, 3 and 1 cells.
        for (int i = 0; i < shopListAll.size(); i = i + 3) {
            LinearLayout ll_h = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_h.setLayoutParams(params);
            for (int j = i; j < shopListAll.size() && j < i + 3; j++) {
                View view;
                // Exactly one shop gets the special layout, with a screen-height image and the
                // service phone. The literal string "null" blanks the phone text.
                if (shopListAll.size() == 1) {// 一个商家时特殊处理
                    view = getLayoutInflater().inflate(R.layout.one_shop_view, null);
                    ImageView im = (ImageView) view.findViewById(R.id.one_shop_iv);
                    im.setMinimumHeight(DisplayUtils.getScreenHeight(this));
                    TextView tv = (TextView) view.findViewById(R.id.one_shop_tel);
                    tv.setText(service_tel.equals("null") ? "" : "客服电话: " + service_tel);
                }
                else {
                    view = getLayoutInflater().inflate(R.layout.whsy_only_imageview_textview2, null);
                    ImageView iv = (ImageView) view.findViewById(R.id.only_imageview_textview2_iv);
                    TextView tv = (TextView) view.findViewById(R.id.only_imageview_textview2_tv);
                    // The cell width is the screen width minus 140, split three ways. For example,
                    // on a 1080 px screen this gives 940 / 3 = 313 px by integer division.
                    LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(
                            (DisplayUtils.getScreenWidth(this) - 90 - 50) / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(pageParams);
                    pageParams.setMargins(15, 0, 15, 0);
                    ll_h.setPadding(25, 20, 25, 10);
                    AppContext.setImage(shopListAll.get(j).getShop_img() + "", iv);
                    // The image keeps a 290:178 aspect ratio. For example, on a 1080 px screen the
                    // height is 313.33 × 178 / 290 ≈ 192.3, which becomes 192 px.
                    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((DisplayUtils
                            .getScreenWidth(this) - 90 - 50) / 3.0 * 178.0 / 290.0));
                    tv.setVisibility(TextView.VISIBLE);
                    iv.setVisibility(TextView.VISIBLE);
                    iv.setLayoutParams(imageParams);
                    tv.setText(shopListAll.get(j).getShop_nam());
                }
                ll_h.addView(view);

                // This copies j into a final local so each listener keeps the index of its own
                // cell.
                final int index = j;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This one shop name opens the web view only for a logged-in user.
                        // Otherwise it opens login with FINISH_AFTER.
                        if (("OWO免税商店").equals(shopListAll.get(index).getShop_nam())) {// 判断是否是OWO商店，加限制条件的跳转
                            if (getUser_2() != null) {
                                JumpToActivity(MyWebview.class);
                            }
                            else {
                                JumpToActivity(RegisterAndLoginActivity.class, RegisterAndLoginActivity.FINISH_AFTER);
                            }
                        }
                        else {
                            // Browse mode opens ShopInfoActivity for the shop. Pick mode returns
                            // the shop under "selectedShop" with RESULT_OK and finishes.
                            if (showType == 0) {
                                JumpToActivity(ShopInfoActivity.class, shopListAll.get(index));
                            }
                            else if (showType == SELECT_SHOP) {
                                Intent data = new Intent();
                                data.putExtra("selectedShop", shopListAll.get(index));
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        }
                    }
                });
            }
            ll_type_all.addView(ll_h);
        }
    }

    @Override
    public void SendData(Intent intent) {
        Area_sub selectedAreaSub = (Area_sub) intent.getSerializableExtra("selectedSubArea");
        title.top_right_btn.setText(selectedAreaSub.getName());
        getShopList(selectedAreaSub.getCode_id());
    }

}
