// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): a location fix with the
// address parts the app reads.
package com.baidu.location;

public class BDLocation {

    private String province;
    private String city;
    private String district;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
