/*
 * Loads region.csv from assets into memory once, in the constructor, and answers every query by a
 * linear scan of those rows. Each row is a string array indexed 0 id, 1 name, 2 parent id, 3
 * level, and all matching is exact string equality.
 */
package com.dradebex.zhaisong.db.dao;

import android.content.Context;

import com.dradebex.zhaisong.model.Area;
import com.dradebex.zhaisong.model.Area_sub;
import com.dradebex.zhaisong.model.City;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Region queries over assets/region.csv (id,name,parent_id,level; level 1 province, 2 city,
 * 3 district, 4 sub-area). The file is read once per instance.
 */
public class ProvinceDao {
    private static final String REGION_FILE = "region.csv";
    private static final String LEVEL_PROVINCE = "1";
    private static final String LEVEL_CITY = "2";
    private static final String LEVEL_AREA = "3";

    /**
     * Stays empty when the asset cannot be opened, so every query then returns an empty list or
     * null.
     */
    private final List<String[]> rows = new ArrayList<String[]>();

    public ProvinceDao(Context context) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(REGION_FILE), "UTF-8"));
            // The first line is skipped as a header; an empty file leaves rows empty.
            String line = reader.readLine(); // header
            while ((line = reader.readLine()) != null) {
                // trim drops a trailing "\r"; split has no quoting and drops trailing empty
                // fields, so a name containing a comma, or a row with empty last fields, fails the
                // length check and is skipped.
                String[] row = line.trim().split(",");
                if (row.length == 4) {
                    rows.add(row);
                }
            }
        } catch (IOException e) {
            // Rows read before a failure are kept.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 城市下的区
     */
    public List<Area> queryArea(String cityId) {
        List<Area> list = new ArrayList<Area>();
        for (String[] row : rows) {
            if (row[2].equals(cityId) && LEVEL_AREA.equals(row[3])) {
                Area area = new Area();
                area.setCode_id(row[0]);
                area.setName(row[1]);
                list.add(area);
            }
        }
        return list;
    }

    /**
     * 区（或直接下设镇街的市）下的所有子区域
     */
    public List<Area_sub> queryAreaSub(String parentId) {
        List<Area_sub> list = new ArrayList<Area_sub>();
        for (String[] row : rows) {
            // No level check: every direct child of parentId is returned, whatever its level.
            if (row[2].equals(parentId)) {
                Area_sub sub = new Area_sub();
                sub.setCode_id(row[0]);
                sub.setName(row[1]);
                list.add(sub);
            }
        }
        return list;
    }

    public String queryProvinceId(String provinceName) {
        for (String[] row : rows) {
            // The first province row with exactly this name wins.
            if (LEVEL_PROVINCE.equals(row[3]) && row[1].equals(provinceName)) {
                return row[0];
            }
        }
        return null;
    }

    /**
     * Id of the child of parentId called name. A municipality's fix names the province as its
     * city (北京市/北京市), while the data holds a "市辖区" city under it: that one is returned then.
     */
    public String queryCityId(String parentId, String name) {
        // Example: parent 北京市 (province), name 北京市. No child is named 北京市, but its 市辖区 child's id
        // is kept; queryName(parentId) is 北京市, which equals name, so that id is returned. If there
        // are several 市辖区 children, the last one seen is kept.
        String cityDistrictId = null;
        for (String[] row : rows) {
            if (row[2].equals(parentId)) {
                if (row[1].equals(name)) {
                    return row[0];
                }
                if (row[1].equals("市辖区")) {
                    cityDistrictId = row[0];
                }
            }
        }
        // The null check is needed because name.equals would throw on null.
        if (cityDistrictId != null && name != null && name.equals(queryName(parentId))) {
            return cityDistrictId;
        }
        return null;
    }

    /**
     * 所有城市
     */
    public List<City> queryCity() {
        List<City> list = new ArrayList<City>();
        for (String[] row : rows) {
            if (LEVEL_CITY.equals(row[3])) {
                City city = new City();
                // id and code_id both take the row id, and parent_id and prov_id both take the
                // parent id, because a level-2 row's parent is a province.
                city.setId(row[0]);
                city.setCode_id(row[0]);
                city.setName(row[1]);
                city.setParent_id(row[2]);
                city.setProv_id(row[2]);
                city.setLevel(row[3]);
                list.add(city);
            }
        }
        return list;
    }

    /**
     * Returns the name of the first row with this id, or null when none matches.
     */
    private String queryName(String id) {
        for (String[] row : rows) {
            if (row[0].equals(id)) {
                return row[1];
            }
        }
        return null;
    }
}
