/*
 * Carries one device's placement for sorting: the folder id, the device id and its integer sort
 * index.
 */
package com.evtenor.sdk.entity.device;

/**
 * 设备排序
 * groupId is the folder the device goes into, "0" for none.
 */
public class DeviceSort {

    private String groupId;
    private String devId;
    private int sort;

    /**
     * The only constructor takes all three values, so no instance exists without them being
     * passed, though null strings are still accepted.
     */
    public DeviceSort(String groupId, String devId, int sort) {
        this.groupId = groupId;
        this.devId = devId;
        this.sort = sort;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
