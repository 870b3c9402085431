/*
 * Hosts five log pages in a pager and switches between them from a radio group. initNewView finds
 * the pager and installs the radio listener, which restyles the buttons and turns each button id
 * into a page index through showUI. initData fills the adapter with gateway, scene, automation,
 * edit and access fragments, each with its own arguments bundle, and relies on viewPager having
 * been assigned by initNewView. The last chosen index is kept in clickPosition and exposed through
 * getClickPosition.
 */
package com.solrolor.home.ui.activity.log;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evtenor.sdk.manager.GatewayManager;
import com.solrolor.home.R;
import com.solrolor.home.app.AppBaseActivity;
import com.wm.base.FragmentPagerAdapter;
import com.wm.base.layout.NoScrollViewPager;

public class SmartLogActivity extends AppBaseActivity {

    private NoScrollViewPager viewPager;

    /**
     * Starts at 0, the first page, and changes only through showUI; onDestroy sets it to null, so
     * getClickPosition can return null after destruction.
     */
    private Integer clickPosition = 0;

    @Override
    protected void initData() {
        // Pages are added in a fixed order, so adapter positions are gateway 0, scene 1, auto 2,
        // edit 3 and access 4, which are the indices showUI receives; reordering the additions
        // would put the radio buttons on the wrong pages.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(this);
        GatewayLogFragment gatewayFragment = GatewayLogFragment.newInstance();
        Bundle bundle = new Bundle();
        // The gateway page gets the current gateway MAC and a "from" value of 0 instead of a log
        // type code.
        bundle.putString("gateway_mac", GatewayManager.getInstance().getGatewayMac());
        bundle.putInt("from", 0);
        gatewayFragment.setArguments(bundle);
        fragmentPagerAdapter.addFragment(gatewayFragment);
        SceneLogFragment sceneFragment = SceneLogFragment.newInstance();
        Bundle bundle_scene = new Bundle();
        bundle_scene.putString("logType","01");
        sceneFragment.setArguments(bundle_scene);
        fragmentPagerAdapter.addFragment(sceneFragment);
        AutoLogFragment autoFragment = AutoLogFragment.newInstance();
        Bundle bundle_auto = new Bundle();
        bundle_auto.putString("logType","02");
        autoFragment.setArguments(bundle_auto);
        fragmentPagerAdapter.addFragment(autoFragment);

        EditLogFragment editFragment = EditLogFragment.newInstance();
        Bundle bundle_edit = new Bundle();
        bundle_edit.putString("logType","06");
        editFragment.setArguments(bundle_edit);
        fragmentPagerAdapter.addFragment(editFragment);

        AccessFragment accessFragment = AccessFragment.newInstance();
        Bundle bundle_access = new Bundle();
        bundle_access.putString("logType","08");
        accessFragment.setArguments(bundle_access);
        fragmentPagerAdapter.addFragment(accessFragment);
        viewPager.setAdapter(fragmentPagerAdapter);
    }
    public Integer getClickPosition() {
        return clickPosition;
    }
    @Override
    public String setTitle() {
        return getString(R.string.smart_log);
    }

    @Override
    protected int setView() {
        return R.layout.activity_smart_log;
    }

    @Override
    protected void initNewView() {
        viewPager = findViewById(R.id.viewPager);
        RadioGroup radioGroup = findViewById(R.id.group);
        // The checked button is set to 16sp bold black and every other button to 14sp normal in
        // the smart_tv color, so exactly one button looks selected.
        radioGroup.setOnCheckedChangeListener((group, checkId) -> {
            RadioButton radioButton = group.findViewById(checkId);
            if (radioButton != null) {
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                radioButton.setTypeface(null, Typeface.BOLD);
                radioButton.setTextColor(getColor(R.color.black));
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                // The cast assumes every child of the group is a RadioButton; any other child view
                // would throw ClassCastException here.
                RadioButton rb = (RadioButton) group.getChildAt(i);
                if (rb != null && rb.getId() != checkId) {
                    rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    rb.setTypeface(null, Typeface.NORMAL);
                    rb.setTextColor(getColor(R.color.smart_tv));
                }
            }
            // An id not in this chain still restyles the buttons but leaves the page and
            // clickPosition unchanged.
            if (checkId == R.id.gateway) {
                showUI(0);
            } else if (checkId == R.id.scene) {
                showUI(1);
            } else if (checkId == R.id.auto) {
                showUI(2);
            } else if (checkId == R.id.edit) {
                showUI(3);
            }else if (checkId == R.id.access) {
                showUI(4);
            }
        });
    }


    private void showUI(int position) {
        viewPager.setCurrentItem(position);
        clickPosition = position;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clickPosition = null;
    }
}
