/*
 * Carries one record for a person keyed by sender_id, with phone, name, city, area and link
 * fields, morning and afternoon time windows and two flag fields, all as Strings. The class is
 * annotated with SimpleTable naming "sender". Its getters and setters store and return values
 * unchanged, and toString prints every field, including selected.
 */
package com.dradebex.zhaisong.model;

import com.simple.util.db.annotation.SimpleTable;

import java.io.Serializable;

@SimpleTable(name = "sender")
public class Sender implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sender_id;
    private String user_phone;
    private String user_nam;
    /**
     * city_id and city_nam are set independently, and nothing here keeps the name in step with the
     * id.
     */
    private String city_id;
    private String city_nam;
    private String area_id;
    private String link_id;
    private String link_nam;
    /**
     * The four time bounds are Strings with no parsing or checks here, so a begin time later than
     * its end time can be stored, and text comparison ranks "9:00" above "10:00".
     */
    private String begin_time_am;
    private String end_time_am;
    private String begin_time_pm;
    private String end_time_pm;
    /**
     * is_hotday and is_delete are Strings here, while SubManager keeps its is_delete as an int, so
     * the two cannot be compared directly.
     */
    private String is_hotday;
    private String is_delete;

    /**
     * The only non-String field; as a primitive it defaults to false and never holds null.
     */
    private boolean selected;

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_nam() {
        return user_nam;
    }

    public void setUser_nam(String user_nam) {
        this.user_nam = user_nam;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_nam() {
        return city_nam;
    }

    public void setCity_nam(String city_nam) {
        this.city_nam = city_nam;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getLink_id() {
        return link_id;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }

    public String getLink_nam() {
        return link_nam;
    }

    public void setLink_nam(String link_nam) {
        this.link_nam = link_nam;
    }

    public String getBegin_time_am() {
        return begin_time_am;
    }

    public void setBegin_time_am(String begin_time_am) {
        this.begin_time_am = begin_time_am;
    }

    public String getEnd_time_am() {
        return end_time_am;
    }

    public void setEnd_time_am(String end_time_am) {
        this.end_time_am = end_time_am;
    }

    public String getBegin_time_pm() {
        return begin_time_pm;
    }

    public void setBegin_time_pm(String begin_time_pm) {
        this.begin_time_pm = begin_time_pm;
    }

    public String getEnd_time_pm() {
        return end_time_pm;
    }

    public void setEnd_time_pm(String end_time_pm) {
        this.end_time_pm = end_time_pm;
    }

    public String getIs_hotday() {
        return is_hotday;
    }

    public void setIs_hotday(String is_hotday) {
        this.is_hotday = is_hotday;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Unset fields appear as "null" in the output rather than causing an exception.
     */
    @Override
    public String toString() {
        return "Sender [sender_id=" + sender_id + ", user_phone=" + user_phone
                + ", user_nam=" + user_nam + ", city_id=" + city_id
                + ", city_nam=" + city_nam + ", area_id=" + area_id
                + ", link_id=" + link_id + ", link_nam=" + link_nam
                + ", begin_time_am=" + begin_time_am + ", end_time_am="
                + end_time_am + ", begin_time_pm=" + begin_time_pm
                + ", end_time_pm=" + end_time_pm + ", is_hotday=" + is_hotday
                + ", is_delete=" + is_delete + ", selected=" + selected + "]";
    }

}
