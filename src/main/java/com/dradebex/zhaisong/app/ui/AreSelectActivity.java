/*
 * Lists the sub-areas of the location stored by LocationDao in a multi-column list. Ids are found
 * by name through ProvinceDao: province, then city within it, then the district within the city.
 * When a sub-area is chosen, its name and code are written into the stored location. The choice is
 * then handed to MerchantHomeActivity.areInterface, and the screen closes.
 */
package com.dradebex.zhaisong.app.ui;

import android.content.Intent;

import com.dradebex.zhaisong.R;
import com.dradebex.zhaisong.app.adapter.SubAreaListAdapter;
import com.dradebex.zhaisong.db.dao.LocationDao;
import com.dradebex.zhaisong.db.dao.ProvinceDao;
import com.dradebex.zhaisong.model.Area;
import com.dradebex.zhaisong.model.Area_sub;
import com.dradebex.zhaisong.model.City;
import com.dradebex.zhaisong.model.MyLocation;
import com.dradebex.zhaisong.widget.multicolumn.MultiColumnListView;

import java.util.ArrayList;
import java.util.List;

public class AreSelectActivity extends BaseActivity {
	private MultiColumnListView mlist4Area;
	private MyLocation mLocation;
	private LocationDao lDao;
	private Area cArea;
	private City cCity;
	private List<Area_sub> areaList;
	private SubAreaListAdapter adapter4Area;
	public AreSelectActivity() {
		super(R.layout.are_select_activity);
	}
	@Override
	public void initViews() {
		mlist4Area = (MultiColumnListView)findViewById(R.id.listview_brand);
	}

	@Override
	public void initData() {
		areaList = new ArrayList<Area_sub>();
		lDao = new LocationDao(AreSelectActivity.this);
		// Read once here; getAreas uses its province, city and district names, and
		// setActivityResult4SelectArea later modifies and re-stores this same object.
		mLocation = lDao.getLocation();
		getAreas();
	}

	@Override
	public void bindViews() {
	}
	private void setAdapter4AreaList() {
		adapter4Area = new SubAreaListAdapter(AreSelectActivity.this, areaList,SelectCityActivity.SELECT_AREA_SUB_ONE,0);
		mlist4Area.setAdapter(adapter4Area);
	}
	private void getAreas(){
		List<Area_sub> subAreas = new ArrayList<Area_sub>();
		String provinceId = new ProvinceDao(this).queryProvinceId(mLocation.getProvince());
		String cityId = new ProvinceDao(this).queryCityId(provinceId,mLocation.getCity());
		// A district name containing "市辖区" lists the city's own sub-areas. Any other district is
		// looked up with queryCityId, using the city id as parent, and its sub-areas are listed.
		if(mLocation.getDistrict().contains("市辖区")){
			subAreas = new ProvinceDao(this).queryAreaSub(cityId);
		}else
		{
			String areaId = new ProvinceDao(this).queryCityId(cityId,mLocation.getDistrict());
			subAreas = new ProvinceDao(this).queryAreaSub(areaId);
		}
		areaList.clear();
		areaList.addAll(subAreas);
		setAdapter4AreaList();
	}
	public void setActivityResult4SelectArea(Area_sub selectedArea)
	{
		mLocation.setArea(selectedArea.getName());
		mLocation.setAreaId(selectedArea.getCode_id());
		// The stored location is replaced by calling delete() and then insert() with the updated
		// object.
		lDao.delete();
		lDao.insert(mLocation);
		Intent i = new Intent();
		i.putExtra("selectedSubArea", selectedArea);
		// The result goes through the static MerchantHomeActivity.areInterface, not setResult, so
		// that field must be set before a sub-area is chosen.
		MerchantHomeActivity.areInterface.SendData(i);
		finish();
	}
}
