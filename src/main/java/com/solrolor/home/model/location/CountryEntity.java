/*
 * Serializable country with an English name and its list of provinces. Serializing a country also
 * serializes each province in that list.
 */
package com.solrolor.home.model.location;

import java.io.Serializable;
import java.util.List;

/**
 * 国家
 */

public class CountryEntity implements Serializable {

    /**
     * A fixed UID keeps stored serialized countries readable while the class's serial form stays
     * compatible.
     */
    private static final long serialVersionUID = -6831417255261251423L;

    private String countryEn;

    //省列表
    private List<ProvinceEntity> childrens;

    public String getCountryEn() {
        return countryEn;
    }

    public void setCountryEn(String countryEn) {
        this.countryEn = countryEn;
    }

    public List<ProvinceEntity> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<ProvinceEntity> childrens) {
        this.childrens = childrens;
    }
}
