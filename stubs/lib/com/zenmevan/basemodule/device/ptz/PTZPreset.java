// Stand-in for the camera SDK's com.zenmevan.basemodule.device.ptz.PTZPreset: a saved pan/tilt position.
package com.zenmevan.basemodule.device.ptz;

public interface PTZPreset {

    String getName();

    int getPosition();

    int value();

    void delete();

    void go();
}
