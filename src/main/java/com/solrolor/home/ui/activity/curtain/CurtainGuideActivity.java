/*
 * Walks the user through checking curtain travel. The open and close buttons send an open or close
 * command chosen by the device type, then show a tip dialog for that step. Any other device type
 * sends no command but still gets the dialog. The finish button just closes the screen. initData
 * closes the screen early, before any click listener is attached, if the device from the intent
 * fails DeviceUtils.isDevice.
 */
package com.solrolor.home.ui.activity.curtain;

import android.view.View;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.DeviceUtils;

public class CurtainGuideActivity extends BaseNormalActivity{
    /**
     * Device from the "device" extra; the click handlers read its id and type.
     */
    private DeviceInfo mDevice;

    @Override
    protected int setView() {
        return R.layout.activity_curtain_guide;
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
        // Listeners are attached only after the device has passed the check, so the click handlers
        // can rely on mDevice being set.
        setOnClickListener(R.id.btnOpen, R.id.btnClose, R.id.btnFinish);
    }

    /**
     * Dispatches by view id to the two command actions or to finish.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnOpen){
            clickOpen();
        }else if(view.getId() == R.id.btnClose){
            clickClose();
        }else if(view.getId() == R.id.btnFinish){
            finish();
        }
    }

    private void clickOpen() {
        if(mDevice.getDevType().equals("0109")
                || mDevice.getDevType().equals("0148")){
            //开合帘
            EvtenorHomeClient.getInstance().openCurtainSwitch(mDevice.getDevId());
        }else if(mDevice.getDevType().equals("0118")){
            //梦境帘
            EvtenorHomeClient.getInstance().openCurtainDream(mDevice.getDevId());
        }
        // The dialog has an empty cancel text and an empty listener, so it only acknowledges the
        // step. It is shown even when the type matched neither branch and no command was sent.
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.curtain_guide_tip_one))
                .setMessage(getString(R.string.curtain_guide_tip_one_content))
                .setCancel("")
                .setConfirm(getString(R.string.i_known))
                .setConfirmColor(getColor(R.color.edit_color))
                .setListener(dialog -> {

                }).show();
    }

    private void clickClose() {
        if(mDevice.getDevType().equals("0109")
                || mDevice.getDevType().equals("0148")){
            //开合帘
            EvtenorHomeClient.getInstance().closeCurtainSwitch(mDevice.getDevId());
        }else if(mDevice.getDevType().equals("0118")){
            //梦境帘
            EvtenorHomeClient.getInstance().closeCurtainDream(mDevice.getDevId());
        }
        // Same tip dialog as in clickOpen, but with the second step's texts.
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.curtain_guide_tip_twe))
                .setMessage(getString(R.string.curtain_guide_tip_twe_content))
                .setCancel("")
                .setConfirm(getString(R.string.i_known))
                .setConfirmColor(getColor(R.color.edit_color))
                .setListener(dialog -> {

                }).show();
    }
}
