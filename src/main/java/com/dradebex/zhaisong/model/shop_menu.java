/*
 * Holds one menu item for a shop as Strings: its id, name, owning shop_id, image, price, category
 * id, description, availability flag and a time. It is annotated with SimpleTable naming
 * "shop_menu", which matches the lowercase class name. Its getters and setters pass values through
 * without checks.
 */
package com.dradebex.zhaisong.model;

import com.simple.util.db.annotation.SimpleTable;

import java.io.Serializable;

@SimpleTable(name = "shop_menu")
public class shop_menu implements Serializable {
    private static final long serialVersionUID = 1L;
    private String menu_id;
    private String menu_nam;
    /**
     * Shares its name and type with Shop.shop_id, but no reference or check joins the two objects.
     */
    private String shop_id;
    private String menu_img;
    /**
     * The price is text, so it must be parsed before any arithmetic, and text order puts "10"
     * before "9".
     */
    private String menu_price;
    // 分类id
    private String type_id;
    private String menu_info;
    /**
     * The availability flag is a String, and the values it may take are not fixed here.
     */
    private String is_have;
    private String time;

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getMenu_nam() {
        return menu_nam;
    }

    public void setMenu_nam(String menu_nam) {
        this.menu_nam = menu_nam;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getMenu_img() {
        return menu_img;
    }

    public void setMenu_img(String menu_img) {
        this.menu_img = menu_img;
    }

    public String getMenu_price() {
        return menu_price;
    }

    public void setMenu_price(String menu_price) {
        this.menu_price = menu_price;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getMenu_info() {
        return menu_info;
    }

    public void setMenu_info(String menu_info) {
        this.menu_info = menu_info;
    }

    public String getIs_have() {
        return is_have;
    }

    public void setIs_have(String is_have) {
        this.is_have = is_have;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Prints every field, with unset ones shown as "null".
        return "shop_menu [menu_id=" + menu_id + ", menu_nam=" + menu_nam
                + ", shop_id=" + shop_id + ", menu_img=" + menu_img
                + ", menu_price=" + menu_price + ", type_id=" + type_id
                + ", menu_info=" + menu_info + ", is_have=" + is_have
                + ", time=" + time + "]";
    }

}
