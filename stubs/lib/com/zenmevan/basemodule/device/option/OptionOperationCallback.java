// Stand-in for the camera SDK's com.zenmevan.basemodule.device.option.OptionOperationCallback: the end of a read of
// the device's options.
package com.zenmevan.basemodule.device.option;

public interface OptionOperationCallback {

    void onSuccess();

    void onFail(int errCode);
}
