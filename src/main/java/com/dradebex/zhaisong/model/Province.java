/*
 * Holds one region row as Strings: a prov_id key, a display name, a level, a sort key and
 * parent_id. It is annotated with SimpleTable naming the "province" table. Each getter returns its
 * field unchanged and each setter overwrites it without checks, so every field starts null and
 * accepts any text.
 */
package com.dradebex.zhaisong.model;

import com.simple.util.db.annotation.SimpleTable;

import java.io.Serializable;

@SimpleTable(name = "province")
public class Province implements Serializable {
    /**
     * Fixed serialization version, so serialized copies still match this class after compatible
     * edits.
     */
    private static final long serialVersionUID = 1L;
    private String parent_id;
    /**
     * 城市等级
     */
    private String level;
    /**
     * 省 市地区id
     */
    private String prov_id;
    /**
     * 省 市名称
     */
    private String prov_nam;
    /**
     * 排序
     */
    private String prov_order;

    public String getProv_id() {
        return prov_id;
    }

    public void setProv_id(String prov_id) {
        this.prov_id = prov_id;
    }

    public String getProv_nam() {
        return prov_nam;
    }

    public void setProv_nam(String prov_nam) {
        this.prov_nam = prov_nam;
    }

    /**
     * Returns the sort key as text, so a plain String comparison puts "10" before "9".
     */
    public String getProv_order() {
        return prov_order;
    }

    public void setProv_order(String prov_order) {
        this.prov_order = prov_order;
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

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation, so this never throws on an
        // unset object.
        return "Province [parent_id=" + parent_id + ", level=" + level
                + ", prov_id=" + prov_id + ", prov_nam=" + prov_nam
                + ", prov_order=" + prov_order + "]";
    }
}
