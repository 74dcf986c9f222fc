/*
 * Describes a sub-manager account: a phone, a name, a list of cities with a name field, a role
 * list and an int delete flag. It also has three boolean checkbox helpers for the order, shop and
 * sender roles. It is annotated with SimpleTable naming "SubManager", the only mixed-case table
 * name among these models. Values pass through the getters and setters unchanged.
 */
package com.dradebex.zhaisong.model;

import com.simple.util.db.annotation.SimpleTable;

import java.io.Serializable;

@SimpleTable(name = "SubManager")
public class SubManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private String manager_id;

    private String user_phone;
    private String user_nam;
    /**
     * city_list and role_list are single Strings, so their items live only in the text itself.
     */
    private String city_list;
    private String city_nam;
    private String role_list;
    /**
     * An int here, unlike the String is_delete in Sender, and it defaults to 0 when not set.
     */
    private int is_delete;
    // 辅助内容 是否选中 查看订单
    private boolean role_order_Checked;
    // 辅助内容 是否选中 管理商家
    private boolean role_shop_Checked;
    // 辅助内容 是否选中 管理送货员
    private boolean role_sender_Checked;

    public String getManager_id() {
        return manager_id;
    }

    public void setManager_id(String manager_id) {
        this.manager_id = manager_id;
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

    public String getCity_list() {
        return city_list;
    }

    public void setCity_list(String city_list) {
        this.city_list = city_list;
    }


    public String getCity_nam() {
        return city_nam;
    }

    public void setCity_nam(String city_nam) {
        this.city_nam = city_nam;
    }

    public String getRole_list() {
        return role_list;
    }

    public void setRole_list(String role_list) {
        this.role_list = role_list;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    /**
     * The three role flags are plain booleans with no link to role_list in this class. Setting
     * role_list leaves them as they were until each flag's own setter is called, and changing a
     * flag does not edit role_list.
     */
    public boolean isRole_order_Checked() {
        return role_order_Checked;
    }

    public void setRole_order_Checked(boolean role_order_Checked) {
        this.role_order_Checked = role_order_Checked;
    }

    public boolean isRole_shop_Checked() {
        return role_shop_Checked;
    }

    public void setRole_shop_Checked(boolean role_shop_Checked) {
        this.role_shop_Checked = role_shop_Checked;
    }

    public boolean isRole_sender_Checked() {
        return role_sender_Checked;
    }

    public void setRole_sender_Checked(boolean role_sender_Checked) {
        this.role_sender_Checked = role_sender_Checked;
    }

    @Override
    public String toString() {
        // Prints all fields, the three role flags included.
        return "SubManager [manager_id=" + manager_id + ", user_phone="
                + user_phone + ", user_nam=" + user_nam + ", city_list="
                + city_list + ", city_nam=" + city_nam + ", role_list="
                + role_list + ", is_delete=" + is_delete
                + ", role_order_Checked=" + role_order_Checked
                + ", role_shop_Checked=" + role_shop_Checked
                + ", role_sender_Checked=" + role_sender_Checked + "]";
    }

}
