/*
 * Edits one AI event (a Spirit), and the "from" extra picks the variant: 0 is a message, 1 is tied
 * to a device, 2 is a condition description. initData reads from, which is set only in setTitle,
 * so it relies on setTitle having run first. Saving either returns the Spirit to the caller in
 * edit mode or broadcasts it as a new action. In the second case it then hands off to
 * ActivityManager.finishToActivity(3).
 */
package com.solrolor.home.ui.activity.ai;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hjq.toast.Toaster;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.scene.Spirit;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.ui.activity.automation.AutoControlCreateActivity;
import com.solrolor.home.utils.DeviceUtils;
import com.wm.base.view.SwitchButton;

import java.util.List;

/**
 * AI事件
 */
public class AIMsgActivity extends BaseNormalActivity {

    /**
     * from selects the variant. where is not used here except to be copied into the add broadcast.
     */
    private Integer from, where;
    //是否是编辑模式
    private Boolean isEdit;
    private ConstraintLayout c_group;
    private AppCompatTextView tvName;
    private AppCompatTextView tvDescribe;
    private AppCompatTextView tvTip;
    private AppCompatTextView tv;
    private AppCompatEditText et;
    private AppCompatImageView next;
    private SwitchButton response;
    private DeviceInfo mDevice;

    @Override
    public String setTitle() {
        // Assigned here rather than in initData, and initData depends on these values.
        from = getInt("from");
        where = getInt("where");
        if (from == 0) {
            return getString(R.string.ai_msg);
        } else if (from == 1) {
            return getString(R.string.ai_device);
        } else if (from == 2) {
            return getString(R.string.ai_describe);
        }
        // Any other from value gives an empty title, and initData then sets up none of the
        // variants.
        return "";
    }

    @Override
    protected int setView() {
        return R.layout.activity_aimsg;
    }

    @Override
    protected void initData() {
        // With "isEditor" true and a non-null "AI" Spirit, the form is prefilled from that Spirit.
        // Otherwise the default text is used.
        isEdit = getBoolean("isEditor", false);
        Spirit spirit = getParcelable("AI");
        if (from == 0) {
            // The message variant hides the device picker row and the hint texts, leaving only the
            // text field and the response switch.
            c_group.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            if (isEdit && spirit != null) {
                showEditContent(spirit);
            } else {
                // A new entry starts with the default scene text rather than an empty field.
                et.setText(getString(R.string.ai_action_scene));
            }
        } else if (from == 1) {
            if (isEdit && spirit != null) {
                showEditContent(spirit);
                if (!TextUtils.isEmpty(spirit.getDevId())) {
                    // Finds the saved device by id in the locally stored list. If no match is
                    // found, mDevice stays null and clickSave stops with the group tip until a
                    // device is picked.
                    List<DeviceInfo> deviceInfoList = SPUtils.getInstance().getDeviceList();
                    if (deviceInfoList != null) {
                        for (DeviceInfo info : deviceInfoList) {
                            if (spirit.getDevId().equals(info.getDevId())) {
                                mDevice = info;
                                tvDescribe.setText(getString(R.string.ai_device_point, info.getDevName(), info.getRoomName()));
                                break;
                            }
                        }
                    }
                }
            }
        } else if (from == 2) {
            // The condition variant hides the arrow and the tip and relabels the name row.
            next.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
            tvName.setText(getString(R.string.ai_meet_condition));
            if (isEdit && spirit != null) {
                showEditContent(spirit);
            } else {
                et.setText(getString(R.string.ai_action_scene));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the boxed fields and the device no longer hold references after the screen is
        // gone.
        from = null;
        where = null;
        mDevice = null;
        isEdit = null;
    }

    private void showEditContent(Spirit spirit) {
        // Empty stored content leaves the field as it is. The response switch is always synced to
        // the Spirit.
        if (!TextUtils.isEmpty(spirit.getContent())) {
            et.setText(spirit.getContent());
        }
        response.setChecked(spirit.isHasResp());
    }

    @Override
    protected void initNewView() {
        c_group = findViewById(R.id.c_group);
        tvName = findViewById(R.id.tvName);
        tvDescribe = findViewById(R.id.tvDescribe);
        tvTip = findViewById(R.id.tvTip);
        tv = findViewById(R.id.tv);
        et = findViewById(R.id.et);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit is checked on the trimmed text. For example, pasting 85 characters
                // shows a toast, keeps the first 80 and puts the cursor at the end. The setText
                // call fires this watcher again, but 80 passes the check, so it does not loop.
                String content = s.toString().trim();
                if (content.length() > 80) {
                    Toaster.show(getString(R.string.input_content_max, 80));
                    et.setText(content.substring(0, 80));
                    et.setSelection(80);
                }
            }
        });
        next = findViewById(R.id.next);
        response = findViewById(R.id.response);
        // The top-right save button is the only path to clickSave.
        setTopRightButton(getString(R.string.common_save), () -> {
            clickSave();
        });
        // c_group is the only view with a click handler, and it is hidden in the message variant.
        setOnClickListener(c_group);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == c_group) {
            Intent intent = new Intent(this, AutoControlCreateActivity.class);
            intent.putExtra("from", 1);
            // Opens AutoControlCreateActivity with from=1 to pick a device. Only an OK result
            // carrying a non-null "device" replaces mDevice and the description.
            startActivityForResult(intent, (resultCode, data) -> {
                if (RESULT_OK == resultCode && data != null) {
                    DeviceInfo info = data.getParcelableExtra("device");
                    if (info != null) {
                        mDevice = info;
                        tvDescribe.setText(getString(R.string.ai_device_point, info.getDevName(), info.getRoomName()));
                    }
                }
            });
        }
    }

    private void clickSave() {
        if (et.getText() == null) {
            return;
        }
        String content = et.getText().toString().trim();
        // Empty text is rejected only in the message variant. Device and condition events can be
        // saved with no content, which leaves content unset.
        if (TextUtils.isEmpty(content) && from == 0) {
            toast(getString(R.string.push_tip_one));
            return;
        }
        Spirit spirit = new Spirit();
        if (!TextUtils.isEmpty(content)) {
            spirit.setContent(content);
        }
        spirit.setHasResp(response.isChecked());
        if (from == 1) {
            // The device variant must have a valid device, either from the stored lookup or from
            // the picker.
            if (!DeviceUtils.isDevice(mDevice)) {
                toast(getString(R.string.group_tip));
                return;
            }
            spirit.setDevId(mDevice.getDevId());
        }
        // Edit mode returns the Spirit as the result. A new event is instead broadcast with
        // ActionType 1 and the original where and from values.
        if (isEdit) {
            setResult(RESULT_OK, new Intent().putExtra("AI", spirit));
            finish();
        } else {
            Intent intent = new Intent("com.action.add_action");
            intent.putExtra("where", where);
            intent.putExtra("from", from);
            intent.putExtra("AI", spirit);
            intent.putExtra("ActionType", 1);
            sendBroadcast(intent);
            ActivityManager.getInstance().finishToActivity(3);
        }
    }
}
