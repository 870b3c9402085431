/*
 * Hosts one HSV fragment for a light device in a container and passes it the device, the action
 * flag, the editor flag, the from value and the status from the intent. A save button in the title
 * bar forwards taps to the fragment's clickSave.
 */
package com.solrolor.home.ui.activity.light;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.LightDeviceActivity;

import timber.log.Timber;

public class HSVActivity extends LightDeviceActivity {
    private Integer from;
    private HSVFragment hsvFragment;

    @Override
    protected int setView() {
        return R.layout.activity_cctactivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // from is assigned in initData, and the value 2 adds the save button here.
        if (from == 2) {
            setRightBtn();
        }
    }

    private void setRightBtn() {
        setTopRightButton(getString(R.string.common_save), new OnClickListener() {
            @SingleClick
            @Override
            public void onClick() {
                hsvFragment.clickSave();
            }
        });
    }

    @Override
    protected void initNewView() {
        title.setBackgroundColor(getColor(R.color.white));
    }

    @Override
    protected void initData() {
        Timber.e("initData");
        from = getIntent().getIntExtra("from", 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        hsvFragment = HSVFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", mDevice);
        bundle.putBoolean("is_device_action", isAction);
        boolean isEditor = getIntent().getBooleanExtra("isEditor", false);
        bundle.putBoolean("isEditor", isEditor);
        bundle.putInt("from", from);
        bundle.putString("dev_status", getIntent().getStringExtra("dev_status"));
        hsvFragment.setArguments(bundle);
        // If the container already holds an HSVFragment, as after the activity is recreated, that
        // instance is kept and the newly built one with its bundle is dropped.
        if (fragmentManager.findFragmentById(R.id.container) instanceof HSVFragment) {
            hsvFragment = (HSVFragment) fragmentManager.findFragmentById(R.id.container);
        }
        // Adding only when not yet added keeps a reused fragment from being added to the container
        // a second time.
        if (!hsvFragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, hsvFragment);
            transaction.commit();
        }
        // In action mode the save button is also set up here, apart from the from check in
        // onCreate.
        if (isAction) {
            setRightBtn();
        }
    }

    @Override
    protected void updateUI() {

    }
}
