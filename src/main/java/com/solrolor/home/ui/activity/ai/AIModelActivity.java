/*
 * Full-screen picker with no title text that hands a chosen model back to its caller. Tapping
 * ivLite or ivPro sets a result whose code and "model" extra are 1 or 2. Every tap, including
 * ivDown, vibrates, closes the screen and plays a top slide animation. ivDown sets no result.
 */
package com.solrolor.home.ui.activity.ai;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppBaseActivity;
import com.solrolor.home.utils.ViewUtils;

/**
 * AI模型
 */
public class AIModelActivity extends AppBaseActivity {

    private AppCompatImageView ivDown;
    private AppCompatImageView ivLite;
    private AppCompatImageView ivPro;

    @Override
    protected boolean haveTitle() {
        // Returns the opposite of the base value, so this screen shows a title bar only when the
        // base class would not.
        return !super.haveTitle();
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    protected int setView() {
        return R.layout.activity_aimodel;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initNewView() {
        ivDown = findViewById(R.id.ivDown);
        ivLite = findViewById(R.id.ivLite);
        ivPro = findViewById(R.id.ivPro);
        setOnClickListener(ivDown, ivLite, ivPro);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        ViewUtils.setVibrate(view.getContext());
        if (view == ivLite) {
            // The result code and the "model" extra carry the same number, so a caller can read
            // either one.
            setResult(1, new Intent().putExtra("model", 1));
        } else if (view == ivPro) {
            setResult(2, new Intent().putExtra("model", 2));
        }
        // When ivDown is tapped no setResult has run, so the caller gets Android's default
        // canceled result.
        finish();
        // Runs after finish so the closing transition uses the top animations instead of the
        // default one.
        overridePendingTransition(R.anim.top_in_activity, R.anim.top_out_activity);
    }

    @Override
    protected void initImmersionBar() {
        // Colors the status bar to match the model background and hides the system bars for a
        // full-screen look.
        ImmersionBar.with(this)
                .statusBarColorInt(getColor(R.color.ai_model_bg))
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }
}
