/*
 * Lets the user pick a curtain position or angle with a seek bar and hands the chosen value back
 * as an updated device status. initData reads the device and a point state from the intent,
 * decodes the current value from two hex digits of the status string, and sets both the label and
 * the bar from it. While the user drags, the bar listener keeps the label in step. The save button
 * encodes the bar value into a new status string chosen by device type, then broadcasts the device
 * either as an edit or as a new action.
 */
package com.solrolor.home.ui.activity.curtain;

import android.content.Intent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.solrolor.home.R;
import com.solrolor.home.app.AppBaseActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.utils.DeviceUtils;

import java.util.Locale;

import timber.log.Timber;

public class CurtainActionActivity extends AppBaseActivity {

    /**
     * Label showing the chosen value; both the bar listener and initData write to it.
     */
    private AppCompatTextView tv;
    private SeekBar sbProgress;
    private DeviceInfo mDevice;
    /**
     * Read from the "isEditor" extra; when true, saving sends the edit broadcast instead of the
     * add-action one.
     */
    private Boolean isEdit;
    /**
     * For type "0118", a value of 1 selects the angle; 0 or any other value uses the position.
     */
    private Integer pointState;

    @Override
    protected int setView() {
        return R.layout.activity_curtain_action;
    }

    @Override
    public String setTitle() {
        return getString(R.string.point_status);
    }



    @Override
    protected void initNewView() {
        sbProgress = findViewById(R.id.sbProgress);
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label, since initData sets the text itself when it
                // calls setProgress. Bar progress is zero-based, so the shown value is progress +
                // 1.
                if(fromUser){
                    if(mDevice.getDevType().equals("0118") && pointState == 1){
                        tv.setText(getString(R.string.curtain_percent_angle_rotate,progress+1));
                    }else{
                        tv.setText(getString(R.string.curtain_percent_open_position,progress+1));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        tv = findViewById(R.id.tv);
    }

    @Override
    protected void initData() {
        mDevice = getParcelable("device");
        if(!DeviceUtils.isDevice(mDevice)){
            finish();
            return;
        }
        setTopRightButton(getString(R.string.common_save),this::clickSave);

        isEdit = getIntent().getBooleanExtra("isEditor",false);
        pointState = getIntent().getIntExtra("pointState",0);
        String devStatus = mDevice.getDevStatus();
        Timber.e("--"+devStatus+"\tpointState:"+pointState);
        if(mDevice.getDevType().equals("0118") && pointState == 1){
            // The angle comes from status characters 4 and 5 read as hex; for example "08002d"
            // gives 0x2d = 45, shown as 45 and stored as bar progress 44.
            int angle = Integer.parseInt(devStatus.substring(4,6),16);
            tv.setText(getString(R.string.curtain_percent_angle_rotate,angle));
            sbProgress.setProgress(angle-1);
        }else{
            // The position comes from status characters 2 and 3 read as hex; for example "0532"
            // gives 0x32 = 50, shown as 50 with bar progress 49.
            int progress = Integer.parseInt(devStatus.substring(2,4),16);
            Timber.e("position:%d",progress);
            tv.setText(getString(R.string.curtain_percent_open_position,progress));
            sbProgress.setProgress(progress-1);
        }
    }

    private void clickSave() {
        //窗帘百分比 / 窗帘梦境角度 / 窗帘梦境位置
        int progress = sbProgress.getProgress();
        Timber.e("progress:%d",progress);
        if(mDevice.getDevType().equals("0109")
                || mDevice.getDevType().equals("0147")
                || mDevice.getDevType().equals("0148")){
            //窗帘百分比
            mDevice.setDevStatus(String.format(Locale.getDefault(), "05%02x",progress+1));
        }else if(mDevice.getDevType().equals("0118")){
            // Any other pointState leaves the status as it was loaded.
            if(pointState == 0){
                //窗帘梦境位置
                mDevice.setDevStatus(String.format(Locale.getDefault(), "04%02x00",progress+1));
            }else if(pointState == 1){
                //窗帘梦境角度
                mDevice.setDevStatus(String.format(Locale.getDefault(), "0800%02x",progress+1));
            }
        }

        // Both branches put the device into a broadcast and then call finishToActivity, with 2
        // after an edit and 3 after adding an action.
        if(isEdit){
            Intent intent = new Intent("com.action.edit_device");
            intent.putExtra("device",mDevice);
            sendBroadcast(intent);
            ActivityManager.getInstance().finishToActivity(2);
        }else{
            Intent intent = new Intent("com.action.add_action");
            intent.putExtra("ActionType",1);
            intent.putExtra("device",mDevice);
            sendBroadcast(intent);
            ActivityManager.getInstance().finishToActivity(3);
        }
    }
}
