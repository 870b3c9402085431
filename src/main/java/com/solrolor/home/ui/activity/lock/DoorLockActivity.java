/*
 * Shows a door lock's state, a low-battery warning and one line from the lock log, and opens the
 * log and user-nickname screens. updateUI redraws the battery and lock views from the device
 * fields and asks the home client for the first log page. Replies come back through
 * onSmartHomeServiceDataCallback. A control reply for this device stores its new status and runs
 * updateUI again, so each status change also sends a new log query.
 */
package com.solrolor.home.ui.activity.lock;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.log.DeviceNewLog;
import com.evtenor.sdk.entity.log.DeviceRecords;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseDeviceActivity;
import com.solrolor.home.ui.activity.log.LockLogActivity;
import com.solrolor.home.utils.LogUtils;
import com.solrolor.home.utils.WUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class DoorLockActivity extends BaseDeviceActivity {
    private AppCompatImageView ivBattery, ivLock;
    private AppCompatTextView tvLock, tvLog;
    private Boolean isDialogShow, isSelf;
    /**
     * 是否是自动锁。
     */
    private Boolean isAutoLock;

    @Override
    protected int setView() {
        return R.layout.activity_door_lock;
    }

    @Override
    protected void initNewView() {
        ivBattery = findViewById(R.id.ivBattery);
        ivLock = findViewById(R.id.ivLock);
        tvLock = findViewById(R.id.tvLock);
        tvLog = findViewById(R.id.tvLog);
        setOnClickListener(R.id.log, R.id.nickname);
    }

    @Override
    protected void initData() {
        isDialogShow = false;
        isSelf = false;
        String iconType = mDevice.getDevIconType();
        Timber.e("iconType:%s", iconType);
        // A non-null icon type that does not start with "a" marks an auto lock; a null type counts
        // as not auto.
        isAutoLock = (iconType != null) && !iconType.startsWith("a");
        updateUI();
    }

    @Override
    protected void updateUI() {
        showBatteryAndLockImg();
        // Requests page 1 with up to 20 entries, but only the first record of the reply is shown.
        EvtenorHomeClient.getInstance().queryDeviceLog(mDevice.getDevId(), 1, 20);
    }

    /**
     * 根据状态更新电量、锁的状态
     */
    private void showBatteryAndLockImg() {
        // 判断电池电量
        boolean isLowBattery = false;
        if (!TextUtils.isEmpty(mDevice.getBattery())) {
            try {
                // The battery field is read as hexadecimal: "13" is 19 and shows the warning,
                // while "14" is 20 and hides it. A value that does not parse leaves isLowBattery
                // false.
                int batteryValue = Integer.parseInt(mDevice.getBattery(), 16);
                isLowBattery = (batteryValue < 20 && batteryValue >= 0);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        ivBattery.setVisibility(isLowBattery ? View.VISIBLE : View.INVISIBLE);
        String status = mDevice.getDevStatus();
        Timber.e("status:%s", status);
        // Auto locks map each listed status code to its own text and image. Unlisted codes and an
        // empty status leave the views as they were.
        if (isAutoLock) {
            if (!TextUtils.isEmpty(status)) {
                switch (status) {
                    // 开反锁
                    case "e5":
                        tvLock.setText(getString(R.string.lock_e5_msg));
                        ivLock.setImageResource(R.drawable.lock_opposite);
                        break;
                    case "e2":
                    case "e3":
                    case "e4":
                        tvLock.setText(getString(R.string.lock_e2_msg));
                        ivLock.setImageResource(R.drawable.lock_close);
                        break;
                    case "a5":
                    case "e1":
                        tvLock.setText(getString(R.string.lock_open));
                        ivLock.setImageResource(R.drawable.lock_opened);
                        break;
                    case "b5":
                        tvLock.setText(getString(R.string.lock_error));
                        ivLock.setImageResource(R.drawable.lock_error);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Non-auto locks show only two states: "b5" is an error, and any other non-empty
            // status shows OK.
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("b5")) {
                    tvLock.setText(getString(R.string.lock_error));
                    ivLock.setImageResource(R.drawable.lock_hand_error);
                } else {
                    tvLock.setText(getString(R.string.lock_ok));
                    ivLock.setImageResource(R.drawable.lock_hand_ok);
                }

            }
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.log) {
            clickLog();
        } else if (v.getId() == R.id.nickname) {
            clickNickname();
        }
    }

    private void clickLog() {
        // Both target screens receive the device under the "device" extra.
        Intent intent = new Intent(this, LockLogActivity.class);
        intent.putExtra("device", mDevice);
        startActivity(intent);
    }

    private void clickNickname() {
        Intent intent = new Intent(this, LockNickActivity.class);
        intent.putExtra("device", mDevice);
        startActivity(intent);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Log replies are used only when WUtils.isSelfOpt accepts the clientId. Control replies are
        // filtered by devId instead.
        if ("queryLogPageList".equals(api) && code == 1 && WUtils.isSelfOpt(clientId)) {
            dealWithQueryLog(data);
        } else if ("svrDevControl".equals(api) && code == 1) {
            dealWithControl(data);
        }
    }

    private void dealWithControl(String data) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(data);
            if (jsonObject != null) {
                String devId = jsonObject.getString("devId");
                String devStatus = jsonObject.getString("devStatus");
                if (devId != null && devStatus != null) {
                    // Replies for other devices are ignored. A match stores the status and
                    // redraws, which also sends a new log query. A parse error is caught and only
                    // printed.
                    if (devId.equals(mDevice.getDevId())) {
                        mDevice.setDevStatus(devStatus);
                        updateUI();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询日志
     */
    private void dealWithQueryLog(String data) {
        DeviceNewLog log = JSON.parseObject(data, DeviceNewLog.class);
        // The reply is used only when it is for this device and has at least one record; the
        // record at index 0 is the one shown.
        if (log != null && mDevice.getDevId().equals(log.getDevId()) && log.getRecords() != null
                && log.getRecords().size() > 0) {
            DeviceRecords records = log.getRecords().get(0);
            String logContent = LogUtils.getLockContent(this, records.getLogContent());
            if (!TextUtils.isEmpty(logContent)) {
                // The record time is treated as milliseconds since the epoch and shown as
                // month/day, two spaces, then hours:minutes. An empty log content keeps the
                // previous text.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd  HH:mm", Locale.getDefault());
                String time = simpleDateFormat.format(new Date(records.getRecordTime()));
                tvLog.setText(getString(R.string.lock_log_main, time, logContent));
            }
        }
    }
}
