/*
 * Carries one link record as a serializable bean. It holds ids, a name, times and an area id as
 * strings, plus an int is_inlink flag. Subareas and senders appear twice, once as typed lists of
 * Area_sub and Sender and once as plain strings. No field has a column annotation, and each setter
 * stores its argument with no checks.
 */
package com.dradebex.zhaisong.model;

import com.simple.util.db.annotation.SimpleTable;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes both List fields with the rest of the object, so the list object and
 * each element must be serializable at that moment, or writeObject throws
 * NotSerializableException.
 */
@SimpleTable(name = "link")
public class Link implements Serializable {
    /**
     * link 表
     */
    private static final long serialVersionUID = 1L;

    //加盟ID
    private String link_id;
    //加盟名称
    private String link_nam;
    //加盟时间
    private String link_time;
    //地区ID
    private String area_id;
    //加盟配送区域
    private List<Area_sub> link_subarea_list;
    //加盟下配送员列表
    private List<Sender> link_sender_list;
    //配送区域列表
    private String subarea_list;
    //创建时间
    private String create_time;
    //是否是自己所在网点
    private int is_inlink;
    //配送员列表
    private String sender_list;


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

    public String getLink_time() {
        return link_time;
    }

    public void setLink_time(String link_time) {
        this.link_time = link_time;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this Link. The typed list
     * and the string subarea_list are independent, and neither one updates the other.
     */
    public List<Area_sub> getLink_subarea_list() {
        return link_subarea_list;
    }

    public void setLink_subarea_list(List<Area_sub> link_subarea_list) {
        this.link_subarea_list = link_subarea_list;
    }

    public String getSubarea_list() {
        return subarea_list;
    }

    public void setSubarea_list(String subarea_list) {
        this.subarea_list = subarea_list;
    }

    public String getSender_list() {
        return sender_list;
    }

    public void setSender_list(String sender_list) {
        this.sender_list = sender_list;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * is_inlink is an int, so it reads 0 until a setter runs.
     */
    public int getIs_inlink() {
        return is_inlink;
    }

    public void setIs_inlink(int is_inlink) {
        this.is_inlink = is_inlink;
    }

    /**
     * Like the subarea list, this returns the stored list and has no tie to the string
     * sender_list.
     */
    public List<Sender> getLink_sender_list() {
        return link_sender_list;
    }

    public void setLink_sender_list(List<Sender> link_sender_list) {
        this.link_sender_list = link_sender_list;
    }

    @Override
    public String toString() {
        return "Link [link_id=" + link_id + ", link_nam=" + link_nam
                + ", link_time=" + link_time + ", area_id=" + area_id
                + ", link_subarea_list=" + link_subarea_list
                + ", link_sender_list=" + link_sender_list + ", subarea_list="
                + subarea_list + ", create_time=" + create_time
                + ", is_inlink=" + is_inlink + "]";
    }


}
