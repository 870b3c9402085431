/*
 * One text-entry screen serves several purposes, chosen by the "from" extra: 0 and 1 edit a push
 * message, 2 edits device text stored as "030000" plus the text, 3 edits a scene description and 4
 * sends AI help text to the server. setTitle reads from, and initData, setRight, the length
 * watcher and clickSave all branch on it, so setTitle must run first. The result goes back through
 * setResult, through a broadcast followed by ActivityManager.finishToActivity, or through
 * setHelpByAI, whose svrDevAttributeSet reply closes the screen on success.
 */
package com.solrolor.home.ui.activity.other;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.hjq.toast.Toaster;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

/**
 * 消息推送
 */
public class PushMsgActivity extends BaseNormalActivity {

    private AppCompatEditText et;
    private AppCompatTextView tv;

    /**
     * These fields are boxed; from stays null until setTitle sets it, and comparing it to an int
     * before then would throw NullPointerException.
     */
    private Boolean isEdit;
    private Integer from;
    private DeviceInfo mDevice;
    private Boolean isSelf = false;

    @Override
    protected void initData() {
        // The "isEditor" extra decides whether existing text is prefilled and which save path
        // runs.
        isEdit = getBoolean("isEditor");
        if (from == 0 || from == 1) {
            et.setHint(getString(R.string.push_tip));
            if (isEdit) {
                String value = getIntent().getStringExtra("push_msg");
                if (!TextUtils.isEmpty(value))
                    et.setText(value);
            }
        } else if (from == 2) {
            mDevice = getParcelable("device");
            if (!DeviceUtils.isDevice(mDevice)) {
                finish();
                return;
            }
            et.setHint(getString(R.string.music_txt_play));
            if (isEdit) {
                String devStatus = mDevice.getDevStatus();
                // Only a status starting with "030000" prefills the field with the text after that
                // prefix; any other status leaves the field empty.
                if (devStatus.startsWith("030000")) {
                    et.setText(devStatus.substring(6));
                }
            }
        } else if (from == 3) {
            String value = getIntent().getStringExtra("push_msg");
            if (!TextUtils.isEmpty(value)) {
                et.setText(value);
            } else {
                et.setHint(getString(R.string.scene_describe_hint));
            }
        } else if (from == 4) {
            mDevice = getParcelable("device");
            if (!DeviceUtils.isDevice(mDevice)) {
                finish();
                return;
            }
            String value = getIntent().getStringExtra("push_msg");
            if (!TextUtils.isEmpty(value)) {
                et.setText(value);
            } else {
                et.setHint(getString(R.string.ai_help_content));
            }
        }

        setRight();
    }

    private void setRight() {
        if (from == 3) {
            // For a scene description the raw, untrimmed text is returned with result code 1, even
            // when it is empty.
            setTopRightButton(getString(R.string.common_confirm), () -> {
                if (et.getText() != null) {
                    String value = et.getText().toString();
                    setResult(1, new Intent().putExtra("push_msg", value));
                    finish();
                }
            });
        } else {
            setTopRightButton(getString(R.string.common_save), this::clickSave);
        }
    }

    @Override
    public String setTitle() {
        // The default is 0; 0 and any value outside 1-4 get the music_msg title, and initData sets
        // no hint for values above 4.
        from = getInt("from", 0);
        if (from == 1) {
            return getString(R.string.web_msg);
        }
        if (from == 2) {
            return getString(R.string.music_txt);
        }
        if (from == 3) {
            return getString(R.string.scene_describe);
        }
        if (from == 4) {
            return getString(R.string.ai_help);
        }

        return getString(R.string.music_msg);
    }

    @Override
    protected int setView() {
        return R.layout.activity_push_msg;
    }

    @Override
    protected void initNewView() {
        et = findViewById(R.id.et);
        tv = findViewById(R.id.tv);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // The limit is 80 characters, or 200 for a scene description. Example: pasting 85
                // characters with max 80 shows a toast, cuts the text to 80 and puts the cursor at
                // the end; setText calls this watcher again, which then passes the check and shows
                // 80 of 80.
                int max = 80;
                if (from == 3)
                    max = 200;
                int count = str.length();
                if (count > max) {
                    Toaster.show(getString(R.string.input_content_max, max));
                    et.setText(str.substring(0, max));
                    et.setSelection(max);
                    count = max;
                }
                tv.setText(getString(R.string.push_msg_count, count, max));
            }
        });
    }

    private void clickSave() {
        if (from == 0 || from == 1) {
            // For from 0 or 1, text that is blank after trimming is replaced by the push_tip
            // string; if getText returns null, an empty string is sent.
            String txt = "";
            if (et.getText() != null) {
                txt = et.getText().toString().trim();
                if (TextUtils.isEmpty(txt))
                    txt = getString(R.string.push_tip);
            }
            if (isEdit) {
                Intent intent = new Intent();
                intent.putExtra("push_msg", txt);
                intent.putExtra("from", from);
                setResult(1, intent);
                finish();
            } else {
                // A new action is broadcast with the caller's ActionType, or -1 if it gave none.
                Intent intent = new Intent("com.action.add_action");
                intent.putExtra("ActionType", getIntent().getIntExtra("ActionType", -1));
                intent.putExtra("from", from);
                intent.putExtra("push_msg", txt);
                sendBroadcast(intent);
                ActivityManager.getInstance().finishToActivity(2);
            }
        } else if (from == 2) {
            if (et.getText() != null) {
                String value = et.getText().toString();
                // The device text is not trimmed, so only a completely empty field is rejected.
                if (TextUtils.isEmpty(value)) {
                    toast(getString(R.string.push_tip_one));
                    return;
                }
                if (isEdit) {
                    Intent intent = new Intent("com.action.edit_device");
                    // The "030000" prefix is added back here, matching what initData strips for
                    // editing.
                    mDevice.setDevStatus("030000" + value);
                    intent.putExtra("device", mDevice);
                    sendBroadcast(intent);
                    ActivityManager.getInstance().finishToActivity(2);
                } else {
                    Intent intent = new Intent("com.action.add_action");
                    intent.putExtra("ActionType", getIntent().getIntExtra("ActionType", -1));
                    intent.putExtra("from", from);
                    mDevice.setDevStatus("030000" + value);
                    intent.putExtra("device", mDevice);
                    sendBroadcast(intent);
                    // The add path passes 3 to finishToActivity, while the edit path passes 2.
                    ActivityManager.getInstance().finishToActivity(3);
                }
            }
        } else if (from == 4) {
            if (et.getText() != null) {
                String value = et.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    toast(getString(R.string.push_tip_one));
                    return;
                }
                // isSelf marks that this screen sent the request, so the callback reacts only to
                // its own save.
                isSelf = true;
                showDialog();
                EvtenorHomeClient.getInstance().setHelpByAI(mDevice.getDevId(), value);
            }
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // The dialog is hidden and the result is reported through WUtils.dealWithCode; only code 1
        // closes the screen, so after any other code the text stays open for another try.
        if ("svrDevAttributeSet".equals(api) && isSelf && from == 4) {
            // 根据服务器的返回，不同的api进行不同的处理
            hideDialog();
            WUtils.dealWithCode(this, code, getString(R.string.common_save_success), msg);
            if (code == 1) {
                finish();
            }
        }
    }
}
