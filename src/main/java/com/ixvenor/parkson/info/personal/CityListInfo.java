/*
 * Holds a list of CityInfo entries as areaList, kept by reference and returned unchanged by its
 * getter.
 */
package com.ixvenor.parkson.info.personal;

import java.util.List;

public class CityListInfo {
    private List<CityInfo> areaList;

    public List<CityInfo> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<CityInfo> areaList) {
        this.areaList = areaList;
    }
}
