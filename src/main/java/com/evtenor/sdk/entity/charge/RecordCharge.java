/*
 * Groups a device id, a period type and its Charge readings; the list is stored and returned as
 * the same reference.
 */
package com.evtenor.sdk.entity.charge;

import java.util.List;

/**
 * Energy readings of a device over one period (getDeviceData).
 */
public class RecordCharge {

    private String devId;
    private String dateType;
    private List<Charge> list;

    /**
     * Fields start null, the list included, until set.
     */
    public RecordCharge() {

    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public List<Charge> getList() {
        return list;
    }

    public void setList(List<Charge> list) {
        this.list = list;
    }
}
