package com.solrolor.home.model.device;

/**
 * One row of a scanned device's binding info: the home it is bound to, its gateways, and one
 * port of the device with its name, room and remark. A device with several ports gives several
 * rows.
 */
public class DeviceScan {

    /**
     * Empty when the device is bound to no home.
     */
    private String houseName;
    private boolean hasInstallCode;
    /**
     * MAC of the sub-gateway the device hangs on, or empty when it is on the main gateway.
     */
    private String cgwMac;
    private String gwMac;
    private String devName;
    private String devPort;
    private String roomName;
    private String remark;

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public boolean isHasInstallCode() {
        return hasInstallCode;
    }

    public void setHasInstallCode(boolean hasInstallCode) {
        this.hasInstallCode = hasInstallCode;
    }

    public String getCgwMac() {
        return cgwMac;
    }

    public void setCgwMac(String cgwMac) {
        this.cgwMac = cgwMac;
    }

    public String getGwMac() {
        return gwMac;
    }

    public void setGwMac(String gwMac) {
        this.gwMac = gwMac;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevPort() {
        return devPort;
    }

    public void setDevPort(String devPort) {
        this.devPort = devPort;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
