/*
 * Shows the advanced settings for a camera device and applies changes through the option helper's
 * getter and setter. When playback succeeds, updateUI reads the device options into four section
 * lists, each headed by a title row. It then posts a merge of those lists into mData for the
 * adapter. Taps are routed by comparing the row title with string resources. Most handlers fill
 * the shared ListDialogFragment or a MessageDialog, call a setter, then post a progress hide and a
 * toast. A successful unbind whose MAC matches this device, reported through the service callback,
 * finishes back through the activity stack.
 */
package com.solrolor.home.ui.activity.nvr.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zenmevan.basemodule.device.option.SettingResultCallback;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.pojo.SettingItemInfo;
import com.solrolor.home.ui.adapter.SettingItemRecyclerAdapter;
import com.solrolor.home.ui.dialog.ListDialogFragment;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.SettingUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SettingHighActivity extends BaseMonitorSetActivity {
    private static final String TAG = "SettingHighActivity";

    /**
     * Set to true once updateUI runs with fromRemote, which dealWithPlaySuccess passes; nothing in
     * this class resets it.
     */
    protected boolean mIsOptionGot = false;
    /**
     * Guards the section lists and mData, which are shared between updateUI and the merge it
     * posts.
     */
    private final Object mLock = new Object();
    private List<SettingItemInfo> mData;
    /**
     * Holds the four section lists in display order; the posted merge flattens it into mData.
     */
    private List<List<SettingItemInfo>> mTypeData;

    private List<SettingItemInfo> mDeviceData;
    private List<SettingItemInfo> mNetworkData;
    private List<SettingItemInfo> mTimeData;
    private List<SettingItemInfo> mSecurityData;


    /**
     * Kept rows let the dialog handlers change the shown value in place and find the row's adapter
     * position with indexOf, so they must be the same objects that went into mData.
     */
    private SettingItemInfo mPromptInfo;

    private SettingItemInfo mTimezoneInfo;

    private SettingItemInfo mDaylightSavingTimeInfo;

    /**
     * One dialog object is reused for the prompt, timezone and daylight-saving choices; each
     * handler clears its items and sets a new click listener before showing it.
     */
    private ListDialogFragment mDialogFragment;
    /**
     * Timezone offsets as hours times one hundred, filled by initTime and shown by handleTimezone.
     */
    private List<Integer> timeList ;





    @Override
    public void onCheckBoxChange(View buttonView, SettingItemInfo mSettingInfo, int position) {

    }

    @Override
    protected void initData() {
        super.initData();
        // The lists are created once here and only cleared later, so the references stored in
        // mTypeData stay valid across refreshes.
        mDialogFragment =  new ListDialogFragment();
        mData = new ArrayList<>();
        mDeviceData =  new ArrayList<>();
        mNetworkData =  new ArrayList<>();
        mTimeData =  new ArrayList<>();
        mSecurityData =  new ArrayList<>();
        mTypeData = new ArrayList<>();
        initTime();
    }


    @Override
    protected void dealWithPlaySuccess() {
        // Passing true marks the options as fetched before the rows are built.
        updateUI(true);

    }


    private void initTime(){
        // Builds 23 entries in dialog order: 0, 100 up to 1100, then -100 down to -1100, so no
        // offset beyond eleven hours either way is offered.
        timeList = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            timeList.add(i*100);
        }
        for (int i = 1; i < 12; i++) {
            timeList.add(i*100*(-1));
        }
    }


    @Override
    public String setTitle() {
        return getString(R.string.setting_high);
    }


    /**
     * Rebuilds every section from the current option values under mLock, then posts the flatten
     * into mData and the adapter update; the progress dialog is hidden in that posted step.
     */
    protected void updateUI(boolean fromRemote) {
        synchronized (mLock) {
            if (fromRemote) {
                mIsOptionGot = true;
            }
            // setItemOfPrompt and setItemOfNetwork catch their own errors, so a failing getter
            // drops only its row. setItemOfTime does not, so an exception there skips the later
            // sections and the post.
            try {
                // Clearing all lists first keeps repeated calls from appending duplicate rows.
                mData.clear();
                mTypeData.clear();
                mDeviceData.clear();
                mNetworkData.clear();
                mTimeData.clear();
                mSecurityData.clear();
                //添加标题
                setTitleOfType();
                //添加提示音item
                setItemOfPrompt();
                //添加摄像机设置
                setItemOfNetwork();
                //添加高级设置
                setItemOfTime();
                //添加关于设备
                setItemOfSecurity();

                // mData is refilled on the posted code, also under the lock, from the latest
                // section lists.
                post(() -> {
                    hideDialog();
                    // The merge takes the lock again because it runs later, after updateUI has
                    // released mLock.
                    synchronized (mLock) {
                        mData.clear();
                        for (int i = 0; i < mTypeData.size(); i++) {
                            List<SettingItemInfo> mTypeList = mTypeData.get(i);
                            if (mTypeList.size() > 0) {
                                mData.addAll(mTypeList);
                            }
                        }
                    }
                    mAdapter.setItemData(mData);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each title row has item type 0 and becomes the first element of its section, and the order
     * of the mTypeData additions fixes the screen order: device, network, time, security. It must
     * run before the item setters, which append below these titles.
     */
    private void setTitleOfType(){
        SettingItemInfo deviceTitle = new SettingItemInfo();
        deviceTitle.setTitle(getString(R.string.setting_high_device_tip));
        deviceTitle.setItemType(0);
        mDeviceData.add(deviceTitle);
        mTypeData.add(mDeviceData);

        SettingItemInfo networkTitle = new SettingItemInfo();
        networkTitle.setTitle(getString(R.string.setting_high_network_tip));
        networkTitle.setItemType(0);
        mNetworkData.add(networkTitle);
        mTypeData.add(mNetworkData );

        SettingItemInfo timeTitle = new SettingItemInfo();
        timeTitle.setTitle(getString(R.string.setting_high_time_tip));
        timeTitle.setItemType(0);
        mTimeData.add(timeTitle);
        mTypeData.add(mTimeData);

        SettingItemInfo securityTitle = new SettingItemInfo();
        securityTitle.setTitle(getString(R.string.setting_high_security_tip));
        securityTitle.setItemType(0);
        mSecurityData.add(securityTitle);
        mTypeData.add(mSecurityData);


    }

    private void setItemOfPrompt() {
        try {
            // A null value adds no prompt row; when the prompt is off, the row shows the close
            // text instead of a language.
            Boolean promptEnabled = mDeviceOptionHelper.getter().isPromptEnabled();
            if (promptEnabled != null) {
                String promptLang = getString(R.string.ac_close);
                if (promptEnabled) {
                    promptLang = mDeviceOptionHelper.getter().getPromptLanguage();
                }
                String opened_title = SettingUtil.getLanguageValue(this, promptLang);
                // Item type 2 is used for every value row on this screen, while type 0 marks
                // titles.
                mPromptInfo = SettingItemRecyclerAdapter.addItem(2, getString(R.string.voice_tip), opened_title);
                mDeviceData.add(mPromptInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    private void setItemOfNetwork(){
        try {
            // Signal is read for channel 0 and shown as the raw integer; setNextIcon(false) suits
            // it because onItemClick has no branch for this row.
            Integer rssi = mDeviceOptionHelper.getter().getChannelSignal(0);
            if (rssi != null) {
                SettingItemInfo info = SettingItemRecyclerAdapter.addItem(2, getString(R.string.wifi_signal), String.valueOf(rssi));
                info.setNextIcon(false);
                mNetworkData.add(info);
            }

            // The new-WiFi row appears only when the device reports support; tapping it opens
            // DeviceWifiInfoActivity with the device attached.
            boolean supportSetWifi = mDeviceOptionHelper.getter().isSupportSetWifi();
            if (supportSetWifi) {
                SettingItemInfo info = SettingItemRecyclerAdapter.addItem(2, getString(R.string.monitor_connect_new_wifi));
                mNetworkData.add(info);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setItemOfTime(){
        //同步时间
        SettingItemInfo info = SettingItemRecyclerAdapter.addItem(2,getString(R.string.synchronous_time));
        // The sync row is always added and shows no value.
        mTimeData.add(info);
        //时区
        Integer timezone = mDeviceOptionHelper.getter().getTimezone();
        if (timezone != null) {
            // For example, a stored -100 is shown as GMT -1:00.
            mTimezoneInfo = SettingItemRecyclerAdapter.addItem(2,getString(R.string.deviceSetting_Time_zone_setting),handleTimeStr(timezone));
            mTimeData.add(mTimezoneInfo);
        }
        //夏令时间
        String daylightSavingCountry = mDeviceOptionHelper.getter().getDaylightSavingCountry();
        // The daylight-saving row exists only when a country is set. Its value is the close text
        // unless the flag is exactly TRUE, so a null flag reads as off.
        if (!TextUtils.isEmpty(daylightSavingCountry)) {
            Boolean daylightSavingTimeEnabled = mDeviceOptionHelper.getter().isDaylightSavingTimeEnabled();
            String opened_title = getString(R.string.monitor_close);
            if (Boolean.TRUE.equals(daylightSavingTimeEnabled)) {
                String country = mDeviceOptionHelper.getter().getDaylightSavingCountry();
                opened_title = SettingUtil.getDSTCountryStr(this,country);
            }
            mDaylightSavingTimeInfo = SettingItemRecyclerAdapter.addItem(2, getString(R.string.monitor_time), opened_title);
            mTimeData.add(mDaylightSavingTimeInfo);
        }
    }

    // Formats an offset such as 800 or -530 as "GMT +8:00" / "GMT -5:30"
    private String handleTimeStr(int time){
        // Zero needs its own case because "0" has one character and the substring below would
        // start at -1 and throw.
        if (time==0) return "GMT +0:00";
        String str = String.valueOf(time);
         // Splits off the last two digits as minutes while the sign stays with the hours, so -100
         // becomes "-1:00" and then "GMT -1:00"; positive values get an explicit plus.
         str = str.substring(0,str.length()-2)+":"+str.substring(str.length()-2);
         return time>0?"GMT +"+str:"GMT "+str;
    }


    private void setItemOfSecurity(){
        //重启摄像头
        SettingItemInfo rebootInfo = SettingItemRecyclerAdapter.addItem(2,getString(R.string.restart_camera));
        // Both security rows are always shown; connection and permission checks happen only on
        // tap.
        mSecurityData.add(rebootInfo);
        //重置摄像头
        SettingItemInfo resetInfo = SettingItemRecyclerAdapter.addItem(2,getString(R.string.reset_camera),"",getString(R.string.reset_camera_tip));
        // The reset row carries an empty value plus the reset tip text.
        mSecurityData.add(resetInfo);
    }




    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
        // Rows are told apart only by their localized title text, so two rows with the same title
        // would take the first matching branch, and a title change must be made both in the row
        // builders and here.
        if (item.getTitle().equals(getString(R.string.voice_tip))) {
            try {
                handlePrompt();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (item.getTitle().equals(getString(R.string.monitor_connect_new_wifi))) {
            Intent intent = new Intent(SettingHighActivity.this, DeviceWifiInfoActivity.class);
            intent.putExtra("device",normalDevice);
            startActivity(intent);
        } else if (item.getTitle().equals(getString(R.string.synchronous_time))) {
            // When the device is disconnected or isCanOpt is false, the tap does nothing and shows
            // no message.
            if (isDeviceConnected() && isCanOpt()) {
                showDialog();
                // The result is posted before the progress dialog is hidden and the toast is
                // shown.
                mDeviceOptionHelper.setter().synchronisedTime(isSuccess -> {
                    post(() -> {
                        hideDialog();
                        toast(isSuccess == true ? getString(R.string.synchronous_success) : getString(R.string.info_group_synchronization_fail));
                    });
                });
            }

        } else if (item.getTitle().equals(getString(R.string.deviceSetting_Time_zone_setting))) {
            handleTimezone();
        } else if (item.getTitle().equals(getString(R.string.monitor_time))) {
            handleDayLightSavingTime();
        } else if (item.getTitle().equals(getString(R.string.restart_camera))) {
            handleReboot();
        } else if (item.getTitle().equals(getString(R.string.reset_camera))) {
            handleReset();
        }
    }


    private void handlePrompt() {
        // Starts from an empty list because the shared dialog still holds the previous handler's
        // items.
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(getString(R.string.ac_close),"close");
        //支持语言列表
        List<String> option = mDeviceOptionHelper.getter().getPromptLanguages();
        if (option != null) {
            Timber.e("mTypeList != null");
            for (String language : option) {
                String value = SettingUtil.getLanguageValue(this,language);
                Timber.e(value);
                if (!value.isEmpty()){
                    mDialogFragment.addContentItem(value,language);
                }
            }
        } else {
            mDialogFragment.addContentItem(SettingUtil.getLanguageValue(this,"chinese"),"chinese");
            mDialogFragment.addContentItem(SettingUtil.getLanguageValue(this,"english"),"english");
        }
        //提示音状态
        Boolean promptEnabled = mDeviceOptionHelper.getter().isPromptEnabled();
        // 提示音打开
        if (promptEnabled) {
            // Selection is by item key, the language code; if the current language is null, the
            // method returns before the listener is set and the dialog is shown.
            for (ListDialogFragment.ItemInfo item : mDialogFragment.getDataList()) {

                String language = mDeviceOptionHelper.getter().getPromptLanguage();
                if (language ==null){
                    return;
                }
                if (language.equals(item.getItemKey())) {
                    Timber.e("language.equals(languageItem.getItemKey())");
                    mDialogFragment.setSelectItem(item.getItemKey());
                }
            }
        } else {
            // 关闭
            mDialogFragment.setSelectItem("close");
        }
        // promptEnabled is captured when the dialog opens, so each choice is judged against that
        // state. Choosing close sends a disable only when the prompt was on. Choosing a language
        // sends it when the prompt was off or the language differs; picking the current language
        // sends nothing.
        mDialogFragment.setOnItemClickListener((view, info, pos) -> {
            String key = info.getItemKey();
            Timber.e("key:%s",key);
            if (key.equals("close")) {
                // close
                if (promptEnabled) {
                    showDialog();
                    mDeviceOptionHelper.setter().enablePromptSound(false, new SettingResultCallback() {
                        @Override
                        public void onResult(boolean b) {
                            showTip(b);
                        }
                    });
                }
            } else if (!promptEnabled || !mDeviceOptionHelper.getter().getPromptLanguage().equals(key)) {
                // 未开启或语言不同时，需要修改
                Timber.e("modify");
                showDialog();
                mDeviceOptionHelper.setter().setPromptSoundLanguage(key, new SettingResultCallback() {
                    @Override
                    public void onResult(boolean b) {
                        showTip(b);
                    }
                });
            }
            // The row text changes at once, before and regardless of the device result.
            mPromptInfo.setContent(info.getTitle());
            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mPromptInfo));

        });
        mDialogFragment.show(getSupportFragmentManager(),"SettingHighActivity");
    }

    private void handleTimezone(){
        mDialogFragment.clearAdapter();
        // Each item's key is the offset as text, for example "-500", which is shown as GMT -5:00
        // and parsed back to an int on tap.
        for (Integer time : timeList){
            String value = handleTimeStr(time);
            mDialogFragment.addContentItem(value,String.valueOf(time));
        }
        mDialogFragment.setOnItemClickListener((view, info, pos) -> {
            String key = info.getItemKey();
            Timber.e("key:%s",key);
            // When the device is disconnected or isCanOpt is false, the choice sends nothing and
            // the row keeps its old value.
            if (isDeviceConnected() && isCanOpt()) {
                showDialog();
                mDevice.getOptionHelper().setter().setTimezone(Integer.parseInt(key),isSuccess -> {
                    post(() -> {
                        hideDialog();
                        if (isSuccess) {
                            Timber.e("isSuccess");
                            toast(getString(R.string.opt_success));
                            // Unlike the prompt and daylight rows, the timezone row changes only
                            // after the device reports success.
                            mTimezoneInfo.setContent(handleTimeStr(Integer.parseInt(key)));
                            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimezoneInfo));
                        } else {
                            toast(getString(R.string.opt_fail));
                        }
                    });
                });
            }
        });
        mDialogFragment.show(getSupportFragmentManager(),"SettingHighActivity");

    }


    private void handleDayLightSavingTime(){
        try {
            mDialogFragment.clearAdapter();
            // Keys are fixed country names sent to the device as they are; getDSTCountryStr turns
            // each into its shown label.
            mDialogFragment.addContentItem(getString(R.string.monitor_close), "close");
            mDialogFragment.addContentItem(SettingUtil.getDSTCountryStr(this,"Germany"),"Germany");
            mDialogFragment.addContentItem( SettingUtil.getDSTCountryStr(this,"Netherlands"), "Netherlands");
            mDialogFragment.addContentItem( SettingUtil.getDSTCountryStr(this,"Poland"), "Poland");
            mDialogFragment.addContentItem( SettingUtil.getDSTCountryStr(this,"Iran"), "Iran");
            mDialogFragment.addContentItem( SettingUtil.getDSTCountryStr(this,"Israel"), "Israel");
            mDialogFragment.addContentItem( SettingUtil.getDSTCountryStr(this,"Greenland"), "Greenland");
            mDialogFragment.addContentItem( SettingUtil.getDSTCountryStr(this,"Washington"), "Washington");
            mDialogFragment.addContentItem( SettingUtil.getDSTCountryStr(this,"Canberra"), "Canberra");

            // A null flag counts as off here, and this captured value also decides what the click
            // listener sends.
            boolean daylightSavingTimeEnabled = Boolean.TRUE.equals(mDeviceOptionHelper.getter().isDaylightSavingTimeEnabled());
            if (daylightSavingTimeEnabled) {
                for (ListDialogFragment.ItemInfo item : mDialogFragment.getDataList()) {
                    // If the country is null, the method returns before the listener is set, so
                    // the dialog is not shown.
                    String country = mDeviceOptionHelper.getter().getDaylightSavingCountry();
                    if (country == null) {
                        return;
                    }
                    if (country.equals(item.getItemKey())) {
                        mDialogFragment.setSelectItem(item.getItemKey());
                    }
                }

            }else {
                // 关闭
                mDialogFragment.setSelectItem("close");
            }
            mDialogFragment.setOnItemClickListener((view, info, pos) -> {
                String key = info.getItemKey();

                if (key.equals("close")) {
                    // close
                    if (daylightSavingTimeEnabled) {
                        // Turning daylight saving off passes a null callback, so no progress
                        // dialog or toast follows.
                        mDeviceOptionHelper.setter().enableDaylightSavingTime(false, null);
                    }
                } else if (!daylightSavingTimeEnabled
                        || !mDeviceOptionHelper.getter().getDaylightSavingCountry().equals(key)) {
                    // 未开启或国家不同时，需要修改
                    Timber.e("modify");
                    showDialog();
                    mDeviceOptionHelper.setter().setDaylightSavingTime(key, new SettingResultCallback() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    hideDialog();
                                    toast(isSuccess?getString(R.string.synchronous_success):getString(R.string.info_group_synchronization_fail));
                                }
                            });
                        }
                    });
                }
                // The row shows the chosen label at once, whatever the setter later reports.
                mDaylightSavingTimeInfo.setContent(info.getTitle());
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mDaylightSavingTimeInfo));

            });
            mDialogFragment.show(getSupportFragmentManager(),"SettingHighActivity");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void handleReboot(){
        // Reboot is sent only after confirmation, and only when the device is connected and
        // isCanOpt allows it.
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.restart_camera))
                .setMessage(getString(R.string.restart_camera_content))
                .setListener(dialog -> {
                    if (isDeviceConnected() && isCanOpt()){
                        showDialog();
                        mDeviceOptionHelper.setter().reboot(isSuccess -> {
                            post(() -> {
                                hideDialog();
                                toast(isSuccess ? "重启成功" : "重启失败");
                            });
                        });
                    }
                })
                .show();

    }


    private void handleReset(){
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.reset_camera))
                .setMessage(getString(R.string.reset_camera_content))
                .setListener(dialog -> {
                    // Only an admin can reset. Monitor types are reset to defaults and deleted
                    // only if the reset succeeds, while other types are deleted at once.
                    if(GatewayManager.getInstance().hasAdminPermission()){
                        if (DeviceUtils.isMonitorType(normalDevice.getDevType())){
                            if (isDeviceConnected() && isCanOpt()){
                                showDialog();
                                mDeviceOptionHelper.setter().resetDefault(isSuccess -> {
                                    post(()->{
                                        // On failure the progress dialog is hidden here; on
                                        // success it stays up until the unbind callback hides it.
                                        if (!isSuccess){
                                            hideDialog();
                                            toast("复位摄像头失败!");
                                        }else {
                                            //删除设备
                                            EvtenorHomeClient.getInstance().deleteDevice(normalDevice.getDevId());
                                        }
                                    });
                                });
                            }

                        }else {
                            //删除设备
                            showDialog();
                            // The progress dialog opened here stays up until
                            // onSmartHomeServiceDataCallback sees the unbind.
                            EvtenorHomeClient.getInstance().deleteDevice(normalDevice.getDevId());
                        }
                    }else {
                        toast(getString(R.string.only_manager_have_permission));
                    }
                })
                .show();
    }



    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only a successful unbind, code 1, is handled. Any other api or code is ignored.
        if ("unboundDevice".equals(api)&&code==1){
            hideDialog();
            dealWithDeviceUnbound(data);
        }
    }

    private void dealWithDeviceUnbound(String data) {
        // data is read as JSON holding the unbound device's MAC. A null parse result does
        // nothing.
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject != null) {
            String unBoundMac = jsonObject.getString("devMac");
            // Only an unbind whose MAC matches this device leads to finishToActivity; unbinds of
            // other devices are ignored.
            if (normalDevice.getDevMac().equals(unBoundMac)) {
                ActivityManager.getInstance().finishToActivity(3);
            }
        }
    }
}
