/*
 * Hosts a MusicPlayFragment in R.id.container and passes it the device and the base activity's
 * isAction flag as the "device" and "is_device_action" arguments.
 */
package com.solrolor.home.ui.activity.music;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceActivity;

/**
 * 单独的音乐界面
 */
public class MusicOnlyActivity extends BaseDeviceActivity {

    @Override
    protected int setView() {
        return R.layout.activity_music_only;
    }

    @Override
    protected void initNewView() {

    }

    @Override
    protected void updateUI() {

    }

    @Override
    protected void initData() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("device",mDevice);
        bundle.putBoolean("is_device_action",isAction);

        FragmentManager fragmentManager = getSupportFragmentManager();
        MusicPlayFragment musicPlayFragment = MusicPlayFragment.newInstance();
        musicPlayFragment.setArguments(bundle);
        // The fragment is added only when the container is empty, so one already restored by the
        // FragmentManager is not duplicated; in that case the new instance built above goes
        // unused.
        if (fragmentManager.findFragmentById(R.id.container) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, musicPlayFragment);
            transaction.commit();
        }
    }
}
