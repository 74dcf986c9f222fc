/*
 * Holds one row of city data as a serializable bean made of plain getters and setters. The
 * @SimpleTable and @SimpleColumn annotations give the table name city and one column name for each
 * mapped field. Two fields have no column annotation, code_id and name, and they act as
 * write-through aliases: their setters also fill city_id and city_nam, so a value set under either
 * name lands in the mapped column. The link runs in that one direction only: setting city_id or
 * city_nam leaves the alias fields as they were.
 */
package com.dradebex.zhaisong.model;

import com.simple.util.db.annotation.SimpleColumn;
import com.simple.util.db.annotation.SimpleId;
import com.simple.util.db.annotation.SimpleTable;

import java.io.Serializable;

/**
 * Every field except selected is a String, including ids, city_order and is_hot. Callers must
 * parse them before any numeric comparison: sorted as text, a city_order of "10" comes before "9".
 */
@SimpleTable(name = "city")
public class City implements Serializable {
    /**
     * city 表
     */
    private static final long serialVersionUID = 1L;
    // id 主键
    @SimpleColumn(name = "id")
    @SimpleId(auto = true)
    private String id;
    // 父级id
    @SimpleColumn(name = "parent_id")
    private String parent_id;
    // 城市id
    @SimpleColumn(name = "city_id")
    private String city_id;
    // 城市名字
    @SimpleColumn(name = "city_nam")
    private String city_nam;
    // 省id
    @SimpleColumn(name = "prov_id")
    private String prov_id;
    // 城市排序
    @SimpleColumn(name = "city_order")
    private String city_order;
    // 是否为热门城市
    @SimpleColumn(name = "is_hot")
    private String is_hot;
    // 城市拼音
    @SimpleColumn(name = "name_py")
    private String name_py;
    //城市拼音首字母
    @SimpleColumn(name = "name_first")
    private String name_first;

    /**
     * selected is the only mapped boolean, and it reads false on a new City until set.
     */
    @SimpleColumn(name = "selected")
    private boolean selected;
    // 城市级别
    @SimpleColumn(name = "level")
    private String level;
    // 城市id
    private String code_id;
    // 城市名字
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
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

    public String getProv_id() {
        return prov_id;
    }

    public void setProv_id(String prov_id) {
        this.prov_id = prov_id;
    }

    public String getCity_order() {
        return city_order;
    }

    public void setCity_order(String city_order) {
        this.city_order = city_order;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getName_py() {
        return name_py;
    }

    public void setName_py(String name_py) {
        this.name_py = name_py;
    }

    public String getName_first() {
        return name_first;
    }

    public void setName_first(String name_first) {
        this.name_first = name_first;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCode_id() {
        return code_id;
    }

    /**
     * Writes both code_id and city_id, so setCode_id("5") makes getCode_id() and getCity_id() both
     * return "5". Calling setCity_id on its own leaves code_id unchanged.
     */
    public void setCode_id(String code_id) {
        this.city_id = code_id;
        this.code_id = code_id;
    }

    public String getName() {
        return name;
    }

    /**
     * Works like setCode_id: setName("X") makes getName() and getCity_nam() both return "X". A
     * later setCity_nam("Y") still leaves getName() at "X".
     */
    public void setName(String name) {
        this.city_nam = name;
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints both alias pairs, so any gap between code_id and city_id, or between name and
        // city_nam, shows in the output.
        return "City [id=" + id + ", parent_id=" + parent_id + ", level="
                + level + ", city_id=" + city_id + ", city_nam=" + city_nam
                + ", prov_id=" + prov_id + ", city_order=" + city_order
                + ", is_hot=" + is_hot + ", selected=" + selected + ", name_py="
                + name_py + ", name_first=" + name_first + ", code_id="
                + code_id + ", name=" + name + "]";
    }


}
