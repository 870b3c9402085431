/*
 * Shows a sub-gateway's property list with three rows: check for update, the number of
 * sub-devices, and the coordinator firmware version. The device count comes from the locally saved
 * device list, and the version is parsed from the gateway's params. Only the first row responds to
 * taps, opening the firmware update screen with this device.
 */
package com.solrolor.home.ui.more;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.QuickMultipleEntity;
import com.solrolor.home.ui.activity.me.UpdateFirmwareActivity;
import com.solrolor.home.utils.DeviceUtils;

import java.util.List;

import timber.log.Timber;

public class SubGatewayInfoActivity extends MoreActivity {

    @Override
    protected boolean showPropertyView() {
        // Returns the opposite of the parent's answer.
        return super.showPropertyView() ? false : true;
    }

    @Override
    protected void initPropertyData() {
        // Cleared first so that calling this again rebuilds the rows instead of adding three more.
        propertyList.clear();
        Timber.e("params:%s", mDevice.getParams());
        // Row order is fixed (0 update, 1 count, 2 version); the methods below and the click
        // handler write to these indexes.
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.check_update), "", true)));
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.sub_device), "", false)));
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.info_coordinator_version), "", false)));
        getDeviceCountFromSubGateway();
        getZigbeeVersion();
    }

    private void getDeviceCountFromSubGateway() {
        List<DeviceInfo> datas = SPUtils.getInstance().getDeviceList();
        // When the saved list is null or empty, the count row keeps its empty text instead of
        // showing 0.
        if (datas != null && datas.size() > 0) {
            int i = 0;
            for (DeviceInfo deviceInfo : datas) {
                if (DeviceUtils.isDeviceShow(deviceInfo)) {
                    // The gateway itself is excluded; a shown device counts when its cgwMac equals
                    // the gateway's devMac. Example: three such devices make the row read
                    // common_devices_count formatted with 3.
                    if (!deviceInfo.getDevId().equals(mDevice.getDevId())
                            && deviceInfo.getCgwMac() != null
                            && deviceInfo.getCgwMac().equals(mDevice.getDevMac())) {
                        i++;
                    }
                }
            }
            propertyList.get(1).getMenu().content = getString(R.string.common_devices_count, i);
        }
    }

    private void getZigbeeVersion(){
        // "-1" is shown when params are empty, the key is absent, or the value is shorter than six
        // characters.
        String zigbeeVersion = "-1";
        if(!TextUtils.isEmpty(mDevice.getParams())) {
            JSONObject jsonObject = JSONObject.parseObject(mDevice.getParams());
            if (null != jsonObject) {
                String version = jsonObject.getString("coordinatorProgramVer");
                if (null != version && version.length() >= 6) {
                    // The first six characters are read as three two-digit hex numbers, e.g.
                    // "010A03" gives 1, 10 and 3 for the zigbee_version format; any further
                    // characters are ignored.
                    int bigVersion = Integer.parseInt(version.substring(0, 2), 16);
                    int centerVersion = Integer.parseInt(version.substring(2, 4), 16);
                    int smallVersion = Integer.parseInt(version.substring(4, 6), 16);
                    zigbeeVersion = getString(R.string.zigbee_version, bigVersion, centerVersion, smallVersion);
                }
            }
        }
        propertyList.get(2).getMenu().content = zigbeeVersion;
    }

    @Override
    protected void setPropertyAdapter() {
        propertyAdapter.setType(3);
        propertyAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps on the count and version rows do nothing.
            if(position == 0){
                Intent intent = new Intent(this, UpdateFirmwareActivity.class);
                intent.putExtra("device", mDevice);
                startActivity(intent);
            }
        });
    }
}
