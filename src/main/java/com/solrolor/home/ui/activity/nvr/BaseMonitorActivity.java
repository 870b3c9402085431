/*
 * Shared base for screens that work with one monitor device over one channel. initData reads a
 * device parcelable, looks up the matching MonitorDevice by MAC, takes its option helper and
 * registers an event callback. It finishes the activity if the parcel is invalid or the helper is
 * missing. Subclasses call initMonitorConnect to reuse or start a connection. refreshData asks the
 * helper to reload options, either at once when already connected or on event status 15, and the
 * result comes back through dealWithPlaySuccess or updateUIAfterError. onDestroy unregisters the
 * callback and drops every reference.
 */
package com.solrolor.home.ui.activity.nvr;

import com.elvishew.xlog.XLog;
import com.zenmevan.basemodule.device.base.MonitorDevice;
import com.zenmevan.basemodule.device.dispatcher.DeviceEventCallback;
import com.zenmevan.basemodule.device.option.OptionOperationCallback;
import com.zenmevan.basemodule.device.option.base.BaseOptionOperation;
import com.zenmevan.device.DeviceManager;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.utils.DeviceUtils;

public abstract class BaseMonitorActivity extends BaseNormalActivity {
    /**
     * Channel used by every connection check and by connect; subclasses can change it before
     * calling initMonitorConnect.
     */
    protected int mChannel = 0;
    protected MonitorDevice mDevice;
    private DeviceEventCallback mDeviceEventCallback;
    /**
     * True from initData until the first onPause, so initMonitorConnect shows the loading dialog
     * only on the first pass and not when the user returns to the screen.
     */
    protected Boolean isFirst;
    protected DeviceInfo normalDevice;
    protected BaseOptionOperation mDeviceOptionHelper;
    protected OptionOperationCallback optionOperationCallback;

    @Override
    protected void initData() {
        normalDevice = getParcelable("device");
        // An invalid parcel ends initialization here, leaving mDevice, the helper and both
        // callbacks null.
        if (!DeviceUtils.isDevice(normalDevice)) {
            finish();
            return;
        }
        isFirst = true;
        mDevice = DeviceManager.getDefault().getDevice(normalDevice.getDevMac());
        mDeviceOptionHelper = mDevice.getOptionHelper();
        // Without an option helper the screen can neither read nor write settings, so it closes.
        if (mDeviceOptionHelper == null) {
            finish();
            return;
        }
        // This single callback instance is passed to every refreshData call.
        optionOperationCallback = new OptionOperationCallback() {
            @Override
            public void onSuccess() {
                XLog.e("refreshOptionData onSuccess");
                dealWithPlaySuccess();
            }

            @Override
            public void onFail(int errCode) {
                XLog.e("refreshOptionData onFail:%s", Thread.currentThread().getName());
                // Nothing is shown once the activity is finishing, so no dialog or toast work
                // targets a closing screen.
                if (isFinishing()) {
                    return;
                }
                // The failure UI work is posted. Error code 2 adds the password-error toast before
                // updateUIAfterError runs; other codes only hide the dialog and call the hook.
                post(() -> {
                    hideDialog();
                    if (errCode == 2) {
                        toast(getString(R.string.setting_toast_password_error));
                    }
                    updateUIAfterError();
                });
            }
        };
        createEventCallback();
    }

    protected void dealWithPlaySuccess() {

    }

    protected void dealWithConnectSuccess() {

    }

    protected void dealWithConnectFail() {

    }

    protected void dealWithPTZSelfCheckBack(String key, int ret, int channel) {

    }

    protected void updateUIAfterError() {

    }

    /**
     * Posted, so it can be called from device callbacks; it hides the loading dialog and toasts
     * success or failure.
     */
    public void showTip(boolean isSuccess) {
        post(() -> {
            hideDialog();
            toast(getString(isSuccess ? R.string.opt_success : R.string.opt_fail));
        });
    }

    /**
     * Shows the not-connected toast as a side effect, so callers can simply return when this gives
     * false.
     */
    public boolean isDeviceConnected() {
        if (!mDevice.isConnected(mChannel)) {
            toast(getString(R.string.device_not_connect));
            return false;
        }
        return true;
    }

    /**
     * Settings can be written only when the helper offers a setter; isGetData checks the getter
     * the same way for reading.
     */
    public boolean isCanOpt() {
        return mDeviceOptionHelper != null && mDeviceOptionHelper.setter() != null;
    }

    public boolean isGetData() {
        return mDeviceOptionHelper != null && mDeviceOptionHelper.getter() != null;
    }

    private void createEventCallback() {
        mDeviceEventCallback = new DeviceEventCallback() {
            @Override
            public void onConnectChanged(final MonitorDevice device, final int status, final int channel) {
                XLog.e("onConnectChanged===status:" + status + "\tchannel:" + channel);
                // Statuses are handled on the UI thread. Statuses 0, 13, 14 and any unlisted value
                // only log. Statuses 2 and 11 both hide the dialog and call dealWithConnectFail,
                // each with its own toast.
                runOnUiThread(() -> {
                    switch (status) {
                        case 0: {
                            XLog.e("连接中...");
                            break;
                        }
                        case 2: {
                            post(() -> {
                                hideDialog();
                                toast(getString(R.string.monitor_status_connect_fail));
                                dealWithConnectFail();
                            });
                            break;
                        }
                        case 6: {
                            XLog.e("连接成功");
                            post(() -> dealWithConnectSuccess());
                            break;
                        }
                        case 10: {
                            // Status 10 shows the password error only for channel 0; for other
                            // channels nothing happens and the dialog stays up.
                            if (channel == 0) {
                                post(() -> {
                                    hideDialog();
                                    toast(getString(R.string.setting_toast_password_error));
                                });
                            }
                            break;
                        }
                        case 11: {
                            post(() -> {
                                hideDialog();
                                toast(getString(R.string.monitor_status_time_out));
                                dealWithConnectFail();
                            });
                            break;
                        }
                        case 13: {
                            XLog.e("打开码流，播放事件");
                            break;
                        }
                        case 14: {
                            XLog.e("关闭码流");
                            break;
                        }
                        case 15: {
                            XLog.e("图像第一帧，播放事件");
                            // Status 15 starts refreshData, which is how option data loads after a
                            // fresh connect through initMonitorConnect.
                            post(BaseMonitorActivity.this::refreshData);
                            break;
                        }
                        default:
                            break;
                    }
                });
            }

            @Override
            public boolean onDisconnected(MonitorDevice device, int status, int channel) {
                XLog.e("onDisconnected");
                // Only logs, then keeps the default handling and its return value.
                return super.onDisconnected(device, status, channel);
            }

            @Override
            public void onPTZSelfCheckBack(String connectKey, int ret, int channel) {
                XLog.e("onPTZSelfCheckBack--connectKey:" + connectKey + "  ret:" + ret + "   channel:" + channel + "   name:" + Thread.currentThread().getName());
                post(() -> dealWithPTZSelfCheckBack(connectKey, ret, channel));
            }

            @Override
            public int onRegisterParamGet() {
                return 11;
            }
        };
        mDevice.registerEventCallback(mDeviceEventCallback);
    }

    /**
     * Chooses one of four paths from the channel state. Connected: dialog on the first pass, then
     * refresh at once. Connecting: dialog and wait for the event callback. Auth failed: password
     * toast and no retry. Otherwise: dialog and connect, with the result arriving as an event
     * status.
     */
    public void initMonitorConnect() {
        if (mDevice.isConnected(mChannel)) {
            XLog.e("已连接设备");
            if (isFirst) {
                showDialog();
            }
            refreshData();
        } else if (mDevice.isConnecting(mChannel)) {
            if (isFirst) {
                showDialog();
            }
            XLog.e("正在连接中");
        } else if (mDevice.isAuthFailed(mChannel)) {
            toast(getString(R.string.setting_toast_password_error));
        } else {
            if (isFirst) {
                showDialog();
            }
            mDevice.connect(mChannel);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After the first pause, later calls to initMonitorConnect run without the loading dialog.
        isFirst = false;
    }

    protected void refreshData() {
        if (mDeviceOptionHelper != null) {
            mDeviceOptionHelper.refreshOptionData(optionOperationCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is unregistered before mDevice is dropped, so the device stops calling into
        // this destroyed activity.
        if (mDevice != null && mDeviceEventCallback != null) {
            mDevice.unregisterEventCallback(mDeviceEventCallback);
            mDeviceEventCallback = null;
        }
        if (isFirst != null) {
            isFirst = null;
        }
        if (mDeviceOptionHelper != null) {
            mDeviceOptionHelper = null;
        }
        if (mDevice != null) {
            mDevice = null;
        }
        if (normalDevice != null) {
            normalDevice = null;
        }
    }

}
