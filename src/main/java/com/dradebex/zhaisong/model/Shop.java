/*
 * Holds one shop record: ids linking it to a user, a city and an area, contact details, opening
 * hours, a delivery area, image addresses, a cash-on-delivery flag and a delivery fee. It is
 * annotated with SimpleTable naming "shop". Each getter returns the stored field as is, and each
 * setter overwrites it with no validation. Most fields are Strings that start null, while
 * is_endpay and logistic_fee are primitives that start at 0 and 0.0.
 */
package com.dradebex.zhaisong.model;

import com.simple.util.db.annotation.SimpleTable;

import java.io.Serializable;

@SimpleTable(name = "shop")
public class Shop implements Serializable {
    /**
     * Fixed serialization version, so a stored or sent copy stays readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;
    /** 商家id */
    private String shop_id;
    /** 用户id */
    private String user_id;
    /** 注册手机号码 */
    private String register_phone;
    /** 商家名称 */
    private String shop_nam;
    /** 店铺头像地址 */
    private String shop_img;
    /** 所在城市id */
    private String city_id;
    /** 所在地区id */
    private String area_id;
    /** 配送区域 */
    private String subarea_list;
    /** 店铺地址 */
    private String address;
    /** 营业时间（开始时间） */
    private String start_time;
    /** 营业时间（结束时间） */
    private String end_time;
    /** 商家号码 */
    private String shop_phone;
    /** 商家消息 */
    private String shop_info;
    /** 注册时间 */
    private String time;
    /** 是否支持货到付款 */
    private int is_endpay;
    /** 放的是图片的url地址 */
    private String info_img_list;
    /** 配送费 */
    private double logistic_fee;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getRegister_phone() {
        return register_phone;
    }

    public void setRegister_phone(String register_phone) {
        this.register_phone = register_phone;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getShop_nam() {
        return shop_nam;
    }

    public void setShop_nam(String shop_nam) {
        this.shop_nam = shop_nam;
    }

    public String getShop_img() {
        return shop_img;
    }

    public void setShop_img(String shop_img) {
        this.shop_img = shop_img;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    /**
     * The delivery area list is one String, so any item structure lives in its text, and a reader
     * must split it out of that text.
     */
    public String getSubarea_list() {
        return subarea_list;
    }

    public void setSubarea_list(String subarea_list) {
        this.subarea_list = subarea_list;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Opening hours are held as free text, and nothing here checks that start_time comes before
     * end_time or that either is a valid time.
     */
    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getShop_phone() {
        return shop_phone;
    }

    public void setShop_phone(String shop_phone) {
        this.shop_phone = shop_phone;
    }

    public String getShop_info() {
        return shop_info;
    }

    public void setShop_info(String shop_info) {
        this.shop_info = shop_info;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * An int rather than a boolean, so any value can be stored, not just 0 or 1, and an unset flag
     * reads as 0.
     */
    public int getIs_endpay() {
        return is_endpay;
    }

    public void setIs_endpay(int is_endpay) {
        this.is_endpay = is_endpay;
    }

    /**
     * Like subarea_list, this list of image addresses is held as a single String.
     */
    public String getInfo_img_list() {
        return info_img_list;
    }

    public void setInfo_img_list(String info_img_list) {
        this.info_img_list = info_img_list;
    }

    /**
     * Returns a double that is 0.0 until set, so an unset fee cannot be told apart from a fee of
     * zero.
     */
    public double getLogistic_fee() {
        return logistic_fee;
    }

    public void setLogistic_fee(double logistic_fee) {
        this.logistic_fee = logistic_fee;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, with unset Strings shown as "null".
        return "Shop [shop_id=" + shop_id + ", user_id=" + user_id
                + ", register_phone=" + register_phone + ", shop_nam="
                + shop_nam + ", shop_img=" + shop_img + ", city_id=" + city_id
                + ", area_id=" + area_id + ", subarea_list=" + subarea_list
                + ", address=" + address + ", start_time=" + start_time
                + ", end_time=" + end_time + ", shop_phone=" + shop_phone
                + ", shop_info=" + shop_info + ", time=" + time
                + ", is_endpay=" + is_endpay + ", info_img_list="
                + info_img_list + ", logistic_fee=" + logistic_fee + "]";
    }

}
