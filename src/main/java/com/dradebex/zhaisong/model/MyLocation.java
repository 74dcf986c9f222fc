/*
 * Plain holder for where the user is: province, city, district and town names, plus the ids of the
 * province, city and chosen area. LocationDao stores it as JSON through fastjson, so the getter
 * names serve as the stored keys.
 */
package com.dradebex.zhaisong.model;

import java.io.Serializable;

/**
 * The current location: names from the location fix and the ids of the chosen city and area.
 */
public class MyLocation implements Serializable {
    /**
     * A fixed id, so Java serialization does not derive one from the class's shape.
     */
    private static final long serialVersionUID = 1L;

    // 省
    private String province;
    /**
     * Every field is null until set; LocationDao.getLocation returns a fresh instance with all
     * fields null when nothing is stored.
     */
    private String provinceId;
    // 市
    private String city;
    private String cityId;
    // 区县
    private String district;
    // 选中的区域名
    private String area;
    private String areaId;
    // 街道
    private String town;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }
}
