/*
 * A base for light screens opened for a device group, meaning a group_bind_id greater than 0. The
 * screen closes with a toast when that group's binding is deleted, and it takes the new name into
 * its title when the binding is renamed. Single-light screens, where the id is 0 or less, skip
 * both paths.
 */
package com.solrolor.home.app;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.bind.MultiDeviceBind;
import com.solrolor.home.R;

/**
 * 灯光基类
 */
public abstract class LightDeviceActivity extends BaseDeviceActivity {

    @Override
    protected void dealWithDeleteGroup(String data) {
        super.dealWithDeleteGroup(data);
        // A value of 0 or less means the screen is not showing a group, so the delete check is
        // skipped.
        int groupBindId = getInt("group_bind_id");
        if (groupBindId > 0) {
            JSONObject jsonObject = JSONObject.parseObject(data);
            String devId = jsonObject.getString("devBindId");
            // The ids are compared as strings; for example, groupBindId 12 matches a devBindId of
            // "12".
            if (devId != null && devId.equals(String.valueOf(groupBindId))) {
                toast(getString(R.string.common_delete_success));
                finish();
            }
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only successful updateDevBind messages are handled; all other apis are ignored here.
        if ("updateDevBind".equals(api) && code == 1) {
            int groupBindId = getInt("group_bind_id");
            if (groupBindId > 0) {
                MultiDeviceBind multiDeviceBind = JSON.parseObject(data, MultiDeviceBind.class);
                // The new name is applied only when the binding id equals this screen's group id.
                // It is written to both mDevice and the title bar.
                if (multiDeviceBind != null && groupBindId == multiDeviceBind.getDevBindId()) {
                    String name = multiDeviceBind.getDevBindName();
                    mDevice.setDevName(name);
                    tvTitle.setText(name);
                }
            }
        }
    }

}
