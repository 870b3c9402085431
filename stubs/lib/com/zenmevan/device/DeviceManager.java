// Stand-in for the camera SDK's com.zenmevan.device.DeviceManager: the list of device handles the app made, and the
// cameras themselves. A camera's own state (its Options) is kept by id for the whole run, so a handle made again for
// the same id finds the camera as it was left; dropping or clearing handles leaves the cameras alone.
package com.zenmevan.device;

import android.content.Context;

import com.zenmevan.basemodule.device.base.MonitorCamera;
import com.zenmevan.basemodule.device.base.MonitorDevice;
import com.zenmevan.basemodule.device.common.CamProperty;
import com.zenmevan.basemodule.device.option.Options;
import com.zenmevan.device.pojo.DeviceInfo;
import com.zenmevan.setup.step.ContextProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceManager {

    private static DeviceManager sDefault;

    private final List<MonitorDevice> mDevices = new ArrayList<>();
    private final Map<String, Options> mCameraOptions = new HashMap<>();

    /**
     * Starts the SDK with no devices.
     */
    public static void initialize(Context context) {
        ContextProvider.init(context);
        sDefault = new DeviceManager();
    }

    public static DeviceManager getDefault() {
        return sDefault;
    }

    /**
     * The settings the camera with this id holds, at factory values the first time it is asked for.
     */
    public Options getCameraOptions(String deviceId) {
        Options options = mCameraOptions.get(deviceId);
        if (options == null) {
            options = new Options();
            mCameraOptions.put(deviceId, options);
        }
        return options;
    }

    public MonitorDevice createDevice(DeviceInfo info) {
        MonitorDevice device = new MonitorDevice(info.getDeviceId(), info.getPwd(), info.getChannelCount(),
                getCameraOptions(info.getDeviceId())) {
            @Override
            protected MonitorCamera createCamera(CamProperty property) {
                return new JACamera(property);
            }
        };
        mDevices.add(device);
        return device;
    }

    public MonitorDevice getDevice(String deviceId) {
        for (MonitorDevice device : mDevices) {
            if (device.getConnectKey().equals(deviceId)) {
                return device;
            }
        }
        return null;
    }

    /**
     * The list itself, so removing from it drops a handle.
     */
    public List<MonitorDevice> getDeviceList() {
        return mDevices;
    }

    /**
     * Drops the handle at index and closes its connections.
     */
    public void destroyDevice(int index) {
        MonitorDevice device = mDevices.remove(index);
        for (int channel = 0; channel < device.getChannelCount(); channel++) {
            device.disconnect(channel);
        }
    }

    public void resetList() {
        mDevices.clear();
    }
}
