/*
 * Drives a metering socket whose whole state is a 42-character hex string in mDevice. updateUI
 * slices fixed ranges of it into the power switch, the delay-off switch and timer, the power
 * reading and the load icon. The controls write changed ranges back and send the full string with
 * deviceControl. On start it asks for current data and this month's data, and sends a heartbeat
 * every 30 seconds until onDestroy stops it. Server replies arrive in
 * onSmartHomeServiceDataCallback: usage records fill the day and month totals, and control replies
 * replace the stored status and redraw unless isClick is set.
 */
package com.solrolor.home.ui.activity.key;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.charge.Charge;
import com.evtenor.sdk.entity.charge.RecordCharge;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceActivity;
import com.solrolor.home.ui.dialog.TimeRangePickDialog;
import com.solrolor.home.ui.view.SwitchButton;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SocketMeasureActivity extends BaseDeviceActivity {

    /**
     * Expected length of the status string. Every slice below assumes it, and methods that find
     * another length skip their work.
     */
    private final int LENGTH = 42;

    private AppCompatImageView status, load;

    private AppCompatTextView tvPower, tvDay, tvMonth;

    private SwitchButton open_opt;

    /**
     * Working copy of the status. updateUI refreshes it from mDevice, and the three control paths
     * rewrite it before each send, so it can run ahead of mDevice until a control reply arrives.
     */
    private String devStatus;

    private SwitchButton delayClose;

    private ConstraintLayout delayTime;

    private AppCompatTextView tvTime;

    private LinearLayout layout_2;

    private ScheduledExecutorService scheduledExecutorService;

    @Override
    protected void initData() {
        devStatus = mDevice.getDevStatus();
        Timber.e("devStatus:%s", devStatus);
        if (TextUtils.isEmpty(devStatus) || devStatus.length() != LENGTH) {
            // updateUI just below copies these 42 zeros into devStatus, so the screen opens with
            // power off, no delay and a reading of 0.00.
            mDevice.setDevStatus("000000000000000000000000000000000000000000");
        }

        updateUI();
        sendRequest();
    }

    /**
     * 请求数据
     */
    private void sendRequest() {
        EvtenorHomeClient.getInstance().getDeviceData(mDevice.getDevId(), System.currentTimeMillis());

        // The yyyyMM text is split by position: the first four characters give the year and the
        // last two give the month.
        String yearMonth = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMM"));
        Timber.e("dateString:%s", yearMonth);
        EvtenorHomeClient.getInstance().getDeviceDataFromYearMonth(mDevice.getDevId(),
                Integer.parseInt(yearMonth.substring(0, 4)),
                Integer.parseInt(yearMonth.substring(4)));

        // A one-thread scheduler sends a heartbeat at once and then every 30 seconds; onDestroy
        // shuts it down with shutdownNow.
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleAtFixedRate(() -> {
            // Exceptions are caught inside the task because a periodic task that throws is not run
            // again by the executor.
            try {
                EvtenorHomeClient.getInstance().setBodyHeartBeat(mDevice.getDevId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 0, 30, TimeUnit.SECONDS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
    }

    @Override
    protected void updateUI() {
        try {
            Timber.e("updateUI");
            devStatus = mDevice.getDevStatus();
            if (devStatus == null || devStatus.length() != LENGTH) {
                return;
            }

            Timber.e("devStatus:%s", devStatus);

            // Fixed slices: characters 10-18 hold the hex power value, 30-32 the delay-off flag,
            // 32-34 the power flag and 34-36 the load flag. Characters 26-30 hold the delay in
            // seconds, which is read below.
            String electricity = devStatus.substring(10, 18);
            String delayTime = devStatus.substring(30, 32);
            String status_ = devStatus.substring(32, 34);
            String load_ = devStatus.substring(34, 36);

            if ("01".equals(status_)) {
                open_opt.setChecked(true);
                status.setImageResource(R.drawable.socket_v_on);
                layout_2.setAlpha(1);
                layout_2.setEnabled(true);
                delayClose.setEnabled(true);

                if ("01".equals(delayTime)) {
                    delayClose.setChecked(true);
                    this.delayTime.setVisibility(View.VISIBLE);
                    // Hex seconds are shown as hours and minutes rounded up. For example, 3661
                    // gives 1 h with 61 s left, which becomes 2 minutes. 3599 gives 0 h and 60
                    // minutes, which the next check turns into 1 h 0 min.
                    int delay_time = Integer.parseInt(devStatus.substring(26, 30), 16);
                    Timber.e("delay_time:%d", delay_time);
                    int hour = delay_time / 3600;
                    int minute = ((delay_time % 3600) % 60 == 0) ?
                            ((delay_time % 3600) / 60) : ((delay_time % 3600) / 60 + 1);
                    if (minute == 60) {
                        hour++;
                        minute = 0;
                    }
                    tvTime.setText(getString(R.string.socket_tv_show_delay_time, hour, minute));
                } else {
                    delayClose.setEnabled(true);
                    delayClose.setChecked(false);
                    this.delayTime.setVisibility(View.GONE);
                }
            } else {
                open_opt.setChecked(false);
                status.setImageResource(R.drawable.socket_v_off);
                delayClose.setChecked(false);
                this.delayTime.setVisibility(View.GONE);

                layout_2.setAlpha(0.5f);
                layout_2.setEnabled(false);
                delayClose.setEnabled(false);
            }

            // The eight hex digits are read as an integer and divided by 100; for example,
            // 000003E8 is 1000 and shows 10.00.
            tvPower.setText(String.format(Locale.getDefault(), "%.2f", Integer.parseInt(electricity, 16) / 100f));
            load.setVisibility(load_.equals("01") ? View.VISIBLE : View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_socket_measure;
    }

    @Override
    protected void initNewView() {
        status = findViewById(R.id.status);
        load = findViewById(R.id.load);
        tvPower = findViewById(R.id.tvPower);
        tvDay = findViewById(R.id.tvDay);
        tvMonth = findViewById(R.id.tvMonth);
        open_opt = findViewById(R.id.open_opt);
        delayClose = findViewById(R.id.delayClose);
        delayTime = findViewById(R.id.delayTime);
        tvTime = findViewById(R.id.tvTime);
        layout_2 = findViewById(R.id.layout);

        // Both listeners ignore callbacks where fromSet is true, and only then turn a change into
        // a device command.
        open_opt.setOnCheckedChangeListener((buttonView, isChecked, fromSet) -> {
            if (!fromSet) {
                Timber.e("onCheckedChanged:%s", isChecked);
                controlPower(isChecked);
            }
        });
        delayClose.setOnCheckedChangeListener((buttonView, isChecked, fromSet) -> {
            if (!fromSet) {
                optDelayTimeSwitch(isChecked);
            }
        });

        delayTime.setOnClickListener(v -> showTimeSelectedDialog());
    }

    /**
     * 延时关闭开关
     */
    private void optDelayTimeSwitch(boolean isChecked) {
        delayTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (devStatus != null && devStatus.length() == LENGTH) {
            if (!isChecked) {
                Timber.e("关闭");
                delayTime.setVisibility(View.GONE);
                // Turning off keeps the stored seconds at 26-30 and only clears the flag at 30-32,
                // so a later switch-on takes the existing-delay branch and reuses them.
                devStatus = "01" + devStatus.substring(2, 30) + "00" + devStatus.substring(32);
            } else {
                String delayTime_value = devStatus.substring(26, 30);
                delayTime.setVisibility(View.VISIBLE);
                if (!delayTime_value.equals("0000")) {
                    // 已有定时
                    Timber.e("!delayTime.equals(\"0000\")");
                    // An existing delay under 60 seconds is shown as 1 minute. Longer ones are
                    // shown with minutes truncated rather than rounded as in updateUI; for
                    // example, 5430 shows 1 h 30 min.
                    int delayTime_ = Integer.parseInt(devStatus.substring(26, 30), 16);

                    if (delayTime_ < 60) {
                        tvTime.setText(getString(R.string.socket_tv_show_delay_time, 0, 1));
                    } else {
                        tvTime.setText(getString(R.string.socket_tv_show_delay_time,
                                (delayTime_ / (60 * 60)),
                                (delayTime_ % 3600) / 60));
                    }
                    devStatus = "01" + devStatus.substring(2, 30) + "01" + devStatus.substring(32);
                } else {
                    // 还没有定时
                    String hexDelayTime;
                    // Falls back to the time last confirmed in the dialog for this device. A value
                    // of 0 means none was saved, and then 60 seconds is sent, formatted as 003c.
                    int second = SPUtils.getInstance().getSelectedTimeOfMeasureSocket(mDevice.getDevId());
                    if (second == 0) {
                        Timber.e("用户还没有选择时间,则发送1分钟");
                        hexDelayTime = String.format(Locale.getDefault(), "%04x", 60);
                        tvTime.setText(getString(R.string.socket_tv_show_delay_time, 0, 1));
                    } else {
                        Timber.e("用户有选择时间,则发送保存的");
                        tvTime.setText(getString(R.string.socket_tv_show_delay_time, (second / (60 * 60)), (second % 3600) / 60));
                        hexDelayTime = String.format(Locale.getDefault(), "%04x", second);
                    }
                    Timber.e("hexDelayTime:%s", hexDelayTime);
                    // Four hex digits replace characters 26-30 and the flag becomes 01. %04x keeps
                    // the string at 42 characters for values up to 65535.
                    devStatus = "01" + devStatus.substring(2, 26) + hexDelayTime + "01"
                            + devStatus.substring(32);
                }
            }
            Timber.e("svrDevParameterSet cmd:%s", devStatus);
            EvtenorHomeClient.getInstance().deviceControl(mDevice.getDevId(), devStatus);
        }
        setControlCountDown();
    }

    /**
     * 弹出时间选择项
     */
    private void showTimeSelectedDialog() {
        // Presets the picker from the stored delay with minutes truncated; a wrong-length status
        // opens it at 0:00.
        int hour = 0, minute = 0;
        if (devStatus != null && devStatus.length() == LENGTH) {
            int delay_time = Integer.parseInt(devStatus.substring(26, 30), 16);
            hour = delay_time / 3600;
            minute = (delay_time % 3600) / 60;
            Timber.e("delay_time:" + delay_time + "\thour:" + hour + "\tminute:" + minute);
        }

        TimeRangePickDialog dialog = new TimeRangePickDialog(this,
                3,
                (view, hourSelected, minuteSelected) -> {
                    try {
                        // A choice of 0:00 is refused with a message; the change listener below
                        // normally moves the picker off it first.
                        if (hourSelected == 0 && minuteSelected == 0) {
                            toast("该时间不可选哦");
                            return;
                        }

                        if (devStatus == null || devStatus.length() != LENGTH) {
                            return;
                        }

                        Timber.e("hourSelected:" + hourSelected + "\tminuteSelected:" + minuteSelected);
                        // The seconds are saved per device for optDelayTimeSwitch and sent as four
                        // hex digits; for example, 1 h 30 min is 5400, sent as 1518.
                        int selectTime = hourSelected * 60 * 60 + minuteSelected * 60;
                        SPUtils.getInstance().setSelectedTimeOfMeasureSocket(mDevice.getDevId(), selectTime);

                        String hexDelayTime = String.format(Locale.getDefault(), "%04x", selectTime);
                        Timber.e("hexDelayTime:%s", hexDelayTime);
                        devStatus = "01" + devStatus.substring(2, 26) + hexDelayTime + "01"
                                + devStatus.substring(32);
                        Timber.e("svrDevParameterSet cmd:%s", devStatus);

                        EvtenorHomeClient.getInstance().deviceControl(mDevice.getDevId(), devStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }, hour, minute, true);

        // Clamps the picker while scrolling: 0:00 jumps to 0:01, and any hour above 17 snaps to
        // 17:59. That is 64740 seconds, which still fits the four hex digits written above.
        dialog.setOnTimeSelectedListener((view, hourSelected, minuteSelected) -> {
            try {
                if (hourSelected == 0 && minuteSelected == 0) {
                    view.setHour(0);
                    view.setMinute(1);
                } else if (hourSelected > 17) {
                    toast("不可超过17小时59分");
                    view.setHour(17);
                    view.setMinute(59);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        dialog.setTitle("请选择时间(时:分)");
        dialog.show();
    }

    /**
     * 控制电源
     */
    private void controlPower(boolean isChecked) {
        status.setImageResource(isChecked ? R.drawable.socket_v_on : R.drawable.socket_v_off);

        if (isChecked) {
            layout_2.setAlpha(1);
            layout_2.setEnabled(true);
            delayClose.setEnabled(true);
        } else {
            delayClose.setChecked(false);
            delayTime.setVisibility(View.GONE);

            layout_2.setAlpha(0.5f);
            layout_2.setEnabled(false);
            delayClose.setEnabled(false);
        }

        if (devStatus == null || devStatus.length() != LENGTH) {
            return;
        }
        // Power commands put "02" in the first two characters and write the on/off flag at 32-34;
        // the other 38 characters are sent unchanged.
        devStatus = isChecked ?
                "02" + devStatus.substring(2, 32) + "01" + devStatus.substring(34)
                :
                "02" + devStatus.substring(2, 32) + "00" + devStatus.substring(34);

        EvtenorHomeClient.getInstance().deviceControl(mDevice.getDevId(), devStatus);

        setControlCountDown();

    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId,
                                                  int code, String msg, String data) {
        // Only replies with code 1 are handled. getDeviceData replies carry usage records, and
        // svrDevControl replies carry a new status string.
        if ("getDeviceData".equals(api) && code == 1) {
            dealWithData(data);
        } else if ("svrDevControl".equals(api) && code == 1) {
            dealWithControl(data);
        }
    }

    /**
     * 处理数据
     */
    private void dealWithData(String data) {
        try {
            // Sums devData over the record list as floats and shows the total in the day or month
            // field according to dateType. Other types and other devices are ignored, and a value
            // that fails to parse aborts the whole update through the catch.
            RecordCharge recordCharge = JSON.parseObject(data, RecordCharge.class);
            if (recordCharge != null && recordCharge.getDevId() != null && recordCharge.getDevId().equals(mDevice.getDevId())) {
                String dateType = recordCharge.getDateType();
                if ("day".equals(dateType)) {
                    float day = 0f;
                    for (Charge charge : recordCharge.getList()) {
                        day += Float.parseFloat(charge.getDevData());
                    }
                    tvDay.setText(getString(R.string.socket_use_charge, day));
                } else if ("month".equals(dateType)) {
                    float month = 0f;
                    for (Charge charge : recordCharge.getList()) {
                        month += Float.parseFloat(charge.getDevData());
                    }
                    tvMonth.setText(getString(R.string.socket_use_charge, month));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理控制信息
     */
    private void dealWithControl(String data) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(data);
            if (jsonObject != null) {
                String devId = jsonObject.getString("devId");
                String devStatus = jsonObject.getString("devStatus");
                if (devId == null || devStatus == null) {
                    return;
                }

                // The stored status is updated even when isClick is set. In that case the screen
                // is left as the control method drew it, and this method leaves the flag set.
                if (devId.equals(mDevice.getDevId())) {
                    mDevice.setDevStatus(devStatus);
                    if (isClick) {
                        return;
                    }
                    updateUI();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
