/*
 * Serializable city node in the province, city and district location tree: cityEn holds its name
 * and childrens its districts, which stays null until set.
 */
package com.solrolor.home.model.location;

import java.io.Serializable;
import java.util.List;

/**
 * 市
 */
public class CityEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps saved cities readable across builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -2281506947012957361L;

    private String cityEn;
    //区列表
    private List<DistrictEntity> childrens;

    public String getCityEn() {
        return cityEn;
    }

    public void setCityEn(String cityEn) {
        this.cityEn = cityEn;
    }

    public List<DistrictEntity> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<DistrictEntity> childrens) {
        this.childrens = childrens;
    }
}
