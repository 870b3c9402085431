/*
 * Shows a settings screen for the device held in mDevice, with two fixed property rows that open
 * RoomManagerActivity and BoxActivity, each receiving the device. The rows are added in
 * initPropertyData and matched by position in setPropertyAdapter, so the order of the two add
 * calls and the indices 0 and 1 must change together. The device's params are refreshed twice:
 * from the stored device list when the rows are built, and again when a successful
 * svrDevAttributeSet response names the same device.
 */
package com.solrolor.home.ui.more;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.QuickMultipleEntity;
import com.solrolor.home.ui.activity.other.BoxActivity;
import com.solrolor.home.ui.activity.room.RoomManagerActivity;

import java.util.List;

public class VoiceActivity extends MoreActivity {
    @Override
    protected boolean showPropertyView() {
        // Inverts the parent's answer, so the property view shows exactly when MoreActivity would
        // hide it.
        return !super.showPropertyView();
    }

    @Override
    protected void initPropertyData() {
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.control_room), "")));
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.jdh), "")));
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        // With no stored list, mDevice keeps the params it already had.
        if (deviceList == null || deviceList.isEmpty()) return;
        for(DeviceInfo info : deviceList){
            // Devices match on devId, and only the first match's params are copied.
            // mDevice.getDevId() must be non-null here, or equals throws.
            if(mDevice.getDevId().equals(info.getDevId())){
                mDevice.setParams(info.getParams());
                break;
            }
        }
    }

    @Override
    protected void setPropertyAdapter() {
        propertyAdapter.setOnItemClickListener((adapter, view, i) -> {
            // Position 0 is the first row added in initPropertyData and position 1 the second;
            // other positions do nothing.
            if(i == 0){
                clickControlRoom();
            } else if (i == 1) {
                clickBox();
            }
        });
    }

    private void clickBox() {
        Intent intent = new Intent(this, BoxActivity.class);
        intent.putExtra("device",mDevice);
        startActivity(intent);
    }

    private void clickControlRoom() {
        Intent intent = new Intent(this, RoomManagerActivity.class);
        // The receiver gets the value 2 under "from" together with the device.
        intent.putExtra("from",2);
        intent.putExtra("device",mDevice);
        startActivity(intent);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        // The device's params change only when all of these hold: code is 1, the data parses to a
        // JSON object, its devId equals mDevice's, and it carries non-null params. Otherwise the
        // existing params stay.
        if("svrDevAttributeSet".equals(api)){
            if(code == 1){
                // The response is parsed loosely first, so arrays and plain values are skipped
                // before binding to DeviceInfo.
                Object jsonObject = JSON.parse(data);
                if(jsonObject instanceof JSONObject){
                    DeviceInfo deviceInfo = JSON.parseObject(data, DeviceInfo.class);
                    if(deviceInfo != null && deviceInfo.getDevId() != null && mDevice.getDevId().equals(deviceInfo.getDevId())){
                        if(deviceInfo.getParams() != null){
                            mDevice.setParams(deviceInfo.getParams());
                        }
                    }
                }
            }
        }
    }
}
