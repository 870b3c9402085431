/*
 * Sets or clears one curtain travel limit, up or down, chosen by the "curtain_limit" extra from
 * the list screen. The open, pause and close buttons move the curtain so the user can place it.
 * The confirm and delete buttons send the set or delete command for the chosen side and show a
 * progress dialog. Replies arrive through onSmartHomeServiceDataCallback: an attribute-set reply
 * hides the dialog, copies new params into the held device on success, and reports the outcome
 * only when this screen started the request.
 */
package com.solrolor.home.ui.activity.curtain;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

public class CurtainLimitSetActivity extends BaseNormalActivity{
    private DeviceInfo mDevice;
    /**
     * 0 means the up limit and any other value the down limit. Only setTitle assigns it, while
     * initNewView, clickDelete and clickSure unbox it, so setTitle has to run before them.
     */
    private Integer setType;
    /**
     * True while a set or delete started here is waiting for its reply. It gates the success toast
     * and the error report, and stays null until the first such tap.
     */
    private Boolean isMyOpt;

    private AppCompatButton btnDelete,btnOpen,btnPause,btnClose,btnSure;

    @Override
    public String setTitle() {
        setType = getIntent().getIntExtra("curtain_limit",0);
        if(setType == 0){
            return getString(R.string.curtain_limit_up);
        }else{
            return getString(R.string.curtain_limit_down);
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_curtain_limit_set;
    }

    @Override
    protected void initNewView() {
        AppCompatTextView curtain_limit_up_tip = findViewById(R.id.curtain_limit_up_tip);
        AppCompatTextView curtain_limit_up_tip_1 = findViewById(R.id.curtain_limit_up_tip_1);
        TextView curtain_limit_up_tip_2 = findViewById(R.id.curtain_limit_up_tip_2);
        TextView curtain_limit_up_tip_3 = findViewById(R.id.curtain_limit_up_tip_3);
        btnDelete = findViewById(R.id.btnDelete);
        btnOpen = findViewById(R.id.btnOpen);
        btnPause = findViewById(R.id.btnPause);
        btnClose = findViewById(R.id.btnClose);
        btnSure = findViewById(R.id.btnSure);

        // Every tip label and both command buttons get the up or down texts here, replacing the
        // layout's own texts.
        if(setType == 0){
            curtain_limit_up_tip.setText(getString(R.string.curtain_limit_up_tip));
            curtain_limit_up_tip_1.setText(getString(R.string.curtain_limit_up_tip_1));
            curtain_limit_up_tip_2.setText(getString(R.string.curtain_limit_up_tip_2));
            curtain_limit_up_tip_3.setText(getString(R.string.curtain_limit_up_tip_3));
            btnDelete.setText(getString(R.string.curtain_limit_up_tip_1_btn));
            btnSure.setText(getString(R.string.curtain_guide_new_up_ok));
        }else{
            curtain_limit_up_tip.setText(getString(R.string.curtain_limit_down_tip));
            curtain_limit_up_tip_1.setText(getString(R.string.curtain_limit_down_tip_1));
            curtain_limit_up_tip_2.setText(getString(R.string.curtain_limit_down_tip_2));
            curtain_limit_up_tip_3.setText(getString(R.string.curtain_limit_down_tip_3));
            btnDelete.setText(getString(R.string.curtain_limit_down_tip_1_btn));
            btnSure.setText(getString(R.string.curtain_guide_new_down_ok));
        }
        // onClick compares views by reference, so it depends on these fields holding the same
        // instances registered here.
        setOnClickListener(btnOpen,btnPause,btnClose,btnDelete,btnSure);
    }


    @SingleClick
    @Override
    public void onClick(View view) {
        if(view == btnOpen){
            clickOpen();
        }else if(view == btnPause){
            clickPause();
        }else if(view == btnClose){
            clickClose();
        }else if(view == btnDelete){
            clickDelete();
        }else if(view == btnSure){
            clickSure();
        }
    }

    /**
     * Sends the delete command for the selected side; the reply is handled in
     * onSmartHomeServiceDataCallback.
     */
    private void clickDelete() {
        isMyOpt = true;
        showDialog();
        if(setType == 0){
            EvtenorHomeClient.getInstance().deleteCurtainUp(mDevice.getDevId());
        }else{
            EvtenorHomeClient.getInstance().deleteCurtainDown(mDevice.getDevId());
        }
    }

    /**
     * Movement commands show no dialog and do not touch isMyOpt.
     */
    private void clickOpen() {
        EvtenorHomeClient.getInstance().openBeadCurtain(mDevice.getDevId());
    }

    private void clickPause() {
        EvtenorHomeClient.getInstance().pauseCurtain(mDevice.getDevId());
    }

    private void clickClose() {
        EvtenorHomeClient.getInstance().closeBeadCurtain(mDevice.getDevId());
    }

    /**
     * Sends the set command for the selected side, using the same dialog and isMyOpt flow as
     * clickDelete.
     */
    private void clickSure() {
        isMyOpt = true;
        showDialog();
        if(setType == 0){
            EvtenorHomeClient.getInstance().setCurtainUp(mDevice.getDevId());
        }else{
            EvtenorHomeClient.getInstance().setCurtainDown(mDevice.getDevId());
        }
    }

    @Override
    protected void initData() {
        // Device from the intent; every button sends its command to this device's id.
        mDevice = getParcelable("device");
        if(!DeviceUtils.isDevice(mDevice)){
            finish();
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code,msg ,data);
        // Every attribute-set reply hides the dialog, including one this screen did not request.
        if("svrDevAttributeSet".equals(api)){
            hideDialog();
            if(code == 1){
                try {
                    Object object = JSON.parse(data);
                    // Only a JSON object is mapped to DeviceInfo; an array or a plain value is
                    // skipped.
                    if(object != null && object instanceof JSONObject){
                        DeviceInfo  deviceInfo = JSON.parseObject(data,DeviceInfo.class);
                        if(deviceInfo == null || deviceInfo.getDevId() == null){
                            return;
                        }
                        // Params are copied only when the reply is for this device and carries
                        // them. The held device is updated even when isMyOpt is false; only the
                        // toast depends on the flag.
                        if(mDevice.getDevId().equals(deviceInfo.getDevId()) && deviceInfo.getParams() != null){
                            mDevice.setParams(deviceInfo.getParams());
                            if(isMyOpt){
                                toast(getString(R.string.common_modify_success));
                                isMyOpt = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // Boolean.TRUE.equals treats a null flag as false, so a failure reply that arrives
                // before any tap here is not reported.
                if(Boolean.TRUE.equals(isMyOpt)) {
                    isMyOpt = false;
                    WUtils.dealWithCode(this, api, clientId, code, "", msg);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the references this screen held once it is destroyed.
        mDevice = null;
        setType = null;
        isMyOpt = null;
    }
}
