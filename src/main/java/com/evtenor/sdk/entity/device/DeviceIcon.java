/*
 * Holds three strings describing one icon choice, with getters and setters and no checks; iconUrl
 * is kept exactly as given, never parsed.
 */
package com.evtenor.sdk.entity.device;

/**
 * One selectable icon for a device type, from getDeviceIconByDevType.
 */
public class DeviceIcon {

    private String devIconName;
    private String devIconType;
    private String iconUrl;

    /**
     * Every field stays null until its setter runs.
     */
    public DeviceIcon() {

    }

    public String getDevIconName() {
        return devIconName;
    }

    public void setDevIconName(String devIconName) {
        this.devIconName = devIconName;
    }

    public String getDevIconType() {
        return devIconType;
    }

    public void setDevIconType(String devIconType) {
        this.devIconType = devIconType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
