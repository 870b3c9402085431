/*
 * Shows and edits a fall-detection device's settings in four rows: install height, fall scope,
 * sensitivity, and a link to an alarm-area screen. Values come from the device's params JSON.
 * There, height and scope are hex strings of raw float bits, and sensitivity is a hex integer.
 * Each dialog choice sets isMyOpt, shows a progress dialog and sends the value through
 * EvtenorHomeClient. The reply arrives in onSmartHomeServiceDataCallback, which stores the new
 * params and redraws the rows. It shows a success toast only for a change made on this screen.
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
import com.solrolor.home.ui.activity.body.BodyFallAlarmAreaSetActivity;
import com.solrolor.home.ui.dialog.MenuDialog;
import com.solrolor.home.utils.WUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Describe:跌倒检测配置详细
 */

public class BodyFallInfoActivity extends MoreActivity {

    /**
     * Marks that the next attribute-set reply answers a change made here, so the toast or error
     * handling runs once. A success for this device or any failed reply clears it.
     */
    private Boolean isMyOpt;

    @Override
    protected boolean showPropertyView() {
        // Returns the opposite of the base class's answer.
        return !super.showPropertyView();
    }

    /**
     * Row order is fixed here: 0 install height, 1 fall scope, 2 sensitivity, 3 alarm area.
     * showParamValues and the click listener address rows by these indices. The texts shown until params
     * arrive are 3.0, 0.6 and the height string.
     */
    @Override
    protected void initPropertyData() {
        isMyOpt = false;
        propertyList.clear();
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.install_height), getString(R.string.alarm_area_scope, 3.0))));
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.fall_scope), getString(R.string.alarm_area_scope, 0.6))));
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.sensitivity), getString(R.string.height))));
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.alarm_area), "")));
        // Overwrites the default texts with whatever the stored params hold. A field missing from
        // params keeps its default text.
        showParamValues(mDevice.getParams());
    }

    private void showParamValues(String params) {
        try {
            if (!TextUtils.isEmpty(params)) {
                Timber.e("params:%s", params);
                JSONObject jsonObject = JSONObject.parseObject(params);
                if (jsonObject != null) {
                    String highSet = jsonObject.getString("highSet");
                    if (highSet != null) {
                        // The hex text is read as an int and its bits are reinterpreted as a
                        // float, so "40400000" gives 3.0. Hex text above 7fffffff, such as the
                        // bits of any negative float, makes parseInt throw. The catch below then
                        // skips the remaining fields.
                        float v = Float.intBitsToFloat(Integer.parseInt(highSet, 16));
                        Timber.e("高度:%s", v);
                        propertyList.get(0).getMenu().content = getString(R.string.alarm_area_scope, v);
                    }
                    String fallThreshold = jsonObject.getString("fallThresholdSet");
                    if (fallThreshold != null) {
                        float v = Float.intBitsToFloat(Integer.parseInt(fallThreshold, 16));
                        Timber.e("阈值:%s", v);
                        propertyList.get(1).getMenu().content = getString(R.string.alarm_area_scope, v);
                    }
                    String fallSensitiveSet = jsonObject.getString("fallSensitiveSet");
                    if (fallSensitiveSet != null) {
                        // Values below 10 show low, 10 to 19 show middle, and 20 or more show
                        // high. For example, "0f" is 15 and shows as middle.
                        int value = Integer.parseInt(fallSensitiveSet, 16);
                        Timber.e("获取灵敏度:%s", value);
                        if (value < 10) {
                            propertyList.get(2).getMenu().content = getString(R.string.low);
                        } else if (value < 20) {
                            propertyList.get(2).getMenu().content = getString(R.string.middle);
                        } else {
                            propertyList.get(2).getMenu().content = getString(R.string.height);
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setPropertyAdapter() {
        // Positions follow the row order set in initPropertyData. The alarm-area row opens another
        // screen with the device passed as the "device" extra.
        propertyAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == 0) {
                showBodyHeightDialog();
            } else if (position == 1) {
                showScopeDialog();
            } else if (position == 2) {
                showBodySensitiveDialog();
            } else if (position == 3) {
                Intent intent = new Intent(this, BodyFallAlarmAreaSetActivity.class);
                intent.putExtra("device", mDevice);
                startActivity(intent);
            }
        });
    }

    private void showBodySensitiveDialog() {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.body_tap_position));
        new MenuDialog.Builder(this)
                .setTitle(getString(R.string.sensitivity))
                .setList(list)
                .setListener((dialog, position, o) -> {
                    Timber.e("position:" + position + "  content:" + o);
                    int value;
                    // Position 1 sends 15, position 2 sends 3, and any other position sends 30.
                    // When showParamValues reads these back, they fall in the middle, low and high
                    // bands.
                    if (position == 1) {
                        value = 15;
                    } else if (position == 2) {
                        value = 3;
                    } else {
                        value = 30;
                    }
                    // The flag is set before sending so that the reply callback treats the change
                    // as its own.
                    isMyOpt = true;
                    showDialog();
                    EvtenorHomeClient.getInstance().setBodySensitive(mDevice.getDevId(), value);
                })
                .show();
    }

    private void showScopeDialog() {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.body_fall_scope));
        new MenuDialog.Builder(this)
                .setTitle(getString(R.string.fall_scope))
                .setList(list)
                .setListener((dialog, position, o) -> {
                    Timber.e("position:" + position + "  content:" + o);
                    // Locale.US keeps a dot as the decimal separator, so Float.parseFloat can read
                    // the formatted text back. The list position in tenths, plus 0.2, is the scope
                    // sent. For example, position 3 becomes 0.5 when the format keeps one decimal.
                    String smallValue = String.format(Locale.US, getString(R.string.body_value), (float) position / 10);
                    float value = Float.parseFloat(smallValue) + 0.2f;
                    Timber.e("value:%f", value);
                    // Raw bits are sent, the inverse of the intBitsToFloat decoding in showParamValues.
                    int intBit = Float.floatToRawIntBits(value);
                    isMyOpt = true;
                    showDialog();
                    EvtenorHomeClient.getInstance().setBodyFallScope(mDevice.getDevId(), intBit);
                })
                .show();
    }

    private void showBodyHeightDialog() {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.body_install_height));
        new MenuDialog.Builder(this)
                .setTitle(getString(R.string.install_height))
                .setList(list)
                .setListener((dialog, position, o) -> {
                    Timber.e("position:" + position + "  content:" + o);
                    String smallValue = String.format(Locale.US, getString(R.string.body_value), (float) position / 10);
                    // Uses the same tenths scheme as the scope dialog but with a 2.2 offset. For
                    // example, position 8 gives about 3.0 when one decimal is kept.
                    float value = Float.parseFloat(smallValue) + 2.2f;
                    Timber.e("value:%f", value);
                    // The float's raw bits are sent, which is the form showParamValues decodes.
                    int intBit = Float.floatToRawIntBits(value);
                    isMyOpt = true;
                    showDialog();
                    EvtenorHomeClient.getInstance().setBodyHeight(mDevice.getDevId(), intBit);
                })
                .show();
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        try {
            if ("svrDevAttributeSet".equals(api)) {
                // The progress dialog is hidden on any attribute-set reply, including one for
                // another device.
                hideDialog();
                if (code == 1) {
                    // After the dialog is hidden, a reply is ignored if its data is not a JSON
                    // object, it belongs to another device, or it carries no params.
                    Object object = JSON.parse(data);
                    if (object != null && object instanceof JSONObject) {
                        DeviceInfo deviceInfo = JSONObject.parseObject(data, DeviceInfo.class);
                        if (deviceInfo != null && deviceInfo.getDevId() != null && mDevice.getDevId().equals(deviceInfo.getDevId()) && deviceInfo.getParams() != null) {
                            if (isMyOpt) {
                                isMyOpt = false;
                                toast(getString(R.string.common_modify_success));
                            }
                            // Params are stored before the rows are redrawn, so the alarm-area
                            // screen opened later receives the updated device.
                            mDevice.setParams(deviceInfo.getParams());
                            showParamValues(deviceInfo.getParams());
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
