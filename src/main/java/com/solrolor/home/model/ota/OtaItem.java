package com.solrolor.home.model.ota;

/**
 * One device row of the firmware-update screen.
 */
public class OtaItem {

    private String name;
    /**
     * Room name.
     */
    private String location;
    /**
     * Icon URL.
     */
    private String uri;
    private String mac;
    /**
     * "00" offline, anything else online.
     */
    private String isOnline;
    private String version;
    /**
     * 0 cannot be upgraded (or no matching firmware), 1 can be upgraded, 2 upgrading, 3 up to date.
     */
    private int status;
    /**
     * Model name and model id of the matching firmware; empty when none matches.
     */
    private String modeName;
    private String modeSn;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public String getModeSn() {
        return modeSn;
    }

    public void setModeSn(String modeSn) {
        this.modeSn = modeSn;
    }
}
