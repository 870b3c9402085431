/*
 * Disconnects every connected channel of every monitor device that DeviceManager lists. Channels
 * are addressed by index, from 0 up to the channel count minus one.
 */
package com.solrolor.home.utils;

import com.elvishew.xlog.XLog;
import com.zenmevan.basemodule.device.base.MonitorDevice;
import com.zenmevan.device.DeviceManager;

import java.util.List;

public class MonitorUtils {
    public static void disconnectAllMonitor() {
        // Any exception is printed and ends the loop, so devices after the failing one keep their
        // connections.
        try {
            List<MonitorDevice> deviceList = DeviceManager.getDefault().getDeviceList();
            if (deviceList != null && !deviceList.isEmpty()) {
                for (MonitorDevice monitorDevice : deviceList) {
                    int channelCount = monitorDevice.getChannelCount();
                    XLog.e("channelCount:%d", channelCount);
                    if (channelCount > 0) {
                        // 断开每个已连接的通道
                        for (int i = 0; i < channelCount; i++) {
                            // Channels that are not connected are skipped, so a repeated call only
                            // disconnects channels that are still open.
                            if (monitorDevice.isConnected(i)) {
                                XLog.e("断开连接");
                                monitorDevice.disconnect(i);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
