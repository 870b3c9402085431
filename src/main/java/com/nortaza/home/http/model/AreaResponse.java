package com.nortaza.home.http.model;

import java.util.List;

/**
 * Reply of the area query: the whole country list and its version. The version is sent with the
 * next query.
 */
public class AreaResponse {

    private long areaListVer;
    private List<Area> areaList;

    public long getAreaListVer() {
        return areaListVer;
    }

    public List<Area> getAreaList() {
        return areaList;
    }
}
