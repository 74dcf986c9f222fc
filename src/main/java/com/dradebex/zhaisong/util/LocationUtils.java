package com.dradebex.zhaisong.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.dradebex.zhaisong.db.dao.LocationDao;
import com.dradebex.zhaisong.db.dao.ProvinceDao;
import com.dradebex.zhaisong.model.MyLocation;

/**
 * Stores a location fix into the stored location row.
 */
public class LocationUtils {

    /**
     * Keeps the fix's province, city and district names with the province and city ids from the
     * region data. The chosen area (area, areaId) is left as it was.
     */
    public static void updateLocation(BDLocation location, Context context) {
        ProvinceDao pDao = new ProvinceDao(context);
        String provinceId = pDao.queryProvinceId(location.getProvince());
        String cityId = pDao.queryCityId(provinceId, location.getCity());
        LocationDao lDao = new LocationDao(context);
        MyLocation storedLocation = lDao.getLocation();
        storedLocation.setProvince(location.getProvince());
        storedLocation.setCity(location.getCity());
        storedLocation.setDistrict(location.getDistrict());
        storedLocation.setProvinceId(provinceId);
        storedLocation.setCityId(cityId);
        lDao.delete();
        lDao.insert(storedLocation);
    }
}
