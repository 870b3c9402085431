/*
 * Lets the user set the left, right, forward and back extents of the fall-alarm area and saves
 * them as one 32-hex-digit string. initData builds four rows whose drawable field holds an index
 * into the body_fall_alarm_area dialog list. getValue then overwrites those rows from the device's
 * alarmAreaParamSet param when it is present. Tapping a row opens showListDialog, which stores the
 * picked label and index. The Save button runs clickSave, which turns each index into a float,
 * packs the float bits as hex and sends them with setBodyAlarm; the svrDevAttributeSet result
 * confirms with a toast and leaves the screen open.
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
import com.solrolor.home.ui.dialog.MenuDialog;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * 跌倒报警区域设置
 */
public class BodyFallAlarmAreaSetActivity extends BaseRefreshActivity {



    /******************************  DATA  ******************************/
    private CommonAdapter<Menu> commonAdapter;
    /**
     * Four rows in the fixed order left, right, forward, back; getValue and clickSave both map row
     * i to the i-th 8-digit segment by this order.
     */
    private List<Menu> menuList;
    private DeviceInfo mDevice;
    /**
     * True between a save request and its result, so only that result toasts or reports an error
     * code.
     */
    private Boolean isMyOpt;


    @Override
    public String setTitle() {
        return getString(R.string.alarm_area);
    }

    @Override
    protected void initData() {

        //设备
        mDevice = getParcelable("device");
        // With an invalid device the screen closes, and neither the rows nor the Save button are
        // set up.
        if(!DeviceUtils.isDevice(mDevice)){
            finish();
        }else{
            setTopRightButton(getString(R.string.common_save), this::clickSave);
            isMyOpt=false;
            // Every row starts with the text for 0.5 until getValue finds stored values.
            String content = getString(R.string.alarm_area_scope, 0.5);
            menuList = new ArrayList<>();
            menuList.add(new Menu(getString(R.string.alarm_area_left), content));
            menuList.add(new Menu(getString(R.string.alarm_area_right), content));
            menuList.add(new Menu(getString(R.string.alarm_area_forward), content));
            menuList.add(new Menu(getString(R.string.alarm_area_back), content));
            // Index 2 is the dialog entry that clickSave turns back into 0.5.
            for (Menu menu : menuList) menu.drawable = 2;

            commonAdapter = new CommonAdapter<>(menuList);
            commonAdapter.setType(1);
            commonAdapter.setOnItemClickListener((adapter, view, position) -> showListDialog(position));
            recyclerView.setAdapter(commonAdapter);

            // Runs after the adapter is attached, so its notifyDataSetChanged refreshes rows that
            // are already shown.
            getValue();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁对象
        menuList = null;
        commonAdapter = null;
        isMyOpt = null;
        mDevice = null;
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
    private void getValue() {

        try {
            // Each 8-hex-digit segment of alarmAreaParamSet is the raw bit pattern of a float, in
            // row order. The float is shown as text and mapped back to a dialog index by
            // round((value - 0.3) * 10), the inverse of clickSave; 0.8 gives index 5.
            JSONObject paramsJson = JSONObject.parseObject(mDevice.getParams());
            if (paramsJson != null) {

                String alarmAreaParamSet = paramsJson.getString("alarmAreaParamSet");
                // A missing value or any other length leaves the default rows as they are.
                if (alarmAreaParamSet != null && alarmAreaParamSet.length() == 32) {
                    menuList.get(0).content = getString(R.string.alarm_area_scope, Float.intBitsToFloat(Integer.parseInt(alarmAreaParamSet.substring(0, 8), 16)));
                    menuList.get(0).drawable = Math.round((Float.intBitsToFloat(Integer.parseInt(alarmAreaParamSet.substring(0, 8), 16)) - 0.3f) * 10);
                    menuList.get(1).content = getString(R.string.alarm_area_scope, Float.intBitsToFloat(Integer.parseInt(alarmAreaParamSet.substring(8, 16), 16)));
                    menuList.get(1).drawable = Math.round((Float.intBitsToFloat(Integer.parseInt(alarmAreaParamSet.substring(8, 16), 16)) - 0.3f) * 10);
                    menuList.get(2).content = getString(R.string.alarm_area_scope, Float.intBitsToFloat(Integer.parseInt(alarmAreaParamSet.substring(16, 24), 16)));
                    menuList.get(2).drawable = Math.round((Float.intBitsToFloat(Integer.parseInt(alarmAreaParamSet.substring(16, 24), 16)) - 0.3f) * 10);
                    menuList.get(3).content = getString(R.string.alarm_area_scope, Float.intBitsToFloat(Integer.parseInt(alarmAreaParamSet.substring(24, 32), 16)));
                    menuList.get(3).drawable = Math.round((Float.intBitsToFloat(Integer.parseInt(alarmAreaParamSet.substring(24, 32), 16)) - 0.3f) * 10);
                    commonAdapter.notifyDataSetChanged();
                }
            }
        } catch (NumberFormatException e) {
            // A segment that does not parse as a base-16 int stops the update here; rows set
            // before it keep their new text, and the adapter is not notified.
            e.printStackTrace();
        }

    }

    /**
     * The picked label is stored as the row text exactly as listed, while the value that is saved
     * comes only from the position. The list order therefore has to follow steps of 0.1 starting
     * at 0.3.
     */
    private void showListDialog(int selectPosition) {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.body_fall_alarm_area));
        new MenuDialog.Builder(this)
                .setTitle(getString(R.string.alarm_area))
                .setList(list)
                .setListener((dialog, position, string) -> {
                    menuList.get(selectPosition).content = (String) string;
                    menuList.get(selectPosition).drawable=position;
                    commonAdapter.notifyItemChanged(selectPosition);
                })
                .show();
    }

    private void clickSave() {

        //需要保存的数值
        StringBuilder buff=new StringBuilder();
        for (int i=0;i<menuList.size();i++){

            // The body_value pattern formats index/10 under Locale.US, so parseFloat sees a dot as
            // the decimal mark, and then 0.3 is added: index 5 gives 0.5 + 0.3 = 0.8.
            float v = Float.parseFloat(String.format(Locale.US, getString(R.string.body_value), menuList.get(i).drawable / 10.0f)) + 0.3f;
            //使用float转为hex
            Timber.e("value:%f",v);
            // The raw IEEE 754 bits are written in lower-case hex. For values in this range the
            // bits exceed 0x0fffffff, so each row yields eight digits and four rows yield 32.
            int intBits = Float.floatToRawIntBits(v);
            String s = String.format("%04x", intBits);
            buff.append(s);
        }
        Timber.e("result:%s",buff.toString());

        //检查数据格式是否正确;
        if(buff.length()==32){
            // Only a 32-digit result is sent; otherwise Save does nothing visible.
            isMyOpt=true;
            showDialog();
            EvtenorHomeClient.getInstance().setBodyAlarm(mDevice.getDevId(), buff.toString());
        }

    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        /**
         * 设备属性设置---结果
         */
        if("svrDevAttributeSet".equals(api)){
            hideDialog();
            // On success the toast is shown but, unlike BodyAreaActivity, the screen stays open
            // for further edits.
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
                        }
                    }

                }
            }else {
                // Errors are reported only for a save made from this screen.
                if(isMyOpt){
                    isMyOpt=false;
                    WUtils.dealWithCode(this,code,"",msg);
                }

            }
        }
    }
}
