/*
 * Carries one house and its bound gateway, and implements Parcelable so it can be passed between
 * Android components. Fields are written and read in one fixed order, an int, then strings, then a
 * long and an int, and the parcel constructor and writeToParcel must keep that order in step. type
 * is a string, so role checks compare text such as "1" and "3" rather than numbers.
 */
package com.evtenor.sdk.entity.home;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One house of the user. type is the user's role in it ("1" super admin, "3" admin, other values
 * member); the gw fields describe the gateway bound to it, and pushFlag 1 means pushes are on.
 */
public class HouseInfo implements Parcelable {

    private int houseId;
    private String name;
    private String type;
    private String timezone;
    private String districtName;
    private String gwMac;
    private String gwType;
    private String gwIp;
    private String gwProgramVer;
    private String coordinatorProgramVer;
    /**
     * A primitive long, so a value never set reads 0 rather than null.
     */
    private long coordinatorBackupTime;
    /**
     * pushFlag is an int while type is a string, so the two are checked differently: pushFlag == 1
     * but "1".equals(type).
     */
    private int pushFlag;

    public HouseInfo() {

    }

    /**
     * Reads twelve values in the order writeToParcel writes them; the one long sits second to
     * last, so swapping readLong with a readInt would misread both of the last two fields.
     */
    protected HouseInfo(Parcel in) {
        houseId = in.readInt();
        name = in.readString();
        type = in.readString();
        timezone = in.readString();
        districtName = in.readString();
        gwMac = in.readString();
        gwType = in.readString();
        gwIp = in.readString();
        gwProgramVer = in.readString();
        coordinatorProgramVer = in.readString();
        coordinatorBackupTime = in.readLong();
        pushFlag = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild HouseInfo objects and arrays from a Parcel; the
     * field must keep this exact name.
     */
    public static final Creator<HouseInfo> CREATOR = new Creator<HouseInfo>() {
        @Override
        public HouseInfo createFromParcel(Parcel in) {
            return new HouseInfo(in);
        }

        @Override
        public HouseInfo[] newArray(int size) {
            return new HouseInfo[size];
        }
    };

    /**
     * Writes houseId first and pushFlag last; null strings are written as null markers and read
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(houseId);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(timezone);
        dest.writeString(districtName);
        dest.writeString(gwMac);
        dest.writeString(gwType);
        dest.writeString(gwIp);
        dest.writeString(gwProgramVer);
        dest.writeString(coordinatorProgramVer);
        dest.writeLong(coordinatorBackupTime);
        dest.writeInt(pushFlag);
    }

    /**
     * Returns 0 since no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getGwMac() {
        return gwMac;
    }

    public void setGwMac(String gwMac) {
        this.gwMac = gwMac;
    }

    public String getGwType() {
        return gwType;
    }

    public void setGwType(String gwType) {
        this.gwType = gwType;
    }

    public String getGwIp() {
        return gwIp;
    }

    public void setGwIp(String gwIp) {
        this.gwIp = gwIp;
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

    public long getCoordinatorBackupTime() {
        return coordinatorBackupTime;
    }

    public void setCoordinatorBackupTime(long coordinatorBackupTime) {
        this.coordinatorBackupTime = coordinatorBackupTime;
    }

    public int getPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(int pushFlag) {
        this.pushFlag = pushFlag;
    }
}
