/*
 * Settings screen with three rows: power-state memory, which opens PowerStateSetActivity; a
 * background-light toggle; and AI help. Tapping the light row sends an on or off command and sets
 * isMyOpt, so the next svrDevAttributeSet reply shows a result message. Any successful
 * attribute-set for this device copies in the new params and refreshes the light and AI-help rows.
 */
package com.solrolor.home.ui.more;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.QuickMultipleEntity;
import com.solrolor.home.utils.ValueUtils;
import com.solrolor.home.utils.WUtils;

/**
 * desc   : 美国标准
 */

public class AmericaInfoActivity extends MoreActivity {

    /**
     * True from a local light command until the next svrDevAttributeSet callback; reset to false
     * in initPropertyData and to null in onDestroy.
     */
    private Boolean isMyOpt;

    @Override
    protected boolean showPropertyView() {
        return !super.showPropertyView();
    }

    @Override
    protected void initPropertyData() {
        isMyOpt = false;
        propertyList.clear();
        // Row order is fixed as 0 power memory, 1 light, 2 AI help; the click handler and
        // showLightState use these indices.
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.key_america_power), true)));
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_IMG, new Menu(getString(R.string.key_america_light), true)));
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TWE_LINE_TXT_TXT_IMG, new Menu(getString(R.string.ai_help), 0, getString(R.string.ai_help_content))));
        showLightState();
    }

    @Override
    protected void setPropertyAdapter() {
        propertyAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position==0){
                clickMemory();
            } else if (position==1){
                clickLight();
            } else if (position==2){
                WUtils.clickAIHelp(this, mDevice, propertyList, 2);
            }
        });
    }

    private void clickLight(){
        showDialog();
        isMyOpt = true;
        // The current selected state picks the command: selected sends off, otherwise on. The row
        // is not flipped here; it changes only when the device's updated params come back.
        if (propertyList.get(1).getMenu().isSelect){
            EvtenorHomeClient.getInstance().controlBackgroundLightOff(mDevice.getDevId());
        } else {
            EvtenorHomeClient.getInstance().controlBackgroundLightOpen(mDevice.getDevId());
        }
    }

    private void clickMemory(){
        Intent intent = new Intent(this, PowerStateSetActivity.class);
        intent.putExtra("device", mDevice);
        startActivity(intent);
    }

    /**
     * Copies the light state from the device params into row 1, then updates the AI-help row at
     * index 2.
     */
    private void showLightState(){
        propertyList.get(1).getMenu().isSelect = ValueUtils.getBackgroundLight(mDevice);
        WUtils.updateProperty(mDevice, propertyList, 2);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        if ("svrDevAttributeSet".equals(api)){
            try {
                // The progress dialog is hidden for any svrDevAttributeSet reply, including ones
                // this screen did not trigger.
                hideDialog();
                // Only the first reply after this screen's own command reports success or failure
                // through WUtils.dealWithCode, and the flag is cleared so later updates stay
                // silent.
                if (isMyOpt){
                    isMyOpt = false;
                    WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_modify_success), msg);
                }
                if (code==1) {
                    Object obj = JSON.parse(data);
                    if (obj instanceof JSONObject) {
                        DeviceInfo deviceInfo = JSON.parseObject(data, DeviceInfo.class);
                        if (deviceInfo!=null && deviceInfo.getDevId()!=null && mDevice.getDevId().equals(deviceInfo.getDevId())) {
                            if (deviceInfo.getParams()!=null) {
                                mDevice.setParams(deviceInfo.getParams());
                                showLightState();
                                // The whole list is refreshed because rows 1 and 2 may both
                                // change.
                                propertyAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isMyOpt = null;
    }

}
