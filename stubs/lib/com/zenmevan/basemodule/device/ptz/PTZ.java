// Stand-in for the camera SDK's com.zenmevan.basemodule.device.ptz.PTZ: pan/tilt control of a camera.
package com.zenmevan.basemodule.device.ptz;

import com.zenmevan.basemodule.device.base.MonitorCamera;
import com.zenmevan.basemodule.device.option.OptionSessionCallback;

import java.util.List;

public interface PTZ {

    void bindCamera(MonitorCamera camera);

    void setStateCallback(PTZStateCallback callback);

    void moveUp();

    void moveDown();

    void moveLeft();

    void moveRight();

    /**
     * Stops moving and cruising.
     */
    void stop();

    void cruise();

    boolean isCruising();

    void selfCheck();

    /**
     * Turns to the position saved under a preset.
     */
    void go(int position);

    /**
     * Saves the current position under a preset.
     */
    void addPreset(int position);

    void removePreset(int position);

    boolean isSupportSpeedControl();

    void setupSpeed(int speed);

    int setSpeed(int speed, OptionSessionCallback callback);

    int getSpeed();

    boolean isPresetLoaded();

    PTZPreset getPreset(int position);

    List<PTZPreset> getPresets();

    void loadPresets(PTZPresetCallback callback);

    PTZPreset addPreset(String name);

    int genNextNotExistPosition();

    int setPresetPosition(int position);

    void setPTZCruiseMode(String json);

    String getPTZCruiseMode();

    void updateCruiseStatus(String data);

    void reverseVertical(boolean flag);

    void reverseHorizontal(boolean flag);

    void ptzFocusZoomShow(boolean show);

    boolean isVerticalReverse();

    boolean isHorizontalReverse();

    boolean isFocusZoomShow();
}
