/*
 * Wraps a RoomInfo list so the whole list can be written to and read from a Parcel as one object.
 */
package com.evtenor.sdk.entity.room;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable wrapper around a list of RoomInfo, stored in MMKV.
 */
public class RoomListBean implements Parcelable {

    private List<RoomInfo> roomList;

    public RoomListBean() {

    }

    protected RoomListBean(Parcel in) {
        // createTypedArrayList rebuilds each item in order with RoomInfo.CREATOR and pairs with
        // writeTypedList below. A null list that was written as a marker comes back as null.
        roomList = in.createTypedArrayList(RoomInfo.CREATOR);
    }

    public static final Creator<RoomListBean> CREATOR = new Creator<RoomListBean>() {
        @Override
        public RoomListBean createFromParcel(Parcel in) {
            return new RoomListBean(in);
        }

        @Override
        public RoomListBean[] newArray(int size) {
            return new RoomListBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each RoomInfo through its own writeToParcel without a class name
        // per item, so the reading side must supply RoomInfo.CREATOR.
        dest.writeTypedList(roomList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<RoomInfo> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<RoomInfo> roomList) {
        this.roomList = roomList;
    }
}
