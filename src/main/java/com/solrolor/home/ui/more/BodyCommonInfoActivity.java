/*
 * Settings screen for a body sensor with four rows: sensitivity, speed limit, energy limit and
 * reset. Sensitivity is chosen from a menu and sent as a numeric level; speed and energy open
 * BodyAreaActivity; reset sends its command after a confirmation dialog. The sensitivity and reset
 * commands set isMyOpt and show a progress dialog. The svrDevAttributeSet callback hides the
 * dialog; on success for this device it stores the params and refreshes the row texts, and on
 * failure it reports the code only for the screen's own command.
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
import com.solrolor.home.ui.activity.body.BodyAreaActivity;
import com.solrolor.home.ui.dialog.MenuDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.ValueUtils;
import com.solrolor.home.utils.WUtils;

import java.util.Arrays;
import java.util.List;

/**
 * desc   : 人体感应器
 */

public class BodyCommonInfoActivity extends MoreActivity {

    /**
     * True from a sensitivity or reset command until a reply shows a toast; set to false in
     * initPropertyData and to null in onDestroy.
     */
    private Boolean isMyOpt;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isMyOpt = null;
    }

    @Override
    protected boolean showPropertyView() {
        return !super.showPropertyView();
    }

    @Override
    protected void initPropertyData() {
        isMyOpt = false;
        // Rows are fixed as 0 sensitivity, 1 speed, 2 energy, 3 reset. The placeholder texts are
        // replaced straight away by setBodyValue.
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.body_set_sensitivity), getString(R.string.body_sensitivity_high))));
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.body_set_speed), getString(R.string.body_position_default))));
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.body_set_energy), getString(R.string.body_position_default))));
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.body_reset), "")));
        setBodyValue();
    }

    /**
     * Rows 0 to 2 get their text from the current device params through ValueUtils; the reset row
     * has no value.
     */
    private void setBodyValue(){
        propertyList.get(0).getMenu().content = ValueUtils.getBodyHumanSensitive(this, mDevice.getParams());
        propertyList.get(1).getMenu().content = ValueUtils.getBodySpeedLimit(this, mDevice.getParams());
        propertyList.get(2).getMenu().content = ValueUtils.getBodyEnergyLimit(this, mDevice.getParams());
    }

    @Override
    protected void setPropertyAdapter() {
        propertyAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position==0){
                showBodySensitiveDialog();
            } else if (position==1 || position==2){
                Intent intent = new Intent(this, BodyAreaActivity.class);
                intent.putExtra("device", mDevice);
                // body_type carries the row position, 1 for speed or 2 for energy, so
                // BodyAreaActivity tells the two apart by this number.
                intent.putExtra("body_type", position);
                startActivity(intent);
            } else if (position==3){
                showBodyResetDialog();
            }
        });
    }

    private void showBodyResetDialog(){
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.body_reset))
                .setMessage(getString(R.string.body_reset_dialog_content))
                .setListener(dialog -> {
                    // Runs only when the user confirms the reset dialog.
                    isMyOpt = true;
                    showDialog();
                    EvtenorHomeClient.getInstance().setBodyReset(mDevice.getDevId());
                })
                .show();
    }

    private void showBodySensitiveDialog(){
        // Menu entries come from the body_tap_position array; picking the third entry (position 2)
        // sends level 1.
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.body_tap_position));
        new MenuDialog.Builder(this).setTitle(getString(R.string.body_set_sensitivity_position))
                .setList(list)
                .setListener((dialog, position, string) -> {
                    isMyOpt = true;
                    showDialog();
                    // menu position 0 -> 9, 1 -> 5, otherwise 1
                    int value = 1;
                    if (position==0){
                        value = 9;
                    } else if (position==1){
                        value = 5;
                    }
                    EvtenorHomeClient.getInstance().setBodySensitiveOfNormal(mDevice.getDevId(), value);
                }).show();
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // The whole callback is handled here without calling the base implementation, and any
        // parse exception is caught and printed.
        try {
            if ("svrDevAttributeSet".equals(api)) {
                // Hides the progress dialog for every svrDevAttributeSet reply, whatever its
                // source.
                hideDialog();
                if (code==1) {
                    Object obj = JSON.parse(data);
                    if (obj instanceof JSONObject) {
                        DeviceInfo deviceInfo = JSONObject.parseObject(data, DeviceInfo.class);
                        if (deviceInfo!=null && deviceInfo.getDevId()!=null && mDevice.getDevId().equals(deviceInfo.getDevId())) {
                            if (deviceInfo.getParams()!=null) {
                                // The success toast appears once, only for the screen's own
                                // command, and only when the reply names this device and carries
                                // params.
                                if (isMyOpt){
                                    isMyOpt = false;
                                    toast(getString(R.string.common_modify_success));
                                }
                                mDevice.setParams(deviceInfo.getParams());
                                setBodyValue();
                                propertyAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // A failure code is shown through WUtils.dealWithCode only after this screen's
                    // own command; failures from other sources are ignored.
                    if (isMyOpt){
                        isMyOpt = false;
                        WUtils.dealWithCode(this, code, "", msg);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
