/*
 * Carries one device's battery, online and signal readings so they can cross Android component
 * boundaries in a Parcel. battery and zbSignal are primitive ints here, unlike in DeviceInfo, so
 * they default to 0 and cannot be null, while devId and isOnline are strings. writeToParcel and
 * the Parcel constructor share the order battery, devId, isOnline, zbSignal and must change
 * together.
 */
package com.evtenor.sdk.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceSignal implements Parcelable {

    private int battery;
    private String devId;
    private String isOnline;
    private int zbSignal;

    public DeviceSignal() {
    }

    /**
     * Reads in writeToParcel order; readInt on the int fields has no null case, so a zero that was
     * written comes back as zero.
     */
    protected DeviceSignal(Parcel in) {
        this.battery = in.readInt();
        this.devId = in.readString();
        this.isOnline = in.readString();
        this.zbSignal = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.battery);
        dest.writeString(this.devId);
        dest.writeString(this.isOnline);
        dest.writeInt(this.zbSignal);
    }

    public static final Creator<DeviceSignal> CREATOR = new Creator<DeviceSignal>() {
        @Override
        public DeviceSignal createFromParcel(Parcel source) {
            return new DeviceSignal(source);
        }

        @Override
        public DeviceSignal[] newArray(int size) {
            return new DeviceSignal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public int getZbSignal() {
        return zbSignal;
    }

    public void setZbSignal(int zbSignal) {
        this.zbSignal = zbSignal;
    }
}
