/*
 * Wraps a list of MultiDeviceBind so the whole list can be parcelled as one object. It defines no
 * equals, hashCode or toString of its own.
 */
package com.evtenor.sdk.entity.bind;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 设备多控绑定列表 实体
 *
 */
public class MultiDeviceBindListBean implements Parcelable {
    private List<MultiDeviceBind> bindList;

    public MultiDeviceBindListBean() {
    }

    /**
     * 获取栏目列表
     */
    public List<MultiDeviceBind> getBindList() {
        return bindList;
    }

    /**
     * 设置栏目列表
     * @param bindList 栏目列表
     */
    public void setBindList(List<MultiDeviceBind> bindList) {
        this.bindList = bindList;
    }

    protected MultiDeviceBindListBean(Parcel in) {
        // Each element is rebuilt with MultiDeviceBind.CREATOR; a null list written by
        // writeToParcel comes back as null.
        bindList = in.createTypedArrayList(MultiDeviceBind.CREATOR);
    }

    public static final Creator<MultiDeviceBindListBean> CREATOR = new Creator<MultiDeviceBindListBean>() {
        @Override
        public MultiDeviceBindListBean createFromParcel(Parcel in) {
            return new MultiDeviceBindListBean(in);
        }

        @Override
        public MultiDeviceBindListBean[] newArray(int size) {
            return new MultiDeviceBindListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the reader above, which expects a typed list whose elements carry no class
        // names.
        dest.writeTypedList(bindList);
    }
}
