/*
 * Shows a single CCTNewFragment for a light device inside the container view. initData reuses a
 * fragment already in the container or creates a new one. Only when that fragment is not yet added
 * does it fill in the arguments from the intent and device and commit it. A save button that calls
 * the fragment's clickSave is shown when the screen is a device action or is opened with launch
 * code 2.
 */
package com.solrolor.home.ui.activity.light;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppBaseActivity;
import com.solrolor.home.app.LightDeviceActivity;

import timber.log.Timber;

public class CCTNewActivity extends LightDeviceActivity {

    private Integer from;
    private CCTNewFragment cctFragment;

    @Override
    protected void initData() {
        Timber.e("initData");
        from = getIntent().getIntExtra("from", 0);
        FragmentManager fm = getSupportFragmentManager();
        // Checking the container first lets a fragment the manager already holds be reused, for
        // example after the activity is recreated, instead of adding a second copy.
        cctFragment = fm.findFragmentById(R.id.container) instanceof CCTNewFragment
                ? (CCTNewFragment) fm.findFragmentById(R.id.container)
                : CCTNewFragment.newInstance();
        if (!cctFragment.isAdded()) { // 检测当前fragment 是否已add

            // Arguments are built only for a fragment that has not been added; a reused fragment
            // keeps the ones it already has.
            Bundle bundle = new Bundle();
            bundle.putParcelable("device", mDevice);
            bundle.putBoolean("is_device_action", isAction);
            bundle.putBoolean("isEditor", getIntent().getBooleanExtra("isEditor", false));
            bundle.putInt("from", from);
            bundle.putString("dev_status", getIntent().getStringExtra("dev_status"));
            cctFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.container, cctFragment);
            fragmentTransaction.commit();
        }
        // Device-action screens get the save button whatever the from value is.
        if (isAction) {
            setRightBtn();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // from is set in initData and must be non-null here, because comparing a null Integer with
        // 2 throws.
        if (from == 2) {
            setRightBtn();
        }
    }

    private void setRightBtn() {
        setTopRightButton(
                getString(R.string.common_save),
                new AppBaseActivity.OnClickListener() {
                    @SingleClick
                    @Override
                    public void onClick() {
                        // cctFragment is assigned in initData, so this relies on initData having
                        // run before the button is tapped.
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
    protected void updateUI() {}
}
