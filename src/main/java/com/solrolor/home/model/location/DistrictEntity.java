/*
 * Serializable district holding a Chinese name, a code, an English name and a path, all as
 * strings. There is no validation, and every field is null until its setter is called.
 */
package com.solrolor.home.model.location;

import java.io.Serializable;

/**
 * 区域
 */

public class DistrictEntity implements Serializable {
    /**
     * A fixed UID keeps stored serialized districts readable while the class's serial form stays
     * compatible.
     */
    private static final long serialVersionUID = 6963816668604436308L;
    private String districtCn;
    private String districtCode;
    private String districtEn;
    /**
     * Like the other fields, the path is stored exactly as given and never parsed here.
     */
    private String districtPath;

    public String getDistrictCn() {
        return districtCn;
    }

    public void setDistrictCn(String districtCn) {
        this.districtCn = districtCn;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getDistrictEn() {
        return districtEn;
    }

    public void setDistrictEn(String districtEn) {
        this.districtEn = districtEn;
    }

    public String getDistrictPath() {
        return districtPath;
    }

    public void setDistrictPath(String districtPath) {
        this.districtPath = districtPath;
    }
}
