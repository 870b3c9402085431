/*
 * Shows the live state of a body sensor, decoding its status string differently for device types
 * 0402/0403, 0404 and 0406. initData starts a 30-second heartbeat on a single-thread scheduler. It
 * then sets the 0404 labels or, for 0406, checks cached params for an install height and prompts
 * for one, and finally draws the current status. updateUI reads only mDevice's status and writes
 * to the views found in initNewView. Each svrDevControl report for this device replaces that
 * status and calls updateUI again, so mDevice is the state shared between the callback and the
 * display.
 */
package com.solrolor.home.ui.activity.body;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.device.DeviceStatus;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceActivity;
import com.solrolor.home.other.AppConfig;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.more.BodyFallInfoActivity;
import com.solrolor.home.utils.CountUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * 人体传感器-------图标
 */
public class BodyMonitorActivity extends BaseDeviceActivity {

    private AppCompatImageView body_iv;
    private AppCompatTextView body_tv;
    private AppCompatTextView body_time;
    /**
     * Four label/value pairs whose labels depend on the device type; updateUI fills only the value
     * views.
     */
    private AppCompatTextView sensor;
    private AppCompatTextView sensor_status;
    private AppCompatTextView action;
    private AppCompatTextView action_status;
    private AppCompatTextView direction;
    private AppCompatTextView direction_status;
    private AppCompatTextView move;
    private AppCompatTextView move_status;
    /**
     * Hidden for 0406, whose status carries only presence or fall.
     */
    private LinearLayout detailLayout;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Single thread that runs uploadingTime; shut down in onDestroy so the heartbeat stops with
     * the screen.
     */
    private ScheduledExecutorService scheduledExecutorService;


    @Override
    protected int setView() {
        return R.layout.activity_body_monitor;
    }

    @Override
    protected void initNewView() {
        body_iv = findViewById(R.id.body_iv);
        body_tv = findViewById(R.id.body_tv);
        body_time = findViewById(R.id.body_time);
        sensor = findViewById(R.id.sensor);
        sensor_status = findViewById(R.id.sensor_status);
        action = findViewById(R.id.action);
        action_status = findViewById(R.id.action_status);
        direction = findViewById(R.id.direction);
        direction_status = findViewById(R.id.direction_status);
        move = findViewById(R.id.move);
        move_status = findViewById(R.id.move_status);
        detailLayout = findViewById(R.id.layout);

    }

    @Override
    protected void initData() {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        // The first run fires at once and later runs follow every 30 seconds, on the executor's
        // thread rather than the UI thread.
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        //每30秒提交一次心跳
        scheduledExecutorService.scheduleAtFixedRate(this::uploadingTime, 0, 30, TimeUnit.SECONDS);

        Timber.e("ControlType:%s",mDevice.getControlType());
        Timber.e("status:%s",mDevice.getDevStatus());

        // The 0404 values start at 0 until its status is decoded; the move slot is relabelled as
        // direction.
        if("0404".equals(mDevice.getDevType())){
            sensor.setText(getString(R.string.body_energy_tv));
            sensor_status.setText("0");
            action.setText(getString(R.string.body_speed_tv));
            action_status.setText("0");
            direction.setText(getString(R.string.body_distance_tv));
            direction_status.setText("0");
            move.setText(getString(R.string.body_direction_tv));
            move_status.setText(getString(R.string.body_direction_status));
        }else if(mDevice.getDevType().equals("0406")){
            // For 0406 the cached device list supplies the latest params. The install-height
            // dialog appears if the device is not in the list, its params are empty, or its params
            // lack highSet. A null or empty cache shows no dialog.
            detailLayout.setVisibility(View.INVISIBLE);
            //查找设备，并更新一次
            List<DeviceInfo>infoList= SPUtils.getInstance().getDeviceList();
            if(infoList != null && infoList.size()>0){
                boolean isFindDevice=false;
                for (DeviceInfo device : infoList) {
                    if (mDevice.getDevId().equals(device.getDevId())) {
                        isFindDevice = true;
                        if (!TextUtils.isEmpty(device.getParams())) {
                            // Copying the cached params onto mDevice means the device passed on by
                            // the dialog carries them.
                            mDevice.setParams(device.getParams());
                            //判断是否需要强制提示设置安装高度
                            JSONObject paramsJson = JSONObject.parseObject(device.getParams());
                            if (paramsJson == null || TextUtils.isEmpty(paramsJson.getString("highSet"))) {
                                showTipDialog();
                            }
                        } else {
                            showTipDialog();
                        }
                        // Stops at the first matching id.
                        break;
                    }
                }
                if (!isFindDevice) {
                    showTipDialog();
                }
            }
        }


        // Draws whatever status mDevice already holds, before any report arrives.
        updateUI();

    }


    @Override
    protected void onDestroy() {

        if (scheduledExecutorService != null) {
            // Called before the views are cleared and before super.onDestroy, so no further
            // heartbeat runs are scheduled once the screen goes.
            scheduledExecutorService.shutdownNow();
        }

        simpleDateFormat=null;
        //释放UI资源
        body_iv = null;
        body_tv = null;
        body_time = null;
        sensor = null;
        sensor_status = null;
        action = null;
        action_status = null;
        direction = null;
        direction_status = null;
        move = null;
        move_status = null;

        super.onDestroy();
    }

    /**
     * 显示提示性对话框
     */
    private void showTipDialog() {
        //没有安装高度相关参数,需要弹出设置
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.install_height_title))
                .setMessage(getString(R.string.install_height_content))
                .setListener(dialog -> {
                    // Confirming opens BodyFallInfoActivity with this device as the "device"
                    // extra.
                    Intent intent = new Intent(BodyMonitorActivity.this, BodyFallInfoActivity.class);
                    intent.putExtra("device", mDevice);
                    startActivity(intent);
                }).show();
    }

    /**
     * 用这个来保持心跳
     */
    private void uploadingTime() {
        try {
            Timber.e("---uploadingTime--");
            // && binds tighter than ||, so 0404 always sends the heartbeat, 0402 and 0403 send it
            // only when AppConfig.isDebug() is true, and other types send nothing.
            if ((mDevice.getDevType().equals("0402") || mDevice.getDevType().equals("0403")) && AppConfig.isDebug()
                || mDevice.getDevType().equals("0404")
            ) {
                EvtenorHomeClient.getInstance().setBodyHeartBeat(mDevice.getDevId());
            }


        } catch (Exception e) {
            // Errors are swallowed because an exception escaping a scheduleAtFixedRate task would
            // cancel all its later runs.
            e.printStackTrace();
        }
    }

    @Override
    protected void updateUI() {

        try {

            // devStatus has the form "<time>;<hex>". The part before the first ';' is parsed as
            // epoch milliseconds for the time label, and the rest is decoded per device type.
            String status = mDevice.getDevStatus();
            if (status != null && status.contains(";")) {

                String time = status.substring(0, status.indexOf(";"));

                body_time.setText(simpleDateFormat.format(new Date(Long.parseLong(time))));


                //状态值
                String real_status = status.substring(status.indexOf(";") + 1);
                Timber.e("real_status:%s", real_status);
                // 0402/0403 use 8 hex digits in four byte pairs. For example, "f1010205" reads as
                // someone present (f1), active (01) and moving away (02), with 5 shown in the move
                // slot.
                if ("0402".equals(mDevice.getDevType())
                    || "0403".equals(mDevice.getDevType())) {
                    //人体传感器
                    if (real_status.length() == 8) {

                        if (real_status.substring(0, 2).equals("f1")) {
                            body_tv.setText(getString(R.string.body_have_men));
                            sensor_status.setText(getString(R.string.body_have_men));
                            body_iv.setImageResource(R.drawable.body_monitor_yes);
                        } else {
                            body_tv.setText(getString(R.string.body_no_men));
                            sensor_status.setText(getString(R.string.body_no_men));
                            body_iv.setImageResource(R.drawable.body_monitor_no);
                        }

                        if (real_status.substring(2, 4).equals("01")) {
                            action_status.setText(getString(R.string.body_action_active));
                        } else {
                            action_status.setText(getString(R.string.body_action_quiet));
                        }

                        String hexString = real_status.substring(4, 6);
                        if (hexString.equals("01")) {
                            direction_status.setText(getString(R.string.body_direction_approaching));
                        } else if (hexString.equals("02")) {
                            direction_status.setText(getString(R.string.body_direction_away_from));
                        } else {
                            direction_status.setText(getString(R.string.body_direction_status));
                        }
                        try {
                            int i = Integer.parseInt(real_status.substring(6), 16);
                            move_status.setText(String.valueOf(i));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

                else if("0404".equals(mDevice.getDevType())){

                    //人体毫米波雷达
                    if (real_status.length() == 36) {
                        // 0404 uses 36 digits: a presence byte, then three 8-digit floats shown as
                        // energy in dbm, speed in m/s and distance in m, then one byte shown in
                        // the move slot. The last 8 digits are not read.
                        String substring = real_status.substring(0, 2);
                        // Both f1 and 01 count as present; sensor_status is left showing the
                        // energy value.
                        if (substring.equals("f1") || substring.equals("01")) {
                            body_tv.setText(getString(R.string.body_have_men));
                            body_iv.setImageResource(R.drawable.body_monitor_yes);
                        } else {
                            body_tv.setText(getString(R.string.body_no_men));
                            body_iv.setImageResource(R.drawable.body_monitor_no);
                        }

                        sensor_status.setText(String.format(Locale.getDefault(), "%.1fdbm", CountUtils.hexToFloat(real_status.substring(2, 10))));
                        action_status.setText(String.format(Locale.getDefault(), "%.1fm/s", CountUtils.hexToFloat(real_status.substring(10, 18))));
                        direction_status.setText(String.format(Locale.getDefault(), "%.1fm", CountUtils.hexToFloat(real_status.substring(18, 26))));
                        move_status.setText(String.valueOf(Integer.parseInt(real_status.substring(26, 28), 16)));


                    }
                }
                else if ("0406".equals(mDevice.getDevType())) {
                    //人体跌倒毫米波雷达
                    if (real_status.length() == 8) {
                        // 0406 reads only the first byte of its 8 digits: f1/01 means present,
                        // f2/02 means fallen, and anything else means nobody.
                        String substring = real_status.substring(0, 2);
                        if (substring.equals("f1") || substring.equals("01")) {
                            body_tv.setText(getString(R.string.body_have_men));
                            body_iv.setImageResource(R.drawable.body_monitor_yes);
                        } else if (substring.equals("f2") || substring.equals("02")) {
                            body_tv.setText(getString(R.string.body_fall));
                            body_iv.setImageResource(R.drawable.body_monitor_fall);
                        } else {
                            body_tv.setText(getString(R.string.body_no_men));
                            body_iv.setImageResource(R.drawable.body_monitor_no);
                        }
                    }
                }

            }else{
                // A null status or one without ';' leaves the screen unchanged.
                Timber.e("设备的状态值不正确");
            }

        } catch (Exception e) {
            // A non-numeric time or a bad hex segment stops decoding at that point; fields set
            // before it keep their new text.
            e.printStackTrace();
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        /**
         *  设备状态上报，更新界面
         */
        if("svrDevControl".equals(api)){
            // Only successful reports for this device that have a non-empty status replace
            // mDevice's status and redraw; reports for other devices are ignored.
            if(code ==1){
                try {
                    DeviceStatus deviceStatus= JSON.parseObject(data,DeviceStatus.class);
                    if(deviceStatus !=null) {
                        String devId = deviceStatus.getDevId();
                        String devStatus = deviceStatus.getDevStatus();
                        if (!TextUtils.isEmpty(devId) && !TextUtils.isEmpty(devStatus)) {
                            if (devId.equals(mDevice.getDevId())) {
                                mDevice.setDevStatus(devStatus);
                                updateUI();
                            }
                        }
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }


}
