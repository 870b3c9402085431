package com.solrolor.home.ui.activity.log;

import android.content.Intent;

import com.solrolor.home.R;
import com.solrolor.home.ui.more.MoreActivity;

/**
 * The screen of a security sensor (type 02xx): its security log, read and worded by
 * DeviceLogNewActivity. As on other device screens, the title button opens the device's
 * MoreActivity unless the device is offline ("02").
 */
public class SecurityDeviceLogActivity extends DeviceLogNewActivity {

    @Override
    protected void setRightTile() {
        if (!"02".equals(mDevice.getIsOnline())) {
            setTopRightButton(getString(R.string.main_more), () -> {
                Intent intent = new Intent(this, MoreActivity.class);
                intent.putExtra("device", mDevice);
                startActivity(intent);
            });
        }
    }
}
