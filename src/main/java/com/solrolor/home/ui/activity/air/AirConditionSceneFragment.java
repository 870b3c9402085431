/*
 * Fragment that only supplies its layout, fragment_air_condition_scene; its view and data setup do
 * nothing, so any arguments it receives are not read.
 */
package com.solrolor.home.ui.activity.air;

import com.solrolor.home.R;
import com.solrolor.home.app.AppActivity;
import com.solrolor.home.app.AppFragment;

public class AirConditionSceneFragment extends AppFragment<AppActivity> {


    public static AirConditionSceneFragment newInstance() {
        return new AirConditionSceneFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_air_condition_scene;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }
}
