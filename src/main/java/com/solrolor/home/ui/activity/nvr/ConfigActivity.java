/*
 * Runs a device network-setup task and hands its outcome to the result screen. The
 * "monitor_config_method" extra picks the mode: 0 drives the QR step, and 1 drives the
 * access-point step with Wi-Fi credentials taken from the intent. One callback receives progress,
 * errors and the final result. On success it registers the returned device with the device
 * manager, replacing any entry that already holds that id, then opens ConfigSuccessActivity and
 * finishes. onDestroy detaches the callback and stops the step that matches the method, so
 * registration and teardown must see the same method value.
 */
package com.solrolor.home.ui.activity.nvr;

import android.content.Intent;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenmevan.basemodule.device.base.MonitorDevice;
import com.zenmevan.device.DeviceManager;
import com.zenmevan.device.pojo.DeviceInfo;
import com.zenmevan.setup.step.APStep;
import com.zenmevan.setup.step.QRStep;
import com.zenmevan.setup.task.controller.TaskController;
import com.zenmevan.setup.task.tag.TaskTag;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.other.AppConfig;
import com.solrolor.home.ui.view.NumberTransferTextView;

import java.util.List;

import timber.log.Timber;

public class ConfigActivity extends BaseNormalActivity {

    private AppCompatImageView radar_scan_iv;
    private NumberTransferTextView progress_tv;

    private Animation mRotateAnim;
    /**
     * Read in initData. Only 0 and 1 register a callback and start a task; any other value starts
     * nothing.
     */
    private Integer method;

    /**
     * Kept as a field so onDestroy can remove the same instance it registered with QRStep or
     * APStep.
     */
    private TaskController.Callback mCallback;

    @Override
    protected void initData() {
        // Defaults to 0, so an intent without the extra runs the QR step.
        method = getIntent().getIntExtra("monitor_config_method", 0);
        configDevice();
    }

    private void configDevice() {
        mCallback = new TaskController.Callback() {
            @Override
            public void receivedErrMsg(TaskTag taskTag, int errCode, String message) {
                Timber.e(" [receivedErrMsg] --> " + taskTag + " / " + errCode + " / " + message + "\n");
                // Codes 0x30 and 0x32 pick localized toasts. Every error, whatever its code, still
                // opens the result screen with no device and finishes this one.
                if (errCode == 0x30) {
                    toast(getString(R.string.password_error));
                } else if (errCode == 0x32) {
                    toast(getString(R.string.monitor_id_valid));
                } else if (errCode == 0x31) {
                    toast("----");
                }
                toResultActivity(null);
                finish();
            }

            @Override
            public void progressValueChange(int value) {
                // The null check covers progress arriving while the view field is still unset.
                if(progress_tv != null){
                    progress_tv.setText(String.valueOf(value));
                }
            }

            @Override
            public void onStepChange(TaskTag tag, String step) {
                Timber.e(" [onStepChange] --> " + tag + " / " + step);
            }

            @Override
            public void onConfigResult(boolean result, DeviceInfo deviceInfo) {
                Timber.e(" [onConfigResult] --> " + result + ((deviceInfo == null) ? "" : " / "+deviceInfo.getDeviceId()));

                // Success needs both the flag and the device info. A true result with null info
                // takes the failure branch and is shown as a failure on the result page.
                if (result && deviceInfo != null) {
                    mRotateAnim.cancel();
                    // 获取到设备info可以添加设备了
                    if (DeviceManager.getDefault() == null) {
                        DeviceManager.initialize(getApplicationContext());
                    }
                    // If the id is already registered, the old entry is removed and the device is
                    // created again from the new info. With an empty id the existing entry is left
                    // as it is and nothing is created.
                    if (DeviceManager.getDefault().getDevice(deviceInfo.getDeviceId()) == null) {
                        Timber.e("createDevice");
                        DeviceManager.getDefault().createDevice(deviceInfo);
                    } else {
                        Timber.e("该设备已经添加了");
                        Timber.e("重新复位后，重新添加设备");
                        if (!TextUtils.isEmpty(deviceInfo.getDeviceId())) {
                            removeMonitorDevice(deviceInfo.getDeviceId());
                            DeviceManager.getDefault().createDevice(deviceInfo);
                        }
                    }
                    // 去下一步，结果页面
                    toResultActivity(deviceInfo);
                } else {
                    // 去下一步，结果页面
                    toResultActivity(null);
                }

                // Both branches finish after starting the result activity, so back navigation does
                // not return to this screen.
                finish();
            }
        };

        // The callback is registered before doTask is called. If the controller is null, no task
        // runs.
        if (method == 0) {// QRStep
            QRStep.addCallback(mCallback);
            QRStep.setDebugMode(AppConfig.isDebug());
            if(QRStep.getProcessController() != null){
                QRStep.getProcessController().doTask();
            }

        } else if (method == 1) {//APStep
            String wifiName = getIntent().getStringExtra("wifi_name");
            String wifiPassword = getIntent().getStringExtra("wifi_password");

            APStep.addCallback(mCallback);
            APStep.setDebugMode(AppConfig.isDebug());
            // With a missing name or password the callback stays registered but no task starts, so
            // no result ever arrives on this screen.
            if (TextUtils.isEmpty(wifiName) || TextUtils.isEmpty(wifiPassword)) {
                return;
            }
            // Credentials are passed only after start() reports success; the controller then runs
            // the task.
            if (APStep.start()) {
                APStep.setSetupWifiInfo(wifiName, wifiPassword);
                if(APStep.getProcessController() != null){
                    APStep.getProcessController().doTask();
                }
            }
        }
    }

    /**
     * A null info tells the result screen the setup failed. The method and device_type extras are
     * forwarded so later screens can choose how to add the device.
     */
    private void toResultActivity(DeviceInfo info) {
        Intent intent = new Intent(this, ConfigSuccessActivity.class);
        intent.putExtra("device",info);
        intent.putExtra("monitor_config_method", method);
        intent.putExtra("device_type", getIntent().getStringExtra("device_type"));
        startActivity(intent);
    }



    /**
     * 如果复位之后，删除了原有的设备，生成新的设备返回信息，再次添加设备，就会报设备已经添加的异常
     * 因此需要在复位后，从列表移除设备， 重新添加新的设备信息
     * @param devId
     */
    private void removeMonitorDevice(String devId){
        // Compares each device's property UID with devId and destroys the first match by its list
        // index. Any exception is printed and swallowed, so the caller still goes on to
        // createDevice.
        try {
            List<MonitorDevice> monitorDevices = DeviceManager.getDefault().getDeviceList();
            if(monitorDevices != null && monitorDevices.size()>0){
                Timber.e("monitorDevices:%s", monitorDevices.size());
                for (int i = 0; i < monitorDevices.size(); i++) {
                    if(monitorDevices.get(i).getProperty().getUID().equals(devId)){
                        Timber.e("移除设备");
                        DeviceManager.getDefault().destroyDevice(i);
                        break;
                    }
                }
                Timber.e("monitorDevices:%s", monitorDevices.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.monitor_config);
    }

    @Override
    protected int setView() {
        return R.layout.activity_config;
    }

    @Override
    protected void initNewView() {
        radar_scan_iv = findViewById(R.id.radar_scan_iv);
        progress_tv = findViewById(R.id.progress_tv);

        // Linear interpolation keeps the scan image rotating at a constant speed.
        mRotateAnim = AnimationUtils.loadAnimation(this, R.anim.device_anim_scan_rotate);
        mRotateAnim.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onDestroy() {
        if(mRotateAnim != null) {
            if (mRotateAnim.hasStarted()) {
                mRotateAnim.cancel();
            }
            mRotateAnim = null;
        }
        // Removal uses the same method switch as registration, so it reaches the step the callback
        // was added to. The step is then stopped whether or not a task ran.
        if (mCallback != null) {
            if (method == 0) {// QRStep
                QRStep.removeCallback(mCallback);
            } else if (method == 1) {//APStep
                APStep.removeCallback(mCallback);
            }
            mCallback = null;
        }

        if (method == 0) {// QRStep
            QRStep.stop();
        } else if (method == 1) {//APStep
            APStep.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the scan rotation on each resume unless it has already started; mRotateAnim is
        // loaded in initNewView.
        if (radar_scan_iv != null && !mRotateAnim.hasStarted()) {
            radar_scan_iv.startAnimation(mRotateAnim);
        }
    }

}
