/*
 * Details screen for a virtual device: one log row, a read-only info list (MAC, gateway, device
 * id), and two toggle rows, voice limit and ChatGPT, in the property area. The toggle rows take
 * their state from mDevice params through ValueUtils. A tap sends the opposite state through
 * EvtenorHomeClient with a progress dialog and sets isMyOpt. The svrDevAttributeSet reply then
 * stores the new params on mDevice and redraws the rows.
 */
package com.solrolor.home.ui.more;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.QuickMultipleEntity;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.adapter.MultipleItemQuickAdapter;
import com.solrolor.home.utils.ValueUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;

/**
 * 虚拟设备的详情界面处理
 */
public class VirtualInfoActivity extends MoreActivity {

    /**
     * Set when a toggle is sent from this screen, so that only the following attribute-set reply
     * shows a result message.
     */
    private Boolean isMyOpt;

    @Override
    protected void initLongUserAdapter() {
        // The btn view is hidden, and a single text row is added whose tap opens the log via
        // clickToLog.
        isMyOpt = false;
        btn.setVisibility(View.GONE);
        longData = new ArrayList<>();
        longData.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.info_log), "")));

        multipleItemQuickAdapter = new MultipleItemQuickAdapter(longData);
        multipleItemQuickAdapter.setType(2);
        multipleItemQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            clickToLog();
        });
        long_use.setAdapter(multipleItemQuickAdapter);
    }

    /**
     * Row order is fixed: index 2 is the device id, the only row the click handler acts on, and it
     * opens the id dialog.
     */
    @Override
    protected void initCommonUserAdapter() {
        menuList = new ArrayList<>();
        menuList.add(new Menu(getString(R.string.info_mac), mDevice.getDevMac(), false));
        menuList.add(new Menu(getString(R.string.info_gateway), getCgwMac(), false));
        menuList.add(new Menu(getString(R.string.info_device_id), mDevice.getDevId(), true));

        // 通用列表
        commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(9);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == 2) {
                // 显示设备id
                showIdDialog();
            }
        });
        set_common.setAdapter(commonAdapter);
    }

    @Override
    protected boolean showPropertyView() {
        try {
            String devType = mDevice.getDevType();
            // Type "0606" with a parentType extra of EE05 to EE08 forces the property area on.
            // Every other case, and any exception such as a missing extra, defers to the parent.
            if ("0606".equals(devType)) {
                String parentDevType = getIntent().getStringExtra("parentType");
                if (parentDevType.equals("EE05") || parentDevType.equals("EE06") || parentDevType.equals("EE07")
                        || parentDevType.equals("EE08")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.showPropertyView();
    }

    @Override
    protected void initPropertyData() {
        // Order matters: position 0 is the voice limit and position 1 is the ChatGPT item;
        // showVoiceLimit and the click handler use these positions.
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TWE_LINE_TXT_TXT_IMG,
                new Menu(getString(R.string.voice_limit), 0, getString(R.string.voice_limit_tip))));

        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TWE_LINE_TXT_TXT_IMG,
                new Menu(getString(R.string.chart_gpt), 0, getString(R.string.chart_gpt_tip))));

        showVoiceLimit();
    }

    /**
     * The drawable field carries each toggle's state from the params. The click handler treats 0
     * as off and sends true to turn it on.
     */
    private void showVoiceLimit() {
        propertyList.get(0).getMenu().drawable = ValueUtils.getVoiceControl(mDevice.getParams());
        propertyList.get(1).getMenu().drawable = ValueUtils.getChartGPTControl(mDevice.getParams());
    }

    /**
     * Each tap sends the inverse of the row's current state. The row itself changes only after the
     * reply updates mDevice params.
     */
    @Override
    protected void setPropertyAdapter() {
        propertyAdapter.setType(4);
        propertyAdapter.setOnItemClickListener((adapter, view, position) -> {
            showDialog();

            isMyOpt = true;
            if (position == 0) {
                EvtenorHomeClient.getInstance().setOnlineVoice(mDevice.getDevId(), propertyList.get(0).getMenu().drawable == 0);
            } else if (position == 1) {
                EvtenorHomeClient.getInstance().setChartGPT(mDevice.getDevId(), propertyList.get(1).getMenu().drawable == 0);
            }
        });
    }

    /**
     * The parent handler is not called here. On code 1 with an object payload for this device id,
     * the new params are stored, the toggle states are re-read and the adapter is redrawn.
     */
    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("svrDevAttributeSet".equals(api)) {
            try {
                hideDialog();
                if (isMyOpt) {
                    isMyOpt = false;
                    WUtils.dealWithCode(VirtualInfoActivity.this, code, getString(R.string.common_modify_success), msg);
                }

                if (code == 1) {
                    if (JSON.parse(data) instanceof JSONObject) {
                        DeviceInfo deviceInfo = JSON.parseObject(data, DeviceInfo.class);
                        if (deviceInfo != null && deviceInfo.getDevId() != null && mDevice.getDevId().equals(deviceInfo.getDevId())) {
                            if (deviceInfo.getParams() != null) {
                                mDevice.setParams(deviceInfo.getParams());
                                showVoiceLimit();
                                propertyAdapter.notifyDataSetChanged();
                            }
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
