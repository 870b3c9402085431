// Stand-in for the camera SDK's com.zenmevan.basemodule.device.ptz.PTZPresetCallback.
package com.zenmevan.basemodule.device.ptz;

public interface PTZPresetCallback {

    void onPresetAvailable(boolean available);
}
