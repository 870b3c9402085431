/*
 * Holds one device's id, status text and online flag as strings with no parsing; compare isOnline
 * with equals, not ==.
 */
package com.evtenor.sdk.entity.device;

/**
 * Current state of one device as reported by queryDeviceStatus; isOnline is "01" or "00".
 */
public class DeviceStatus {

    private String devId;
    private String devStatus;
    private String isOnline;

    /**
     * Fields stay null until set, so an unset isOnline matches neither flag value.
     */
    public DeviceStatus() {

    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevStatus() {
        return devStatus;
    }

    public void setDevStatus(String devStatus) {
        this.devStatus = devStatus;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }
}
