/*
 * Hosts one RGB fragment for a light device in a container and reuses an instance that is already
 * there. The fragment gets the device, the action, group and editor flags, the from value and the
 * status from the intent. The title bar's save button calls its clickSave.
 */
package com.solrolor.home.ui.activity.light;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppBaseActivity;
import com.solrolor.home.app.LightDeviceActivity;

public class RGBActivity extends LightDeviceActivity {
    private RGBFragment rgbFragment;
    private Integer from;

    @Override
    protected int setView() {
        return R.layout.activity_rgbactivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // from comes from the intent's "from" extra in initData, and the value 2 adds the save
        // button.
        if (from == 2) {
            setRightBtn();
        }
    }

    private void setRightBtn() {
        setTopRightButton(getString(R.string.common_save), new AppBaseActivity.OnClickListener() {
            @SingleClick
            @Override
            public void onClick() {
                rgbFragment.clickSave();
            }
        });
    }


    @Override
    protected void initNewView() {
        title.setBackgroundColor(getColor(R.color.white));
    }

    @Override
    protected void initData() {
        from = getIntent().getIntExtra("from", 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment existing = fragmentManager.findFragmentById(R.id.container);
        // Reuses the fragment already in the container, as after recreation, instead of creating a
        // second one.
        rgbFragment = existing instanceof RGBFragment ? (RGBFragment) existing : RGBFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", mDevice);
        bundle.putBoolean("is_device_action", isAction);

        boolean group = getIntent().getBooleanExtra("group", false);
        bundle.putBoolean("group", group);

        boolean isEditor = getIntent().getBooleanExtra("isEditor", false);
        bundle.putBoolean("isEditor", isEditor);
        bundle.putInt("from", from);
        bundle.putString("dev_status", getIntent().getStringExtra("dev_status"));

        // Arguments are set only on a fragment that is not yet added, because AndroidX rejects
        // setArguments once a fragment is added and its state saved. A reused fragment keeps its
        // own arguments, and the new bundle is dropped.
        if (!rgbFragment.isAdded()) {
            rgbFragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, rgbFragment);
            transaction.commit();
        }
        // Action mode adds the save button as well, apart from the from check.
        if (isAction) {
            setRightBtn();
        }
    }

    @Override
    protected void updateUI() {

    }
}
