/*
 * Holds one menu category as a serializable bean of four strings: id, name, ordering code and
 * selection state.
 */
package com.dradebex.zhaisong.model;

import com.simple.util.db.annotation.SimpleTable;

import java.io.Serializable;

@SimpleTable(name = "menu_type")
public class Menu_type implements Serializable {
    /**
     * menu_type 表
     */
    private static final long serialVersionUID = 1L;
    //菜单分类id
    private String type_id;
    //菜单分类名字
    private String type_nam;
    //菜单分类排序码
    private String type_order;
    //是否为当前选取
    private String selected;

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getType_nam() {
        return type_nam;
    }

    public void setType_nam(String type_nam) {
        this.type_nam = type_nam;
    }

    /**
     * type_order is text, so sorting by it as a string puts "10" before "2".
     */
    public String getType_order() {
        return type_order;
    }

    public void setType_order(String type_order) {
        this.type_order = type_order;
    }

    public String getSelected() {
        return selected;
    }

    /**
     * selected is a String here, unlike the booleans in City and Menu. Callers compare text
     * instead of testing a flag, and the value is null until set.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "Menu_type [type_id=" + type_id + ", type_nam=" + type_nam
                + ", type_order=" + type_order + ", selected=" + selected
                + "]";
    }


}
