/*
 * Starts air-conditioner remote matching for the device passed under "device" and exits matching
 * when the screen is destroyed. A device that fails DeviceUtils.isDevice closes the screen at
 * once. An svrMatchAC reply goes to WUtils.dealWithCode with the success message, and code 1
 * closes the screen.
 */
package com.solrolor.home.ui.activity.air;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

/**
 * 空调遥控匹配
 */
public class AirConditionRemoteActivity extends BaseNormalActivity {

    @Override
    public String setTitle() {
        return getString(R.string.air_add_tip);
    }

    @Override
    protected int setView() {
        return R.layout.activity_air_condition_remote;
    }

    @Override
    protected void initNewView() {

    }

    private DeviceInfo mDevice;

    @Override
    protected void initData() {
        mDevice = getParcelable("device");
        if (DeviceUtils.isDevice(mDevice)) {
            EvtenorHomeClient.getInstance().matchAC(mDevice.getDevId());
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mDevice != null) {
            // Runs for any non-null device before super.onDestroy, and then the field is cleared.
            EvtenorHomeClient.getInstance().exitMatchAC(mDevice.getDevId());
        }
        super.onDestroy();
        mDevice = null;
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if (("svrMatchAC").equals(api)) {
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.ac_remote_pair_success), msg);
            if (code == 1) {
                finish();
            }
        }
    }
}
