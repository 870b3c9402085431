/*
 * Shows a wheel of fixed delay values, preselects the one passed in the "sleep" string extra, and
 * returns the chosen value when save is pressed. initData builds the option list first, because
 * both the preselection and the wheel listener index into it. sleepTime follows the wheel, and
 * clickSave sends it back as a Float under "sleep".
 */
package com.solrolor.home.ui.activity.other;

import android.content.Intent;
import android.text.TextUtils;

import com.cncoderx.wheelview.Wheel3DView;
import com.solrolor.home.R;
import com.solrolor.home.app.AppBaseActivity;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DelayActivity extends AppBaseActivity {
    /**
     * Boxed Float holding the current choice; it starts at 0, which matches wheel index 0 and the
     * first option.
     */
    private Float sleepTime;
    private List<Float> delayOptions;

    @Override
    protected void initData() {
        setTopRightButton(getString(R.string.common_save), this::clickSave);
        sleepTime = 0.0F;
        initDelayOptions();

        Wheel3DView wheel3DView = findViewById(R.id.wheelview);
        String sleep = getIntent().getStringExtra("sleep");
        if (!TextUtils.isEmpty(sleep)) {
            int index = 0;
            try {
                for (int i = 0; i < delayOptions.size(); i++) {
                    // The Float element is unboxed, so values compare numerically: the extra "2"
                    // or "2.0" matches index 3, while "2.5", which is not in the list, leaves
                    // index 0.
                    if (delayOptions.get(i) == Float.parseFloat(sleep)) {
                        index = i;
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            wheel3DView.setCurrentIndex(index);
            // keep the saved value in step with the preselected wheel entry
            sleepTime = delayOptions.get(index);
        } else {
            wheel3DView.setCurrentIndex(0);
        }
        wheel3DView.setOnWheelChangedListener(
                (wheelView, oldIndex, newIndex) -> {
                    Timber.e("newIndex:%d", newIndex);
                    // Guards the get against an index past the end of the option list; such a
                    // change keeps the previous value.
                    if (delayOptions.size() > newIndex) {
                        sleepTime = delayOptions.get(newIndex);
                        Timber.e("sleepTime:%s", String.valueOf(sleepTime));
                    }
                });
    }

    /**
     * The listener turns wheel index i into element i of this list, so this order decides which
     * value each wheel position returns.
     */
    private void initDelayOptions() {
        delayOptions = new ArrayList<>();
        delayOptions.add(0.0F);
        delayOptions.add(0.5F);
        delayOptions.add(1.0F);
        delayOptions.add(2.0F);
        delayOptions.add(3.0F);
        delayOptions.add(4.0F);
        delayOptions.add(5.0F);
        delayOptions.add(10.0F);
        delayOptions.add(20.0F);
        delayOptions.add(30.0F);
        delayOptions.add(40.0F);
        delayOptions.add(50.0F);
        delayOptions.add(60.0F);
        delayOptions.add(120.0F);
        delayOptions.add(180.0F);
        delayOptions.add(240.0F);
        delayOptions.add(300.0F);
        delayOptions.add(600.0F);
        delayOptions.add(900.0F);
        delayOptions.add(1800.0F);
        delayOptions.add(3600.0F);
    }

    private void clickSave() {
        if (sleepTime >= 0) {
            // The result code is 1, not RESULT_OK, so the caller has to check for 1 to read the
            // Float extra.
            setResult(1, new Intent().putExtra("sleep", sleepTime));
        }
        finish();
    }

    @Override
    public String setTitle() {
        return getString(R.string.delayed_title);
    }

    @Override
    protected int setView() {
        return R.layout.activity_delay;
    }

    @Override
    protected void initNewView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sleepTime = null;
        delayOptions = null;
    }
}
