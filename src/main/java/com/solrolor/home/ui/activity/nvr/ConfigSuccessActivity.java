/*
 * Shows the outcome of device setup and lets the user name a device that was configured
 * successfully. A non-null "device" extra means success: the name field is shown, and the button
 * forwards the named device and its setup extras to MonitorAddActivity. Without a device the
 * button returns to MonitorAddActivity with no extras.
 */
package com.solrolor.home.ui.activity.nvr;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.zenmevan.device.pojo.DeviceInfo;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;

import timber.log.Timber;

public class ConfigSuccessActivity extends BaseNormalActivity {

    private AppCompatImageView iv_result;
    private AppCompatTextView tv_result;
    private AppCompatEditText rename;
    private AppCompatButton result;
    private DeviceInfo deviceInfo;

    @Override
    public String setTitle() {
        return getString(R.string.monitor_config_result);
    }

    @Override
    protected int setView() {
        return R.layout.activity_config_success;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initNewView() {
        // Read before showUI, which uses it to pick the success or failure layout.
        deviceInfo = (DeviceInfo)getIntent().getSerializableExtra("device");

        iv_result = findViewById(R.id.iv_result);
        tv_result = findViewById(R.id.tv_result);
        rename = findViewById(R.id.rename);
        result = findViewById(R.id.result);

        showUI(deviceInfo != null);

        result.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                clickResult();
            }
        });

    }

    /**
     * The name is checked only when a device exists and the field text is non-null. It must be
     * non-empty after trimming and at most 20 characters, so "  Cam  " becomes "Cam" and passes.
     */
    private void clickResult(){
        String name = "";
        if(deviceInfo != null){
            if(rename.getText() != null){
                name = rename.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    toast(getString(R.string.name_not_empty));
                    return;
                }
                if (name.length() > 20) {
                    toast(getString(R.string.set_name_toast));
                    return;
                }
            }
        }
        Intent intent = new Intent(ConfigSuccessActivity.this, MonitorAddActivity.class);
        // Without a device no extras are added, so MonitorAddActivity's initData finds no device
        // and binds nothing.
        if(deviceInfo != null) {
            Timber.e("deviceInfo != null");
            deviceInfo.setUsername(name);
            intent.putExtra("device",deviceInfo);
            intent.putExtra("device_type", getIntent().getStringExtra("device_type"));
            intent.putExtra("monitor_config_method", getIntent().getIntExtra("monitor_config_method", 0));
        }
        //清除目标页面之上的其他页面
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Success shows the rename field and the add-to-list label. Failure hides the field with
     * INVISIBLE, which keeps its layout space, and labels the button as a step back.
     */
    private void showUI(boolean isSuccess){

        if (isSuccess) {
            iv_result.setImageResource(R.drawable.monitor_config_ok);
            tv_result.setText(getString(R.string.monitor_config_success));
            rename.setVisibility(View.VISIBLE);
            result.setText(getString(R.string.add_device_list));
        } else {
            iv_result.setImageResource(R.drawable.monitor_config_error);
            tv_result.setText(getString(R.string.monitor_config_fail));
            rename.setVisibility(View.INVISIBLE);
            result.setText(getString(R.string.last_step));
        }
    }
}
