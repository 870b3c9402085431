// Stand-in for the camera SDK's com.zenmevan.basemodule.device.option.SettingResultCallback: the result of one
// setting written to the device.
package com.zenmevan.basemodule.device.option;

public interface SettingResultCallback {

    void onResult(boolean success);
}
