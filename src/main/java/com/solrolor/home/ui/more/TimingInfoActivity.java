/*
 * Shows and edits a socket device's timer (on/off, repeat days, start and end time) and its
 * power-memory switch in a panel inflated into the parent screen's property area. Current values
 * come from the device's params JSON, either from the stored device list (setStudySpeakValue) or
 * from an svrDevAttributeSet reply. updateProperty parses them into socketParams and mirrors them
 * into the switches and rows. User edits change socketParams.getTiming() or build a fresh timer,
 * send it through EvtenorHomeClient, show a progress dialog and set isMyOpt so the next reply
 * shows a result message. After a switch toggle, a ControlCountDown reloads the stored params when
 * it finishes, so the switches fall back to the stored state.
 */
package com.solrolor.home.ui.more;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.evtenor.sdk.entity.charge.SocketParams;
import com.evtenor.sdk.entity.charge.StudySpeakTimingParam;
import com.evtenor.sdk.entity.charge.TimingParam;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.dialog.RepeatDialog;
import com.solrolor.home.ui.view.SwitchButton;
import com.solrolor.home.utils.ControlCountDown;
import com.solrolor.home.utils.WUtils;
import com.wm.base.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * 定时设置
 */
public class TimingInfoActivity extends MoreActivity {

    /**
     * Seven day entries where index 0 is Sunday through index 6 Saturday, matching the numbers in
     * the timer's comma-separated week string; isSelect marks a ticked day.
     */
    private List<Menu> weekdayList;
    private NestedScrollView nestView;
    private SwitchButton timingSwitch, memorySwitch;
    private ConstraintLayout repeat, startTime, endTime;
    private AppCompatTextView tvWeek, tvStartTime, tvEndTime;
    private View v1, v2, v3;

    /**
     * Last parsed device params, null until updateProperty parses a params string; the row
     * handlers edit its timer in place and send that same object.
     */
    private SocketParams socketParams;
    /**
     * Set just before a command is sent from this screen, so that only the next svrDevAttributeSet
     * reply shows a success or error message; cleared by that reply or when a countdown finishes.
     */
    private Boolean isMyOpt;

    /**
     * Inverts the parent's decision on whether the property area is shown.
     */
    @Override
    protected boolean showPropertyView() {
        return !super.showPropertyView();
    }

    /**
     * Order matters: the panel views must exist before opt attaches listeners to them and before
     * setStudySpeakValue writes stored values into them.
     */
    @Override
    protected void initPropertyRecyclerView() {
        nestView = findViewById(R.id.nestView);

        initPropertyView();
        initWeek();
        opt();

        setStudySpeakValue();
    }

    /**
     * All seven days start ticked, which getWeek shows as the daily label.
     */
    private void initWeek() {
        weekdayList = new ArrayList<>();
        weekdayList.add(new Menu(getString(R.string.time_sunday_every), true));
        weekdayList.add(new Menu(getString(R.string.time_monday_every), true));
        weekdayList.add(new Menu(getString(R.string.time_tuesday_every), true));
        weekdayList.add(new Menu(getString(R.string.time_wednesday_every), true));
        weekdayList.add(new Menu(getString(R.string.time_thursday_every), true));
        weekdayList.add(new Menu(getString(R.string.time_friday_every), true));
        weekdayList.add(new Menu(getString(R.string.time_saturday_every), true));
    }

    /**
     * Joins the names of ticked days with "、" and cuts the trailing separator, so two ticked days
     * A and B give "A、B"; none ticked or all seven ticked both give the daily text.
     */
    private String getWeek() {
        int count = 0;
        StringBuilder spb = new StringBuilder();
        for (Menu menu : weekdayList) {
            if (menu.isSelect) {
                count += 1;
                spb.append(menu.name).append("、");
            }
        }

        if (count > 0 && count < 7) {
            String weekStr = spb.toString();
            if (weekStr.length() > 1) {
                return weekStr.substring(0, weekStr.length() - 1);
            }
        }

        return getString(R.string.time_daily);
    }

    private void opt() {
        // A fresh screen has no command of its own pending.
        isMyOpt = false;
        memorySwitch.setOnCheckedChangeListener((buttonView, isChecked, fromSet)
                -> {
            // Changes flagged fromSet send nothing; only unflagged changes reach controlMemory.
            if (!fromSet) {
                controlMemory(isChecked);
            }
        });

        timingSwitch.setOnCheckedChangeListener((buttonView, isChecked, fromSet)
                -> {
            if (!fromSet) {
                controlTiming(isChecked);
            }
        });

        // Only these three rows are routed to onClick; the switches are handled by their
        // listeners.
        setOnClickListener(repeat, startTime, endTime);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // The repeat row opens the day picker; the start and end rows open the time picker for
        // that end of the timer.
        if (view == repeat) {
            selectingWeekday();
        } else if (view == startTime) {
            showTimeView(true);
        } else if (view == endTime) {
            showTimeView(false);
        }
    }

    /**
     * Sends a fresh timer rather than the stored one: every day, 00:00 to 00:00, start action
     * "01", end action "00", with only the on/off state taken from the switch. Toggling therefore
     * resets days and times to these defaults, which controlTiming also shows in the rows.
     */
    private void sendTiming(boolean isChecked) {
        try {
            TimingParam timingParam = new TimingParam();
            timingParam.setTimingState(isChecked ? 1 : 0);
            timingParam.setWeek("0,1,2,3,4,5,6");
            timingParam.setStartTime("00:00");
            timingParam.setEndTime("00:00");
            timingParam.setStartAction("01");
            timingParam.setEndAction("00");

            this.isMyOpt = true;
            StudySpeakTimingParam studySpeakTimingParam = new StudySpeakTimingParam();
            studySpeakTimingParam.setTiming(timingParam);
            showDialog();
            EvtenorHomeClient.getInstance().setTimingOfSocket(mDevice.getDevId(), studySpeakTimingParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选中含有的星期
     */
    private void selectingWeekday() {
        // Re-ticks only the days listed in the stored week string, e.g. "1,3" ticks index 1
        // (Monday) and 3 (Wednesday). If socketParams is null the exception is caught and the list
        // keeps its last ticks; a non-numeric or out-of-range entry stops the loop partway,
        // leaving earlier entries ticked.
        try {
            // 选择星期
            TimingParam timingParam = socketParams.getTiming();
            if (timingParam != null) {
                String week = timingParam.getWeek();
                if (week != null) {
                    for (Menu menu : weekdayList) {
                        // Clears every tick so days absent from the stored string end up unticked.
                        if (menu.isSelect) {
                            menu.isSelect = false;
                        }
                    }

                    String[] weeks = week.split(",");
                    for (String weekNum : weeks) {
                        int num = Integer.parseInt(weekNum);
                        weekdayList.get(num).isSelect = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        new RepeatDialog.Builder(this)
                .setList(weekdayList)
                .setOnListener((dialog, position, data) -> {
                    // A tap only updates the label; the device gets the new days when the dialog
                    // is dismissed.
                    tvWeek.setText(getWeek());
                })
                .addOnDismissListener(new BaseDialog.OnDismissListener() {
                    @Override
                    public void onDismiss(BaseDialog dialog) {
                        // Collects the ticked indexes as "i,", e.g. Sunday and Saturday give
                        // "0,6,", and the trailing comma is cut below.
                        StringBuilder spb = new StringBuilder();
                        for (int i = 0; i < weekdayList.size(); i += 1) {
                            if (weekdayList.get(i).isSelect) {
                                spb.append(i);
                                spb.append(",");
                            }
                        }
                        String week = spb.toString();
                        // The current week is sent on every dismiss, even when no day was changed.
                        // No ticked day is sent as every day, as getWeek shows it.
                        if (socketParams != null && socketParams.getTiming() != null) {
                            socketParams.getTiming().setWeek(week.isEmpty() ? "0,1,2,3,4,5,6" : week.substring(0, week.length() - 1));
                            StudySpeakTimingParam studySpeakTimingParam = new StudySpeakTimingParam();
                            studySpeakTimingParam.setTiming(socketParams.getTiming());
                            showDialog();

                            isMyOpt = true;
                            EvtenorHomeClient.getInstance().setTimingOfSocket(mDevice.getDevId(), studySpeakTimingParam);
                        }
                    }
                })
                .show();
    }

    /**
     * Opens an hour-and-minute picker preset to the stored start or end time. It opens only when
     * socketParams has a timer with both times set; a null socketParams throws, and the exception
     * is caught so nothing opens.
     */
    private void showTimeView(boolean start) {
        try {
            TimingParam timingParam = socketParams.getTiming();
            if (timingParam != null) {
                String startStatus = timingParam.getStartTime();
                String endStatus = timingParam.getEndTime();
                if (startStatus != null && endStatus != null) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    TimePickerBuilder pickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            try {
                                Timber.e("time:%s", simpleDateFormat.format(date));
                                // 设备无法连接的提示
                                if (WUtils.showTipsOfDevice(TimingInfoActivity.this, mDevice)) return;

                                // The chosen time, formatted "HH:mm", replaces only the selected
                                // end; the whole timer, with its days, other time and actions
                                // unchanged, is then sent.
                                if (socketParams != null && socketParams.getTiming() != null) {
                                    if (start) {
                                        socketParams.getTiming().setStartTime(simpleDateFormat.format(date));
                                    } else {
                                        socketParams.getTiming().setEndTime(simpleDateFormat.format(date));
                                    }
                                    StudySpeakTimingParam studySpeakTimingParam = new StudySpeakTimingParam();
                                    studySpeakTimingParam.setTiming(socketParams.getTiming());
                                    showDialog();

                                    isMyOpt = true;
                                    EvtenorHomeClient.getInstance().setTimingOfSocket(mDevice.getDevId(), studySpeakTimingParam);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The flags show only the hour and minute wheels, hiding year, month, day and
                    // second; cyclic wheels wrap, e.g. from 23 back to 00.
                    TimePickerView timePickerView = pickerBuilder.setType(new boolean[]{false, false, false,
                                    true, true, false}).isCyclic(true)
                            .setOutSideCancelable(true)
                            .setLabel("", "", "", "", "", "")
                            .isCenterLabel(false)
                            .build();
                    // Falls back to the current time when the stored text does not parse.
                    Calendar calendar = Calendar.getInstance();
                    if (start) {
                        Date date = parseStringToDate(startStatus);
                        if (date != null) {
                            calendar.setTime(date);
                        }
                    } else {
                        Date date = parseStringToDate(endStatus);
                        if (date != null) {
                            calendar.setTime(date);
                        }
                    }
                    timePickerView.setDate(calendar);
                    timePickerView.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds this device in the stored device list by id and applies its params; with no list or no
     * match, the views keep their current state. Countdowns and refused toggles call this to
     * restore the switches.
     */
    private void setStudySpeakValue() {
        List<DeviceInfo> deviceInfoList = SPUtils.getInstance().getDeviceList();
        if (deviceInfoList != null && deviceInfoList.size() > 0) {
            for (DeviceInfo deviceInfo : deviceInfoList) {
                if (deviceInfo.getDevId().equals(mDevice.getDevId())) {
                    String params = deviceInfo.getParams();
                    Timber.e("params:%s", params);

                    updateProperty(params);
                    break;
                }
            }
        }
    }

    /**
     * A null string leaves socketParams and the views untouched. The timer rows change only when
     * the parsed params contain a timer object. The memory switch is on only for exactly "01"; any
     * other value, including null, turns it off.
     */
    private void updateProperty(String params) {
        if (params != null) {
            socketParams = JSON.parseObject(params, SocketParams.class);
            if (socketParams != null) {
                TimingParam timingParam = socketParams.getTiming();
                if (timingParam != null) {
                    showTimingStatus(timingParam);
                }

                memorySwitch.setChecked("01".equals(socketParams.getPowerMemory()));
            }
        }
    }

    private void showTimingStatus(TimingParam timingParam) {
        try {
            // A timingState of 0 shows the timer as closed; any other value shows it open with its
            // days and times.
            int status = timingParam.getTimingState();
            if (status == 0) {
                timingIsClose();
            } else {
                timingIsOpen(timingParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The panel is added to f_property and starts closed until params arrive.
     */
    private void initPropertyView() {
        View view = LayoutInflater.from(this).inflate(R.layout.common_more_property_time, null);
        f_property.addView(view);

        this.timingSwitch = view.findViewById(R.id.timingSwitch);
        this.memorySwitch = view.findViewById(R.id.memorySwitch);
        this.repeat = view.findViewById(R.id.repeat);
        this.tvWeek = view.findViewById(R.id.tvWeek);
        this.startTime = view.findViewById(R.id.startTime);
        this.tvStartTime = view.findViewById(R.id.tvStartTime);
        this.endTime = view.findViewById(R.id.endTime);
        this.tvEndTime = view.findViewById(R.id.tvEndTime);
        this.v1 = view.findViewById(R.id.v1);
        this.v2 = view.findViewById(R.id.v2);
        this.v3 = view.findViewById(R.id.v3);

        timingIsClose();
    }

    /**
     * Only admins may toggle. Others get a toast, and the stored params are reloaded to set the
     * switch back. For admins the rows show the same defaults that sendTiming sends before any
     * reply arrives.
     */
    private void controlTiming(boolean isChecked) {
        // 是否为管理员
        if (GatewayManager.getInstance().hasAdminPermission()) {
            Timber.e("isChecked:%s", isChecked);
            if (isChecked) {
                repeat.setVisibility(View.VISIBLE);
                this.startTime.setVisibility(View.VISIBLE);
                endTime.setVisibility(View.VISIBLE);

                tvWeek.setText(getString(R.string.time_daily));
                tvStartTime.setText("00:00");
                tvEndTime.setText(getString(R.string.next_day, "00:00"));

                showView(true);

                // 其目的是给一个空间, 在启动定时的时候, 这时窗口滑动动画效果.
                endTime.setFocusable(true);
                post(() -> nestView.fullScroll(NestedScrollView.FOCUS_DOWN));
            } else {
                repeat.setVisibility(View.GONE);
                this.startTime.setVisibility(View.GONE);
                endTime.setVisibility(View.GONE);

                showView(false);
            }

            // 发送定时
            sendTiming(isChecked);

            // 倒数计时, 在指定的时间里, 再次检测服务器是否推送状态.
            ControlCountDown countDown = new ControlCountDown();
            countDown.reStart();
            countDown.setOnCallback(new ControlCountDown.OnCallback() {
                @Override
                public void onBegin(long millisUntilFinished) {

                }

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Ending the wait: a late reply no longer shows a message, and the switches
                    // are reset from the stored device list.
                    TimingInfoActivity.this.isMyOpt = false;
                    setStudySpeakValue();
                }
            });
        } else {
            toast(getString(R.string.only_manager_have_permission));
            // 重置状态
            setStudySpeakValue();
        }
    }

    /**
     * Sends "01" to turn power memory on and "00" to turn it off, with the same admin check,
     * pending flag and countdown reload as controlTiming.
     */
    private void controlMemory(boolean isChecked) {
        // 是否为管理员
        if (GatewayManager.getInstance().hasAdminPermission()) {
            showDialog();

            this.isMyOpt = true;
            EvtenorHomeClient.getInstance().setMemoryOfSocket(mDevice.getDevId()
                    , isChecked ? "01" : "00");

            // 倒数计时, 在指定的时间里, 再次检测服务器是否推送状态.
            ControlCountDown countDown = new ControlCountDown();
            countDown.reStart();
            countDown.setOnCallback(new ControlCountDown.OnCallback() {
                @Override
                public void onBegin(long millisUntilFinished) {

                }

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    TimingInfoActivity.this.isMyOpt = false;
                    setStudySpeakValue();
                }
            });
        } else {
            try {
                toast(getString(R.string.only_manager_have_permission));
                // 重置状态
                setStudySpeakValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unticks the timer switch and hides the three timer rows and the views handled by showView;
     * used on inflate and whenever timingState is 0.
     */
    private void timingIsClose() {
        timingSwitch.setChecked(false);
        repeat.setVisibility(View.GONE);
        startTime.setVisibility(View.GONE);
        endTime.setVisibility(View.GONE);

        showView(false);
    }

    /**
     * Sets the three views to VISIBLE or GONE, calling setVisibility only when the current value
     * differs.
     */
    private void showView(boolean show) {
        if (show) {
            if (v1.getVisibility() != View.VISIBLE) v1.setVisibility(View.VISIBLE);
            if (v2.getVisibility() != View.VISIBLE) v2.setVisibility(View.VISIBLE);
            if (v3.getVisibility() != View.VISIBLE) v3.setVisibility(View.VISIBLE);
        } else {
            if (v1.getVisibility() != View.GONE) v1.setVisibility(View.GONE);
            if (v2.getVisibility() != View.GONE) v2.setVisibility(View.GONE);
            if (v3.getVisibility() != View.GONE) v3.setVisibility(View.GONE);
        }
    }

    private void timingIsOpen(TimingParam timingParam) {
        timingSwitch.setChecked(true);
        repeat.setVisibility(View.VISIBLE);
        this.startTime.setVisibility(View.VISIBLE);
        endTime.setVisibility(View.VISIBLE);

        StringBuilder spb = new StringBuilder();
        // The stored week string is passed with "," as its separator; WUtils.getWeek builds the
        // label.
        tvWeek.setText(WUtils.getWeek(this, timingParam.getWeek(), ",", spb));

        String st = timingParam.getStartTime();
        tvStartTime.setText(st);
        showEndTime(st, timingParam.getEndTime());

        showView(true);
    }

    /**
     * Both times are parsed as "HH:mm" on the same date, so an end later than the start is shown
     * as is. An end equal to or before the start gets the next-day text, e.g. 22:00 to 06:00 shows
     * 06:00 as next day, and so does the default 00:00 to 00:00. If either time fails to parse,
     * the end label is left unchanged.
     */
    private void showEndTime(String startTime, String endTime) {
        try {
            Date stDate = parseStringToDate(startTime);
            Date edDate = parseStringToDate(endTime);
            if (stDate != null && edDate != null) {
                // stDate.before(edDate) true, 今日.
                if (stDate.before(edDate)) {
                    Timber.e("before---");
                    tvEndTime.setText(endTime);
                } else {
                    tvEndTime.setText(getString(R.string.next_day, endTime));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for text that does not parse, including null input, because every exception is
     * swallowed.
     */
    private Date parseStringToDate(String time) {
        try {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(time);
        } catch (Exception ignored) {

        }

        return null;
    }

    /**
     * For attribute-set replies: closes the progress dialog, shows the result only when isMyOpt is
     * set, and on code 1 with an object payload for this device id stores the new params on
     * mDevice and refreshes the panel. Other apis only reach the parent handler.
     */
    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        if ("svrDevAttributeSet".equals(api)) {
            try {
                hideDialog();
                if (isMyOpt) {
                    isMyOpt = false;
                    WUtils.dealWithCode(TimingInfoActivity.this, code, getString(R.string.common_modify_success), msg);
                }

                if (code == 1) {
                    // Only a JSON object payload is mapped; arrays or plain values are skipped.
                    if (JSON.parse(data) instanceof JSONObject) {
                        DeviceInfo deviceInfo = JSON.parseObject(data, DeviceInfo.class);
                        if (deviceInfo != null && deviceInfo.getDevId() != null && mDevice.getDevId().equals(deviceInfo.getDevId())) {
                            if (deviceInfo.getParams() != null) {
                                mDevice.setParams(deviceInfo.getParams());
                                updateProperty(deviceInfo.getParams());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
