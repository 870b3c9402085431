/*
 * Lets the user edit a scene description, trimmed and held to at most 120 characters, and returns
 * it to the caller. The text passed in under "describe" prefills the field, and the confirm button
 * returns the current text under the same key with RESULT_FIRST_USER.
 */
package com.solrolor.home.ui.activity.scene;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.widget.AppCompatEditText;

import com.hjq.toast.Toaster;
import com.solrolor.home.R;
import com.solrolor.home.app.AppBaseActivity;

public class SceneDescribeActivity extends AppBaseActivity {
    private AppCompatEditText et;

    @Override
    protected void initData() {
        String text = getString("describe");
        // A null or empty incoming description leaves the field blank.
        if (!TextUtils.isEmpty(text)) et.setText(text);

        setTopRightButton(getString(R.string.common_confirm), () -> {
            // Nothing is returned and the screen stays open if the field's Editable is null.
            if (et.getText() != null) {
                String str = et.getText().toString();
                setResult(RESULT_FIRST_USER, new Intent().putExtra("describe", str));
                finish();
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is measured after trimming, so leading and trailing spaces do not
                // count toward the limit.
                String string = s.toString().trim();
                int length = string.length();
                // 最大输入120字符
                if (length > 120) {
                    Toaster.show(getString(R.string.input_content_max, 120));
                    // A 125-character entry keeps its first 120 characters, and the cursor moves
                    // to the end. The setText call runs this watcher again, but the length is then
                    // 120, so the limit check stops there.
                    string = string.substring(0, 120);
                    et.setText(string);
                    et.setSelection(120);
                }
            }
        });
    }

    @Override
    public String setTitle() {
        return getString(R.string.scene_describe);
    }

    @Override
    protected int setView() {
        return R.layout.activity_scene_describe;
    }

    @Override
    protected void initNewView() {
        et = findViewById(R.id.et);
    }
}
