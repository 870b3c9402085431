/*
 * Displays and controls a fresh-air device whose state is a 24-character hex string held by
 * mDevice. updateUI re-reads that string from mDevice and turns it into the power icons,
 * air-quality and indoor readings and the selected wind-speed item. A tap on the power button or
 * on a wind-speed item rewrites fields of the local devState copy and sends the whole string
 * through svrDevSet. Each svrDevControl reply for this device stores the new status on mDevice and
 * redraws the screen, except the first reply after a local command, which isClick suppresses.
 * initData uses views that initNewView looks up, so those lookups must already have run.
 */
package com.solrolor.home.ui.activity.other;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceActivity;
import com.solrolor.home.model.device.ACEntity;
import com.solrolor.home.ui.adapter.ACAdapter;
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;
import com.solrolor.home.utils.ACUtils;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 新风
 */
public class NewWindActivity extends BaseDeviceActivity {

    private ConstraintLayout c1, c_windy;
    private AppCompatImageView ivPower, ivStatus;
    private AppCompatTextView indoor, air, windy;
    private RecyclerView windyRecyclerview;

    private List<ACEntity> windyList;
    private ACAdapter windyAdapter;

    private String devState;//设备状态
    private Boolean powerOn, hasData;

    @Override
    protected void initData() {
        // hasData stays false until updateUI sees a 24-character status; clickItemOfWindy, onClick
        // and svrDevParameterSet do nothing while it is false.
        powerOn = hasData = false;
        devState = mDevice.getDevStatus();
        Timber.e("--status---%s", devState);
        // A missing status, or one of any other length, is replaced with a fixed default and
        // written back to mDevice, because updateUI reads the status from mDevice again rather
        // than from devState.
        if (devState == null || devState.length() != 24) {
            devState = "a80100000a14000002000000";
            mDevice.setDevStatus(devState);
            devState = mDevice.getDevStatus();
        }

        initWindyAdapter();
        updateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        windyList = null;
        windyAdapter = null;
        devState = null;
        hasData = null;
        powerOn = null;
    }

    /**
     * 风速适配器
     */
    private void initWindyAdapter() {
        // Items are listed high, middle, low; each value is the two characters written to
        // positions 16-18 of the status, and getWindyUI matches items by that value.
        windyList = new ArrayList<>();
        windyList.add(new ACEntity(R.drawable.ac_high_off, R.drawable.ac_high_on, false, getString(R.string.height), "03"));
        windyList.add(new ACEntity(R.drawable.ac_m_off, R.drawable.ac_m_on, false, getString(R.string.middle), "02"));
        windyList.add(new ACEntity(R.drawable.ac_l_off, R.drawable.ac_l_on, false, getString(R.string.low), "01"));

        windyAdapter = new ACAdapter(windyList);
        windyAdapter.setOnItemClickListener((adapter, v, position) -> clickItemOfWindy(position));
        windyRecyclerview.setAdapter(windyAdapter);
    }

    /**
     * 选中风速
     */
    private void clickItemOfWindy(int index) {
        ViewUtils.setVibrate(this);
        // The tap only vibrates unless the status is valid, the power field (chars 4-6) is "01",
        // and the item is not already selected.
        if (!hasData || !"01".equals(devState.substring(4, 6)) || windyList.get(index).select)
            return;
        clearWindy();
        windyList.get(index).select = true;
        windyAdapter.notifyItemChanged(index);
        String windValue = windyList.get(index).value;
        // Example: picking the middle item writes "03" over chars 2-4 and "02" over chars 16-18,
        // and every other character is kept.
        devState = devState.substring(0, 2) + "03" + devState.substring(4, 16) + windValue + devState.substring(18);

        this.windy.setText(ACUtils.getControlTemperatureWindy(this, devState));
        svrDevParameterSet();
    }

    @Override
    protected int setView() {
        return R.layout.activity_new_wind;
    }

    @Override
    protected void initNewView() {
        ivPower = findViewById(R.id.ivPower);
        ivStatus = findViewById(R.id.ivStatus);

        indoor = findViewById(R.id.indoor);
        air = findViewById(R.id.air);
        windy = findViewById(R.id.windy);

        windyRecyclerview = findViewById(R.id.windyRecyclerview);
        // Three columns, so the three speeds sit in one row.
        windyRecyclerview.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 3));

        c1 = findViewById(R.id.c1);
        c_windy = findViewById(R.id.c_windy);

        setOnClickListener(ivPower);
    }

    @Override
    public void onClick(View view) {
        if (view == ivPower) {
            ViewUtils.setVibrate(this);
            // Without a valid status the tap only vibrates and the power state is not toggled.
            if (hasData) {
                powerOn = !powerOn;
                if (powerOn) {
                    showPowerOn();
                    // Chars 2-6 are replaced, so chars 2-4 become "01" and chars 4-6 hold the
                    // power flag that updateUI and clickItemOfWindy read.
                    devState = devState.substring(0, 2) + "0101" + devState.substring(6);
                } else {
                    devState = devState.substring(0, 2) + "0100" + devState.substring(6);
                    showPowerOff();
                }
                svrDevParameterSet();
            }
        }
    }


    private void svrDevParameterSet() {
        try {
            if (hasData) {
                Timber.e("svrDevParameterSet cmd:%s", devState);
                // isClick is set before sending, so the next svrDevControl reply only stores the
                // status and does not redraw over the local edit.
                isClick = true;
                setControlCountDown();
                EvtenorHomeClient.getInstance().svrDevSet(mDevice.getDevId(), devState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateUI() {
        try {
            // The status is re-read from mDevice, so any change to devState that was not sent is
            // dropped here.
            devState = mDevice.getDevStatus();
            hasData = devState != null && devState.length() == 24;
            // The air reading stays enabled when the flag byte has fewer than 8 binary digits,
            // since the flags are then not checked.
            boolean isExitAir = true;//是否有空气质量
            if (hasData) {
                // Chars 0-2 are parsed as hex and turned into binary digits; the flags are checked
                // only for values 128-255. Example: "c2" is 194, which gives "11000010"; digit 1
                // is '1', so the air reading is shown, and digit 6 is '1', so c1 is visible.
                int number = Integer.parseInt(devState.substring(0, 2), 16);
                String flagBits = Integer.toBinaryString(number);
                if (flagBits.length() == 8) {
                    if (flagBits.startsWith("0", 1)) {
                        isExitAir = false;
                        air.setText(getString(R.string.support_not));
                    }
                    c1.setVisibility(flagBits.startsWith("0", 6) ? View.INVISIBLE : View.VISIBLE);
                }

                if ("01".equals(devState.substring(4, 6))) {
                    powerOn = true;
                    showPowerOn();
                } else {
                    powerOn = false;
                    showPowerOff();
                }

                if (isExitAir) {
                    // Chars 6-8 are shown in decimal, e.g. "32" shows 50.
                    int airInt = Integer.parseInt(devState.substring(6, 8), 16);
                    air.setText(String.valueOf(airInt));
                }

                // Chars 8-12 are read as hex and divided by 100 with integer division, e.g. "09f5"
                // = 2549 shows "25".
                int indoorInt = Integer.parseInt(devState.substring(8, 12), 16);
                indoor.setText(String.valueOf(indoorInt / 100));

                getWindyUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPowerOn() {
        ivPower.setImageResource(R.drawable.power_on);
        ivStatus.setImageResource(R.drawable.t_windy_on);
        c_windy.setAlpha(1);
    }

    private void showPowerOff() {
        ivPower.setImageResource(R.drawable.power_off);
        ivStatus.setImageResource(R.drawable.t_windy_off);
        // The off state only dims the wind-speed area; clickItemOfWindy blocks the taps through
        // its power check.
        c_windy.setAlpha(0.7f);
    }


    /**
     * 风速选中
     */
    private void getWindyUI() {
        clearWindy();
        // Chars 16-18 are matched against the item values; if nothing matches, every item stays
        // cleared.
        String windySelect = devState.substring(16, 18);
        windy.setText(ACUtils.getControlTemperatureWindy(this, devState));
        for (int i = 0; i < windyList.size(); i++) {
            if (windySelect.equals(windyList.get(i).value)) {
                windyList.get(i).select = true;
                windyAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 取消风速
     */
    private void clearWindy() {
        for (int i = 0; i < windyList.size(); i++) {
            if (windyList.get(i).select) {
                windyList.get(i).select = false;
                windyAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // 根据服务器的返回，不同的api进行不同的处理
        if ("svrDevControl".equals(api) && code == 1) {
            try {
                // 将数据转为json类型对象
                JSONObject result = JSONObject.parseObject(data);
                if (result != null) {
                    String deviceId = result.getString("devId");
                    String status = result.getString("devStatus");
                    // Updates for any other device id, or with no id, are ignored.
                    if (deviceId == null || !deviceId.equals(mDevice.getDevId())) {
                        return;
                    }
                    if (status != null) {
                        mDevice.setDevStatus(status);
                        // The first reply after a local command only stores the status; later
                        // replies redraw through updateUI.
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
        }
    }
}
