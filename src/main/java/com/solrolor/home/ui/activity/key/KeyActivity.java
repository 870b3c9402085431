/*
 * Presents a single key for the device in mDevice, drawn on when its two-character status equals
 * "01" and off otherwise. initData repairs a missing status, draws it through updateUI and
 * installs the tap handler, which vibrates, inverts isSelected, swaps the image and sends keyOn or
 * keyOff. Successful svrDevControl replies naming this device replace the stored status. If
 * isClick is set, the reply only clears it; otherwise updateUI redraws from the new value.
 */
package com.solrolor.home.ui.activity.key;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceActivity;
import com.solrolor.home.utils.ViewUtils;

public class KeyActivity extends BaseDeviceActivity {

    private AppCompatImageView key;

    private String devState;

    private Boolean isSelected;

    @Override
    protected void initData() {
        devState = mDevice.getDevStatus();
        // Any status that is not exactly two characters becomes "00" on mDevice too, so updateUI
        // starts from the off state.
        if (devState == null || devState.length() != 2) {
            devState = "00";
            mDevice.setDevStatus("00");
        }

        updateUI();

        key.setOnClickListener(v -> {

            ViewUtils.setVibrate(getContext());

            // isSelected is assigned before it is tested, so the image and command follow the new
            // state: a value of true after the flip sends keyOn.
            if (isSelected = !isSelected) {
                key.setImageResource(R.drawable.key_on);
                EvtenorHomeClient.getInstance().keyOn(mDevice.getDevId());
            } else {
                key.setImageResource(R.drawable.key_off);
                EvtenorHomeClient.getInstance().keyOff(mDevice.getDevId());
            }

            setControlCountDown();
            applyScaleAnimation(key);

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        devState = null;
        isSelected = null;
    }

    @Override
    protected void updateUI() {
        String devStatus = mDevice.getDevStatus();
        isSelected = "01".equals(devStatus);
        if ("01".equals(devStatus)) {
            key.setImageResource(R.drawable.key_on);
        } else {
            key.setImageResource(R.drawable.key_off);
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_key;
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
                    // Replies for another device, or replies lacking devStatus, return before
                    // mDevice is changed.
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
