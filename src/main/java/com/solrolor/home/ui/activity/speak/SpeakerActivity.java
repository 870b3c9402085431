/*
 * Hosts SpeakFragment in the container view. The device goes into the fragment's arguments under
 * "device", which the fragment reads back in its initData.
 */
package com.solrolor.home.ui.activity.speak;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceActivity;

public class SpeakerActivity extends BaseDeviceActivity {

    @Override
    protected void initData() {
        final FragmentManager fm = getSupportFragmentManager();
        // A fresh fragment and bundle are built on every call, but they are only used when the
        // container check below finds nothing.
        SpeakFragment fragment = SpeakFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", mDevice);
        fragment.setArguments(bundle);
        // A fragment restored with a re-created screen is kept; a new one is added only when the
        // container is empty.
        if (fm.findFragmentById(R.id.container) == null) {
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.container, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_speaker;
    }

    @Override
    protected void initNewView() {

    }

    @Override
    protected void updateUI() {

    }
}
