/*
 * Hosts a CCTFragment in R.id.container and passes it the device, the mode flags and any
 * "dev_status" extra through its arguments. The save button is added in action mode or when from
 * == 2, and it only forwards to the fragment's clickSave, so the fragment owns the saving logic.
 */
package com.solrolor.home.ui.activity.light;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppBaseActivity;
import com.solrolor.home.app.LightDeviceActivity;

import timber.log.Timber;

public class CCTActivity extends LightDeviceActivity {
    private CCTFragment cctFragment;
    private Integer from;

    @Override
    protected void initData() {
        Timber.e("initData");
        from = getIntent().getIntExtra("from", 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        cctFragment = CCTFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", mDevice);
        bundle.putBoolean("is_device_action", isAction);
        bundle.putBoolean("group", getIntent().getBooleanExtra("group", false));
        bundle.putBoolean("isEditor", getIntent().getBooleanExtra("isEditor", false));
        bundle.putInt("from", from);
        bundle.putString("dev_status", getIntent().getStringExtra("dev_status"));
        cctFragment.setArguments(bundle);
        // If the container already holds a CCTFragment, for example after the activity is
        // recreated, that instance is reused and the new one with its arguments is discarded, so
        // the fragment is never added twice.
        if (fragmentManager.findFragmentById(R.id.container) instanceof CCTFragment) {
            cctFragment = (CCTFragment) fragmentManager.findFragmentById(R.id.container);
        }
        if (!cctFragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, cctFragment);
            transaction.commit();
        }
        if (isAction) {
            setRightBtn();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // from must already have been set by initData here; action mode adds the same button in
        // initData itself.
        if (from == 2) {
            setRightBtn();
        }
    }

    private void setRightBtn() {
        setTopRightButton(getString(R.string.common_save), new AppBaseActivity.OnClickListener() {
            @Override
            @SingleClick
            public void onClick() {
                // cctFragment refers to whichever instance initData kept, so the save goes to the
                // fragment actually on screen.
                cctFragment.clickSave();
            }
        });
    }

    @Override
    protected int setView() {
        return R.layout.activity_cctactivity;
    }

    @Override
    protected void initNewView() {
        title.setBackgroundColor(getColor(R.color.white));
    }

    @Override
    protected void updateUI() {

    }
}
