/*
 * Wraps a DeviceCmd as a Menu entry and passes the selection flag to Menu, so the other Menu
 * fields keep their defaults.
 */
package com.solrolor.home.model.menu;

import com.evtenor.sdk.entity.device.DeviceCmd;

public class DeviceCmdMenu extends Menu {
    private static final long serialVersionUID = -2750390375652695591L;
    public DeviceCmd deviceCmd;

    public DeviceCmdMenu(boolean isSelect, DeviceCmd deviceCmd) {
        super(isSelect);
        this.deviceCmd = deviceCmd;
    }
}
