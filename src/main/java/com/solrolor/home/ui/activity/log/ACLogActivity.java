/*
 * Device log screen for air conditioners. Each record's logContent is turned into readable text by
 * LogUtils, and the default content is kept when that text is empty.
 */
package com.solrolor.home.ui.activity.log;

import android.text.TextUtils;

import com.evtenor.sdk.entity.log.DeviceRecords;
import com.solrolor.home.model.menu.LogMenu;
import com.solrolor.home.utils.LogUtils;

public class ACLogActivity extends DeviceLogNewActivity {

    @Override
    protected void addLogMenu(LogMenu logMenu, DeviceRecords deviceRecords) {
        String aclogString = LogUtils.getAirConditionLogDescription(this, deviceRecords.getLogContent());
        if (!TextUtils.isEmpty(aclogString)) {
            logMenu.content = aclogString;
        }
    }
}
