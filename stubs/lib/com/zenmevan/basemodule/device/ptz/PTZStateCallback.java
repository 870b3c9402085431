// Stand-in for the camera SDK's com.zenmevan.basemodule.device.ptz.PTZStateCallback.
package com.zenmevan.basemodule.device.ptz;

public interface PTZStateCallback {

    void onCruiseStop(int channel);
}
