// Stand-in for the camera SDK's com.zenmevan.basemodule.device.option.base.BaseOptionOperation: reads and writes a
// device's options. getter() is the camera's Options; a read succeeds while channel 0 is connected and fails with 2
// when the password was refused, 1 otherwise. Results come on the main thread.
package com.zenmevan.basemodule.device.option.base;

import android.os.Handler;
import android.os.Looper;

import com.zenmevan.basemodule.device.base.MonitorDevice;
import com.zenmevan.basemodule.device.option.OptionOperationCallback;
import com.zenmevan.basemodule.device.option.Options;

public class BaseOptionOperation {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MonitorDevice mDevice;
    private final Options.Setter mSetter;

    public BaseOptionOperation(MonitorDevice device) {
        mDevice = device;
        mSetter = new Options.Setter(device.getOptions(), device);
    }

    public Options getter() {
        return mDevice.getOptions();
    }

    public Options.Setter setter() {
        return mSetter;
    }

    private void read(OptionOperationCallback callback) {
        if (mDevice.isConnected(0)) {
            mDevice.getOptions().newGetSession().commit();
            mHandler.post(callback::onSuccess);
        } else {
            int errCode = mDevice.isAuthFailed(0) ? 2 : 1;
            mHandler.post(() -> callback.onFail(errCode));
        }
    }

    public void refreshOptionData(OptionOperationCallback callback) {
        read(callback);
    }

    public void getTFCardData(OptionOperationCallback callback) {
        read(callback);
    }

    public void getWifiList(OptionOperationCallback callback) {
        read(callback);
    }
}
