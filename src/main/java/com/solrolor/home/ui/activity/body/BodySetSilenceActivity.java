/*
 * Shows and changes two settings of one device: a gear from the body_silence_range labels, stored
 * under existPerceiveGear, and a 0..250 limit, stored under existJudgeLimit. Both are kept in the
 * device's params JSON as hex strings. Each row opens a menu or input dialog, sends the new value
 * through EvtenorHomeClient and shows a progress dialog. The svrDevAttributeSet reply closes that
 * dialog, stores the returned params and redraws the text. isMyOpt ties the success toast and
 * error report to requests made from this screen.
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
 * 睿静-设置-静止人员检测
 */
public class BodySetSilenceActivity extends BaseNormalActivity {

    /**
     * Device from the "device" extra. It supplies the id for requests and the params that both
     * text views are derived from, and the callback replaces those params when a reply for the
     * same id arrives.
     */
    private DeviceInfo mDevice;
    /**
     * Set when this screen sends a request and cleared by the reply that reports on it; replies
     * arriving while it is false still refresh the UI but stay silent.
     */
    private Boolean isMyOpt;

    private AppCompatTextView tvRange, tvValue;

    @Override
    protected void initData() {
        mDevice = getParcelable("device");
        // An invalid device ends the screen before updateUI reads its params.
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return;
        }
        isMyOpt = false;
        // The text views come from initNewView, which must have run before this call for setText
        // to work.
        updateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDevice = null;
        isMyOpt = null;
    }

    private void updateUI() {
        // Both values come from the same params string, so one reply that replaces params
        // refreshes both rows.
        tvRange.setText(getSilenceGear(mDevice.getParams()));
        tvValue.setText(getSilenceValue(mDevice.getParams()));
    }

    /**
     * Decodes existPerceiveGear as hex and subtracts 1 to get a label index, so "03" gives the
     * third label. Any exception, such as bad hex or an index past the end of the array, is caught
     * and falls back to the first label.
     */
    private String getSilenceGear(String params) {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.body_silence_range));
        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject obj = JSONObject.parseObject(params);
                if (obj != null) {
                    String silenceGear = obj.getString("existPerceiveGear");
                    if (!TextUtils.isEmpty(silenceGear)) {
                        return list.get(Integer.parseInt(silenceGear, 16) - 1);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list.get(0);
    }

    /**
     * Returns existJudgeLimit converted from hex to decimal text, so "0A" shows as "10". When the
     * key is missing or the text is not valid hex, "5" is shown.
     */
    private String getSilenceValue(String params) {
        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject obj = JSONObject.parseObject(params);
                if (obj != null) {
                    String silenceValue = obj.getString("existJudgeLimit");
                    if (!TextUtils.isEmpty(silenceValue)) {
                        return String.valueOf(Integer.parseInt(silenceValue, 16));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "5";
    }

    @Override
    public String setTitle() {
        return getString(R.string.body_set_silence);
    }

    @Override
    protected int setView() {
        return R.layout.activity_body_set_silence;
    }

    @Override
    protected void initNewView() {
        tvRange = findViewById(R.id.tvRange);
        tvValue = findViewById(R.id.tvValue);

        // The click listeners are attached here together with the view lookups, so both rows work
        // as soon as the views exist.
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

    /**
     * Position 0 becomes gear 1, the same off-by-one mapping that getSilenceGear undoes when it
     * turns a stored gear back into a label.
     */
    private void clickRange() {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.body_silence_range));
        new MenuDialog.Builder(this)
                .setList(list)
                .setListener(new MenuDialog.OnListener<String>() {
                    @Override
                    public void onSelected(BaseDialog dialog, int position, String string) {
                        isMyOpt = true;
                        showDialog();
                        int value = position + 1;
                        EvtenorHomeClient.getInstance().setBodySilenceGear(mDevice.getDevId(), value);
                    }
                })
                .show();

    }

    /**
     * Only values 0..250 are sent. Empty or overlong digit strings make parseInt throw and become
     * -1, which shows the failure toast instead of sending a request.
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
                            // The flag and progress dialog are set before the request, so a fast
                            // reply still finds them in place.
                            isMyOpt = true;
                            showDialog();
                            EvtenorHomeClient.getInstance().setBodySilenceValue(mDevice.getDevId(), value);
                        } else {
                            toast(getString(R.string.opt_fail));
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        try {
            if ("svrDevAttributeSet".equals(api)) {
                // Hidden on every attribute-set reply, including ones for other devices or with an
                // error code.
                hideDialog();
                if (code == 1) {
                    Object object = JSON.parse(data);
                    if (object != null && object instanceof JSONObject) {
                        DeviceInfo deviceInfo = JSONObject.parseObject(data, DeviceInfo.class);
                        if (deviceInfo == null) return;
                        // A reply without a devId, or with another device's id, leaves mDevice
                        // untouched.
                        if (deviceInfo.getDevId() == null || !mDevice.getDevId().equals(deviceInfo.getDevId())) {
                            return;
                        }
                        if (deviceInfo.getParams() != null) {
                            mDevice.setParams(deviceInfo.getParams());
                            // The success toast is shown only for this screen's request, while the
                            // redraw below also covers changes from elsewhere.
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
                        // An error code is passed to WUtils.dealWithCode only when this screen
                        // asked for the change; other failures are ignored.
                        isMyOpt = false;
                        WUtils.dealWithCode(this, code, "", msg);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while parsing is printed and dropped, leaving the current display
            // unchanged.
            e.printStackTrace();
        }

    }
}
