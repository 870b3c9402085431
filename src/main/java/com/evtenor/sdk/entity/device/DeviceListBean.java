/*
 * Wraps a list of DeviceInfo so the whole list can be written to and read back from a Parcel in
 * one step.
 */
package com.evtenor.sdk.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable wrapper around a list of DeviceInfo, stored in MMKV.
 */
public class DeviceListBean implements Parcelable {

    private List<DeviceInfo> deviceList;

    public DeviceListBean() {

    }

    /**
     * createTypedArrayList rebuilds each element with DeviceInfo.CREATOR into a new ArrayList; a
     * list written as null is read back as null.
     */
    protected DeviceListBean(Parcel in) {
        deviceList = in.createTypedArrayList(DeviceInfo.CREATOR);
    }

    public static final Creator<DeviceListBean> CREATOR = new Creator<DeviceListBean>() {
        @Override
        public DeviceListBean createFromParcel(Parcel in) {
            return new DeviceListBean(in);
        }

        @Override
        public DeviceListBean[] newArray(int size) {
            return new DeviceListBean[size];
        }
    };

    /**
     * writeTypedList writes the size and then each element, which is the layout
     * createTypedArrayList in the parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(deviceList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<DeviceInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }
}
