/*
 * Holds the contact and delivery details entered for an order, as a serializable bean of ten
 * strings. Phone, name, address and mark stand alone, while city, area and sub-area each come as
 * an id and name pair. Each setter writes only its own field, so an id matches its name only when
 * the caller sets both.
 */
package com.dradebex.zhaisong.model;

import com.simple.util.db.annotation.SimpleTable;

import java.io.Serializable;

@SimpleTable(name = "ordernote")
public class OrderNote implements Serializable {
    /**
     * ordernote 表
     */
    private static final long serialVersionUID = 1L;

    //电话号码
    private String phone;
    //姓名
    private String name;
    //城市id
    private String city_id;
    //城市名字
    private String city_nam;
    //地区名字
    private String area_nam;
    //地区id
    private String area_id;
    //子区域名
    private String sub_area_nam;
    //子区域id
    private String sub_area_id;
    //送餐位置
    private String address;
    //备注
    private String mark;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity_id() {
        return city_id;
    }

    /**
     * Setting city_id does not touch city_nam. Moving a note to another city needs both setCity_id
     * and setCity_nam, or the two will disagree.
     */
    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_nam() {
        return city_nam;
    }

    public void setCity_nam(String city_nam) {
        this.city_nam = city_nam;
    }

    public String getArea_nam() {
        return area_nam;
    }

    public void setArea_nam(String area_nam) {
        this.area_nam = area_nam;
    }

    public String getArea_id() {
        return area_id;
    }

    /**
     * The same rule applies to area_id and area_nam: each is set on its own.
     */
    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getSub_area_nam() {
        return sub_area_nam;
    }

    public void setSub_area_nam(String sub_area_nam) {
        this.sub_area_nam = sub_area_nam;
    }

    public String getSub_area_id() {
        return sub_area_id;
    }

    /**
     * sub_area_id and sub_area_nam follow the same rule; nothing checks that the name belongs to
     * the id.
     */
    public void setSub_area_id(String sub_area_id) {
        this.sub_area_id = sub_area_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    @Override
    public String toString() {
        // Prints all ten fields, so phone, name and address appear in the output exactly as they
        // were entered.
        return "OrderNote [phone=" + phone + ", name=" + name + ", city_id="
                + city_id + ", city_nam=" + city_nam + ", area_nam=" + area_nam
                + ", area_id=" + area_id + ", sub_area_nam=" + sub_area_nam
                + ", sub_area_id=" + sub_area_id + ", address=" + address
                + ", mark=" + mark + "]";
    }


}
