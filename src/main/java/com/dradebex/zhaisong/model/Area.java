package com.dradebex.zhaisong.model;

import java.io.Serializable;

/**
 * A district. The server names it area_id / area_nam, the local region
 * data code_id / name.
 */
public class Area implements Serializable {
    private static final long serialVersionUID = 1L;

    // 区县id
    private String area_id;
    // 区县名字
    private String area_nam;
    // 区县id
    private String code_id;
    // 区县名字
    private String name;
    private boolean selected;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_nam() {
        return area_nam;
    }

    public void setArea_nam(String area_nam) {
        this.area_nam = area_nam;
    }

    public String getCode_id() {
        return code_id;
    }

    /**
     * Also sets area_id, as City.setCode_id does with city_id.
     */
    public void setCode_id(String code_id) {
        this.area_id = code_id;
        this.code_id = code_id;
    }

    public String getName() {
        return name;
    }

    /**
     * Also sets area_nam, as City.setName does with city_nam.
     */
    public void setName(String name) {
        this.area_nam = name;
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
