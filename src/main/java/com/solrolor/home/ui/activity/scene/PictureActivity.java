/*
 * Screen showing the activity_picture layout with an empty title; its data and view setup hooks
 * are empty, so nothing is loaded.
 */
package com.solrolor.home.ui.activity.scene;

import com.solrolor.home.R;
import com.solrolor.home.app.AppBaseActivity;

public class PictureActivity extends AppBaseActivity {

    @Override
    public String setTitle() {
        return "";
    }

    @Override
    protected int setView() {
        return R.layout.activity_picture;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initNewView() {

    }
}
