// Stand-in for the camera SDK's com.zenmevan.setup.task.controller.TaskController: runs the steps of a camera setup
// over the camera's own hotspot. The camera the phone is linked to is a new one: it gets a new id, keeps the factory
// password (empty) and joins the given Wi-Fi. Progress, steps and the result go to the callbacks on the main thread.
package com.zenmevan.setup.task.controller;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenmevan.basemodule.device.option.Options;
import com.zenmevan.basemodule.util.EncryptionUtil;
import com.zenmevan.device.DeviceManager;
import com.zenmevan.device.pojo.DeviceInfo;
import com.zenmevan.setup.task.tag.TaskTag;

import java.util.List;
import java.util.UUID;

public class TaskController {

    public interface Callback {
        void receivedErrMsg(TaskTag tag, int errCode, String message);

        void progressValueChange(int value);

        void onStepChange(TaskTag tag, String step);

        void onConfigResult(boolean result, DeviceInfo deviceInfo);
    }

    private static final String TAG = "TaskController";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> mCallbacks;
    private final boolean mDebug;
    private String mSsid;
    private String mPassword;

    public TaskController(List<Callback> callbacks, boolean debug) {
        mCallbacks = callbacks;
        mDebug = debug;
    }

    public void setWifiInfo(String ssid, String password) {
        mSsid = ssid;
        mPassword = password;
    }

    public void doTask() {
        mHandler.post(() -> {
            step(TaskTag.SEND_WIFI_INFO, 50);
            String deviceId = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
            Options cameraOptions = DeviceManager.getDefault().getCameraOptions(deviceId);
            new Options.Setter(cameraOptions, null).modifyWifi(EncryptionUtil.encodeBase64(mSsid),
                    EncryptionUtil.encodeBase64(mPassword));
            step(TaskTag.SEARCH_DEVICE, 100);
            DeviceInfo info = new DeviceInfo();
            info.setDeviceId(deviceId);
            info.setUsername("admin");
            info.setPwd(cameraOptions.getPassword());
            for (Callback callback : mCallbacks) {
                callback.onConfigResult(true, info);
            }
        });
    }

    private void step(TaskTag tag, int progress) {
        if (mDebug) {
            Log.d(TAG, tag + " " + progress + "%");
        }
        for (Callback callback : mCallbacks) {
            callback.onStepChange(tag, tag.name());
            callback.progressValueChange(progress);
        }
    }

    /**
     * Stops the setup; results not yet reported are dropped.
     */
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
