/*
 * Plain data holder for the house's gateway: identity (MAC, type, IP), status and role, push
 * setting, the house id, and the installed and latest firmware versions for gateway and
 * coordinator, each with a getter and setter.
 */
package com.evtenor.sdk.entity.device;

/**
 * The gateway of the current house. gatewayStatus is "01" online and "00" offline; userType is the
 * user's role in the house. Coordinator versions are six hex characters such as "010A03".
 */
public class Gateway {

    private String gatewayMac;
    private String gatewayType;
    private String gatewayStatus;
    private String gatewayIp;
    private String userType;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int pushFlag;
    /**
     * A boxed Integer, unlike the int houseId in HouseInfo, so it can be null; unboxing it into an
     * int while null throws NullPointerException.
     */
    private Integer houseId;
    private String gwProgramVer;
    /**
     * Kept as strings: for two six-character uppercase hex versions such as "010A03" and "010B00",
     * compareTo gives the same order as their numeric values, since '0' to '9' sort before 'A' to
     * 'F'; mixed case or unequal lengths break that.
     */
    private String coordinatorProgramVer;
    /**
     * The latest values pair with gwProgramVer and coordinatorProgramVer; the class itself never
     * compares them.
     */
    private String latestGwProgramVer;
    private String latestCoordinatorProgramVer;

    public Gateway() {

    }

    public String getGatewayMac() {
        return gatewayMac;
    }

    public void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }

    public String getGatewayType() {
        return gatewayType;
    }

    public void setGatewayType(String gatewayType) {
        this.gatewayType = gatewayType;
    }

    public String getGatewayStatus() {
        return gatewayStatus;
    }

    public void setGatewayStatus(String gatewayStatus) {
        this.gatewayStatus = gatewayStatus;
    }

    public String getGatewayIp() {
        return gatewayIp;
    }

    public void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public int getPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(int pushFlag) {
        this.pushFlag = pushFlag;
    }

    public Integer getHouseId() {
        return houseId;
    }

    public void setHouseId(Integer houseId) {
        this.houseId = houseId;
    }

    public String getGwProgramVer() {
        return gwProgramVer;
    }

    public void setGwProgramVer(String gwProgramVer) {
        this.gwProgramVer = gwProgramVer;
    }

    public String getCoordinatorProgramVer() {
        return coordinatorProgramVer;
    }

    public void setCoordinatorProgramVer(String coordinatorProgramVer) {
        this.coordinatorProgramVer = coordinatorProgramVer;
    }

    public String getLatestGwProgramVer() {
        return latestGwProgramVer;
    }

    public void setLatestGwProgramVer(String latestGwProgramVer) {
        this.latestGwProgramVer = latestGwProgramVer;
    }

    public String getLatestCoordinatorProgramVer() {
        return latestCoordinatorProgramVer;
    }

    public void setLatestCoordinatorProgramVer(String latestCoordinatorProgramVer) {
        this.latestCoordinatorProgramVer = latestCoordinatorProgramVer;
    }
}
