/*
 * Lists four entries for a human-presence sensor: a run settings screen, a silence settings
 * screen, the no-person delay, and a learning screen reached after a warning dialog. The delay is
 * read from the params field "enterNobodyTime" as a hex number and mapped to one of eight texts in
 * R.array.body_no_men. The delay dialog maps the chosen position back to the same eight numbers
 * and sends it through EvtenorHomeClient. The attribute-set reply stores the params and redraws
 * only the delay row, with a success toast for a change made here.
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
import com.solrolor.home.ui.activity.body.BodySetRunActivity;
import com.solrolor.home.ui.activity.body.BodySetSilenceActivity;
import com.solrolor.home.ui.activity.body.BodySetStudyActivity;
import com.solrolor.home.ui.dialog.MenuDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.WUtils;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Describe:人体学习功能
 */

public class BodyStudyActivity extends MoreActivity {

    private Boolean isMyOpt;

    @Override
    protected boolean showPropertyView() {
        return !super.showPropertyView();
    }

    @Override
    protected void initPropertyData() {
        isMyOpt = false;
        propertyList.clear();
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.body_set_run), "")));
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.body_set_silence), "")));
        // Only the delay row shows a value. The other rows are links that open screens with the
        // device as an extra.
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.body_set_no_men), getEnterNobodyTime(mDevice.getParams()))));
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.body_set_study), "")));
    }

    private String getEnterNobodyTime(String params) {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.body_no_men));

        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = JSONObject.parseObject(params);
                if (jsonObject != null) {
                    String value = jsonObject.getString("enterNobodyTime");
                    if (!TextUtils.isEmpty(value)) {
                        // The text is read as hex, so "3c" is 60 and returns list entry 2. Only
                        // 10, 30, 60, 120, 300, 600, 1800 and 3600 match an entry, in that index
                        // order. Any other number, empty params, a missing field or a parse error
                        // falls through to entry 1, the text for 30.
                        int time = Integer.parseInt(value, 16);
                        if (time == 10) {
                            return list.get(0);
                        } else if (time == 30) {
                            return list.get(1);
                        } else if (time == 60) {
                            return list.get(2);
                        } else if (time == 120) {
                            return list.get(3);
                        } else if (time == 300) {
                            return list.get(4);
                        } else if (time == 600) {
                            return list.get(5);
                        } else if (time == 1800) {
                            return list.get(6);
                        } else if (time == 3600) {
                            return list.get(7);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list.get(1);
    }

    @Override
    protected void setPropertyAdapter() {
        propertyAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Positions 0 and 1 open their screens directly. Position 2 opens the delay picker,
            // and position 3 shows a warning first.
            if (position == 0) {
                toOtherActivity(BodySetRunActivity.class);
            } else if (position == 1) {
                toOtherActivity(BodySetSilenceActivity.class);
            } else if (position == 2) {
                showListDialog();
            } else if (position == 3) {
                showTipDialog();
            }
        });
    }

    private void showTipDialog() {
        // The listener given to this dialog is what opens BodySetStudyActivity.
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.body_set_study_title))
                .setMessage(getString(R.string.body_set_study_content))
                .setMessageColor(getColor(R.color.red))
                .setConfirmColor(getColor(R.color.edit_color))
                .setListener(dialog -> toOtherActivity(BodySetStudyActivity.class))
                .show();
    }

    private void showListDialog() {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.body_no_men));
        new MenuDialog.Builder(this)
                .setTitle(getString(R.string.body_set_no_men))
                .setList(list)
                .setListener((dialog, position, o) -> {
                    Timber.e("onSelected:%d", position);
                    // Positions 0 to 7 mirror the values that getEnterNobodyTime accepts. A
                    // position outside that range leaves time at 0.
                    int time = 0;
                    switch (position) {
                        case 0:
                            time = 10;
                            break;
                        case 1:
                            time = 30;
                            break;
                        case 2:
                            time = 60;
                            break;
                        case 3:
                            time = 120;
                            break;
                        case 4:
                            time = 300;
                            break;
                        case 5:
                            time = 600;
                            break;
                        case 6:
                            time = 1800;
                            break;
                        case 7:
                            time = 3600;
                            break;
                        default:
                            break;
                    }
                    // If sending throws, the flag and the progress dialog are reset at once. The
                    // exception message is shown, or its toString text when the message is empty.
                    try {
                        showDialog();
                        isMyOpt = true;
                        // The delay is passed as an int, while getEnterNobodyTime reads the stored
                        // value back as hex text.
                        EvtenorHomeClient.getInstance().setBodyNoMen(mDevice.getDevId(), time);
                    } catch (Exception e) {
                        e.printStackTrace();
                        isMyOpt = false;
                        hideDialog();
                        toast(TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage());
                    }
                }).show();
    }

    /**
     * Every sub-screen receives the current device under the "device" extra.
     */
    private void toOtherActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("device", mDevice);
        startActivity(intent);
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
                            // Params are stored first so that getEnterNobodyTime reads the new
                            // value.
                            mDevice.setParams(deviceInfo.getParams());
                            if (isMyOpt) {
                                isMyOpt = false;
                                toast(getString(R.string.common_modify_success));
                            }
                            // Only row 2 depends on params, so only that row is rebound.
                            propertyList.get(2).getMenu().content = getEnterNobodyTime(mDevice.getParams());
                            propertyAdapter.notifyItemChanged(2);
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
