/*
 * An operation on a device, made of three strings: type, description and status. It is Parcelable,
 * and it writes and reads the strings in the order type, description, status. The existing field
 * comment shows example values.
 */
package com.solrolor.home.model.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备操作
 */

public class DeviceAction implements Parcelable {

    /**
     * devType : main_elevator
     * devDescription : description=@string/curtain_open
     * devStatus : A93B8637_CMD09
     */

    private String devType;
    private String devDescription;
    private String devStatus;

    public DeviceAction() {
    }

    /**
     * The parameter order is type, status, description, which differs from the field order. For
     * example, new DeviceAction("t", "s", "d") stores status "s" and description "d".
     */
    public DeviceAction(String devType, String devStatus, String devDescription) {
        this.devType = devType;
        this.devDescription = devDescription;
        this.devStatus = devStatus;
    }

    /**
     * devType stays null with this constructor, and it is written to the parcel as null.
     */
    public DeviceAction(String devStatus, String devDescription) {
        this.devDescription = devDescription;
        this.devStatus = devStatus;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getDevDescription() {
        return devDescription;
    }

    public void setDevDescription(String devDescription) {
        this.devDescription = devDescription;
    }

    public String getDevStatus() {
        return devStatus;
    }

    public void setDevStatus(String devStatus) {
        this.devStatus = devStatus;
    }

    /**
     * The read order must match writeToParcel exactly: devType, then devDescription, then
     * devStatus.
     */
    protected DeviceAction(Parcel in) {
        devType = in.readString();
        devDescription = in.readString();
        devStatus = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DeviceAction> CREATOR = new Creator<DeviceAction>() {
        @Override
        public DeviceAction createFromParcel(Parcel in) {
            return new DeviceAction(in);
        }

        @Override
        public DeviceAction[] newArray(int size) {
            return new DeviceAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields that were never set come back as null.
        dest.writeString(devType);
        dest.writeString(devDescription);
        dest.writeString(devStatus);
    }
}
