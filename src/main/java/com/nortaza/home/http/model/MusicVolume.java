/*
 * Pairs a device id with a custom volume level. The empty constructor leaves devId null and the
 * volume 0 so the object can be filled through setters; the two-argument one sets both at once.
 */
package com.nortaza.home.http.model;

import java.io.Serializable;

public class MusicVolume implements Serializable {

    private static final long serialVersionUID = 6927183643598333590L;

    private String devId;
    private int custom_volume;

    public MusicVolume() {

    }

    public MusicVolume(String devId, int custom_volume) {
        this.devId = devId;
        this.custom_volume = custom_volume;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getCustom_volume() {
        return custom_volume;
    }

    public void setCustom_volume(int custom_volume) {
        this.custom_volume = custom_volume;
    }
}
