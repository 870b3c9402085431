// Stand-in for the camera SDK's com.zenmevan.option.JALightHelper: the night-vision kind of a device's channels. The
// stand-in camera has infrared night vision with the modes "auto", "daylight" and "night" (kind 1); 0 means a channel
// the device does not have.
package com.zenmevan.option;

import com.zenmevan.basemodule.device.base.MonitorDevice;

public class JALightHelper {

    private final MonitorDevice mDevice;

    public JALightHelper(MonitorDevice device) {
        mDevice = device;
    }

    public int getLightMode(int channel) {
        return channel >= 0 && channel < mDevice.getChannelCount() ? 1 : 0;
    }
}
