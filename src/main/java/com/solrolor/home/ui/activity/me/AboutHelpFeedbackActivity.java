/*
 * Collects a feedback text of at most 300 characters and sends it through
 * EvtenorHomeClient.feedback, together with the app version, device model and OS version name. The
 * send result arrives in onSmartHomeServiceDataCallback under the uploadFeedback api, which
 * reports it and closes the screen on success.
 */
package com.solrolor.home.ui.activity.me;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.hjq.toast.Toaster;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.other.AppConfig;
import com.solrolor.home.utils.PhoneUtils;
import com.solrolor.home.utils.WUtils;

/**
 * 意见反馈
 */
public class AboutHelpFeedbackActivity extends BaseNormalActivity {

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String setTitle() {
        return getString(R.string.help);
    }

    @Override
    protected int setView() {
        return R.layout.activity_about_help_feedback;
    }

    @Override
    protected void initNewView() {

    }

    @Override
    protected void initData() {
        AppCompatEditText et = findViewById(R.id.et);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Length is measured after trimming, so surrounding spaces don't count toward the
                // limit. A 305-character entry is cut to its first 300 characters, with the cursor
                // at the end. setText fires this watcher again, but the text is then 300 long and
                // passes unchanged.
                String s = editable.toString().trim();
                if (s.length() > 300) {
                    Toaster.show(getString(R.string.input_content_max, 300));
                    et.setText(s.substring(0, 300));
                    et.setSelection(300);
                }
            }
        });
        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                if (et.getText() != null) {
                    String s = et.getText().toString().trim();
                    // Whitespace-only input counts as empty and is rejected with a prompt before
                    // any request is made.
                    if (TextUtils.isEmpty(s)) {
                        toast(getString(R.string.commit_input));
                        return;
                    }
                    showDialog();
                    EvtenorHomeClient.getInstance().feedback(s, AppConfig.getVersionName(),
                            PhoneUtils.getModel(), PhoneUtils.getSDKVersionName());
                }
            }
        });
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("uploadFeedback".equals(api)) {
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.commit_success), msg);
            // Only code 1 closes the screen; with any other code the text stays in place so it can
            // be sent again.
            if (code == 1) {
                finish();
            }
        }
    }
}
