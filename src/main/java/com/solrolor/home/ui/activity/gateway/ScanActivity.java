/*
 * Runs a camera code scanner inside a fixed-size centred frame and routes each decoded value by
 * the "from" extra. With from 0 or absent, the first readable scan goes back to the caller as
 * "scanResult" and the activity finishes. With from 1 or 2, codes starting with "QWA" are sent as
 * add-device requests using the gateway MAC, and a successful "scanAndAddDevice" reply opens
 * DeviceInfoActivity with the returned devices. tempContent and controlCountDown together stop the
 * same code from being handled again while it keeps being scanned.
 */
package com.solrolor.home.ui.activity.gateway;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.hjq.toast.Toaster;
import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.ui.activity.device.DeviceInfoActivity;
import com.solrolor.home.utils.ControlCountDown;
import com.solrolor.home.utils.WUtils;

import java.util.List;

import timber.log.Timber;

public class ScanActivity extends BaseNormalActivity {

    /**
     * Side of the square scan frame in dp; it is turned into pixels with the screen density.
     */
    final int SCAN_FRAME_SIZE = 240;
    int mScreenWidth;
    int mScreenHeight;
    private RemoteView remoteView;

    /**
     * Set in initData from the "from" extra. Values 1 and 2 pick the add-device paths, and any
     * other value returns the scan to the caller.
     */
    private Integer from;

    private DeviceInfo deviceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        FrameLayout frameLayout = findViewById(R.id.rim);

        float density = getResources().getDisplayMetrics().density;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;

        // The bounding box for the frame width and height
        Rect scanFrameRect = new Rect();

        // SCAN_FRAME_SIZE indicates the width of a viewfinder frame. The unit is dp.
        int scanFrameSize = (int) (SCAN_FRAME_SIZE * density);

        // Set the frame in the center of the screen.
        scanFrameRect.left = mScreenWidth / 2 - scanFrameSize / 2;
        // Example: density 3.0 gives 720 px, so on a 1080 x 2340 screen the frame is left 180,
        // right 900, top 810, bottom 1530.
        scanFrameRect.right = mScreenWidth / 2 + scanFrameSize / 2;
        scanFrameRect.top = mScreenHeight / 2 - scanFrameSize / 2;
        scanFrameRect.bottom = mScreenHeight / 2 + scanFrameSize / 2;

        // Initialize the RemoteView class and set the callback for the scanning result of this class in the onCreate method of the activity.
        // 8191: all scan formats
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(scanFrameRect)
                .setFormat(8191).build();
        // Set the callback for the dynamic brightness event.
        remoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
            @Override
            public void onVisibleChanged(boolean visible) {
                // The tip shows only when the flag turns visible; turning invisible does nothing.
                if (visible) {
                    Toaster.show(getString(R.string.scan_code_tip_2));
                }
            }
        });
        // Set the scanning result callback in the onCreate method.
        remoteView.setOnResultCallback(result -> {
            // Null, empty or blank results are ignored and scanning continues until a readable
            // code arrives.
            if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                if (from == 1) {
                    dealWithFromMore(result);
                } else if (from == 2) {
                    dealWithMainGateway(result);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("scanResult", result[0]);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Set the lifecycle for the view in the onCreate method.
        remoteView.onCreate(savedInstanceState);

        // Add the remoteView to the layout during activity creation.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(remoteView, params);
    }

    @Override
    protected void initData() {

        Timber.e("from:%d", from = getInt("from", 0));
        deviceInfo = getParcelable("device");
        AppCompatTextView tv = findViewById(R.id.tv);
        // onFinish clears tempContent, so a code can be handled again once it has stopped being
        // rescanned. The dealWith methods restart this countdown while the same code keeps
        // arriving.
        controlCountDown = new ControlCountDown(1000L, 1000L);
        controlCountDown.setOnCallback(new ControlCountDown.OnCallback() {
            @Override
            public void onFinish() {
                //间隔时间清空结果
                Timber.e("onFinish");
                tempContent = "";
            }

            @Override
            public void onBegin(long totalSeconds) {

            }

            @Override
            public void onTick(long second) {

            }
        });

        // The gateway name label is set only in mode 1, and only when a device with a MAC was
        // passed.
        if (from == 1) {
            if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getDevMac())) {
                Timber.e("======");
                tv.setText(getString(R.string.current_gateway, deviceInfo.getDevName()));
            }
        }
    }

    /**
     * Each lifecycle callback is forwarded to remoteView so the camera preview follows the
     * activity.
     */
    @Override protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override protected void onResume() {
        super.onResume();
        remoteView.onResume();
        // Coming back to the screen forgets the last code, so the same code can be scanned again.
        tempContent = "";
    }

    @Override protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();

        // Cancels a running countdown so its onFinish cannot fire after teardown.
        if (controlCountDown != null) {
            if (controlCountDown.isRunning()) {
                controlCountDown.cancel(true);
            }
            controlCountDown = null;
        }
    }

    @Override protected void onStop() {
        super.onStop();
        remoteView.onStop();
    }

    @Override
    public String setTitle() {
        return getString(R.string.scan_code);
    }

    @Override
    protected int setView() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initNewView() {

    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only the add-device modes handle the reply. The loading dialog shown when the request
        // was sent is hidden before the code is passed on.
        if (from == 1 || from == 2) {
            if ("scanAndAddDevice".equals(api)) {
                hideDialog();
                WUtils.dealWithCode(ScanActivity.this, api, clientId, code, "", msg);
                // Only code 1 is treated as success, and only then is data parsed as the device
                // list.
                if (code == 1) {
                    dealWithScanDevice(data);
                }
            }
        }
    }

    /**
     * Parses data into a DeviceInfo list and re-serialises it as a JSON array string for the
     * "info" extra. A null or empty list shows the unknown-state toast instead.
     */
    private void dealWithScanDevice(String data) {
        List<DeviceInfo> deviceInfoList = JSON.parseArray(data, DeviceInfo.class);
        if (deviceInfoList != null && deviceInfoList.size() > 0) {
            JSONArray array = new JSONArray();
            array.addAll(deviceInfoList);
            Intent intent = new Intent(this, DeviceInfoActivity.class);
            intent.putExtra("info", array.toJSONString());
            startActivity(intent);
        } else {
            toast(getString(R.string.unknown_state));
        }
    }

    private String tempContent = "";
    protected ControlCountDown controlCountDown;

    /**
     * A new value is stored before it is checked, so an invalid code also toasts only once until
     * the countdown or onResume resets it. A valid code needs a passed device with a MAC. If that
     * MAC equals the gateway MAC, scanToDevice is called. Otherwise both MACs go to
     * scanToDeviceFromSubGateway. Without such a device nothing is sent.
     */
    private void dealWithFromMore(HmsScan[] result) {
        if (result[0] != null) {
            String content = result[0].getOriginalValue();
            if (!tempContent.equals(content)) {
                Timber.e("result:%s ", content);
                tempContent = content;

                if (!TextUtils.isEmpty(content) && content.startsWith("QWA")) {
                    if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getDevMac())) {
                        showDialog();
                        String mac = GatewayManager.getInstance().getGatewayMac();
                        if (deviceInfo.getDevMac().equals(mac)) {
                            EvtenorHomeClient.getInstance().scanToDevice(content, mac);
                        } else {
                            EvtenorHomeClient.getInstance().scanToDeviceFromSubGateway(content, mac, deviceInfo.getDevMac());
                        }
                    }
                } else {
                    toast(getString(R.string.invalid_qr_code));
                }
            } else {
                controlCountDown.reStart();
            }
        }
    }

    /**
     * Same duplicate handling as dealWithFromMore, but a "QWA" code is always sent to the MAC from
     * GatewayManager and no passed device is needed.
     */
    private void dealWithMainGateway(HmsScan[] result) {
        if (result[0] != null) {
            String content = result[0].getOriginalValue();
            if (!tempContent.equals(content)) {
                Timber.e("result:%s", content);
                tempContent = content;

                if (!TextUtils.isEmpty(content) && content.startsWith("QWA")) {
                    showDialog();
                    EvtenorHomeClient.getInstance().scanToDevice(content,
                            GatewayManager.getInstance().getGatewayMac());
                } else {
                    toast(getString(R.string.invalid_qr_code));
                }
            } else {
                controlCountDown.reStart();
            }
        }
    }
}
