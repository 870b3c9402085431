/*
 * Debug screen with a fixed title that fills one text view with the package name, build type and
 * version read from AppConfig.
 */
package com.solrolor.home.ui;

import androidx.appcompat.widget.AppCompatTextView;

import com.solrolor.home.R;
import com.solrolor.home.app.AppBaseActivity;
import com.solrolor.home.other.AppConfig;

/**
 * Debug-only screen (MineFragment opens it when AppConfig.isDebug()): shows the build's
 * configuration in the text view of activity_my_log.
 */
public class TestActivity extends AppBaseActivity {

    private AppCompatTextView tv;

    @Override
    public String setTitle() {
        // The title is always "Test"; it is not a string resource.
        return "Test";
    }

    @Override
    protected int setView() {
        return R.layout.activity_my_log;
    }

    @Override
    protected void initNewView() {
        // initData writes to tv, so this lookup has to run before it.
        tv = findViewById(R.id.tv);
    }

    @Override
    protected void initData() {
        // Three lines of text, with the version shown as name (code).
        tv.setText("package: " + AppConfig.getPackageName()
                + "\nbuild type: " + AppConfig.getBuildType()
                + "\nversion: " + AppConfig.getVersionName() + " (" + AppConfig.getVersionCode() + ")");
    }
}
