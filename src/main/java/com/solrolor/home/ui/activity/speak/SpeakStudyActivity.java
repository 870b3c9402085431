/*
 * Shows the speak study layout; every hook it overrides from BaseDeviceActivity is empty, so the
 * screen loads no data.
 */
package com.solrolor.home.ui.activity.speak;

import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceActivity;

public class SpeakStudyActivity extends BaseDeviceActivity {

    @Override
    protected int setView() {
        return R.layout.activity_speak_study;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initNewView() {

    }

    @Override
    protected void updateUI() {

    }
}
