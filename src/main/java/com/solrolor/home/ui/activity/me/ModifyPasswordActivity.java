/*
 * Screen that only inflates activity_modify_password; it sets no title text, binds no views and
 * loads no data.
 */
package com.solrolor.home.ui.activity.me;

import com.solrolor.home.R;
import com.solrolor.home.app.BaseNormalActivity;

public class ModifyPasswordActivity extends BaseNormalActivity {

    @Override
    protected int setView() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void initNewView() {

    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    protected void initData() {

    }
}
