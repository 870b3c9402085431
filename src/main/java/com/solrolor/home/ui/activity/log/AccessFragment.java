/*
 * Access log tab of the log screen. It pages access records from the service, 20 per page, and
 * rewrites each record's text using the device list that was saved locally when the tab was
 * initialised. A record whose executeId matches a saved device shows that device's name. A record
 * with any other id shows the raw id in the alternative message.
 */
package com.solrolor.home.ui.activity.log;

import android.text.TextUtils;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.log.DeviceRecords;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.LogMenu;

import java.util.ArrayList;
import java.util.List;

public class AccessFragment extends LogFragment {

    public static AccessFragment newInstance() {
        return new AccessFragment();
    }

    private List<DeviceInfo> deviceInfoList;

    @Override
    protected void init() {
        super.init();
        deviceInfoList = new ArrayList<>();
        // The device list is a snapshot taken at init; a null list leaves it empty, so no record
        // text is changed.
        List<DeviceInfo> list = SPUtils.getInstance().getDeviceList();
        if (list != null) {
            deviceInfoList.addAll(list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        deviceInfoList = null;
    }

    @Override
    protected void queryLogPageList() {
        // The loading dialog is shown only for the first page, not for later pages.
        if (pageNum == 1) {
            showDialog();
        }
        EvtenorHomeClient.getInstance().queryAccessLog(pageNum, 20);
    }

    @Override
    protected void addLogMenu(LogMenu logMenu, DeviceRecords deviceRecords) {
        String executeId = deviceRecords.getExecuteId();
        // Record text is left unchanged when there are no saved devices or the record has no
        // executeId.
        if (deviceInfoList.size() > 0 && !TextUtils.isEmpty(deviceRecords.getExecuteId())) {
            for (DeviceInfo deviceInfo : deviceInfoList) {
                if (executeId.equals(deviceInfo.getDevId())) {
                    logMenu.content = getString(R.string.device_has_access, deviceInfo.getDevName());
                    return;
                }
            }
            logMenu.content = getString(R.string.scene_has_delete, executeId);
        }
    }
}
