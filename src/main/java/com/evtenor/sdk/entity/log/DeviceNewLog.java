/*
 * Pairs paging counters, current and pages, with one list of DeviceRecords; nothing here checks
 * that current stays within pages.
 */
package com.evtenor.sdk.entity.log;

import java.util.List;

/**
 * One page of a log: the log type, the device it belongs to (device logs only), and its records.
 */
public class DeviceNewLog {

    private String devId;
    private String type;
    /**
     * Both counters are primitive ints and default to 0, so a freshly built object reads as page 0
     * of 0.
     */
    private int current;
    private int pages;
    /**
     * Stored and returned by reference, and null until set.
     */
    private List<DeviceRecords> records;

    public DeviceNewLog() {

    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public List<DeviceRecords> getRecords() {
        return records;
    }

    public void setRecords(List<DeviceRecords> records) {
        this.records = records;
    }
}
