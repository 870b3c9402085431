/*
 * Shows and changes two motion settings of one device: a gear chosen from the body_run_range
 * labels, and a whole-number limit from 0 to 250. Both values are read from the device's params
 * JSON, where they are stored as hex strings. A change is sent through EvtenorHomeClient while a
 * progress dialog shows. The svrDevAttributeSet reply then hides the dialog, copies the new params
 * into mDevice and redraws both values through updateUI. isMyOpt marks a request sent from this
 * screen, so that a success toast or error report only answers that request.
 */
package com.solrolor.home.ui.activity.body;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MenuDialog;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;
import com.wm.base.BaseDialog;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * 睿静-设置-移动人员检测
 */
public class BodySetRunActivity extends BaseNormalActivity {

    /**
     * Device read from the "device" extra. Its id addresses every request, and its params string
     * is the only source for the two displayed values; it is replaced whenever a matching reply
     * arrives.
     */
    private DeviceInfo mDevice;
    /**
     * True only from sending a request here until the next attribute-set reply handles it. This
     * keeps the success toast and the error handling from firing for updates this screen did not
     * ask for.
     */
    private Boolean isMyOpt;

    private AppCompatTextView tvRange, tvValue;

    @Override
    protected void initData() {
        mDevice = getParcelable("device");
        // Without a valid device there is no id to send and no params to show, so the screen
        // closes before updateUI could dereference mDevice.
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return;
        }
        isMyOpt = false;
        // updateUI writes into tvRange and tvValue, so it relies on initNewView having assigned
        // them before initData runs.
        updateUI();

        findViewById(R.id.c1).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                clickRange();
            }
        });
        findViewById(R.id.c2).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                clickValue();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDevice = null;
        isMyOpt = null;
    }

    /**
     * Sends the typed number as the limit only if it lies in 0..250. Empty input or a number too
     * large for int makes parseInt throw, and the catch maps that to -1, which falls into the
     * failure toast. For example, "40" is sent as 40, while "300" and "" are both rejected without
     * a request.
     */
    private void clickValue() {
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.body_set_range))
                .setSubTitle(getString(R.string.body_set_range_content, 0, 250))
                .setInputRegex("\\d*")
                .setListener(new InputDialog.OnDialogListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, String content) {
                        Timber.e("content:%s", content.trim());
                        int value;
                        try {
                            value = Integer.parseInt(content);
                        } catch (NumberFormatException e) {
                            value = -1;
                        }
                        if (value >= 0 && value <= 250) {
                            // The flag is set before sending so the coming reply is treated as
                            // this screen's own. showDialog stays up until the callback calls
                            // hideDialog.
                            isMyOpt = true;
                            showDialog();
                            EvtenorHomeClient.getInstance().setBodyRunValue(mDevice.getDevId(), value);
                        } else {
                            toast(getString(R.string.opt_fail));
                        }
                    }
                })
                .show();
    }

    /**
     * Menu positions start at 0, but the device gear starts at 1. Picking the first label
     * (position 0) sends gear 1, which matches getRunGear subtracting 1 when it maps a stored gear
     * back to a label.
     */
    private void clickRange() {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.body_run_range));
        new MenuDialog.Builder(this)
                .setList(list)
                .setListener(new MenuDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, String string) {
                        isMyOpt = true;
                        showDialog();
                        int value = position + 1;
                        EvtenorHomeClient.getInstance().setBodyRunGear(mDevice.getDevId(), value);
                    }
                })
                .show();
    }

    private void updateUI() {
        tvRange.setText(getRunGear(mDevice.getParams()));
        tvValue.setText(getRunValue(mDevice.getParams()));
    }

    /**
     * Maps the hex motionTriggerGear value to a label. For example, "02" parses to 2, which gives
     * index 1, the second label. Empty params, a missing key, non-hex text or a gear outside the
     * array all end at the first label, because thrown exceptions are caught.
     */
    private String getRunGear(String params) {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.body_run_range));
        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject obj = JSONObject.parseObject(params);
                if (obj != null) {
                    String runGear = obj.getString("motionTriggerGear");
                    if (!TextUtils.isEmpty(runGear)) {
                        return list.get(Integer.parseInt(runGear, 16) - 1);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list.get(0);
    }

    /**
     * Turns the hex motionTriggerLimit into decimal text, so "1E" shows as "30". The value is
     * shown as "3" when it is absent or cannot be parsed.
     */
    private String getRunValue(String params) {
        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject obj = JSONObject.parseObject(params);
                if (obj != null) {
                    String runValue = obj.getString("motionTriggerLimit");
                    if (!TextUtils.isEmpty(runValue)) {
                        return String.valueOf(Integer.parseInt(runValue, 16));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "3";
    }

    @Override
    public String setTitle() {
        return getString(R.string.body_set_run);
    }

    @Override
    protected int setView() {
        return R.layout.activity_body_set_run;
    }

    @Override
    protected void initNewView() {
        tvRange = findViewById(R.id.tvRange);
        tvValue = findViewById(R.id.tvValue);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        try {
            if ("svrDevAttributeSet".equals(api)) {
                // Runs for every attribute-set reply, even one for another device or a failed one,
                // so the progress dialog never stays up waiting for a particular reply.
                hideDialog();
                if (code == 1) {
                    Object object = JSON.parse(data);
                    if (object != null && object instanceof JSONObject) {
                        DeviceInfo deviceInfo = JSONObject.parseObject(data, DeviceInfo.class);
                        if (deviceInfo == null) return;
                        // Replies whose devId is missing or differs from this device are dropped,
                        // so another device's params never overwrite mDevice.
                        if (deviceInfo.getDevId() == null || !mDevice.getDevId().equals(deviceInfo.getDevId())) {
                            return;
                        }
                        if (deviceInfo.getParams() != null) {
                            mDevice.setParams(deviceInfo.getParams());
                            // The toast only answers this screen's own request, but updateUI runs
                            // either way, so changes made elsewhere still show.
                            if (isMyOpt) {
                                isMyOpt = false;
                                //修改成功

                                toast(getString(R.string.common_modify_success));


                            }
                            updateUI();
                        }
                    }
                } else {
                    //修改失败
                    if (isMyOpt) {
                        // A failure is reported only for this screen's own request; the flag is
                        // cleared first so a later reply is not mistaken for it.
                        isMyOpt = false;
                        WUtils.dealWithCode(this, code, "", msg);
                    }
                }
            }
        } catch (Exception e) {
            // Malformed data or a failed parse is only printed, and the screen keeps the values it
            // already showed.
            e.printStackTrace();
        }

    }
}
