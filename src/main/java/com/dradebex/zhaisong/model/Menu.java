/*
 * Describes one menu item as a serializable bean. Its catalog data, such as ids, name, image,
 * prices and description, is all kept as strings. Three view-state fields get their starting
 * values at declaration: isInfoSingleLine is true, menu_num is 1 and isSelected is false, so code
 * that shows or counts items can rely on these before any setter runs. Order keeps a list of these
 * items in order_menus.
 */
package com.dradebex.zhaisong.model;

import com.simple.util.db.annotation.SimpleTable;

import java.io.Serializable;

@SimpleTable(name = "Animation")
public class Menu implements Serializable {

    /**
     * Fixed at 1L. Changing it makes Menu objects serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    //菜单id
    private String menu_id;
    //菜单名称
    private String menu_nam;
    //店铺id
    private String shop_id;
    //图片名称
    private String menu_img;
    //菜单价格
    private String menu_price;
    //菜单分类id
    private String type_id;
    //菜单描述
    private String menu_info;
    //有无
    private String is_have;
    //推荐时间
    private String time;
    //菜单信息是否单行显示，默认为true
    private boolean isInfoSingleLine = true;
    //菜单数量  默认为1
    private int menu_num = 1;
    //菜单是否被选择！默认为false
    private boolean isSelected;
    //菜单成本价
    private String cost_price;
    //菜单折后价
    private String cut_price;
    //菜单单品图片集
    private String menuinfo_img_list;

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

    /**
     * Prices are text, so any arithmetic or comparison needs parsing first. Compared as strings,
     * "10.00" sorts before "9.50".
     */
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

    /**
     * Under JavaBeans naming, this isInfoSingleLine/setInfoSingleLine pair exposes a property
     * called infoSingleLine, not isInfoSingleLine, and that is the name reflection-based tools
     * will see.
     */
    public boolean isInfoSingleLine() {
        return isInfoSingleLine;
    }

    public void setInfoSingleLine(boolean isInfoSingleLine) {
        this.isInfoSingleLine = isInfoSingleLine;
    }

    public int getMenu_num() {
        return menu_num;
    }

    /**
     * Accepts any int, including zero and negatives. Nothing here keeps the count at 1 or above.
     */
    public void setMenu_num(int menu_num) {
        this.menu_num = menu_num;
    }

    /**
     * Likewise, under JavaBeans naming this pair exposes the property selected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getCost_price() {
        return cost_price;
    }

    public void setCost_price(String cost_price) {
        this.cost_price = cost_price;
    }

    public String getCut_price() {
        return cut_price;
    }

    public void setCut_price(String cut_price) {
        this.cut_price = cut_price;
    }

    public String getMenuinfo_img_list() {
        return menuinfo_img_list;
    }

    public void setMenuinfo_img_list(String menuinfo_img_list) {
        this.menuinfo_img_list = menuinfo_img_list;
    }

    @Override
    public String toString() {
        // Includes the view-state fields, so two logs of the same item can differ only in
        // isSelected or menu_num.
        return "Menu [menu_id=" + menu_id + ", menu_nam=" + menu_nam
                + ", shop_id=" + shop_id + ", menu_img=" + menu_img
                + ", menu_price=" + menu_price + ", type_id=" + type_id
                + ", menu_info=" + menu_info + ", is_have=" + is_have
                + ", time=" + time + ", isInfoSingleLine=" + isInfoSingleLine
                + ", menu_num=" + menu_num + ", isSelected=" + isSelected
                + ", cost_price=" + cost_price + ", cut_price=" + cut_price
                + ", menuinfo_img_list=" + menuinfo_img_list + "]";
    }


}
