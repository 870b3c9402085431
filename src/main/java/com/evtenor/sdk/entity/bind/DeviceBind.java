/*
 * Describes one device entry in a multi-control binding: an id, a nullable Long flag, a show
 * marker, a type string and a separate int flag. It is parcelled for transfer and compared by
 * value. MultiDeviceBind keeps two lists of it and relies on its CREATOR to rebuild them and on
 * its equals to compare them.
 */
package com.evtenor.sdk.entity.bind;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 多控列表中的设备实体
 *
 */
public class DeviceBind implements Parcelable {
    /**
     * 设备ID
     */
    private String devId;
    /**
     * 设备flag
     */
    private Long devFlag;
    /**
     * 展示
     */
    private String isShow;

    /**
     * 设备类型
     */
    private String devType;

    private int flag;

    public DeviceBind() {
    }

    /**
     * Sets only the id and the show marker; devFlag and devType stay null and flag stays 0.
     */
    public DeviceBind(String devId, String isShow) {
        this.devId = devId;
        this.isShow = isShow;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public Long getDevFlag() {
        return devFlag;
    }

    public void setDevFlag(Long devFlag) {
        this.devFlag = devFlag;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Field order matches writeToParcel: id, devFlag, show marker, type, then the int flag.
     */
    protected DeviceBind(Parcel in) {
        devId = in.readString();
        // devFlag may be null, so it is written as a nullable value
        devFlag = (Long) in.readValue(Long.class.getClassLoader());
        isShow = in.readString();
        devType = in.readString();
        flag = in.readInt();
    }

    public static final Creator<DeviceBind> CREATOR = new Creator<DeviceBind>() {
        @Override
        public DeviceBind createFromParcel(Parcel in) {
            return new DeviceBind(in);
        }

        @Override
        public DeviceBind[] newArray(int size) {
            return new DeviceBind[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(devId);
        // writeValue writes a type tag ahead of the value, and readValue in the Parcel constructor
        // uses that tag to return a Long again.
        dest.writeValue(devFlag);
        dest.writeString(isShow);
        dest.writeString(devType);
        dest.writeInt(flag);
    }

    @Override
    public String toString() {
        return "DeviceBind{" +
                "devId='" + devId + '\'' +
                ", devFlag=" + devFlag +
                ", isShow='" + isShow + '\'' +
                ", devType='" + devType + '\'' +
                ", flag=" + flag +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceBind)) return false;
        DeviceBind that = (DeviceBind) o;
        // devFlag is a Long, so it is compared with Objects.equals and not with !=, which would
        // compare references. For example, two separately boxed Long values of 1000 can be
        // different objects yet count as equal here.
        return !(getFlag() != that.getFlag() ||
                !Objects.equals(getDevId(), that.getDevId()) ||
                !Objects.equals(getDevFlag(), that.getDevFlag()) ||
                !Objects.equals(getIsShow(), that.getIsShow()) ||
                !Objects.equals(getDevType(), that.getDevType()));
    }

    @Override
    public int hashCode() {
        // Covers the same five values as equals.
        return Objects.hash(getDevId(), getDevFlag(), getIsShow(), getDevType(), getFlag());
    }

    /**
     * Returning 0 declares that no file descriptors are in the written contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
