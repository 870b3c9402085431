/*
 * Shows a tip screen whose agree text has two phrases that link to PolicyActivity, with 1 or 2 as
 * the argument. It also has a button that returns RESULT_OK to the caller and a bottom control
 * that asks for confirmation before finishing all activities. A back press also finishes all
 * activities, and the back arrow is hidden, so these are the only ways to leave the screen.
 */
package com.solrolor.home.ui.activity.me;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppBaseActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.PrivacyTextView;
import com.solrolor.home.utils.BackPressManager;

public class TipActivity extends AppBaseActivity {

    @Override
    public String setTitle() {
        return getString(R.string.tip_title);
    }

    @Override
    protected int setView() {
        return R.layout.activity_tip;
    }

    @Override
    protected void initNewView() {
        // Hiding the left toolbar icon leaves only the button, the bottom control's dialog and the
        // back press handler as ways out.
        ivLeft.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        initAgree();
        // Both views are routed to onClick below.
        setOnClickListener(R.id.btn,R.id.bottom);
        BackPressManager backPressManager = new BackPressManager();
        backPressManager.attach(this, this);
        // A back press finishes every activity through ActivityManager instead of closing only
        // this screen.
        backPressManager.addListener(() -> {
            ActivityManager.getInstance().finishAllActivities();
            return true;
        });
    }

    private void initAgree() {
        PrivacyTextView agree = findViewById(R.id.privacy_tv);
        String text = getString(R.string.agree);
        SpannableString spanText = new SpannableString(text);
        String text1 = getString(R.string.privacy_policy);
        int startIndex1 = text.indexOf(text1);
        int end1 = text1.length() + startIndex1;
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PolicyActivity.start(getContext(),1);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.orange));    // 设置文本颜色
                ds.setUnderlineText(false);      // 设置下划线,为true时,有下划线
            }
        }, startIndex1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same range also gets an orange ForegroundColorSpan; the ClickableSpan's
        // updateDrawState sets orange as well and turns off the default underline.
        spanText.setSpan(new ForegroundColorSpan(getColor(R.color.orange)), startIndex1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String text2 = getString(R.string.user_agreement);
        int startIndex2 = text.indexOf(text2);
        int end2 = text2.length() + startIndex2;
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PolicyActivity.start(getContext(),2);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.orange));    // 设置文本颜色
                ds.setUnderlineText(false);      // 设置下划线,为true时,有下划线
            }
        }, startIndex2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(getColor(R.color.orange)), startIndex2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod lets taps on the ClickableSpans reach their onClick; without it the
        // text would show but not respond.
        agree.setMovementMethod(LinkMovementMethod.getInstance());
        agree.setText(spanText);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.btn){
            // Reports agreement to the launching screen with RESULT_OK before closing.
            setResult(Activity.RESULT_OK);
            finish();
        } else if (view.getId()==R.id.bottom) {
            // Declining first asks for confirmation; all activities are finished only when the
            // dialog is confirmed.
            new MessageDialog.Builder(this)
                    .setTitle(getString(R.string.tip_title))
                    .setMessage(getString(R.string.tip_content))
                    .setListener(dialog -> {
                        ActivityManager.getInstance().finishAllActivities();
                    })
                    .show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
