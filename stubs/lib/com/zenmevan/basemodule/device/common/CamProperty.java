// Stand-in for the camera SDK's com.zenmevan.basemodule.device.common.CamProperty: which device and channel a camera is.
package com.zenmevan.basemodule.device.common;

import com.zenmevan.basemodule.device.base.MonitorDevice;

public class CamProperty {

    private final MonitorDevice mDevice;
    private final int mChannel;

    public CamProperty(MonitorDevice device, int channel) {
        mDevice = device;
        mChannel = channel;
    }

    public MonitorDevice getDevice() {
        return mDevice;
    }

    public int getChannel() {
        return mChannel;
    }
}
