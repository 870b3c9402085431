/*
 * Shows a device's music settings as a three-row property list: volume, song classification and AI
 * help. initPropertyData first copies params from the locally saved device with the same id, then
 * builds the rows and fills them from those params. Tapping a row opens the volume screen,
 * confirms and sends a classification request, or hands off to WUtils. Attribute-set replies from
 * the server refresh the rows and the classification date. isSelf links the dialog's request to
 * its reply, so the result message appears only for a request sent from this screen.
 */
package com.solrolor.home.ui.more;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.QuickMultipleEntity;
import com.solrolor.home.ui.activity.music.MusicSetVolumeActivity;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.ValueUtils;
import com.solrolor.home.utils.WUtils;

import java.util.List;

import timber.log.Timber;

public class MusicInfoActivity extends MoreActivity {

    /**
     * Set when the classification request is sent and cleared on the next attribute-set reply, so
     * the progress dialog is hidden and the result shown once per request.
     */
    private Boolean isSelf = false;

    @Override
    protected boolean showPropertyView() {
        // Returns the opposite of the parent's answer.
        return super.showPropertyView() ? false : true;
    }

    @Override
    protected void initPropertyData() {
        List<DeviceInfo> localDevice = SPUtils.getInstance().getDeviceList();
        // Seeds mDevice with the saved params before any server reply arrives; with no match,
        // mDevice keeps its own params.
        if(localDevice != null && !localDevice.isEmpty()){
            for(DeviceInfo bean : localDevice){
                if(bean.getDevId().equals(mDevice.getDevId())){
                    mDevice.setParams(bean.getParams());
                    break;
                }
            }
        }
        // Row order is fixed (0 volume, 1 classification, 2 AI help); the click handler and
        // updateProperty address rows by these indexes, and updateProperty overwrites this row's
        // text right away.
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.music_volume), 0 , "100%")));
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.MUSIC_TIP, new Menu(getString(R.string.music_classify), 0, getString(R.string.music_classify_tip))));
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TWE_LINE_TXT_TXT_IMG, new Menu(getString(R.string.ai_help), 0, getString(R.string.ai_help_content))));
        updateProperty();
    }

    private void updateProperty(){
        // Fills the volume row from the device params through the music_volume_value format
        // string.
        propertyList.get(0).getMenu().content = getString(R.string.music_volume_value, ValueUtils.getMusicVolumeByAI(mDevice));
        // Index 2 is the AI help row's position in propertyList.
        WUtils.updateProperty(mDevice, propertyList, 2);
    }

    @Override
    protected void setPropertyAdapter() {

        // Gives the adapter the last known classification time before any reply arrives.
        propertyAdapter.setDate(ValueUtils.getMusicClassifyTimeByAI(mDevice));
        propertyAdapter.setOnItemClickListener((adapter, view, position) -> {

            if(position == 0){
                Intent intent = new Intent(getContext(), MusicSetVolumeActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("device", mDevice);
                startActivity(intent);
            }else if(position == 1){
                showSongClassifyDialog();
            }else if(position == 2){
                WUtils.clickAIHelp(this, mDevice, propertyList, 2);
            }
        });
    }

    private void showSongClassifyDialog() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.music_classify))
                .setMessage(getString(R.string.music_classify_tip))
                .setListener(dialog -> {
                    // Set before the request goes out so the reply handler knows this screen
                    // started it.
                    isSelf = true;
                    showDialog();
                    EvtenorHomeClient.getInstance().setMusicClassifyByAI(mDevice.getDevId());
                })
                .show();
    }


    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        // The pending flag is handled whatever the code, so a failed request still hides the
        // dialog; params are merged only when code is 1.
        if("svrDevAttributeSet".equals(api)){
            if(isSelf){
                isSelf = false;
                hideDialog();
                WUtils.dealWithCode(this, code, getString(R.string.common_modify_success), msg);
            }
            if(code == 1){
                dealWithAttributeSet(data);
            }
        }
    }

    @Override
    protected void dealWithUpdateDevice(String data) {
        super.dealWithUpdateDevice(data);
        // Runs after the parent has applied the update, so refreshTime reads the new params.
        refreshTime();
    }

    private void dealWithAttributeSet(String data){
        // The payload is checked to be a JSON object before it is mapped to DeviceInfo; arrays and
        // plain values are ignored.
        if(JSON.parse(data) instanceof JSONObject) {
            DeviceInfo deviceInfo = JSON.parseObject(data, DeviceInfo.class);
            if (null != deviceInfo && deviceInfo.getDevId() != null) {
                // Replies for other devices, or with no params, leave the screen unchanged.
                if (mDevice.getDevId().equals(deviceInfo.getDevId())) {
                    if (deviceInfo.getParams() != null) {
                        mDevice.setParams(deviceInfo.getParams());
                        updateProperty();
                        refreshTime();
                    }
                }
            }
        }
    }

    private void refreshTime(){
        int flag = ValueUtils.getMusicClassifyFlagByAI(mDevice);
        Timber.e("flag:%d", flag);
        // Flag 0 shows a toast that classification has started, flag 1 moves the shown date to the
        // new time, and any other value only redraws the list.
        if(flag == 0){
            toast(getString(R.string.music_classify_start));
        }else if(flag == 1){
            String time = ValueUtils.getMusicClassifyTimeByAI(mDevice);
            Timber.e("date:%s", time);
            propertyAdapter.setDate(time);
        }
        propertyAdapter.notifyDataSetChanged();
    }

}
