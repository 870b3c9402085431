/*
 * Row for a multi-type list adapter. itemType picks the row kind from the three constants, and the
 * row carries the device menu, a device count and a switch value. The adapter reads getItemType to
 * choose which layout binds the row.
 */
package com.solrolor.home.model.device;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.solrolor.home.model.menu.DeviceMenu;

public class DeviceMultipleEntity implements MultiItemEntity {
    /**
     * The values 0, 1 and 2 are compared against itemType, so they must stay distinct.
     */
    public static final int DEVICE_NORMAL = 0;
    public static final int DEVICE_FOLDER = 1;
    /**
     * 温湿度传感器
     */
    public static final int DEVICE_TEMPERATURE = 2;

    private int itemType;
    /** 设备Menu*/
    private DeviceMenu deviceMenu;
    /** 设备数量*/
    private int deviceCount;
    /**
     * The switch value defaults to 0 and is changed only through setDevSwitch.
     */
    private int devSwitch;

    /**
     * deviceCount stays 0 with this constructor.
     */
    public DeviceMultipleEntity(int itemType, DeviceMenu deviceMenu) {
        this.itemType = itemType;
        this.deviceMenu = deviceMenu;
    }

    public DeviceMultipleEntity(int itemType, DeviceMenu deviceMenu, int deviceCount) {
        this.itemType = itemType;
        this.deviceMenu = deviceMenu;
        this.deviceCount = deviceCount;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public int getDevSwitch() {
        return devSwitch;
    }

    public void setDevSwitch(int devSwitch) {
        this.devSwitch = devSwitch;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Changing the type after construction changes the layout the adapter uses the next time it
     * binds the row.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public DeviceMenu getDeviceMenu() {
        return deviceMenu;
    }

    public void setDeviceMenu(DeviceMenu deviceMenu) {
        this.deviceMenu = deviceMenu;
    }

}
