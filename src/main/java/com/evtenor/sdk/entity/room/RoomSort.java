/*
 * Pairs a room id with its sort position. The only constructor takes both, so there is no empty
 * instance, and the setters can change either one later.
 */
package com.evtenor.sdk.entity.room;

/**
 * 房间排序
 */
public class RoomSort {

    private int roomId;
    private int sort;

    public RoomSort(int roomId, int sort) {
        this.roomId = roomId;
        this.sort = sort;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
