/*
 * Same paging shape as the device log, keyed by gateway MAC instead of device id, with Record
 * entries carrying text and a timestamp.
 */
package com.evtenor.sdk.entity.log;

import java.util.List;

/**
 * One page of a gateway's log.
 */
public class GatewayLog {

    private String gatewayMac;
    /**
     * current and pages default to 0 and are not cross-checked; records stays null until set.
     */
    private int current;
    private int pages;
    private List<Record> records;

    public GatewayLog() {

    }

    public String getGatewayMac() {
        return gatewayMac;
    }

    public void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<Record> getRecords() {
        return records;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }
}
