/*
 * Shows and controls a single-channel brightness light, keeping its state as a 24-hex-character
 * status string in mDevice. initData picks where the status comes from by mode: scene action, from
 * == 2 editing, or live control. updateUI then parses that status into the power icons and the
 * seek bar. In live control, power taps and seek bar releases rebuild the string and send it with
 * svrDevSet, and the svrDevControl callback writes the reported status back and decides whether to
 * redraw. In action and from == 2 modes nothing is sent; the save button returns the value by
 * broadcast or activity result instead.
 */
package com.solrolor.home.ui.activity.light;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.LightDeviceActivity;
import com.solrolor.home.manager.ActivityManager;

import java.util.Locale;

import timber.log.Timber;

public class BrightnessModuleActivity extends LightDeviceActivity {
    private AppCompatImageView ivPower, ivLight;
    private AppCompatTextView tvLightValue;
    private Boolean powerOn;
    private SeekBar sb_light;
    private Boolean isEdit;
    private String status;
    private Boolean hasData;
    private Boolean userSeekBar;
    private Integer from;
    /**
     * INDEX is the last byte (chars 22-24) of every full status this screen builds, and the first
     * byte of the four-character action string written by clickSave.
     */
    private final String INDEX = "03";

    @Override
    protected void initData() {
        // powerOn and userSeekBar are Booleans, so they get values here before showUI, onClick or
        // the listeners unbox them.
        powerOn = userSeekBar = false;
        status = mDevice.getDevStatus();
        Timber.e("status:%s", status);
        isEdit = getBoolean("isEditor");
        from = getIntent().getIntExtra("from", 0);
        if (isAction) {
            // A saved action is "03" plus one brightness byte, e.g. "0340". Its byte is placed at
            // chars 20-22 of a full status, giving "0032323200ffffff32014003", so the bar starts
            // at the saved level. Any other stored value falls back to the default status with
            // brightness 0x32.
            if (status != null && status.length() == 4 && status.startsWith(INDEX)) {
                mDevice.setDevStatus("0032323200ffffff3201" + status.substring(2) + INDEX);
            } else {
                mDevice.setDevStatus("0032323200ffffff32013203");
            }
            setTopRightButton(getString(R.string.common_save), this::clickSave);
        } else if (from == 2) {
            String devStatus = getString("dev_status");
            // In from == 2 mode the status comes from the caller's "dev_status" extra, and
            // anything that is not exactly 24 characters is replaced with the default.
            if (devStatus == null || devStatus.length() != 24) {
                mDevice.setDevStatus("0032323200ffffff32013203");
            } else {
                mDevice.setDevStatus(devStatus);
            }
        } else {
            // Live control keeps the device's own status when it has the full 24 characters.
            if (status == null || status.length() != 24) {
                mDevice.setDevStatus("0032323200ffffff32013203");
            }
        }
        updateUI();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // from must already have been assigned by initData here, since comparing a null Integer
        // would throw.
        if (from == 2) {
            setTopRightButton(getString(R.string.common_save), this::clickSave);
        }
    }

    private void clickSave() {
        if (isAction) {
            // Stores only "03" plus progress + 1 as two hex digits, e.g. progress 99 gives "0364",
            // which is the format initData expects when editing an action.
            @SuppressLint("DefaultLocale") String hexStr = INDEX + String.format("%02x", (sb_light.getProgress() + 1));
            mDevice.setDevStatus(hexStr);
            if (isEdit) {
                Intent intent = new Intent("com.action.edit_device");
                intent.putExtra("device", mDevice);
                sendBroadcast(intent);
                ActivityManager.getInstance().finishToActivity(2);
            } else {
                boolean group = getIntent().getBooleanExtra("group", false);
                Intent intent = new Intent("com.action.add_action");
                intent.putExtra("ActionType", 1);
                intent.putExtra("device", mDevice);
                sendBroadcast(intent);
                if (group) {
                    ActivityManager.getInstance().finishToActivity(4);
                } else {
                    ActivityManager.getInstance().finishToActivity(3);
                }
            }
        } else if (from == 2) {
            Intent intent = new Intent();
            intent.putExtra("dev_status", status);
            setResult(1, intent);
            finish();
        }
    }

    @Override
    protected void updateUI() {
        try {
            Timber.e("updateUI");
            status = mDevice.getDevStatus();
            // Anything other than exactly 24 characters leaves the views untouched; parse errors
            // such as a non-hex brightness byte are caught below.
            hasData = status != null && status.length() == 24;
            Timber.e("hasData:%s  status:%s", hasData, status);
            if (hasData) {
                showUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUI() {
        // Chars 18-20 hold power, and "01" means on; any other value shows off.
        String powerStr = status.substring(18, 20);
        if ("01".equals(powerStr)) {
            powerOn = true;
            showOn();
        } else {
            powerOn = false;
            showOff();
        }
        // The seek bar is offset by one: progress p means brightness p + 1, so 0x32 (50) gives
        // progress 49. Values 0 and 1 both put the bar at 0, while the text still shows the raw
        // value.
        int lightValue = Integer.parseInt(status.substring(20, 22), 16);
        if (lightValue > 1) {
            sb_light.setProgress(lightValue - 1);
        } else {
            sb_light.setProgress(0);
        }
        tvLightValue.setText(getString(R.string.cct_light_value, lightValue));
    }

    private void showOff() {
        ivPower.setImageResource(R.drawable.power_off);
        ivLight.setImageResource(R.drawable.light_off);
    }

    private void showOn() {
        ivPower.setImageResource(R.drawable.power_on);
        ivLight.setImageResource(R.drawable.light_on);
    }

    @Override
    protected int setView() {
        return R.layout.activity_brightness_module;
    }

    @Override
    protected void initNewView() {
        ivPower = findViewById(R.id.ivPower);
        ivLight = findViewById(R.id.ivLight);
        tvLightValue = findViewById(R.id.tvLightValue);
        sb_light = findViewById(R.id.sb_light);
        sb_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label, so the programmatic setProgress in showUI does
                // not overwrite the raw value text it sets.
                if (fromUser) {
                    tvLightValue.setText(getString(R.string.cct_light_value, progress + 1));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Lights the icons only in live control, and only if the device is already on or
                // no status is loaded.
                if (isAction || from != 0) {
                    return;
                }
                if (hasData) {
                    if (!status.startsWith("01", 18)) {
                        return;
                    }
                }
                showOn();
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Nothing is sent or changed when editing an action or when no parsed status
                // exists.
                if (isAction) {
                    return;
                }
                if (!hasData) {
                    return;
                }
                if (from == 0) {
                    // Marks that the next svrDevControl reply should redraw. The rebuilt status
                    // zeroes chars 0-2 and 8-10, forces power on ("01") and sets brightness to
                    // progress + 1, e.g. progress 49 gives "32".
                    userSeekBar = true;
                    status = "00" + status.substring(2, 8) + "00" + status.substring(10, 18) + "01" +
                            String.format(Locale.getDefault(), "%02x", seekBar.getProgress() + 1) + INDEX;
                    svrDevParameterSet();
                } else if (from == 2) {
                    // In from == 2 mode only the brightness byte changes locally, and the caller
                    // receives it on save.
                    status = status.substring(0, 20) +
                            String.format(Locale.getDefault(), "%02x", seekBar.getProgress() + 1) + INDEX;
                }
            }
        });
        setOnClickListener(ivPower);
    }

    @Override
    public void onClick(View view) {
        if (view == ivPower) {
            // Power cannot be toggled while building an action or in from == 2 mode.
            if (isAction || from == 2) {
                toast(getString(R.string.common_not_opt));
                return;
            }
            // The icons switch at once; the rebuilt status keeps the current brightness and only
            // sets the power byte to "01" or "00".
            powerOn = !powerOn;
            if (powerOn) {
                showOn();
                if (hasData) {
                    status = "00" + status.substring(2, 8) + "00" + status.substring(10, 18) + "01" + status.substring(20, 22) + INDEX;
                }
            } else {
                showOff();
                if (hasData) {
                    status = "00" + status.substring(2, 8) + "00" + status.substring(10, 18) + "00" + status.substring(20, 22) + INDEX;
                }
            }
            // svrDevParameterSet sends nothing when no status is loaded, so a tap then only
            // changes the icons.
            svrDevParameterSet();
        }
    }

    private void svrDevParameterSet() {
        try {
            if (hasData) {
                //下发控制命令
                Timber.e("svrDevParameterSet cmd:%s", status);
                // isClick marks the command as this screen's own, so the matching callback can
                // skip a redraw.
                isClick = true;
                setControlCountDown();
                EvtenorHomeClient.getInstance().svrDevSet(mDevice.getDevId(), status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only successful svrDevControl replies (code 1) for this device's devId are applied, and
        // action mode ignores them.
        if ("svrDevControl".equals(api)) {
            if (code == 1) {
                if (isAction) return;
                //设备控制
                try {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    if (jsonObject != null) {
                        String devId = jsonObject.getString("devId");
                        String devStatus = jsonObject.getString("devStatus");
                        if (devId != null && devStatus != null && devId.equals(mDevice.getDevId())) {
                            mDevice.setDevStatus(devStatus);
                            // After a drag, the reply redraws to resync the bar and label. After a
                            // power tap (isClick only), the icons already shown are kept. A report
                            // with neither flag set comes from elsewhere and is redrawn.
                            if (userSeekBar) {
                                userSeekBar = false;
                                isClick = false;
                                updateUI();
                            } else if (isClick) {
                                isClick = false;
                            } else {
                                updateUI();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hasData = null;
        userSeekBar = null;
        powerOn = null;
        status = null;
    }

    @Override
    protected void dealWithDeleteGroup(String data) {
        super.dealWithDeleteGroup(data);
        // Closes the screen when the deleted binding's devBindId matches the positive
        // "group_bind_id" this screen was opened with; an id of 0 or less skips the check.
        int tempId = getInt("group_bind_id");
        if (tempId > 0) {
            String devBindId = JSONObject.parseObject(data).getString("devBindId");
            if (devBindId != null && devBindId.equals(String.valueOf(tempId))) {
                finish();
            }
        }
    }
}
