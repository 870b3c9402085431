/*
 * Runs a timed self-study on one device by sending setBodyStudy commands. It sends "01" to start,
 * "02" to cancel and "03" when the countdown ends, then reacts to the setSelfStudy value echoed in
 * svrDevAttributeSet replies. Reply "01" starts a 120-step countdown on handler, "04" or "05" ends
 * the study with a toast and closes the screen, and "06" shows a notice when no study is running
 * here. The isStudying flag gates every branch, and handler holds the only pending tick, so
 * clearing it stops the countdown.
 */
package com.solrolor.home.ui.activity.body;

import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;
import com.wm.base.BaseDialog;

import timber.log.Timber;

/**
 * 睿静-设置-人员静止状态自学习
 */
public class BodySetStudyActivity extends BaseNormalActivity {


    /**
     * Device from the "device" extra whose id every command is sent to; replies for other ids are
     * ignored.
     */
    private DeviceInfo mDevice;

    /**
     * isStudying is true from the first "01" reply until "04" or "05" arrives. isShowTip records
     * that onPause cancelled a running study. isClick is tested in onPause but is only ever set to
     * false here.
     */
    private Boolean isClick, isStudying, isShowTip;

    private AppCompatTextView time;

    /**
     * A plain Handler bound to the looper of the thread that runs initData. It carries the
     * one-second countdown ticks and the delayed tip dialog.
     */
    private Handler handler;
    /**
     * Seconds left in the countdown, shown in the time view; it starts at 120 and each tick
     * subtracts one before display.
     */
    private Integer countTime;

    @Override
    protected void initData() {
        mDevice = getParcelable("device");
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return;
        }
        isClick = false;
        isStudying = false;
        isShowTip = false;

        time = findViewById(R.id.time);
        time.setText(getString(R.string.search_time));

        countTime = 120;

        handler = new Handler();

        // The start command is sent only while the gateway reports online; otherwise the screen
        // just shows the initial text and waits.
        if (GatewayManager.getInstance().isOnline()) {
            //触发自学习 发送 01
            sendRequest("01");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When onPause cancelled a study, a tip dialog is posted 300 ms later. Its confirm button
        // sends cancel "02" again and closes the screen; exceptions while building the dialog are
        // printed and ignored.
        if (isShowTip) {
            handler.postDelayed(() -> {
                try {
                    new MessageDialog.Builder(BodySetStudyActivity.this)
                            .setTitle(getString(R.string.tip_title))
                            .setMessage(getString(R.string.body_set_study_tip))
                            .setConfirm(getString(R.string.body_set_studying_bottom))
                            .setMessageColor(getColor(R.color.red))
                            .setCancel("")
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    //取消自学习
                                    sendRequest("02");
                                    finish();
                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }, 300);


        }

    }

    @Override
    protected void onPause() {
        // Leaving mid-study sends cancel "02", marks that the tip should be shown, and clears
        // every pending tick so the countdown stops.
        if (isStudying && !isClick) {
            isShowTip = true;
            sendRequest("02");
            handler.removeCallbacksAndMessages(null);
        }
        // The screen finishes on every pause, whether or not a study was running.
        finish();
        super.onPause();

    }


    /**
     * Every command goes through here with the device id; the value is the two-digit step code
     * ("01" start, "02" cancel, "03" countdown end).
     */
    private void sendRequest(String value) {
        EvtenorHomeClient.getInstance().setBodyStudy(mDevice.getDevId(), value);
    }

    @Override
    public String setTitle() {
        return getString(R.string.body_set_study);
    }

    @Override
    protected int setView() {
        return R.layout.activity_body_set_study;
    }

    @Override
    protected void initNewView() {
        time = findViewById(R.id.time);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        try {
            if ("svrDevAttributeSet".equals(api)) {
                // The code is passed to dealWithCode for every attribute-set reply before the
                // success check, unlike the settings screens that only report their own failures.
                WUtils.dealWithCode(this, code, "", msg);
                if (code == 1) {
                    Object object = JSON.parse(data);
                    if (object != null && object instanceof JSONObject) {
                        DeviceInfo deviceInfo = JSONObject.parseObject(data, DeviceInfo.class);
                        if (deviceInfo == null) return;
                        if (deviceInfo.getDevId() == null || !mDevice.getDevId().equals(deviceInfo.getDevId())) {
                            return;
                        }
                        if (!TextUtils.isEmpty(deviceInfo.getParams())) {
                            JSONObject obj = JSONObject.parseObject(deviceInfo.getParams());
                            if (obj != null) {
                                String self = obj.getString("setSelfStudy");
                                if (!TextUtils.isEmpty(self)) {
                                    switch (self) {
                                        case "01":
                                            //触发自检测生效
                                            if (!isStudying) {
                                                // The flag is set before posting, so a repeated "01"
                                                // reply cannot start a second countdown.
                                                isStudying = true;
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The first tick runs at once and shows 119. Each
                                                        // later tick is posted 1000 ms after the previous
                                                        // one, so countTime reaches 0 about 119 seconds
                                                        // after start. No further tick is posted then; "03"
                                                        // is sent and a waiting dialog is shown.
                                                        countTime--;
                                                        Timber.e("countTime:%d", countTime);
                                                        time.setText(getString(R.string.search_time_number, countTime));
                                                        if (countTime > 0) {
                                                            // 每秒计时
                                                            handler.postDelayed(this, 1000);
                                                        }
                                                        if (countTime == 0) {
                                                            // 计时结束
                                                            sendRequest("03");
                                                            showLongDialog(getString(R.string.body_set_study_finish));
                                                        }
                                                    }
                                                });
                                            }
                                            break;
                                        case "04":
                                            //成功
                                            if (isStudying) {
                                                // Success and failure share the same teardown: hide
                                                // the waiting dialog, clear isStudying and the
                                                // pending tick, then close the screen.
                                                hideDialog();
                                                toast(getString(R.string.body_set_study_success));
                                                isStudying = false;
                                                handler.removeCallbacksAndMessages(null);
                                                finish();
                                            }
                                            break;
                                        case "05":
                                            //失败
                                            if (isStudying) {
                                                hideDialog();
                                                toast(getString(R.string.body_set_study_fail));
                                                isStudying = false;
                                                handler.removeCallbacksAndMessages(null);
                                                finish();
                                            }
                                            break;
                                        case "06":
                                            // Reply "06" only shows the notice while this screen
                                            // has no study running; during a study it is ignored.
                                            if (!isStudying) {
                                                showStudyingDialog();
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed reply data is printed and dropped, leaving the countdown and flags as they
            // were.
            e.printStackTrace();
        }
    }

    /**
     * A notice with no cancel button, whose only action closes the screen without sending any
     * command.
     */
    private void showStudyingDialog() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.tip_title))
                .setMessage(getString(R.string.body_set_studying))
                .setMessageColor(getColor(R.color.red))
                .setCancel("")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        //正在进行中在取消
                        finish();
                    }
                }).show();

    }
}
