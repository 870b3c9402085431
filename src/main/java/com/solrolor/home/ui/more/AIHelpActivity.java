/*
 * Device detail screen with a single AI-help row. Tapping the row hands off to WUtils.clickAIHelp,
 * and each successful attribute-set update for this device refreshes the row from the new params.
 */
package com.solrolor.home.ui.more;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.QuickMultipleEntity;
import com.solrolor.home.utils.WUtils;

/**
 * desc   : AI助手
 */

public class AIHelpActivity extends MoreActivity {

    /**
     * Returns the opposite of the base class flag for showing the property view.
     */
    @Override
    protected boolean showPropertyView() {
        return !super.showPropertyView();
    }

    @Override
    protected void initPropertyData() {
        // The list is cleared first so the AI-help row is always at index 0, which the click
        // handler and showHelp address directly.
        propertyList.clear();
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TWE_LINE_TXT_TXT_IMG, new Menu(getString(R.string.ai_help), 0, getString(R.string.ai_help_content))));
        showHelp();
    }

    @Override
    protected void setPropertyAdapter() {
        propertyAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position==0){
                WUtils.clickAIHelp(this, mDevice, propertyList, 0);
            }
        });
    }

    private void showHelp(){
        WUtils.updateProperty(mDevice, propertyList, 0);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        // Only a successful (code 1) svrDevAttributeSet is handled, and only if its data parses to
        // a JSON object with this device's devId and non-null params. Parse errors are caught and
        // printed.
        if ("svrDevAttributeSet".equals(api) && code==1){
            try {
                Object obj = JSON.parse(data);
                if (obj instanceof JSONObject) {
                    DeviceInfo deviceInfo = JSON.parseObject(data, DeviceInfo.class);
                    if (deviceInfo!=null && deviceInfo.getDevId()!=null && mDevice.getDevId().equals(deviceInfo.getDevId())) {
                        if (deviceInfo.getParams()!=null) {
                            mDevice.setParams(deviceInfo.getParams());
                            showHelp();
                            // Only row 0 can change, so only that item is rebound.
                            propertyAdapter.notifyItemChanged(0);
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
