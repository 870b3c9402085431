/*
 * Drives a thermostat-style control screen (floor heating and temperature controllers) from a
 * 24-hex-character device status string held in devState and mirrored in mDevice. updateUI decodes
 * power, indoor and set temperature, fan speed and mode from fixed character ranges of that string
 * and selects the matching entries in two ACAdapter grids. User taps and seek-bar drags splice new
 * hex fields into devState. In live mode they also write a command code into characters 2–4 and
 * send the whole string through EvtenorHomeClient.svrDevSet. In action mode (isAction) nothing is
 * sent until save, when the string is broadcast for a scene action. A ControlCountDown plus the
 * shared isClick flag decide whether a refresh comes from the server echo or from the timer.
 */
package com.solrolor.home.ui.activity.other;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.device.ACEntity;
import com.solrolor.home.ui.adapter.ACAdapter;
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;
import com.solrolor.home.utils.ACUtils;
import com.solrolor.home.utils.ControlCountDown;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FloorHeatingActivity extends BaseDeviceActivity {
    private AppCompatImageView ivStatus;
    private AppCompatTextView indoor;
    private AppCompatTextView air;
    private AppCompatTextView tvTemperature;

    private ConstraintLayout c_mode;
    private AppCompatTextView mode;

    private ConstraintLayout c_windy;
    private AppCompatTextView windy;
    private AppCompatImageView ivPower;
    private SeekBar sbTemperature;
    /**
     * Local power toggle; it is flipped by the power button and reset from characters 4–6 of the
     * status in updateUI.
     */
    private Boolean powerOn;
    /**
     * Set by updateUI only when devState is exactly 24 characters; every control handler checks it
     * before slicing the string by fixed offsets.
     */
    private Boolean hasData;
    /**
     * Working copy of the status string; handlers overwrite it, and updateUI reloads it from
     * mDevice.
     */
    private String devState;

    private List<ACEntity> windyList;
    private ACAdapter windyAdapter;

    private List<ACEntity> modeList;
    private ACAdapter modeAdapter;

    /**
     * Created only in the live (non-action) branch of initData; it times how long the screen waits
     * for a server echo after a command.
     */
    private ControlCountDown controlCountDown;
    private ConstraintLayout c1;

    /**
     * Seek-bar offset: the displayed temperature is progress + minTemperature. It stays null for
     * device types other than 0802/0803 until a personal attribute arrives, and the seek-bar
     * listener returns early while it is null.
     */
    private Integer minTemperature;
    /**
     * Read from the intent extras in action mode; clickSave uses it to choose between the
     * edit-device and add-action broadcasts.
     */
    private Boolean isEdit;

    /**
     * Sets up range and visibility first, then builds both option lists, then calls updateUI.
     * updateUI marks selections inside modeList and windyList, so the adapters must exist before
     * it runs.
     */
    @Override
    protected void initData() {
        // Runs before devState is read so minTemperature and the seek-bar max are ready when
        // updateUI positions the bar.
        getInitTemperature();
        powerOn = false;
        devState = mDevice.getDevStatus();
        Timber.e("--status---%s", devState);
        // Action mode hides the live readouts and, per device type, the sections that do not
        // apply; type 0803 also starts from a fixed preset status chosen by icon type.
        if (isAction) {
            isEdit = getBoolean("isEditor");
            findViewById(R.id.layout).setVisibility(View.INVISIBLE);
            findViewById(R.id.value).setVisibility(View.GONE);
            c1.setVisibility(View.GONE);
            ConstraintLayout cTemperature=findViewById(R.id.cTemperature);
            switch (mDevice.getDevType()) {
                case "0801":
                    cTemperature.setVisibility(View.GONE);
                    c_mode.setVisibility(View.GONE);
                    break;
                case "0802":
                    c_windy.setVisibility(View.INVISIBLE);
                    c_mode.setVisibility(View.INVISIBLE);
                    break;
                case "0803":
                    String iconType = mDevice.getDevIconType();
                    if (iconType.startsWith("a")) {
                        devState = "bcd501000a8c076c02030000";
                    } else {
                        devState = "bcd501000a8c064002030000";
                    }
                    break;
            }
            // Written back so that the later updateUI call, which rereads mDevice.getDevStatus(),
            // shows the preset instead of the stored status.
            mDevice.setDevStatus(devState);
            setTopRightButton(getString(R.string.common_save), () -> {
                clickSave();
            });

        } else {
            // A missing or malformed status is replaced with a per-type default so the
            // fixed-offset substrings below and in updateUI do not throw.
            if (devState == null || devState.length() != 24) {
                if ("0802".equals(mDevice.getDevType())) {//地暖
                    mDevice.setDevStatus("b001000009ce07d000000000");
                } else {
                    mDevice.setDevStatus("bc0100000ab4064002030000");
                }
                devState = mDevice.getDevStatus();
            }
            // 4000 ms window with 1000 ms ticks; only onFinish is acted on in setControlCountDown.
            controlCountDown = new ControlCountDown(4000, 1000);
            // The first status byte is a capability mask. toBinaryString drops leading zeros, so
            // the checks run only when the byte is at least 0x80. Example: "8c" gives 10001100;
            // index 4 is '1' (fan section shown), index 5 is '1' (mode section shown), and index 6
            // is '0', so c1 is hidden.
            String binary = Integer.toBinaryString(Integer.parseInt(devState.substring(0, 2), 16));
            if (binary.length() == 8) {
                if (binary.startsWith("0", 4)) {
                    c_windy.setVisibility(View.GONE);
                } else {
                    c_windy.setVisibility(View.VISIBLE);
                }

                if (binary.startsWith("0", 5)) {
                    c_mode.setVisibility(View.GONE);
                } else {
                    c_mode.setVisibility(View.VISIBLE);
                }

                if (binary.startsWith("0", 6)) {
                    c1.setVisibility(View.GONE);
                }
            }
        }

        initWindyAdapter();
        initModeAdapter();
        updateUI();
    }


    /**
     * Stamps "d5" into characters 2–4, stores the string on the device and broadcasts it. It then
     * unwinds the activity stack by a depth that depends on whether an existing action is being
     * edited or a new one added.
     */
    private void clickSave() {
        String prefix = devState.substring(0, 2);
        String suffix = devState.substring(4);
        devState = prefix + "d5" + suffix;
        Timber.e("cmd:%s", devState);
        mDevice.setDevStatus(devState);

        if (isEdit) {
            Intent intent = new Intent("com.action.edit_device");
            intent.putExtra("device", mDevice);
            sendBroadcast(intent);
            ActivityManager.getInstance().finishToActivity(2);
        } else {
            Intent intent = new Intent("com.action.add_action");
            intent.putExtra("ActionType", 1);
            intent.putExtra("device", mDevice);
            sendBroadcast(intent);
            ActivityManager.getInstance().finishToActivity(3);
        }
    }

    private void initModeAdapter() {
        modeList = new ArrayList<>();
        RecyclerView modeRecyclerview = findViewById(R.id.modeRecyclerview);
        String iconType = mDevice.getDevIconType();

        // Icon types starting with "b" get an extra auto mode (value "00") as the first grid
        // entry, so grid positions differ between the two branches; code must match entries by
        // value rather than by index.
        if (iconType != null && iconType.startsWith("b")) {
            modeList.add(new ACEntity(R.drawable.ac_auto_off, R.drawable.ac_auto_on, false, getString(R.string.air_auto), "00"));
            modeList.add(new ACEntity(R.drawable.ac_cold_off, R.drawable.ac_cold_on, false, getString(R.string.mode_cold), "03"));
            modeList.add(new ACEntity(R.drawable.ac_windy_off, R.drawable.ac_windy_on, false, getString(R.string.mode_windy), "01"));
            modeList.add(new ACEntity(R.drawable.ac_shi_off, R.drawable.ac_shi_on, false, getString(R.string.mode_humid), "02"));
            modeList.add(new ACEntity(R.drawable.ac_warm_off, R.drawable.ac_warm_on, false, getString(R.string.mode_hot), "04"));
        } else {
            modeList.add(new ACEntity(R.drawable.ac_cold_off, R.drawable.ac_cold_on, false, getString(R.string.mode_cold), "03"));
            modeList.add(new ACEntity(R.drawable.ac_windy_off, R.drawable.ac_windy_on, false, getString(R.string.mode_windy), "01"));
            modeList.add(new ACEntity(R.drawable.ac_shi_off, R.drawable.ac_shi_on, false, getString(R.string.mode_humid), "02"));
            modeList.add(new ACEntity(R.drawable.ac_warm_off, R.drawable.ac_warm_on, false, getString(R.string.mode_hot), "04"));
        }

        modeAdapter = new ACAdapter(modeList);
        modeAdapter.setOnItemClickListener((adapter, view, position) -> {
            Timber.e("onItemClick");
            clickItemOfMode(position);
        });
        // Four columns for the mode grid, against three for the fan grid below.
        modeRecyclerview.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 4));
        modeRecyclerview.setAdapter(modeAdapter);
    }

    private void clickItemOfMode(int position) {
        ViewUtils.setVibrate(this);
        // Ignored unless a valid status is loaded and characters 4–6 read "01" (powered on);
        // reselecting the current entry also does nothing.
        if (hasData && "01".equals(devState.substring(4, 6))) {//开机状态下才能点击
            if (!modeList.get(position).select) {//没有选中
                //清空之前选中，并选中当前
                clearMode();
                modeList.get(position).select = true;
                modeAdapter.notifyItemChanged(position);

                String value = modeList.get(position).value;

                // Action mode only replaces the mode field, characters 18–20, and waits for save.
                if (isAction) {
                    String prefix = devState.substring(0, 18);
                    String suffix = devState.substring(20);
                    devState = prefix + value + suffix;
                    mode.setText(ACUtils.getControlTemperatureMode(this, devState));
                } else {
                    // Live mode also writes command code "04" into characters 2–4 before replacing
                    // the mode field, then sends the full string.
                    String prefix = devState.substring(0, 2) + "04" + devState.substring(4, 18);
                    String suffix = devState.substring(20);
                    devState = prefix + value + suffix;
                    mode.setText(ACUtils.getControlTemperatureMode(this, devState));
                    svrDevParameterSet();
                }
            }
        }
    }

    private void clearMode() {//清除之前选中
        for (int i = 0; i < modeList.size(); i++) {
            if (modeList.get(i).select) {
                modeList.get(i).select = false;
                modeAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Fan speeds map to the values "03", "02" and "01", which are compared against characters
     * 16–18 of the status.
     */
    private void initWindyAdapter() {
        windyList = new ArrayList<>();
        windyList.add(new ACEntity(R.drawable.ac_high_off, R.drawable.ac_high_on, false, getString(R.string.height), "03"));
        windyList.add(new ACEntity(R.drawable.ac_m_off, R.drawable.ac_m_on, false, getString(R.string.middle), "02"));
        windyList.add(new ACEntity(R.drawable.ac_l_off, R.drawable.ac_l_on, false, getString(R.string.low), "01"));

        windyAdapter = new ACAdapter(windyList);
        windyAdapter.setOnItemClickListener((adapter, view, position) -> {
            clickItemOfWindy(position);
        });
        RecyclerView windyRecyclerview = findViewById(R.id.windyRecyclerview);
        windyRecyclerview.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 3));
        windyRecyclerview.setAdapter(windyAdapter);
    }

    private void clickItemOfWindy(int position) {
        ViewUtils.setVibrate(this);
        if (hasData && "01".equals(devState.substring(4, 6))) {//开机状态下才能点击
            if (!windyList.get(position).select) {//没有选中
                //清空之前选中，并选中当前
                clearWindy();
                windyList.get(position).select = true;
                windyAdapter.notifyItemChanged(position);

                String value = windyList.get(position).value;

                // Same pattern as clickItemOfMode, but on the fan field, characters 16–18, with
                // live command code "03".
                if (isAction) {
                    String prefix = devState.substring(0, 16);
                    String suffix = devState.substring(18);
                    devState = prefix + value + suffix;
                    windy.setText(ACUtils.getControlTemperatureWindy(this, devState));
                } else {
                    String prefix = devState.substring(0, 2) + "03" + devState.substring(4, 16);
                    String suffix = devState.substring(18);
                    devState = prefix + value + suffix;
                    windy.setText(ACUtils.getControlTemperatureWindy(this, devState));
                    svrDevParameterSet();
                }
            }
        }
    }

    private void clearWindy() {//清除之前选中
        for (int i = 0; i < windyList.size(); i++) {
            if (windyList.get(i).select) {
                windyList.get(i).select = false;
                windyAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Sets the temperature range: 0802 uses 12 plus 0–19, i.e. 12–31. 0803 uses 19–30 for icon
     * types starting with "a" and 16–32 otherwise. A stored devPersonalAttr then overrides this.
     */
    private void getInitTemperature() {
        try {
            if ("0802".equals(mDevice.getDevType())) {//地暖
                minTemperature = 12;
                sbTemperature.setMax(19);//12+19
            } else if ("0803".equals(mDevice.getDevType())) {
                String iconType = mDevice.getDevIconType();
                if (iconType.startsWith("a")) {
                    minTemperature = 19;
                    sbTemperature.setMax(11);
                } else {
                    minTemperature = 16;
                    sbTemperature.setMax(16);
                }
            }

            // Hex characters 4–6 and 6–8 of devPersonalAttr give the minimum and maximum. For
            // example "xxxx1020" yields 16 and 32, so the seek-bar max is 16. Returning here skips
            // the server request.
            String attr = mDevice.getParams();
            if (!TextUtils.isEmpty(attr)) {
                JSONObject json = JSONObject.parseObject(attr);
                if (json != null) {
                    String devPersonalAttr = json.getString("devPersonalAttr");
                    if (devPersonalAttr != null && devPersonalAttr.length() >= 8) {
                        minTemperature = Integer.parseInt(devPersonalAttr.substring(4, 6), 16);
                        int max = Integer.parseInt(devPersonalAttr.substring(6, 8), 16);
                        sbTemperature.setMax(max - minTemperature);
                        return;
                    }
                }
            }
            Timber.e("没有获取到设备属性，则请求");
            // The answer arrives asynchronously in onSmartHomeServiceDataCallback and is applied
            // by dealWithAttr.
            EvtenorHomeClient.getInstance().svrDevPersonalAttr(mDevice.getDevId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_floor_heating;
    }

    @Override
    protected void initNewView() {
        ivStatus = findViewById(R.id.ivStatus);
        ivPower = findViewById(R.id.ivPower);

        indoor = findViewById(R.id.indoor);
        air = findViewById(R.id.air);
        tvTemperature = findViewById(R.id.tvTemperature);

        sbTemperature = findViewById(R.id.sb_light);
        sbTemperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (minTemperature == null) {
                    return;
                }
                // Only the labels change while dragging; the device is addressed in
                // onStopTrackingTouch, so one drag sends one command.
                progress = progress + minTemperature;
                air.setText(String.valueOf(progress));
                tvTemperature.setText(getString(R.string.ac_temperature_value, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (hasData && minTemperature != null) {
                    int progress = seekBar.getProgress() + minTemperature;
                    if (isAction) {
                        // The set temperature is stored in hundredths as four hex digits in
                        // characters 12–16. For example, 25 becomes 2500, which becomes "09c4".
                        String temperature = String.format("%04x", progress * 100);
                        devState = devState.substring(0, 12) + temperature + devState.substring(16);
                    } else {
                        String temperature = String.format("%04x", progress * 100);
                        // Live mode writes "0201" over characters 2–6, which is command code "02"
                        // plus the powered-on flag "01", then sends.
                        devState = devState.substring(0, 2) + "0201" + devState.substring(6, 12) + temperature + devState.substring(16);
                        svrDevParameterSet();
                    }
                }
            }
        });

        c_mode = findViewById(R.id.c_mode);
        mode = findViewById(R.id.mode);

        c_windy = findViewById(R.id.c_windy);
        windy = findViewById(R.id.windy);

        c1 = findViewById(R.id.c1);

        setOnClickListener(ivPower);
    }

    @Override
    public void onClick(View view) {
        // Toggles the power flag in characters 4–6 ("01" on, "00" off), writing command code "01"
        // into characters 2–4, then sends.
        if (view == ivPower) {
            ViewUtils.setVibrate(this);
            if (hasData) {
                powerOn = !powerOn;
                if (powerOn) {
                    showPowerOn();
                    devState = devState.substring(0, 2) + "0101" + devState.substring(6);
                } else {
                    devState = devState.substring(0, 2) + "0100" + devState.substring(6);
                    showPowerOff();
                }
                svrDevParameterSet();
            }
        }
    }

    /**
     * The send is skipped without a valid status. isClick is raised before sending so that the
     * server echo does not redraw the UI mid-interaction.
     */
    private void svrDevParameterSet() {
        try {
            if (hasData) {
                Timber.e("svrDevParameterSet cmd:%s", devState);
                isClick = true;
                setControlCountDown();
                EvtenorHomeClient.getInstance().svrDevSet(mDevice.getDevId(), devState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call restarts the countdown and replaces its callback. If the timer ends and isClick is
     * still set (no echo consumed it), the UI is redrawn from mDevice.
     */
    @Override
    protected void setControlCountDown() {
        controlCountDown.start();
        isClick = true;
        controlCountDown.setOnCallback(new ControlCountDown.OnCallback() {
            @Override
            public void onBegin(long millisInFuture) {

            }

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (!isFinishing() && isClick) {
                    isClick = false;
                    updateUI();
                }
            }
        });
    }

    /**
     * Rebuilds the whole screen from mDevice's status. Any parse failure is caught and logged, so
     * a bad string leaves the previous display in place.
     */
    @Override
    protected void updateUI() {
        try {
            devState = mDevice.getDevStatus();
            hasData = devState != null && devState.length() == 24;
            if (hasData) {
                if ("01".equals(devState.substring(4, 6))) {
                    powerOn = true;
                    showPowerOn();
                } else {
                    powerOn = false;
                    showPowerOff();
                }
                // Temperatures are hex hundredths truncated by integer division. For example,
                // "0a8c" is 2700, so the display shows 27.
                int indoorTemperature = Integer.parseInt(devState.substring(8, 12), 16) / 100;
                indoor.setText(String.valueOf(indoorTemperature));
                int airTemperature = Integer.parseInt(devState.substring(12, 16), 16) / 100;
                air.setText(String.valueOf(airTemperature));
                tvTemperature.setText(getString(R.string.ac_temperature_value, airTemperature));
                //设置进度
                post(() -> {
                    try {
                        // Posted so the progress is applied after pending UI work. The try also
                        // absorbs the unboxing failure when minTemperature is still null.
                        sbTemperature.setProgress(airTemperature - minTemperature);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
                getWindyUI();
                getModeUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the old selection, then selects the first entry whose value equals characters 18–20.
     * If no entry matches, nothing stays selected.
     */
    private void getModeUI() {
        clearMode();
        mode.setText(ACUtils.getControlTemperatureMode(this, devState));
        String value = devState.substring(18, 20);
        for (int i = 0; i < modeList.size(); i++) {
            if (value.equals(modeList.get(i).value)) {
                modeList.get(i).select = true;//控制器选中状态
                modeAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Same lookup as getModeUI, over characters 16–18 against the fan grid.
     */
    private void getWindyUI() {
        clearWindy();
        String value = devState.substring(16, 18);
        windy.setText(ACUtils.getControlTemperatureWindy(this, devState));
        for (int i = 0; i < windyList.size(); i++) {
            if (value.equals(windyList.get(i).value)) {
                windyList.get(i).select = true;//控制器选中状态
                windyAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * The floor-heating (0802) and generic controller icons differ. Powered on, the seek bar is
     * enabled and the sections are shown at full opacity.
     */
    private void showPowerOn() {
        ivPower.setImageResource(R.drawable.power_on);
        if ("0802".equals(mDevice.getDevType())) {
            ivStatus.setImageResource(R.drawable.t_floor_on);
        } else {
            ivStatus.setImageResource(R.drawable.t_control_on);
        }
        sbTemperature.setEnabled(true);
        sbTemperature.setAlpha(1.0f);
        c_mode.setAlpha(1.0f);
        c_windy.setAlpha(1.0f);
    }

    /**
     * Powered off, the seek bar is disabled and dimmed. The mode and fan grids are only dimmed;
     * their click handlers enforce the power check instead.
     */
    private void showPowerOff() {
        ivPower.setImageResource(R.drawable.power_off);
        if ("0802".equals(mDevice.getDevType())) {
            ivStatus.setImageResource(R.drawable.t_floor_off);
        } else {
            ivStatus.setImageResource(R.drawable.t_control_off);
        }
        sbTemperature.setAlpha(0.5f);
        sbTemperature.setEnabled(false);
        c_mode.setAlpha(0.5f);
        c_windy.setAlpha(0.5f);
    }

    /**
     * Status pushes are applied only outside action mode and only for this device. While isClick
     * is set, the first matching push is stored but not drawn, and clears the flag.
     */
    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("svrDevControl".equals(api) && code == 1 && !isAction) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(data);
                if (jsonObject != null) {
                    String devId = jsonObject.getString("devId");
                    String status = jsonObject.getString("devStatus");
                    if (devId != null && devId.equals(mDevice.getDevId()) && status != null) {
                        mDevice.setDevStatus(status);
                        if (isClick) {
                            isClick = false;
                            return;
                        }
                        updateUI();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("svrDevPersonalAttr".equals(api) && code == 1) {
            dealWithAttr(data);
        }
    }

    /**
     * Applies an asynchronously fetched temperature range. It uses the same characters 4–8 layout
     * as getInitTemperature and re-positions the bar from characters 12–16 when a valid status is
     * loaded.
     */
    private void dealWithAttr(String data) {
        try {
            JSONObject json = JSONObject.parseObject(data);
            if (json != null) {
                String devId = json.getString("devId");
                if (devId != null && devId.equals(mDevice.getDevId())) {
                    String params = json.getString("params");
                    if (params != null) {
                        JSONObject paramsJson = JSONObject.parseObject(params);
                        String devPersonalAttr = paramsJson.getString("devPersonalAttr");
                        Timber.e("devPersonalAttr:%s", devPersonalAttr);
                        if (devPersonalAttr != null && devPersonalAttr.length() >= 8) {
                            int min = Integer.parseInt(devPersonalAttr.substring(4, 6), 16);
                            int max = Integer.parseInt(devPersonalAttr.substring(6, 8), 16);
                            minTemperature = min;
                            sbTemperature.setMax(max - min);
                            // hasData is null until updateUI has run, so Boolean.TRUE.equals
                            // avoids unboxing null.
                            if (Boolean.TRUE.equals(hasData)) {
                                sbTemperature.setProgress(Integer.parseInt(devState.substring(12, 16), 16) / 100 - min);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
