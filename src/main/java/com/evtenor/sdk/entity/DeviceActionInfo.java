/*
 * Carries one device action: a device ID paired with its status string, plus conditionAll, devFlag
 * and type fields that start at "0", 0 and "1". The fields follow the JSON shape in the class
 * comment. The object is parcelled as four strings and one int in a fixed order that the Parcel
 * constructor mirrors.
 */
package com.evtenor.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceActionInfo implements Parcelable {
    /**
     *   {
     *     "conditionAll": "0",
     *     "devFlag": 0,
     *     "devId": "string",
     *     "devStatus": "string",
     *     "type": "1"
     *   }
     */

    private String conditionAll = "0";
    private int devFlag = 0;
    /**
     * 设备ID
     */
    private String devId;
    /**
     * 设备状态
     */
    private String devStatus;
    private String type ="1";

    public DeviceActionInfo(){

    }

    /**
     * Sets only devId and devStatus; the other three fields keep their defaults.
     */
    public DeviceActionInfo(String devId, String devStatus) {
        this.devId = devId;
        this.devStatus = devStatus;
    }

    public String getConditionAll() {
        return conditionAll;
    }

    public void setConditionAll(String conditionAll) {
        this.conditionAll = conditionAll;
    }

    /**
     * Returns the int field boxed as an Integer, so the result is never null.
     */
    public Integer getDevFlag() {
        return devFlag;
    }

    /**
     * The Integer argument is unboxed into an int field, so passing null throws
     * NullPointerException.
     */
    public void setDevFlag(Integer devFlag) {
        this.devFlag = devFlag;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "DeviceActionInfo{" +
                "conditionAll='" + conditionAll + '\'' +
                ", devFlag=" + devFlag +
                ", devId='" + devId + '\'' +
                ", devStatus='" + devStatus + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * Strings may be null, because writeString and readString carry null through. The five writes
     * must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conditionAll);
        dest.writeInt(this.devFlag);
        dest.writeString(this.devId);
        dest.writeString(this.devStatus);
        dest.writeString(this.type);
    }

    protected DeviceActionInfo(Parcel in) {
        this.conditionAll = in.readString();
        this.devFlag = in.readInt();
        this.devId = in.readString();
        this.devStatus = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<DeviceActionInfo> CREATOR = new Parcelable.Creator<DeviceActionInfo>() {
        @Override
        public DeviceActionInfo createFromParcel(Parcel source) {
            return new DeviceActionInfo(source);
        }

        @Override
        public DeviceActionInfo[] newArray(int size) {
            return new DeviceActionInfo[size];
        }
    };
}
