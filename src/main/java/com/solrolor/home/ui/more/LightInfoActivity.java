/*
 * Builds the dimming settings list for a light on top of MoreActivity's property list, and sends
 * the chosen setting to the device through the home client singleton. initPropertyData adds rows
 * in a fixed order: AI help, then gradient speed, then the power-on state and colour-temperature
 * switch rows only when the device type and version allow them. updateProperty fills the row text
 * from the device's params JSON. Clicks are routed by row position to a dialog, a command or
 * LightPowerActivity. isMyOpt makes the svrDevAttributeSet reply show a message only for commands
 * sent from here, while any successful matching reply still refreshes the rows.
 */
package com.solrolor.home.ui.more;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.QuickMultipleEntity;
import com.solrolor.home.ui.dialog.MenuDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.ValueUtils;
import com.solrolor.home.utils.VersionControl;
import com.solrolor.home.utils.WUtils;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * 描述 调光设置界面
 */
public class LightInfoActivity extends MoreActivity {

    /**
     * Set true just before a command is sent from this screen and cleared when the
     * svrDevAttributeSet reply arrives, so only replies to this screen's own changes show a
     * success or error message.
     */
    private Boolean isMyOpt;

    @Override
    protected boolean showPropertyView() {
        // Inverts the base class's answer, so this screen shows the property view exactly when
        // MoreActivity would not.
        return !super.showPropertyView();
    }

    @Override
    protected void initPropertyData() {
        // Reset on every rebuild of the list so a flag left from an earlier command does not
        // produce a message.
        isMyOpt = false;
        propertyList.clear();
        Timber.e("params:%s", mDevice.getParams());
        String[] speeds = getResources().getStringArray(R.array.gradual_speed);
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TWE_LINE_TXT_TXT_IMG, new Menu(getString(R.string.ai_help), 0, getString(R.string.ai_help_content))));
        // The gradient row starts with the first speed label as a placeholder; updateProperty at
        // the end overwrites it from params.
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.gradient_effect), speeds[0], true)));
        String devType = mDevice.getDevType();
        // The power-on state row is added only for CCT/RGB lights or type 0134 whose
        // compareByLight result is 0 or more.
        if((DeviceUtils.isLightFromCCTRGB(devType) || "0134".equals(devType)) && VersionControl.compareByLight(mDevice.getVersion())  > -1){
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.key_america_power), true)));
        }
        if(("0131".equals(devType) || "0133".equals(devType) || "0134".equals(devType)) && VersionControl.compareByLightToSwitch(mDevice.getVersion())  > -1){
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.cw_switch), true)));
        }
        updateProperty();
    }

    private void updateProperty() {
        WUtils.updateProperty(mDevice, propertyList, 0);
        // Index 1 is always the gradient row because the first two rows are added unconditionally.
        propertyList.get(1).getMenu().content = ValueUtils.getGradualValue(this, mDevice.getParams());
    }

    @Override
    protected void setPropertyAdapter() {
        propertyAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Positions follow the insertion order in initPropertyData.
            if (position == 0) {
                WUtils.clickAIHelp(this, mDevice, propertyList, 0);
            } else if (position == 1) {
                showGradualDialog();
            } else if (position == 2) {
                clickMemory();
            } else if (position == 3){
                clickSwitch();
            }
        });
    }
    private void clickSwitch(){
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.cw_switch))
                .setMessage(getString(R.string.cw_switch_content))
                .setListener(dialog -> {
                    String params = mDevice.getParams();
                    String cmd = "01";
                    // The command toggles the stored direction: swapColorTemp "01" sends "00", and
                    // any other or missing value sends "01". With empty params isMyOpt stays
                    // false, so the reply refreshes data but shows no message.
                    if(!TextUtils.isEmpty(params)){
                        isMyOpt = true;
                        JSONObject object = JSONObject.parseObject(params);
                        if(object != null){
                            String type = object.getString("swapColorTemp");
                            if("01".equals(type)){
                                cmd = "00";
                            }
                        }
                    }
                    showDialog();
                    EvtenorHomeClient.getInstance().setLightSwitchDirection(mDevice.getDevId(), cmd);
                })
                .show();
    }
    private void clickMemory() {
        Intent intent = new Intent(this, LightPowerActivity.class);
        intent.putExtra("device", mDevice);
        startActivity(intent);
    }

    private void showGradualDialog() {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.gradual_speed));
        new MenuDialog.Builder(this)
                .setList(list)
                .setListener((dialog, position, string) -> {
                    isMyOpt = true;
                    // The loading dialog is shown before sending; hideDialog in the
                    // svrDevAttributeSet callback closes it.
                    showDialog();
                    if (position == 0) {
                        EvtenorHomeClient.getInstance().setNormalSpeedOfLight(mDevice.getDevId());
                    } else if (position == 1) {
                                EvtenorHomeClient.getInstance().setFastSpeedOfLight(mDevice.getDevId());
                    } else if (position == 2){
                            EvtenorHomeClient.getInstance().setLowSpeedOfLight(mDevice.getDevId());
                    }
                })
                .show();
    }


    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // The base handling runs first; only svrDevAttributeSet replies are handled here.
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        if ("svrDevAttributeSet".equals(api)) {
            try {
                // The dialog is hidden for every attribute-set reply, including ones not triggered
                // from this screen.
                hideDialog();
                if (isMyOpt) {
                    isMyOpt = false;
                    WUtils.dealWithCode(this, code, getString(R.string.common_modify_success), msg);
                }
                // Code 1 is treated as success. Params are copied and the rows rebuilt only when
                // data is a JSON object for this device's devId with non-null params. Parsing
                // exceptions end in the catch below.
                if (code == 1) {
                    if (JSON.parse(data) instanceof JSONObject) {
                        DeviceInfo info = JSON.parseObject(data, DeviceInfo.class);
                        if (info != null && info.getDevId() != null && mDevice.getDevId().equals(info.getDevId()) && info.getParams() != null) {
                            mDevice.setParams(info.getParams());
                            updateProperty();
                            propertyAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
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
