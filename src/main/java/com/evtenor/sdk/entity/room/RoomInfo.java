/*
 * Room record that can pass between Android components as a Parcel. The Parcel constructor reads
 * fields in the order writeToParcel writes them. The two Integer fields go through writeValue and
 * readValue, which store a type tag so that null survives the trip, while the int fields use
 * writeInt and readInt.
 */
package com.evtenor.sdk.entity.room;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One room of a house. roomId and devCount are Integer so that an unset value stays null.
 */
public class RoomInfo implements Parcelable {

    private Integer roomId;
    private String name;
    /**
     * sort and houseId are primitives, so they read as 0 when never set, unlike roomId and
     * devCount.
     */
    private int sort;
    private Integer devCount;
    private int houseId;
    private String type;

    public RoomInfo() {

    }

    protected RoomInfo(Parcel in) {
        // readValue needs a class loader, so Integer's is passed, and the result is cast back to
        // Integer; it is null when null was written.
        roomId = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        sort = in.readInt();
        devCount = (Integer) in.readValue(Integer.class.getClassLoader());
        houseId = in.readInt();
        type = in.readString();
    }

    public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel in) {
            return new RoomInfo(in);
        }

        @Override
        public RoomInfo[] newArray(int size) {
            return new RoomInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue rather than writeInt, because writeInt would unbox a null roomId and throw
        // NullPointerException.
        dest.writeValue(roomId);
        dest.writeString(name);
        dest.writeInt(sort);
        // Same reason as roomId: a null devCount must be kept as null, not unboxed.
        dest.writeValue(devCount);
        dest.writeInt(houseId);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public Integer getDevCount() {
        return devCount;
    }

    public void setDevCount(Integer devCount) {
        this.devCount = devCount;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
