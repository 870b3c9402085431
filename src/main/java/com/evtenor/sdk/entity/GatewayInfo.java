/*
 * Describes a gateway: its MAC, type and IP, a numeric ID, the ID of its house, the user's role
 * there, and an online status stored as the string "01" or "00". The status can be set either as a
 * raw string or from a GatewayStatus enum, and it is checked through isOnline and isOffline. The
 * object is parcelled field by field in declaration order and read back the same way by the Parcel
 * constructor.
 */
package com.evtenor.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtenor.sdk.constant.GatewayStatus;

public class GatewayInfo implements Parcelable {

    /**
     * 网关mac
     */
    private String gatewayMac;
    /**
     * 网关类型
     */
    private String gatewayType;
    /**
     * 网关状态 01：在线 00：离线
     */
    private String gatewayStatus;
    /**
     * 网关ip
     */
    private String gatewayIp;
    /**
     * 网关id
     */
    private int gatewayId;
    /**
     * 网关所在家庭id
     */
    private int houseId;
    /**
     * 用户在家庭身份
     */
    private String userType;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isOnline() {
        // Only the exact string "01" counts as online and "00" as offline; null or any other
        // value, such as "1", makes both methods return false.
        return gatewayStatus != null && gatewayStatus.equals("01");
    }

    public boolean isOffline() {
        return gatewayStatus != null && gatewayStatus.equals("00");
    }

    public String getGatewayIp() {
        return gatewayIp;
    }

    public void setGatewayIp(String gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public int getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(int gatewayId) {
        this.gatewayId = gatewayId;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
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

    /**
     * Stores the string as given without checking it, so a value other than "01" or "00" leaves
     * the gateway neither online nor offline.
     */
    public void setGatewayStatus(String gatewayStatus) {
        this.gatewayStatus = gatewayStatus;
    }

    public void setGatewayStatus(GatewayStatus gatewayStatus) {
        // Any value other than ONLINE, including null, is stored as "00", after which isOffline
        // returns true.
        this.gatewayStatus = gatewayStatus == GatewayStatus.ONLINE ? "01" : "00";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order matches the constructor below: four strings, then the two ints, then
        // userType.
        dest.writeString(this.gatewayMac);
        dest.writeString(this.gatewayType);
        dest.writeString(this.gatewayStatus);
        dest.writeString(this.gatewayIp);
        dest.writeInt(this.gatewayId);
        dest.writeInt(this.houseId);
        dest.writeString(this.userType);
    }

    public GatewayInfo() {
    }

    protected GatewayInfo(Parcel in) {
        this.gatewayMac = in.readString();
        this.gatewayType = in.readString();
        this.gatewayStatus = in.readString();
        this.gatewayIp = in.readString();
        this.gatewayId = in.readInt();
        this.houseId = in.readInt();
        this.userType = in.readString();
    }

    public static final Parcelable.Creator<GatewayInfo> CREATOR = new Parcelable.Creator<GatewayInfo>() {
        @Override
        public GatewayInfo createFromParcel(Parcel source) {
            return new GatewayInfo(source);
        }

        @Override
        public GatewayInfo[] newArray(int size) {
            return new GatewayInfo[size];
        }
    };
}
