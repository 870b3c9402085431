/*
 * Shows and edits an air conditioner's state, held as a 16-character string of two-character
 * fields, and sends the whole string to the device after each change. updateUI reads the stored
 * device status and checks its length. It then either draws the status through showUI or resets
 * the controls with initUI. Each click or seek-bar release rewrites one field of state, replaces
 * the last pair with an action code, and calls svrDevParameterSet. A successful svrDevControl
 * reply stores the new status and redraws the screen unless isClick is set.
 */
package com.solrolor.home.ui.activity.air;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseDeviceFragment;
import com.solrolor.home.model.device.ACEntity;
import com.solrolor.home.ui.adapter.ACAdapter;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class AirConditionDeviceFragment extends BaseDeviceFragment {

    public static AirConditionDeviceFragment newInstance() {
        return new AirConditionDeviceFragment();
    }

    private AppCompatTextView tvValue, tvTemperature, mode, windy;
    private RecyclerView modeRecyclerview, windyRecyclerview;
    private AppCompatImageView ivPower, ivAC;
    private SeekBar sb_light;
    private List<ACEntity> modeList, windyList;
    private ACAdapter modeAdapter, windyAdapter;
    /**
     * Field layout used below: chars 0–2 are power ("01" means on, any other value off), 2–4 fan
     * speed, 6–8 scan, 8–10 temperature in hex and 10–12 mode. Chars 4–6 and 12–14 are copied
     * through unchanged, and 14–16 are replaced by the code of the last action sent.
     */
    private String state;//设备状态
    /**
     * haveData is true only while state has exactly 16 characters, and every substring call below
     * relies on that. isPowerOn mirrors the power pair.
     */
    private Boolean isPowerOn, haveData;
    /**
     * Temperature offset: seek-bar progress 0 stands for 16, so progress 10 is shown and sent as
     * 26.
     */
    public final int MIN = 16;

    @Override
    protected void initData() {
        // Both flags start false, so every handler refuses to act until updateUI finds a
        // 16-character status. The lists and adapters are built before updateUI because updateUI
        // and initUI index into them.
        isPowerOn = haveData = false;
        initModeAdapter();
        initWindyAdapter();
        updateUI();
    }

    /**
     * 风速、扫风
     */
    private void initWindyAdapter() {
        // Index order matters: items 0–3 are the speed choices that clickItemOfWindy maps to "03",
        // "02", "01" and "00" (auto). Item 4 is the scan toggle, which setInitOfWindy never
        // clears.
        windyList = new ArrayList<>();
        windyList.add(new ACEntity(R.drawable.ac_high_off, R.drawable.ac_high_on, false, getString(R.string.windy_speed_h)));
        windyList.add(new ACEntity(R.drawable.ac_m_off, R.drawable.ac_m_on, false, getString(R.string.windy_speed_m)));
        windyList.add(new ACEntity(R.drawable.ac_l_off, R.drawable.ac_l_on, false, getString(R.string.windy_speed_l)));
        windyList.add(new ACEntity(R.drawable.ac_windy_auto_off, R.drawable.ac_windy_auto_on, false, getString(R.string.windy_speed_auto)));
        windyList.add(new ACEntity(R.drawable.ac_scan_off, R.drawable.ac_scan_on, false, getString(R.string.ac_scan_windy)));

        windyAdapter = new ACAdapter(windyList);
        windyAdapter.setOnItemClickListener((adapter, view, position) -> clickItemOfWindy(position));

        windyRecyclerview = findViewById(R.id.windyRecyclerview);
        windyRecyclerview.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 5));
        windyRecyclerview.setAdapter(windyAdapter);
    }

    private void clickItemOfWindy(int position) {
        // Without haveData, the substring calls below could throw on a null or short status.
        if (haveData && isPowerOn) {
            Timber.e("clickItemOfWindy:%s", state);
            String speedStr = "00";
            String scanStr;
            // Scan toggles independently of speed: it flips item 4, writes "01" or "00" into chars
            // 6–8 and tags the command with "04".
            if (position == 4) {
                windyList.get(4).select = !windyList.get(4).select;
                windyAdapter.notifyItemChanged(4);
                scanStr = windyList.get(4).select ? "01" : "00";
                state = state.substring(0, 6) + scanStr + state.substring(8, 14) + "04";
            } else {
                // Choosing the speed that is already selected leaves state as it is. Otherwise the
                // old speed is cleared first, so only one of items 0–3 stays selected.
                if (!windyList.get(position).select) {
                    setInitOfWindy();
                    windyList.get(position).select = true;
                    windyAdapter.notifyItemChanged(position);

                    if (position == 0) {
                        speedStr = "03";
                    } else if (position == 1) {
                        speedStr = "02";

                    } else if (position == 2) {
                        speedStr = "01";
                    }
                    // This rewrite also forces the power field to "01", and auto (position 3)
                    // keeps speedStr at "00". Example: position 1 turns "0103010018000001" into
                    // "0102010018000002".
                    state = "01" + speedStr + state.substring(4, 14) + "02";
                }
            }
            // The label is rebuilt from state before sending, whether or not state changed above.
            showWindyTxt();
            svrDevParameterSet();

        } else {
            toast(getString(R.string.common_not_opt));
        }
    }

    /**
     * Builds the label as speed text, then scan text, from chars 2–4 and item 4's flag. Any speed
     * code other than 03, 02 or 01 reads as auto, matching getWindyUI.
     */
    private void showWindyTxt() {
        if (haveData) {
            String str = state.substring(2, 4);
            StringBuilder text = new StringBuilder();
            switch (str) {
                case "03":
                    text.append(getString(R.string.windy_speed_h));
                    break;
                case "02":
                    text.append(getString(R.string.windy_speed_m));
                    break;
                case "01":
                    text.append(getString(R.string.windy_speed_l));
                    break;
                default:
                    text.append(getString(R.string.windy_speed_auto));
                    break;
            }
            text.append("、");
            if (windyList.get(4).select) {
                text.append(getString(R.string.windy_scan_open));
            } else {
                text.append(getString(R.string.windy_scan_close));
            }
            windy.setText(text.toString());

        }
    }

    /**
     * 模式
     */
    private void initModeAdapter() {
        // Item order follows the position mapping in clickItemOfMode and getModeUI: 0 ↔ "03", 1 ↔
        // "01", 2 ↔ "02", 3 ↔ "04" and 4 ↔ "00".
        modeList = new ArrayList<>();
        modeList.add(new ACEntity(R.drawable.ac_cold_off, R.drawable.ac_cold_on, false, getString(R.string.mode_cold)));
        modeList.add(new ACEntity(R.drawable.ac_windy_off, R.drawable.ac_windy_on, false, getString(R.string.mode_windy)));
        modeList.add(new ACEntity(R.drawable.ac_shi_off, R.drawable.ac_shi_on, false, getString(R.string.mode_humid)));
        modeList.add(new ACEntity(R.drawable.ac_warm_off, R.drawable.ac_warm_on, false, getString(R.string.mode_hot)));
        modeList.add(new ACEntity(R.drawable.ac_auto_off, R.drawable.ac_auto_on, false, getString(R.string.mode_auto)));

        modeAdapter = new ACAdapter(modeList);
        modeAdapter.setOnItemClickListener((adapter, view, position) -> {
            Timber.e("onItemClick");
            clickItemOfMode(position);
        });

        modeRecyclerview = findViewById(R.id.modeRecyclerview);
        modeRecyclerview.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 5));
        modeRecyclerview.setAdapter(modeAdapter);

    }

    private void clickItemOfMode(int position) {
        if (haveData && isPowerOn) {
            // Re-selecting the current mode sends nothing, unlike the speed items.
            if (!modeList.get(position).select) {
                Timber.e("clickItemOfMode:%s", state);
                setInitOfMode();
                modeList.get(position).select = true;
                modeAdapter.notifyItemChanged(position);
                // Position 4 keeps the default "00", which getModeUI reads back as auto.
                String modeStr = "00";
                if (position == 0) {
                    modeStr = "03";
                    mode.setText(getString(R.string.mode_cold));
                } else if (position == 1) {
                    modeStr = "01";
                    mode.setText(getString(R.string.mode_windy));
                } else if (position == 2) {
                    modeStr = "02";
                    mode.setText(getString(R.string.mode_humid));
                } else if (position == 3) {
                    modeStr = "04";
                    mode.setText(getString(R.string.mode_hot));
                } else if (position == 4) {
                    mode.setText(getString(R.string.mode_auto));
                }
                // Only chars 10–12 change, and the command is tagged "06". For example, position 3
                // turns "0102010018000002" into "0102010018040006".
                state = state.substring(0, 10) + modeStr + state.substring(12, 14) + "06";
                svrDevParameterSet();
            }
        } else {
            toast(getString(R.string.common_not_opt));
        }
    }

    /**
     * Sends the whole state string for this device after setControlCountDown. Any exception is
     * printed and swallowed, so the local state and UI keep the new values even if the call
     * throws.
     */
    private void svrDevParameterSet() {
        try {
            Timber.e("state:%s", state);
            setControlCountDown();
            EvtenorHomeClient.getInstance().deviceControl(mDevice.getDevId(), state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_air_condition_device;
    }

    @Override
    protected void initView() {
        ivPower = findViewById(R.id.ivPower);
        ivPower.setOnClickListener(v -> clickPower());
        ivAC = findViewById(R.id.ivAC);
        tvTemperature = findViewById(R.id.tvTemperature);
        tvValue = findViewById(R.id.tvValue);
        mode = findViewById(R.id.mode);
        sb_light = findViewById(R.id.sb_light);
        // Dragging only updates the labels; the value is sent once, when the touch ends.
        sb_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int value = progress + MIN;
                    tvValue.setText(String.valueOf(value));
                    tvTemperature.setText(getString(R.string.ac_temperature_value, value));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (haveData && isPowerOn) {
                    Timber.e("onStopTrackingTouch:%s", state);
                    // Encodes the temperature as two lowercase hex digits. Progress 10 gives 26,
                    // written "1a", which getTemperatureUI parses back to 26.
                    String tempStr = String.format(Locale.getDefault(), "%02x", seekBar.getProgress() + MIN);
                    // Only chars 8–10 change, and the command is tagged "05".
                    state = state.substring(0, 8) + tempStr + state.substring(10, 14) + "05";
                    svrDevParameterSet();
                }
            }
        });

        windy = findViewById(R.id.windy);

        findViewById(R.id.c1).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                clickTimer();
            }
        });
    }

    private void clickTimer() {

    }

    private void clickPower() {
        // Power responds whenever a valid status exists, even while off, unlike the other
        // controls.
        if (haveData) {//初始化了
            isPowerOn = !isPowerOn;
            Timber.e("clickPower:%s", state);
            if (isPowerOn) {//开启
                ivPower.setImageResource(R.drawable.power_on);
                ivAC.setImageResource(R.drawable.ac_open);//展开翅膀
                canClick(true);
                // Only the power field and the tag "01" change. The other fields are kept, so
                // showUI below can redraw them.
                state = "01" + state.substring(2, 14) + "01";
            } else {//关闭
                ivPower.setImageResource(R.drawable.power_off);
                ivAC.setImageResource(R.drawable.ac_close);//闭合翅膀
                // initUI also sets isPowerOn back to false and disables the controls.
                initUI();
                state = "00" + state.substring(2, 14) + "01";
            }
            // Runs after both branches, so even after power-off the selections and labels are
            // redrawn from state while the controls stay disabled.
            showUI();
            svrDevParameterSet();
        } else {
            toast(getString(R.string.common_not_opt));
        }
    }


    @Override
    protected void updateUI() {
        // Called from initData and after a device reply. Any status that is not exactly 16
        // characters long leaves haveData false and resets the controls.
        state = mDevice.getDevStatus();
        Timber.e("state:%s", state);
        haveData = state != null && state.length() == 16;
        if (haveData) {
            String statusStr = state.substring(0, 2);
            // Only "01" counts as on. Any other power value takes the reset path, and showUI still
            // draws the remaining fields.
            if ("01".equals(statusStr)) {
                isPowerOn = true;
                ivPower.setImageResource(R.drawable.power_on);
                ivAC.setImageResource(R.drawable.ac_open);//展开翅膀
                canClick(true);
            } else {
                initUI();
            }
            showUI();
        } else {
            initUI();
            // Only a status equal to this constant opens the pairing dialog; other invalid
            // statuses just reset the controls.
            String str = "0000000000000000000000000000000000000000";
            if (str.equals(state)) {//没有配对
                showPairDialog();
            }
        }
    }

    /**
     * Order matters: each setInit call clears the old choice before the matching get method
     * selects the new one. getScanUI must follow getWindyUI because it appends to the text that
     * getWindyUI sets.
     */
    private void showUI() {
        setInitOfWindy();
        getWindyUI();
        getScanUI();
        getTemperatureUI();
        setInitOfMode();
        getModeUI();
    }

    private void showPairDialog() {
        new MessageDialog.Builder(getAttachActivity())
                .setTitle(getString(R.string.ac_title))
                .setMessage(getString(R.string.ac_content))
                .setConfirm(getString(R.string.ac_content_tip))
                .setConfirmColor(getColor(R.color.edit_color))
                .setListener(dialog -> {
                    // AirConditionRemoteActivity reads this device back with the same "device"
                    // key.
                    Intent intent = new Intent(getActivity(), AirConditionRemoteActivity.class);
                    intent.putExtra("device", mDevice);
                    startActivity(intent);
                })
                .show();
    }

    private void getModeUI() {
        int position = 0;
        String tempStr = state.substring(10, 12);
        switch (tempStr) {
            // default shares the "00" branch, so an unknown mode code shows as auto at item 4.
            default:
            case "00":
                position = 4;
                mode.setText(getString(R.string.mode_auto));
                break;
            case "01":
                position = 1;
                mode.setText(getString(R.string.mode_windy));
                break;
            case "02":
                position = 2;
                mode.setText(getString(R.string.mode_humid));
                break;
            case "03":
                position = 0;
                mode.setText(getString(R.string.mode_cold));
                break;
            case "04":
                position = 3;
                mode.setText(getString(R.string.mode_hot));
                break;
        }
        modeList.get(position).select = true;
        modeAdapter.notifyItemChanged(position);
    }

    private void getTemperatureUI() {
        // Temperature is stored as hex: "1a" is 26, and it puts the seek bar at progress 10.
        int value = Integer.parseInt(state.substring(8, 10), 16);
        tvTemperature.setText(getString(R.string.ac_temperature_value, value));
        tvValue.setText(String.valueOf(value));
        sb_light.setProgress(value - MIN);
    }

    private void getScanUI() {
        // Item 4 is set explicitly in both cases, since setInitOfWindy never touches it.
        String tempStr = state.substring(6, 8);
        String str = windy.getText().toString();
        String s = "";
        if (tempStr.equals("01")) {
            windyList.get(4).select = true;
            s = str + "、" + getString(R.string.windy_scan_open);
        } else {
            windyList.get(4).select = false;
            s = str + "、" + getString(R.string.windy_scan_close);
        }
        windyAdapter.notifyItemChanged(4);
        windy.setText(s);
    }

    private void getWindyUI() {
        int position = 0;
        String tempStr = state.substring(2, 4);
        switch (tempStr) {
            case "03":
                position = 0;
                windy.setText(getString(R.string.windy_speed_h));
                break;
            case "02":
                position = 1;
                windy.setText(getString(R.string.windy_speed_m));
                break;
            case "01":
                position = 2;
                windy.setText(getString(R.string.windy_speed_l));
                break;
            // Unknown speed codes fall into the "00" branch and show auto at item 3.
            default:
            case "00":
                position = 3;
                windy.setText(getString(R.string.windy_speed_auto));
                break;
        }
        windyList.get(position).select = true;
        windyAdapter.notifyItemChanged(position);
    }

    /**
     * Resets every control to the off look. The scan item is cleared separately because
     * setInitOfWindy skips it.
     */
    private void initUI() {
        isPowerOn = false;
        mode.setText("");
        windy.setText("");
        tvTemperature.setText("");
        tvValue.setText(getString(R.string.degrees));
        setInitOfMode();
        setInitOfWindy();
        windyList.get(4).select = false;
        windyAdapter.notifyItemChanged(4);
        sb_light.setProgress(0);
        ivPower.setImageResource(R.drawable.power_off);
        ivAC.setImageResource(R.drawable.ac_close);//闭合翅膀
        canClick(false);
    }


    /**
     * Only the enabled state and alpha change here. The handlers still check haveData and
     * isPowerOn themselves.
     */
    private void canClick(boolean clickable) {
        if (clickable) {
            sb_light.setEnabled(true);
            sb_light.setAlpha(1f);
            modeRecyclerview.setEnabled(true);
            modeRecyclerview.setAlpha(1f);
            windyRecyclerview.setEnabled(true);
            windyRecyclerview.setAlpha(1f);
        } else {//禁用
            sb_light.setEnabled(false);
            sb_light.setAlpha(0.5f);
            modeRecyclerview.setEnabled(false);
            modeRecyclerview.setAlpha(0.5f);
            windyRecyclerview.setEnabled(false);
            windyRecyclerview.setAlpha(0.5f);
        }
    }

    /**
     * 设置模式互斥项
     */
    private void setInitOfMode() {
        // Clears only the first selected item and stops, which is enough while at most one mode is
        // selected.
        for (int i = 0; i < modeList.size(); i++) {
            if (modeList.get(i).select) {
                modeList.get(i).select = false;
                modeAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 设置风速互斥项
     */
    private void setInitOfWindy() {
        // Stops one short of the end, so the scan item at index 4 keeps its state. Like
        // setInitOfMode, it clears only the first selection found.
        for (int i = 0; i < windyList.size() - 1; i++) {
            if (windyList.get(i).select) {
                windyList.get(i).select = false;
                windyAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only successful svrDevControl replies whose devId matches this device are applied; all
        // others are ignored.
        if (("svrDevControl").equals(api)) {
            if (code == 1) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    if (jsonObject != null) {
                        String deviceId = jsonObject.getString("devId");
                        String status = jsonObject.getString("devStatus");
                        if (deviceId != null && status != null) {
                            if (deviceId.equals(mDevice.getDevId())) {
                                mDevice.setDevStatus(status);
                                // If isClick is set, the stored status is updated but the redraw
                                // is skipped once and the flag is cleared. Otherwise the whole UI
                                // is redrawn from the new status.
                                if (isClick) {
                                    isClick = false;
                                } else {
                                    updateUI();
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

}
