/*
 * Drives a control screen for one sweeper device whose whole state lives in a 30-character hex
 * string. updateUI copies that string from mDevice into the status field and sets hasData. It then
 * paints power, hold, mode, work status, error text and the time, area and charge figures from
 * fixed two- and four-character slices. Button and dialog handlers rewrite leading slices of
 * status and send the whole string through svrDevParameterSet. The two service callbacks store the
 * device's reported string back in mDevice and call updateUI, while a single-thread scheduler
 * sends a heartbeat every 30 seconds from initData until onDestroy.
 */
package com.solrolor.home.ui.activity.other;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseDeviceActivity;
import com.solrolor.home.model.device.ACEntity;
import com.solrolor.home.ui.adapter.ACAdapter;
import com.solrolor.home.ui.dialog.SweeperDialog;
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * @desc 其他设备 智能扫地机
 */
public class SmartSweeperActivity extends BaseDeviceActivity {
    /**
     * Four mode tiles in grid order: index 0 auto, 1 corner, 2 position, 3 charge back. clickMode
     * and updateMode address them by these indexes.
     */
    private List<ACEntity> modeList;
    private ACAdapter modeAdapter;
    /**
     * True only while status is exactly 30 characters long. It is assigned by updateUI, which
     * initData calls, and every handler checks it before slicing status.
     */
    private Boolean hasData;
    /**
     * Set by updateWorkStatus whenever the error slice is not "00". While it is true, clickMode,
     * clickSearch, clickPower and clickHold show a tip and send nothing, but the direction dialog
     * from clickHand does not check it.
     */
    private Boolean isDeviceError;
    /**
     * Working copy of the device's 30-character hex state. Handlers edit it and send it, and
     * updateUI reloads it from mDevice, which drops any local edit the device has not yet echoed
     * back.
     */
    private String status;
    private AppCompatImageView ivPower, ivStatus, ivHold;
    private ConstraintLayout hold;
    private AppCompatTextView tvTime, tvArea, tvCharge, tvStatus, tvHand, tvAuto;
    private RecyclerView recyclerView;
    private ScheduledExecutorService scheduledExecutorService;

    @Override
    protected int setView() {
        return R.layout.activity_smart_sweeper;
    }

    @Override
    protected void initNewView() {
        ivPower = findViewById(R.id.ivPower);
        ivStatus = findViewById(R.id.ivStatus);
        tvStatus = findViewById(R.id.tvStatus);
        tvTime = findViewById(R.id.tvTime);
        tvArea = findViewById(R.id.tvArea);
        tvCharge = findViewById(R.id.tvCharge);
        hold = findViewById(R.id.hold);
        ivHold = findViewById(R.id.ivHold);
        recyclerView = findViewById(R.id.recyclerView);
        // Four columns, matching the four mode entries built in initModeAdapter.
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 4));
        tvHand = findViewById(R.id.tvHand);
        tvAuto = findViewById(R.id.tvAuto);
        // Clicks go to the hold panel, not to its icon.
        setOnClickListener(ivPower, hold, tvHand, tvAuto);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Views are compared by identity, and clicks from any other view are ignored. tvAuto runs
        // the search toggle, not a cleaning mode.
        if (v == ivPower) {
            clickPower();
        } else if (v == hold) {
            clickHold();
        } else if (v == tvHand) {
            clickHand();
        } else if (v == tvAuto) {
            clickSearch();
        }
    }

    @Override
    protected void initData() {
        initModeAdapter();
        isDeviceError = false;
        status = mDevice.getDevStatus();
        Timber.e("init---%s", status);
        // A missing or wrongly sized state is replaced in mDevice by a default 30-character
        // string. The status field keeps the old value here, but updateUI reloads it, so hasData
        // becomes true.
        if (status == null || status.length() != 30) {
            mDevice.setDevStatus("010100000100000000000000000000");
        }
        // 心跳包，每30秒发送一次
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // A delay of 0 sends the first heartbeat at once. The catch is needed because a task that
        // throws stops every later run of scheduleAtFixedRate.
        scheduledExecutorService.scheduleAtFixedRate(() -> {
            try {
                EvtenorHomeClient.getInstance().setBodyHeartBeat(mDevice.getDevId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 0, 30, TimeUnit.SECONDS);
        // Runs after the default is stored, so the first paint sees a valid state.
        updateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scheduledExecutorService != null) {
            // shutdownNow interrupts the heartbeat so it stops when the screen is destroyed.
            scheduledExecutorService.shutdownNow();
        }
    }

    private void initModeAdapter() {
        modeList = new ArrayList<>();
        modeList.add(new ACEntity(R.drawable.sweeper_auto, R.drawable.sweeper_auto_on, false, getString(R.string.air_cleaner_auto)));
        modeList.add(new ACEntity(R.drawable.sweeper_corner, R.drawable.sweeper_corner_on, false, getString(R.string.sweeper_mode_corner)));
        modeList.add(new ACEntity(R.drawable.sweeper_point, R.drawable.sweeper_point_on, false, getString(R.string.sweeper_mode_position)));
        modeList.add(new ACEntity(R.drawable.sweeper_back, R.drawable.sweeper_back_on, false, getString(R.string.sweeper_mode_charge_back)));
        modeAdapter = new ACAdapter(modeList);
        // The adapter position goes straight to clickMode, so the list order above fixes which
        // code is sent.
        modeAdapter.setOnItemClickListener((adapter, view, position) -> {
            clickMode(position);
        });
        recyclerView.setAdapter(modeAdapter);
    }

    private void clickMode(int position) {
        Timber.e("onItemClick");
        ViewUtils.setVibrate(this);
        if (isDeviceError) {
            toast(getString(R.string.sweeper_error_tip));
            return;
        }
        // Each branch replaces the first 10 characters and keeps the rest. For position 1 it
        // writes "03","00","01","02","03": hold slice 2..4 "00", power slice 4..6 "01", mode slice
        // 6..8 "02" and work slice 8..10 "03", which updateWorkStatus shows as corner clean. The
        // power and hold icons change before any reply.
        if (hasData) {
            ivPower.setImageResource(R.drawable.power_on);
            ivHold.setImageResource(R.drawable.sweeper_hold_off);
            if (position == 0) {
                clearMode();
                modeList.get(0).select = true;
                modeAdapter.notifyItemChanged(0);
                // Position 0 pairs mode 01 with work status 02, the auto-clean code in
                // updateWorkStatus. Positions 2 and 3 pair mode 03 with 04 and mode 04 with 06.
                status = "0300010102" + status.substring(10);
            } else if (position == 1) {
                clearMode();
                modeList.get(1).select = true;
                modeAdapter.notifyItemChanged(1);
                status = "0300010203" + status.substring(10);
            } else if (position == 2) {
                clearMode();
                modeList.get(2).select = true;
                modeAdapter.notifyItemChanged(2);
                status = "0300010304" + status.substring(10);
            } else if (position == 3) {
                clearMode();
                modeList.get(3).select = true;
                modeAdapter.notifyItemChanged(3);
                status = "0300010406" + status.substring(10);
            }
            svrDevParameterSet();
        } else {
            Timber.e("=============");
        }
    }

    private void clickHand() {
        ViewUtils.setVibrate(this);
        // The dialog cannot be dismissed by touching outside it. Each direction replaces the first
        // 8 characters of status and keeps the rest.
        new SweeperDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setOnDirectionListener(new SweeperDialog.OnDirectionListener() {
                    @Override
                    public void toLeft() {
                        Timber.e("朝左");
                        if (hasData) {
                            // Writes "03", then hold "00", power "01" and "12" in the mode slice
                            // 6..8. Right, forward and back put 13, 10 and 11 in the same slice.
                            status = "03000112" + status.substring(8);
                            svrDevParameterSet();
                        }
                    }

                    @Override
                    public void toRight() {
                        Timber.e("朝右");
                        if (hasData) {
                            status = "03000113" + status.substring(8);
                            svrDevParameterSet();
                        }
                    }

                    @Override
                    public void toTop() {
                        Timber.e("朝前");
                        if (hasData) {
                            status = "03000110" + status.substring(8);
                            svrDevParameterSet();
                        }
                    }

                    @Override
                    public void toBottom() {
                        Timber.e("朝后");
                        if (hasData) {
                            status = "03000111" + status.substring(8);
                            svrDevParameterSet();
                        }
                    }

                    @Override
                    public void toStop() {
                        Timber.e("停止");
                        if (hasData) {
                            // Stop replaces only six characters: slice 0..2 "01", hold "01" and
                            // power "00". This is the same prefix clickHold writes, but the icons
                            // are not changed here.
                            status = "010100" + status.substring(6);
                            svrDevParameterSet();
                        }
                    }

                })
                .show();
    }

    private void clickSearch() {
        ViewUtils.setVibrate(this);
        if (isDeviceError) {
            toast(getString(R.string.sweeper_error_tip));
            return;
        }
        if (hasData) {
            // Toggles the two characters at 10..12: "00" becomes "01", and any other value becomes
            // "00".
            String searchStatus = "00";
            if (status.substring(10, 12).equals("00")) {
                searchStatus = "01";
            }
            // The prefix "04" replaces only slice 0..2, and slices 2..10 and 12..30 are kept as
            // they were.
            status = "04" + status.substring(2, 10) + searchStatus + status.substring(12);
            svrDevParameterSet();
        }
    }

    private void clickPower() {
        ViewUtils.setVibrate(this);
        if (isDeviceError) {
            toast(getString(R.string.sweeper_error_tip));
            return;
        }
        if (hasData) {
            // Acts only when power is off, so pressing power while it is on sends nothing;
            // switching off goes through the hold control.
            if (status.substring(4, 6).equals("00")) {  // 关闭状态
                // Writes "02", hold "00" and power "01", and keeps the rest, including the
                // previous mode slice.
                status = "020001" + status.substring(6);
                showPower(true);
                svrDevParameterSet();
            }
        }
    }

    private void clickHold() {
        ViewUtils.setVibrate(this);
        if (isDeviceError) {
            toast(getString(R.string.sweeper_error_tip));
            return;
        }
        if (hasData) {
            // Acts only when not already held. It writes slice 0..2 "01", hold "01" and power
            // "00", then shows power off and hold on and clears the mode tiles.
            if (status.substring(2, 4).equals("00")) {  // 非挂起状态
                status = "010100" + status.substring(6);
                showPower(false);
                svrDevParameterSet();
            }
        }
    }

    /**
     * Changes icons only. Switching off also deselects every mode, while switching on leaves tile
     * selection to later updates.
     */
    private void showPower(boolean isOn) {
        if (isOn) {
            ivPower.setImageResource(R.drawable.power_on);
            ivHold.setImageResource(R.drawable.sweeper_hold_off);
        } else {
            ivPower.setImageResource(R.drawable.power_off);
            ivHold.setImageResource(R.drawable.sweeper_hold_on);
            clearMode();
        }
    }

    /**
     * 设置参数
     */
    private void svrDevParameterSet() {
        try {
            // Sends the full 30-character string as it now stands, so every handler must finish
            // editing status before calling this.
            if (hasData) {
                //设置参数
                Timber.e("svrDevParameterSet cmd:%s", status);
                // With isClick set, dealWithControl stores the echoed state without repainting, so
                // the icons set by the handler stay in place. isClick and setControlCountDown are
                // both inherited from the base class.
                isClick = true;
                setControlCountDown();
                EvtenorHomeClient.getInstance().svrDevSet(mDevice.getDevId(), status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*********************************************以下为mqtt回调*******************************************************/
    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Replies with a code other than 1 are dropped.
        if ("svrDevControl".equals(api) && code == 1) {
            //设备控制回调
            dealWithControl(data);
        } else if ("svrDevAttributeSet".equals(api) && code == 1) {
            //设置参数回调
            dealWithAttribute(data);
        }
    }

    /**
     * 处理设置参数回调，设备状态变化时刷新界面
     */
    private void dealWithAttribute(String data) {
        try {
            // The data is parsed twice: first to confirm the payload is a JSON object and not an
            // array or scalar, then to map it onto DeviceInfo.
            if (JSON.parse(data) instanceof JSONObject) {//如果是json对象
                DeviceInfo deviceInfo = JSON.parseObject(data, DeviceInfo.class);
                // Accepts only a reply for this device that carries a 30-character state differing
                // from the one mDevice holds; an identical state causes no repaint.
                if (deviceInfo != null && deviceInfo.getDevId() != null && mDevice.getDevId().equals(deviceInfo.getDevId())
                        && deviceInfo.getDevStatus() != null && deviceInfo.getDevStatus().length() == 30 && !mDevice.getDevStatus().equals(deviceInfo.getDevStatus())) {
                    //设备返回的值包含了该设备且设备状态不相等
                    Timber.e("属性返回的值中设备状态不同");
                    mDevice.setDevStatus(deviceInfo.getDevStatus());//更新设备状态
                    updateUI();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理设备控制回调，更新设备状态
     */
    private void dealWithControl(String data) {
        try {
            // A null result is ignored, and any parse error lands in the catch.
            JSONObject jsonObject = JSONObject.parseObject(data);
            if (jsonObject != null) {
                String devId = jsonObject.getString("devId");
                String devStatus = jsonObject.getString("devStatus");
                if (devId != null && devStatus != null && devId.equals(mDevice.getDevId())) {
                    //设备状态更新
                    mDevice.setDevStatus(devStatus);
                    // The state is stored even while isClick is set, so the next updateUI paints
                    // whatever the device last reported. No length check is made here, and
                    // updateUI treats a wrong length as no data.
                    if (isClick) {
                        //点击后不刷新界面
                        return;
                    }
                    updateUI();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateUI() {
        try {
            Timber.e("updateUI");
            // Each repaint starts from mDevice, so the screen shows whatever initData or a
            // callback last stored there.
            status = mDevice.getDevStatus();
            hasData = status != null && status.length() == 30;
            Timber.e("hasData:%s  status:%s", hasData, status);
            if (hasData) {
                // updateMode, updatePower and updateWorkStatus all read status, so they must run
                // after status and hasData are set just above.
                updateMode();
                updatePower();
                updateWorkStatus();
                // Slice 12..16 is read as a hex count, e.g. "001e" gives 30, and slice 16..20 is
                // read the same way for area. Slice 20..22 is one byte for charge, e.g. "64" shows
                // "100%". A non-hex slice throws NumberFormatException, which is caught below and
                // leaves the later fields unpainted.
                int time = Integer.parseInt(status.substring(12, 16), 16);
                tvTime.setText(String.valueOf(time));
                int area = Integer.parseInt(status.substring(16, 20), 16);
                tvArea.setText(String.valueOf(area));
                int charge = Integer.parseInt(status.substring(20, 22), 16);
                tvCharge.setText(String.format(Locale.getDefault(), "%d%%", charge));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateWorkStatus() {
        // Slice 22..24 holds the error flags as one hex byte.
        String errorBits = status.substring(22, 24);
        if (!"00".equals(errorBits)) {
            try {
                isDeviceError = true;
                StringBuilder errorStringBuilder = new StringBuilder();
                // Converts hex to int, then to binary digits, then parses those back as a decimal
                // int and zero-pads to 8 digits, which puts bit 0 at index 7. For example "05"
                // gives 5, then "101", then 101, then "00000101", which adds the messages for
                // index 7 and index 5.
                String statusString = String.format(Locale.ROOT, "%08d", Integer.parseInt(Integer.toBinaryString(Integer.parseInt(errorBits, 16))));
                if (statusString.charAt(7) == '1') {
                    errorStringBuilder.append(getString(R.string.sweeper_error_0)).append(",");
                }
                if (statusString.charAt(6) == '1') {
                    errorStringBuilder.append(getString(R.string.sweeper_error_1)).append(",");
                }
                if (statusString.charAt(5) == '1') {
                    errorStringBuilder.append(getString(R.string.sweeper_error_2)).append(",");
                }
                if (statusString.charAt(4) == '1') {
                    errorStringBuilder.append(getString(R.string.sweeper_error_3)).append(",");
                }
                if (statusString.charAt(3) == '1') {
                    errorStringBuilder.append(getString(R.string.sweeper_error_4)).append(",");
                }
                if (statusString.charAt(2) == '1') {
                    errorStringBuilder.append(getString(R.string.sweeper_error_5)).append(",");
                }
                if (statusString.charAt(1) == '1') {
                    errorStringBuilder.append(getString(R.string.sweeper_error_6)).append(",");
                }
                ivStatus.setImageResource(R.drawable.sweeper_error);
                String errorString = errorStringBuilder.toString();
                // Each message ends with a comma, so the last one is trimmed. When no checked flag
                // is set, the text keeps its previous value while the icon still shows the error.
                if (errorString.length() > 1) {
                    tvStatus.setText(errorString.substring(0, errorString.length() - 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Clearing the flag re-enables the controls once the device reports no error.
            isDeviceError = false;
            Timber.e("workStatus:%s", status.substring(8, 10));
            // Matching is case-sensitive against the lowercase "0a" and "0b". Codes not listed
            // leave both text and icon unchanged.
            switch (status.substring(8, 10)) {
                case "01":
                    tvStatus.setText(getString(R.string.sweeper_status_stand_by));
                    ivStatus.setImageResource(R.drawable.sweeper_on);
                    break;
                case "02":
                    tvStatus.setText(getString(R.string.sweeper_status_auto_clean));
                    ivStatus.setImageResource(R.drawable.sweeper_on);
                    break;
                case "03":
                    tvStatus.setText(getString(R.string.sweeper_status_corner_clean));
                    ivStatus.setImageResource(R.drawable.sweeper_on);
                    break;
                case "04":
                    tvStatus.setText(getString(R.string.sweeper_status_position_clean));
                    ivStatus.setImageResource(R.drawable.sweeper_on);
                    break;
                case "05":
                    tvStatus.setText(getString(R.string.sweeper_status_mop_clean));
                    ivStatus.setImageResource(R.drawable.sweeper_on);
                    break;
                case "06":
                    tvStatus.setText(getString(R.string.sweeper_status_charge_back));
                    ivStatus.setImageResource(R.drawable.sweeper_on);
                    break;
                case "07":
                    tvStatus.setText(getString(R.string.sweeper_status_charging));
                    ivStatus.setImageResource(R.drawable.sweeper_charge);
                    break;
                case "08":
                    tvStatus.setText(getString(R.string.sweeper_status_charge_ok));
                    ivStatus.setImageResource(R.drawable.sweeper_charge);
                    break;
                case "09":
                    tvStatus.setText(getString(R.string.sweeper_status_pause));
                    ivStatus.setImageResource(R.drawable.sweeper_off);
                    break;
                case "0a":
                    tvStatus.setText(getString(R.string.sweeper_status_cleaning));
                    ivStatus.setImageResource(R.drawable.sweeper_on);
                    break;
                case "0b":
                    tvStatus.setText(getString(R.string.sweeper_status_sleeping));
                    ivStatus.setImageResource(R.drawable.sweeper_off);
                    break;
            }
        }
    }

    private void updatePower() {
        // In power slice 4..6, "00" means off and any other value means on.
        if ("00".equals(status.substring(4, 6))) {
            ivPower.setImageResource(R.drawable.power_off);
        } else {
            ivPower.setImageResource(R.drawable.power_on);
        }
    }

    private void updateMode() {
        // A hold slice of "01" overrides the mode slice, and every tile is cleared.
        if ("01".equals(status.substring(2, 4))) {
            ivHold.setImageResource(R.drawable.sweeper_hold_on);
            clearMode();
        } else {
            ivHold.setImageResource(R.drawable.sweeper_hold_off);
            // Mode codes 01 to 04 select tiles 0 to 3. Any other code, such as the direction
            // values 10 to 13, leaves the current selection as it is.
            switch (status.substring(6, 8)) {
                case "01":
                    clearMode();
                    modeList.get(0).select = true;
                    modeAdapter.notifyItemChanged(0);
                    break;
                case "02":
                    clearMode();
                    modeList.get(1).select = true;
                    modeAdapter.notifyItemChanged(1);
                    break;
                case "03":
                    clearMode();
                    modeList.get(2).select = true;
                    modeAdapter.notifyItemChanged(2);
                    break;
                case "04":
                    clearMode();
                    modeList.get(3).select = true;
                    modeAdapter.notifyItemChanged(3);
                    break;
            }
        }
    }

    private void clearMode() {
        // Only tiles that actually change are notified, so calling this before selecting one tile
        // refreshes at most two rows.
        for (int i = 0; i < modeList.size(); i++) {
            if (modeList.get(i).select) {
                modeList.get(i).select = false;
                modeAdapter.notifyItemChanged(i);
            }
        }
    }
}
