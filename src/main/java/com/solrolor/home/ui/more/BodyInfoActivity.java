/*
 * Shows a human-presence sensor's monitoring area and sensitivity as two rows, filled from the
 * device params through ValueUtils. The area row opens BodyAreaActivity. The sensitivity row opens
 * a dialog; the chosen value is sent with EvtenorHomeClient after isMyOpt is set and a progress
 * dialog is shown. The attribute-set reply refreshes the params and both rows. The success toast
 * and the error handling run only for a change made here.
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
import com.solrolor.home.utils.ValueUtils;
import com.solrolor.home.utils.WUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Describe:人体传感器信息
 */

public class BodyInfoActivity extends MoreActivity {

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
        propertyList.clear();
        // Both rows start empty and are filled by setBodyValue. Their indices 0 and 1 must match
        // the lookups there and in the click listener.
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.body_set_monitor_area), "")));
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.body_set_sensitivity), "")));
        setBodyValue();
    }

    private void setBodyValue() {
        // ValueUtils formats each value from the raw params. This method only places the results
        // in rows 0 and 1.
        propertyList.get(0).getMenu().content = ValueUtils.getBodyDetectionArea(this, mDevice.getParams());
        propertyList.get(1).getMenu().content = ValueUtils.getBodyHumanSensitive(this, mDevice.getParams());
    }

    @Override
    protected void setPropertyAdapter() {
        propertyAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == 0) {
                Intent intent = new Intent(this, BodyAreaActivity.class);
                intent.putExtra("device", mDevice);
                // The area screen receives the device plus a body_type of 0.
                intent.putExtra("body_type", 0);
                startActivity(intent);
            } else if (position == 1) {
                showBodySensitiveDialog();
            }
        });
    }

    private void showBodySensitiveDialog() {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.body_tap_position));
        new MenuDialog.Builder(this)
                .setTitle(getString(R.string.body_set_sensitivity_position))
                .setList(list)
                .setListener((dialog, position, o) -> {
                    int content;
                    // Position 0 sends 9, position 1 sends 5, and any other position sends 1.
                    if (position == 0) {
                        content = 9;
                    } else if (position == 1) {
                        content = 5;
                    } else {
                        content = 1;
                    }
                    showDialog();
                    isMyOpt = true;
                    // The reply is handled in onSmartHomeServiceDataCallback, which hides the
                    // progress dialog again.
                    EvtenorHomeClient.getInstance().setBodySensitiveOfNormal(mDevice.getDevId(), content);

                }).show();
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        try {
            if ("svrDevAttributeSet".equals(api)) {
                hideDialog();
                if (code == 1) {
                    Object object = JSON.parse(data);
                    if (object != null && object instanceof JSONObject) {
                        DeviceInfo deviceInfo = JSONObject.parseObject(data, DeviceInfo.class);
                        if (deviceInfo != null && deviceInfo.getDevId() != null && mDevice.getDevId().equals(deviceInfo.getDevId()) && deviceInfo.getParams() != null) {
                            if (isMyOpt) {
                                isMyOpt = false;
                                toast(getString(R.string.common_modify_success));
                            }
                            // Params are stored before setBodyValue runs, because it reads them
                            // back from mDevice.
                            mDevice.setParams(deviceInfo.getParams());
                            setBodyValue();
                            propertyAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (isMyOpt) {
                    isMyOpt = false;
                    WUtils.dealWithCode(this, code, "", msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
