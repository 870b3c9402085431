/*
 * Guides calibration of a curtain's travel using press-and-hold buttons and confirm buttons.
 * Holding up or down sends one command when the finger goes down and a second command when it
 * lifts or the gesture is cancelled. The confirm buttons, for device type "0109" only, send an
 * open or close command and raise a flag. The service callback then clears that flag and disables
 * the matching button once a control reply reports the expected status for this device. A
 * parameter-set reply hides the progress dialog and hands the result to WUtils.dealWithCode.
 */
package com.solrolor.home.ui.activity.curtain;

import android.view.MotionEvent;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

public class CurtainGuideNewActivity extends BaseNormalActivity{

    private DeviceInfo mDevice;
    private AppCompatButton upOk,downOk;
    /**
     * Set by a confirm tap and cleared once the matching reply arrives, so a status reply without
     * a prior tap changes nothing.
     */
    private Boolean clickUp,clickDown;

    @Override
    protected int setView() {
        return R.layout.activity_curtain_guide_new;
    }

    @Override
    public String setTitle() {
        return getString(R.string.curtain_distance_guard);
    }

    @Override
    protected void initNewView() {

    }

    @Override
    protected void initData() {
        mDevice = getParcelable("device");
        if(!DeviceUtils.isDevice(mDevice)){
            finish();
            return;
        }
        // Both flags start false, so status replies that arrive before any confirm tap are
        // ignored.
        clickUp = false;
        clickDown = false;
        AppCompatButton up = findViewById(R.id.up);
        // Up button: sends "0a01" on press and "0b00" on release or cancel, so the second command
        // goes out however the touch ends.
        up.setOnTouchListener((view, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    EvtenorHomeClient.getInstance().deviceControl(mDevice.getDevId(),"0a01");
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    EvtenorHomeClient.getInstance().deviceControl(mDevice.getDevId(),"0b00");
                    break;
                default:
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling
            // still runs.
            return false;
        });
        upOk = findViewById(R.id.upOk);
        upOk.setOnClickListener(view -> clickOpen());

        AppCompatButton down = findViewById(R.id.down);
        // Same as the up button, but sends "0a00" on press.
        down.setOnTouchListener((view, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    EvtenorHomeClient.getInstance().deviceControl(mDevice.getDevId(),"0a00");
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    EvtenorHomeClient.getInstance().deviceControl(mDevice.getDevId(),"0b00");
                    break;
                default:
            }
            return false;
        });
        downOk = findViewById(R.id.downOk);
        downOk.setOnClickListener(view -> clickClose());

        Button btnFinish = findViewById(R.id.btnFinish);
        btnFinish.setOnClickListener(view -> finish());
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code,
                                                  String msg, String data) {
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        switch (api) {
            case "svrDevParameterSet":
                hideDialog();
                WUtils.dealWithCode(this,api,clientId,code,"",msg);
                break;
            case "svrDevControl":
                // Only successful control replies are examined; a parse error is caught and
                // printed and leaves the flags unchanged.
                if(code == 1){
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(data);
                        if(jsonObject != null){
                            String devId = jsonObject.getString("devId");
                            String devStatus = jsonObject.getString("devStatus");
                            // Replies for another device, or without a status, are dropped.
                            if(devId == null || !devId.equals(mDevice.getDevId())) return;
                            if(devStatus == null) return;
                            // clickUp is checked first, and each reply matches at most one branch,
                            // so a single reply disables at most one button.
                            if(clickUp && devStatus.equals("0101")){
                                //开合帘上升OK按钮已点击
                                toast(getString(R.string.curtain_guide_new_up_success));
                                upOk.setBackgroundResource(R.drawable.shape_gray);
                                upOk.setEnabled(false);
                                clickUp = false;
                            }else if(clickDown && devStatus.equals("0100")){
                                //开合帘下降OK按钮已点击
                                toast(getString(R.string.curtain_guide_new_down_success));
                                downOk.setBackgroundResource(R.drawable.shape_gray);
                                downOk.setEnabled(false);
                                clickDown = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void clickOpen() {
        // Other device types do nothing here: no dialog, no flag and no command.
        if(mDevice.getDevType().equals("0109")){
            //开合帘
            showDialog();
            clickUp = true;
            EvtenorHomeClient.getInstance().openCurtainSwitch(mDevice.getDevId());
        }
    }

    private void clickClose() {
        if(mDevice.getDevType().equals("0109")){
            //开合帘
            showDialog();
            clickDown = true;
            EvtenorHomeClient.getInstance().closeCurtainSwitch(mDevice.getDevId());
        }
    }
}
