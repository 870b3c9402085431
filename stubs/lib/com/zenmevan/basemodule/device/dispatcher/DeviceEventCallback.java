// Stand-in for the camera SDK's com.zenmevan.basemodule.device.dispatcher.DeviceEventCallback: what a device reports to
// the callbacks registered on it, always on the main thread. Connection status codes: 0 connecting, 6 connected,
// 9 closed, 10 password refused, 13 stream opened, 14 stream closed, 15 first picture shown. onOpenChanged reports -40
// when a stream cannot be opened.
package com.zenmevan.basemodule.device.dispatcher;

import com.zenmevan.basemodule.device.base.MonitorDevice;

public abstract class DeviceEventCallback {

    public void onConnectChanged(MonitorDevice device, int status, int channel) {
    }

    /**
     * A connection lost without being closed; the stand-in's connections are never lost.
     *
     * @return whether the event was handled
     */
    public boolean onDisconnected(MonitorDevice device, int errCode, int channel) {
        return false;
    }

    public void onOpenChanged(MonitorDevice device, int status, int channel) {
    }

    /**
     * @param result 1 when the snapshot was saved
     */
    public void onCaptureResult(int result, int channel, int requestCode) {
    }

    public void onRecordDuration(long durationMillis, int channel) {
    }

    /**
     * @param status 0 when the check passed
     */
    public void onPTZSelfCheckBack(String connectKey, int status, int channel) {
    }

    /**
     * The events this callback asks for. The stand-in sends every event to every callback.
     */
    public int onRegisterParamGet() {
        return 0;
    }
}
