/*
 * Serializable province node at the top of the location tree: provinceEn holds its name and
 * childrens its cities, each with its own district list; the list is null until set.
 */
package com.solrolor.home.model.location;

import java.io.Serializable;
import java.util.List;

/**
 * 省
 */
public class ProvinceEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps saved provinces readable across builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 4127780593518034812L;

    private String provinceEn;
    //市列表
    private List<CityEntity> childrens;

    public String getProvinceEn() {
        return provinceEn;
    }

    public void setProvinceEn(String provinceEn) {
        this.provinceEn = provinceEn;
    }

    public List<CityEntity> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<CityEntity> childrens) {
        this.childrens = childrens;
    }
}
