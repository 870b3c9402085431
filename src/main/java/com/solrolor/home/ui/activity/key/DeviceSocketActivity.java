/*
 * Shows one on/off socket button for the device in mDevice and keeps its image in step with a
 * two-character status, where "01" draws it on and anything else draws it off. initData normalises
 * the status, draws it and wires the button. A tap flips isSelected, swaps the image and sends
 * keyOn or keyOff through the shared client. Control replies for this device overwrite the stored
 * status, and the screen is redrawn only when isClick is not set; when it is set, the flag is
 * cleared instead.
 */
package com.solrolor.home.ui.activity.key;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceActivity;
import com.solrolor.home.utils.ViewUtils;

public class DeviceSocketActivity extends BaseDeviceActivity {

    private AppCompatImageView key;

    private String devState;

    private Boolean isSelected;

    @Override
    protected void initData() {
        devState = mDevice.getDevStatus();
        // A null or wrong-length status is replaced by "00" in both the field and mDevice, so the
        // first draw shows the off image.
        if (devState == null || devState.length() != 2) {
            devState = "00";
            mDevice.setDevStatus("00");
        }

        updateUI();

        key.setOnClickListener(v -> {
            ViewUtils.setVibrate(getContext());
            // Assignment and test happen in one step: isSelected comes from updateUI, so an off
            // socket becomes true here and sends keyOn.
            if (isSelected = !isSelected) {
                key.setImageResource(R.drawable.socket_on);
                EvtenorHomeClient.getInstance().keyOn(mDevice.getDevId());
            } else {
                key.setImageResource(R.drawable.socket_off);
                EvtenorHomeClient.getInstance().keyOff(mDevice.getDevId());
            }

            setControlCountDown();
            applyScaleAnimation(key);

        });
    }

    @Override
    protected void updateUI() {
        String devStatus = mDevice.getDevStatus();
        isSelected = "01".equals(devStatus);
        if ("01".equals(devStatus)) {
            key.setImageResource(R.drawable.socket_on);
        } else {
            key.setImageResource(R.drawable.socket_off);
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_device_socket;
    }

    @Override
    protected void initNewView() {
        key = findViewById(R.id.key);
    }

    @Override
    public void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId,
                                               int code, String msg, String data) {
        if ("svrDevControl".equals(api) && code == 1) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(data);
                if (jsonObject != null) {
                    String devId = jsonObject.getString("devId");
                    String devStatus = jsonObject.getString("devStatus");
                    if (devId == null || !devId.equals(mDevice.getDevId()) || devStatus == null) {
                        return;
                    }
                    mDevice.setDevStatus(devStatus);
                    if (isClick) {
                        isClick = false;
                    } else {
                        updateUI();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
