/*
 * Picks a city, an area or sub-areas and returns the choice in the result intent, in the mode set
 * by the "data" extra. It starts from the MyLocation stored in LocationDao. SELECT_CITY fetches
 * the province's cities over the network, SELECT_AREA loads the location city's areas from
 * ProvinceDao on a worker thread, and any other mode loads sub-areas. The handler binds loaded
 * lists: what 0 binds areas and switches showType to SELECT_AREA, and what 1 binds sub-areas. The
 * public set methods either advance a step or finish, and city and sub-area choices are written
 * back to LocationDao. SearchCity can be launched to pick a city by name, and its reply restarts
 * the flow at that city.
 */
package com.dradebex.zhaisong.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.adapter.AreaListAdapter;
import com.dradebex.zhaisong.app.adapter.CityListAdapter;
import com.dradebex.zhaisong.app.adapter.SubAreaListAdapter;
import com.dradebex.zhaisong.db.dao.LocationDao;
import com.dradebex.zhaisong.db.dao.ProvinceDao;
import com.dradebex.zhaisong.model.Area;
import com.dradebex.zhaisong.model.Area_sub;
import com.dradebex.zhaisong.model.City;
import com.dradebex.zhaisong.model.MyLocation;
import com.dradebex.zhaisong.model.ResponeModel;
import com.dradebex.zhaisong.net.NetManager;
import com.dradebex.zhaisong.net.http.CustomAsyncResponehandler;
import com.dradebex.zhaisong.util.JsonUtil;
import com.dradebex.zhaisong.util.TextUtil;
import com.dradebex.zhaisong.widget.multicolumn.MultiColumnListView;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseActivity {

    private AreaListAdapter adapter4Area;
    private CityListAdapter adapter4City;
    private SubAreaListAdapter adapter4SubArea;
    private TextView tv_title;
    private ImageView iv_back;
    private MultiColumnListView mlist4SubArea, mlist4City;
    private List<City> cityList;
    private List<Area> areaList;
    private List<Area_sub> subAreaList;
    private List<Area_sub> selectedSubAreaList;
    /**
     * Mode values for showType, which are also passed to the list adapters.
     */
    public final static int SELECT_CITY = -10;
    public final static int SELECT_AREA = 0;
    public final static int SELECT_AREA_SUB_ONE = 10;
    public final static int SELECT_AREA_SUB_LIST = 11;
    private int showType;
    private LocationDao lDao;
    private MyLocation mLocation;
    private LinearLayout all_town, ll_serach;
    /**
     * City returned as "selectedCity". It starts from the stored location and is replaced when a
     * city is chosen.
     */
    private City cCity;
    private Area cArea;
    public static final int CODE = 0x250;

    public SelectCityActivity() {
        super(R.layout.activity_select_city);
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.btn_top_back);
        tv_title = (TextView) findViewById(R.id.text_top_title);
        ll_serach = (LinearLayout) findViewById(R.id.select_city_ll_serach);
        all_town = (LinearLayout) findViewById(R.id.all_town);
        mlist4SubArea = (MultiColumnListView) findViewById(R.id.listview_brand);
        mlist4City = (MultiColumnListView) findViewById(R.id.listview_brand2);
    }

    @Override
    public void initData() {
        cityList = new ArrayList<City>();
        areaList = new ArrayList<Area>();
        subAreaList = new ArrayList<Area_sub>();
        // An absent extra means SELECT_AREA_SUB_ONE, which takes the sub-area branch below.
        showType = getIntent().getIntExtra("data", SELECT_AREA_SUB_ONE);
        lDao = new LocationDao(this);
        mLocation = lDao.getLocation();
        cCity = new City();
        cCity.setCity_id(mLocation.getCityId());
        cCity.setCity_nam(mLocation.getCity());
        if (showType == SELECT_CITY) {
            ll_serach.setVisibility(View.VISIBLE);
            getCityList();
        } else if (showType == SELECT_AREA) {
            getAreas(mLocation.getCityId(), "");
        } else {
            // getSubareas resolves ids from the stored province, city and district names.
            getSubareas(mLocation.getAreaId());
        }
    }

    @Override
    public void bindViews() {
        tv_title.setText("当前位置-" + mLocation.getArea());
        // The confirm button returns selectedSubAreaList and is shown only in SELECT_AREA_SUB_LIST
        // mode.
        if (showType == SELECT_AREA_SUB_LIST) findViewById(R.id.select_city_confirm).setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void setAdapter4CityList() {
        adapter4City = new CityListAdapter(this, cityList, showType);
        mlist4City.setAdapter(adapter4City);
    }

    /**
     * Areas reuse mlist4City, while sub-areas use mlist4SubArea.
     */
    private void setAdapter4AreaList() {
        adapter4Area = new AreaListAdapter(this, areaList, showType);
        mlist4City.setAdapter(adapter4Area);
    }

    private void setAdapter4SubAreaList() {
        adapter4SubArea = new SubAreaListAdapter(this, subAreaList, showType, 1);
        mlist4SubArea.setAdapter(adapter4SubArea);
    }

    /**
     * Stores the chosen city in the location by delete then insert, makes it cCity and loads its
     * areas. The empty name sends getAreas down its plain branch.
     */
    public void setCity2SelectArea(City city) {
        mLocation.setCity(city.getCity_nam());
        mLocation.setCityId(city.getCity_id());
        lDao.delete();
        lDao.insert(mLocation);
        this.cCity = city;
        getAreas(city.getCity_id(), "");
        ll_serach.setVisibility(View.GONE);
    }

    public void setArea2SelectSubArea(Area mArea) {
        this.cArea = mArea;
        getSubareas(mArea.getArea_id());
        ll_serach.setVisibility(View.GONE);
    }

    /**
     * Only stored here; the confirm button sends it. If this is never called, the result extra is
     * null.
     */
    public void setSelectedSubAreaList(List<Area_sub> mSubAreaList) {
        this.selectedSubAreaList = mSubAreaList;
    }

    /**
     * Persists the city as setCity2SelectArea does, but ends the screen with the city as
     * "selectedCity".
     */
    public void setActivityResult4SelectCity(City city) {
        mLocation.setCity(city.getCity_nam());
        mLocation.setCityId(city.getCity_id());
        lDao.delete();
        lDao.insert(mLocation);
        Intent i = new Intent();
        i.putExtra("selectedCity", city);
        this.setResult(Activity.RESULT_OK, i);
        this.finish();
    }

    /**
     * Loads the area's sub-areas by code id on the calling thread and switches to single sub-area
     * picking.
     */
    public void setActivityResult4SelectArea(Area mArea) {
        this.cArea = mArea;
        getAreaDownTown(mArea.getCode_id());
    }

    /**
     * Returns three extras: the sub-area, an Area carrying the sub-area's code id and name, and
     * cCity. Only the area name and id are written to the location.
     */
    public void setActivityResult4SelectSubArea(Area_sub subArea) {
        mLocation.setArea(subArea.getName());
        mLocation.setAreaId(subArea.getCode_id());
        lDao.delete();
        lDao.insert(mLocation);
        Intent i = new Intent();
        i.putExtra("selectedSubArea", subArea);
        Area area = new Area();
        area.setCode_id(subArea.getCode_id());
        area.setName(subArea.getName());
        i.putExtra("selectedArea", area);
        i.putExtra("selectedCity", cCity);
        this.setResult(Activity.RESULT_OK, i);
        this.finish();
    }

    public void setActivityResult4SelectSubAreaList(List<Area_sub> subAreas) {
        Intent i = new Intent();
        // The cast needs an ArrayList so the list travels as a Serializable extra. cArea and cCity
        // come from earlier steps.
        i.putExtra("selectedAreaSubList", (ArrayList<Area_sub>) subAreas);
        i.putExtra("selectedArea", cArea);
        i.putExtra("selectedCity", cCity);
        this.setResult(Activity.RESULT_OK, i);
        this.finish();
    }

    private void getCityList() {
        // The result arrives in onSuccess, which fills the pinyin fields and binds the city list.
        // On failure nothing is bound.
        NetManager.getInstance(this).getCitys(mLocation.getProvinceId(), new CustomAsyncResponehandler() {

            @Override
            public void onSuccess(ResponeModel baseModel) {
                super.onSuccess(baseModel);
                List<City> cityList = JsonUtil.convertJsonToList(
                        baseModel.getJson(), City.class);
                checkAndInsertCitys(cityList);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    private void getAreas(final String cityId, final String cityName) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<Area> list = new ArrayList<Area>();
                // Both branches run the same queryArea(cityId); cityName only chooses between
                // them.
                if (cityName.contains("市辖区")) {
                    list = new ProvinceDao(SelectCityActivity.this).queryArea(cityId);
                } else {
                    list = new ProvinceDao(SelectCityActivity.this).queryArea(cityId);
                }
                // A new list, not the one an adapter already bound is reading on the main thread.
                areaList = list;
                // The handler moves binding to the main thread, where showType becomes
                // SELECT_AREA.
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void getSubareas(String area_id) {
        // Ids are looked up from the stored province and city names. The second query needs the
        // province id from the first.
        String provinceId = new ProvinceDao(SelectCityActivity.this).queryProvinceId(mLocation.getProvince());
        String cityId = new ProvinceDao(SelectCityActivity.this).queryCityId(provinceId,
                mLocation.getCity());
        findSubAreaCheck(cityId, mLocation.getDistrict());
    }

    private void findSubAreaCheck(String cityId, String areaName) {
        List<Area_sub> sublist = new ArrayList<Area_sub>();
        // areaId stays the city id for the four names listed below, so cArea then carries the city
        // id.
        String areaId = cityId;
        if (areaName.contains("东莞市") || areaName.contains("中山市") || areaName.contains("三沙市")
                || areaName.contains("嘉峪关市")) {  // 这几个市直接按市id查询
            sublist = new ProvinceDao(SelectCityActivity.this).queryAreaSub(cityId);
        } else {
            // The district name comes from the stored location, not from areaName.
            areaId = new ProvinceDao(SelectCityActivity.this).queryCityId(cityId, mLocation.getDistrict());
            sublist = new ProvinceDao(SelectCityActivity.this).queryAreaSub(areaId);
        }
        cArea = new Area();
        cArea.setCode_id(areaId);
        cArea.setName(areaName);
        // The old list is emptied before being replaced, so an adapter still holding it shows no
        // stale rows until the handler rebinds.
        if (subAreaList != null && subAreaList.size() > 0) {
            subAreaList.clear();
        }
        subAreaList = sublist;
        Message msg = handler.obtainMessage();
        // Even when this runs on the main thread, binding waits for the handler's turn.
        msg.what = 1;
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Set before the adapter is built, so AreaListAdapter receives SELECT_AREA.
                    showType = SELECT_AREA;
                    setAdapter4AreaList();
                    break;
                case 1:
                    setAdapter4SubAreaList();
                    break;
            }

        }
    };

    @SuppressLint("DefaultLocale")
    private void checkAndInsertCitys(List<City> list) {
        // Fills name_py with the city name's pinyin and name_first with the first pinyin letter of
        // each character, changing the objects in place. A null or empty list is still stored and
        // bound.
        if (list != null && list.size() > 0) {
            for (City result : list) {
                result.setName_py(TextUtil.getStringPinYin(result.getCity_nam()));
                String name_first = "";
                for (int i = 0; i < result.getCity_nam().length(); i++) {
                    name_first += TextUtil.getStringPinYin(result.getCity_nam().charAt(i) + "").substring(0, 1);
                }
                result.setName_first(name_first);
            }
        }
        cityList = list;
        setAdapter4CityList();
    }

    private void getAreaDownTown(String area_id) {
        all_town.setVisibility(View.VISIBLE);
        this.subAreaList = new ProvinceDao(SelectCityActivity.this)
                .queryAreaSub(area_id);
        // The sub-area adapter gets SELECT_AREA_SUB_ONE rather than the mode the screen opened
        // with.
        this.showType = SELECT_AREA_SUB_ONE;
        setAdapter4SubAreaList();
    }

    public void Onclick(View view) {
        switch (view.getId()) {
            case R.id.select_city_et_search:
                // Request code 0; the reply is handled in onActivityResult.
                JumpToActivityForResult(SearchCity.class, 0);
                break;
            case R.id.select_city_confirm:
                setActivityResult4SelectSubAreaList(selectedSubAreaList);
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK result is read as SearchCity's reply, whatever its requestCode.
            String cityId = data.getStringExtra("cityId");
            String cityName = data.getStringExtra("cityName");
            cCity = new City();
            cCity.setCity_nam(cityName);
            cCity.setCity_id(cityId);
            // The four names listed skip the area step. The sub-area panel shows at once with
            // cityName as the area name, so choosing "东莞市" queries sub-areas by that city's own
            // id.
            if (cityName.equals("东莞市") || cityName.equals("中山市") || cityName.equals("三沙市")
                    || cityName.equals("嘉峪关市")) {
                all_town.setVisibility(View.VISIBLE);
                ll_serach.setVisibility(View.GONE);
                showType = SELECT_AREA_SUB_ONE;
                findSubAreaCheck(cityId, cityName);
            } else {
                // Other cities go to the area list, and getAreas rebinds mlist4City through the
                // handler.
                all_town.setVisibility(View.GONE);
                ll_serach.setVisibility(View.VISIBLE);
                getAreas(cityId, cityName);
            }
        }
    }

}
