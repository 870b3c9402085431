/*
 * Edits one body-sensor setting chosen by the "body_type" extra: 0 monitor area, 1 speed, 2
 * energy. setTitle reads the device and body_type and closes the screen if either is missing.
 * initData relies on setTitle having run first, because it branches on body_type to fill the list.
 * A row tap shows a wait dialog and sends the row position through the matching EvtenorHomeClient
 * call. The svrDevAttributeSet result hides the dialog; for this screen's own request it toasts
 * and closes on success, or hands the code to WUtils.dealWithCode on failure.
 */
package com.solrolor.home.ui.activity.body;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 人体传感器--观察区
 */
public class BodyAreaActivity extends BaseRefreshActivity {

    /******************************  DATA  ******************************/
    private DeviceInfo mDevice;
    /**
     * Read in setTitle, where -1 marks a missing extra, then compared again in initData and on
     * each row tap.
     */
    private Integer body_type;
    /**
     * Set by a row tap so that only the result of that request toasts and closes the screen or
     * reports an error; cleared once a result is handled.
     */
    private Boolean isMyOpt;


    @Override
    public String setTitle() {

        //设备
        mDevice = getParcelable("device");
        // An invalid device closes the screen and yields an empty title.
        if(!DeviceUtils.isDevice(mDevice)){
            finish();
            return "";
        }

        body_type = getIntent().getIntExtra("body_type", -1);
        // A missing extra closes the screen; a value above 2 keeps it open with an empty title.
        if(body_type < 0){
            finish();
            return "";
        }
        if (body_type == 0) {
            return getString(R.string.body_set_monitor_area);
        } else if (body_type == 1) {
            return getString(R.string.body_set_speed);
        } else if (body_type == 2) {
            return getString(R.string.body_set_energy);
        } else {
            return "";
        }
    }

    @Override
    protected void initData() {

        isMyOpt=false;
        List<Menu> menuList = new ArrayList<>();
        List<String> list;
        // Type 0 lists the monitor areas; every other type shares the body_set_tap entries, so
        // speed and energy show the same labels.
        if (body_type == 0) {
            list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.body_monitor_area)));
        } else {
            list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.body_set_tap)));
        }
        for (String s : list) {
            Menu menu = new Menu(s);
            menuList.add(menu);
        }
        CommonAdapter<Menu> commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(1);
        // The tapped position is sent as the value itself, so the order of the string array sets
        // what the device receives: the third row under type 1 sends speed 2.
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            showDialog();
            isMyOpt=true;
            switch (body_type) {
                case 0:
                    EvtenorHomeClient.getInstance().setBodyArea(mDevice.getDevId(), position);
                    break;
                case 1:
                    EvtenorHomeClient.getInstance().setBodySpeed(mDevice.getDevId(), position);
                    break;
                case 2:
                    EvtenorHomeClient.getInstance().setBodyEnergy(mDevice.getDevId(), position);
                    break;
            }

        });
        recyclerView.setAdapter(commonAdapter);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放数据
        body_type = null;
        mDevice = null;
        isMyOpt = null;
    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        /**
         * 设备属性设置---结果
         */
        if("svrDevAttributeSet".equals(api)){
            hideDialog();
            // Success counts only when data is a JSON object for this same device and carries
            // params.
            if(code ==1){
                Object parsed = JSON.parse(data);
                if(parsed instanceof JSONObject){
                    DeviceInfo deviceInfo=JSONObject.parseObject(data,DeviceInfo.class);
                    if(deviceInfo !=null && deviceInfo.getDevId() !=null
                            && mDevice.getDevId().equals(deviceInfo.getDevId())
                            && deviceInfo.getParams() !=null){
                        if( isMyOpt){
                            isMyOpt =false;
                            toast(getString(R.string.common_modify_success));
                            finish();
                        }
                    }

                }
            }else {
                // Failure codes are reported only for this screen's own request.
                if(isMyOpt){
                    isMyOpt=false;
                    WUtils.dealWithCode(this,code,"",msg);
                }

            }
        }
    }

}
