/*
 * Temperature and humidity results for one device MAC and one search type. It is a plain holder
 * whose fields are filled through setters.
 */
package com.solrolor.home.model;

import java.util.List;

/**
 * 温湿度集合
 */

public class TempHumList {

    /**
     * devMac : 9100045E
     * searchType : DAY1
     * tempHumRecord : [{"devTemperature":"100.6","devHumidity":"200.7","searchTime":1504668000},{"devTemperature":"500.6","devHumidity":"999.7","searchTime":1504671600}]
     */

    private String devMac;
    private String searchType;
    /**
     * The list is null until set. The getter hands back the stored reference itself, so changes
     * made through it affect this object.
     */
    private List<TempHumRecord> tempHumRecord;

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public List<TempHumRecord> getTempHumRecord() {
        return tempHumRecord;
    }

    public void setTempHumRecord(List<TempHumRecord> tempHumRecord) {
        this.tempHumRecord = tempHumRecord;
    }
}
