package com.dradebex.zhaisong.model;

import java.io.Serializable;

/**
 * A sub-area (street or town). The server names it subarea_id / subarea_nam, the local region
 * data code_id / name.
 */
public class Area_sub implements Serializable {
    private static final long serialVersionUID = 1L;

    // 子区域id
    private String subarea_id;
    // 子区域名字
    private String subarea_nam;
    // 子区域id
    private String code_id;
    // 子区域名字
    private String name;
    private boolean selected;

    public String getSubarea_id() {
        return subarea_id;
    }

    public void setSubarea_id(String subarea_id) {
        this.subarea_id = subarea_id;
    }

    public String getSubarea_nam() {
        return subarea_nam;
    }

    public void setSubarea_nam(String subarea_nam) {
        this.subarea_nam = subarea_nam;
    }

    public String getCode_id() {
        return code_id;
    }

    /**
     * Also sets subarea_id, as City.setCode_id does with city_id.
     */
    public void setCode_id(String code_id) {
        this.subarea_id = code_id;
        this.code_id = code_id;
    }

    public String getName() {
        return name;
    }

    /**
     * Also sets subarea_nam, as City.setName does with city_nam.
     */
    public void setName(String name) {
        this.subarea_nam = name;
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
