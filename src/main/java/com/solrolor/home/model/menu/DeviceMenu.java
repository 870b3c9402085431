/*
 * Wraps a DeviceInfo as a Menu entry. The two-argument constructor sets Menu.isSelect, while the
 * single-argument one leaves it false.
 */
package com.solrolor.home.model.menu;

import com.evtenor.sdk.entity.device.DeviceInfo;

public class DeviceMenu extends Menu {
    private static final long serialVersionUID = -6767152621965320784L;
    public DeviceInfo deviceInfo;

    public DeviceMenu(boolean isSelect, DeviceInfo deviceInfo) {
        super(isSelect);
        this.deviceInfo = deviceInfo;
    }

    public DeviceMenu(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
