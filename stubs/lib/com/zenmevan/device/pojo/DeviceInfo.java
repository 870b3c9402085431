// Stand-in for the camera SDK's com.zenmevan.device.pojo.DeviceInfo: what is needed to reach a camera.
package com.zenmevan.device.pojo;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    private String deviceId;
    private String username;
    private String pwd;
    private int channelCount = 1;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }
}
