/*
 * Holds the four string fields read from a device QR code, with no validation of the MAC or ids.
 */
package com.evtenor.sdk.entity.device;

/**
 * Content of a device QR code: device type, MAC, device id and icon type.
 */
public class MusicCode {

    /**
     * type and icon are plain strings; nothing in the class checks them against known device or
     * icon types.
     */
    private String type;
    private String mac;
    private String devId;
    private String icon;

    public MusicCode() {

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
