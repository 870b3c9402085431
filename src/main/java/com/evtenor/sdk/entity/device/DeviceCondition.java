/*
 * Parcelable record of one device's flag, id and status, used as the element type of DeviceCmd's
 * devCondition list. Fields are written and read in the order devFlag, devId, devStatus, and
 * writeToParcel and the Parcel constructor must keep that same order. equals and hashCode use all
 * three fields, so DeviceCmd's comparison of its list also depends on them.
 */
package com.evtenor.sdk.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class DeviceCondition implements Parcelable {
    private int devFlag;
    private String devId;
    private String devStatus;

    public DeviceCondition() {
    }

    public int getDevFlag() {
        return devFlag;
    }

    public void setDevFlag(int devFlag) {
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

    protected DeviceCondition(Parcel in) {
        devFlag = in.readInt();
        devId = in.readString();
        devStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(devFlag);
        dest.writeString(devId);
        dest.writeString(devStatus);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceCondition)) return false;
        DeviceCondition condition = (DeviceCondition) o;
        // Equal only when devFlag matches by value and both strings match null-safely; for
        // example, flag 1, id "a" and status null on both sides gives true and the same hash.
        return (getDevFlag() != condition.getDevFlag() ||
                !Objects.equals(getDevId(), condition.getDevId()) ||
                !Objects.equals(getDevStatus(), condition.getDevStatus())) ? false : true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getDevFlag(), getDevId(), getDevStatus());
    }

    @Override
    public String toString() {
        return "DeviceCondition{" +
                "devFlag=" + devFlag +
                ", devId='" + devId + '\'' +
                ", devStatus='" + devStatus + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createTypedArrayList in DeviceCmd uses this to rebuild each list element.
     */
    public static final Creator<DeviceCondition> CREATOR = new Creator<DeviceCondition>() {
        @Override
        public DeviceCondition createFromParcel(Parcel in) {
            return new DeviceCondition(in);
        }

        @Override
        public DeviceCondition[] newArray(int size) {
            return new DeviceCondition[size];
        }
    };
}
