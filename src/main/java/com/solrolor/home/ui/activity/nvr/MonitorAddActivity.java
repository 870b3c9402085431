/*
 * Entry screen for adding monitors, and the place where a configured camera is bound to the
 * account through the gateway. The add button leads to AddMonitorActivity. When the screen opens
 * with a "device" extra, initData builds an SDK device record from it and sends a boundDevice
 * request. The matching service callback hides the progress dialog, reports the code and closes
 * the screen on code 1. Both paths first require a bound gateway and admin permission.
 */
package com.solrolor.home.ui.activity.nvr;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.zenmevan.device.pojo.DeviceInfo;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.utils.WUtils;

import java.util.List;

import timber.log.Timber;

public class MonitorAddActivity extends BaseNormalActivity {

    private AppCompatButton btn_scan_qr;
    private AppCompatButton btn_add;
    private AppCompatButton battery;

    @Override
    public String setTitle() {
        return getString(R.string.monitor);
    }

    @Override
    protected int setView() {
        return R.layout.activity_monitor_add;
    }


    @Override
    protected void initNewView() {
        btn_scan_qr = findViewById(R.id.btn_scan_qr);
        btn_add = findViewById(R.id.btn_add);
        battery = findViewById(R.id.battery);
        setOnClickListener(btn_scan_qr, btn_add, battery);
    }


    @Override
    @SingleClick
    public void onClick(View v) {
        // The scan and battery buttons only show a not-available toast.
        if (v == btn_scan_qr) {
            toast(getString(R.string.no_function));
        } else if (v == btn_add) {
            if (isContinue()) {
                startActivity(AddMonitorActivity.class);
            }
        } else if (v == battery) {
            toast(getString(R.string.no_function));
        }
    }

    /**
     * 是否可以继续执行操作
     */
    private boolean isContinue(){
        // The checks run in order and stop at the first failure, each with its own toast.
        if(!GatewayManager.getInstance().hasBindGateway()){
            toast(getString(R.string.bind_gateway_first));
            return false;
        }
        if(!GatewayManager.getInstance().hasAdminPermission()){
            toast(getString(R.string.toaster_no_permission));
            return false;
        }
        return true;
    }



    @Override
    protected void initData() {
        DeviceInfo info = (DeviceInfo)getIntent().getSerializableExtra("device");
        if(info != null) {
            // The device needs a non-empty id and must pass the gateway checks. Method 0 uses the
            // forwarded device_type; any other method always uses type "1102".
            if (!TextUtils.isEmpty(info.getDeviceId()) && isContinue()) {
                if (getIntent().getIntExtra("monitor_config_method", 0) == 0) {//QRStep
                    addMonitor(info, getIntent().getStringExtra("device_type"));
                } else {
                    addMonitor(info, "1102");

                }
            }
        }
    }


    private void addMonitor(DeviceInfo deviceInfo, String devType){
        Timber.e("addMonitor");
        // 房间信息
        List<RoomInfo> roomInfos = SPUtils.getInstance().getRoomList();
        // Without a stored room list nothing is sent. When rooms exist, the device always goes
        // into the first room.
        if(roomInfos == null || roomInfos.size() <=0){
            return;
        }

        com.evtenor.sdk.entity.device.DeviceInfo newDevice = new com.evtenor.sdk.entity.device.DeviceInfo();
        // The SDK id wraps the setup id with a prefix and a port suffix. For example, id "A1" with
        // type "1102" gives "qwA101" and port "01". With "1101" it gives "qwA108", the fixed name
        // "NVR" and the password Base64-encoded on a single line. Other types leave id, port, name
        // and password unset.
        if (devType.equals("1102") || devType.equals("1103")) {
            newDevice.setDevId("qw" + deviceInfo.getDeviceId() + "01");
            newDevice.setDevPort("01");
            newDevice.setDevName(deviceInfo.getUsername());
            newDevice.setDevPwd("");
        } else if (devType.equals("1101")) {
            newDevice.setDevId("qw" + deviceInfo.getDeviceId() + "08");
            newDevice.setDevPort("08");
            newDevice.setDevName("NVR");
            if (TextUtils.isEmpty(deviceInfo.getPwd())) {
                newDevice.setDevPwd("");
            } else {
                String pwd = Base64.encodeToString(deviceInfo.getPwd().getBytes(), Base64.DEFAULT | Base64.NO_WRAP);
                newDevice.setDevPwd(pwd);
            }
        }
        newDevice.setForceAdd(1);
        newDevice.setDevType(devType);
        newDevice.setDevIconType("00");
        newDevice.setDevMac(deviceInfo.getDeviceId());
        newDevice.setGwMac(GatewayManager.getInstance().getGatewayMac());
        newDevice.setIsShow("0");
        newDevice.setRoomId(roomInfos.get(0).getRoomId());
        newDevice.setHouseId(SPUtils.getInstance().getSelectHouseId());
        newDevice.setUsername(EvtenorHomeClient.getInstance().getUserName());
        // This dialog is hidden when the boundDevice reply arrives in the service callback.
        showDialog();
        com.evtenor.sdk.entity.device.DeviceInfo[] arr = {newDevice};

        EvtenorHomeClient.getInstance().boundDevice(arr);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json,
                                                  String clientId,
                                                  int code, String msg, String data) {
        // Only replies to this client's own boundDevice request are handled. WUtils reports the
        // code, and the screen finishes only on code 1.
        if ("boundDevice".equals(api) && WUtils.isSelfOpt(clientId)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_save_success), msg);
            if (code == 1) {
                finish();
            }
        }
    }

}
