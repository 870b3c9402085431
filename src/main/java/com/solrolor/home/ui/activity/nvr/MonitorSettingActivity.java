/*
 * Builds the settings menu for a monitor as a sectioned list and opens the matching settings
 * screen when a row is tapped. Four section lists, each starting with a title row of item type 0,
 * are collected in mTypeData and flattened into mData for the adapter. A successful play rebuilds
 * every section, while updateUIAfterError shows only the advanced section. Rows are routed by
 * comparing their titles with the same string resources used to build them, so each title also
 * serves as the row's key.
 */
package com.solrolor.home.ui.activity.nvr;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.solrolor.home.R;
import com.solrolor.home.model.pojo.SettingItemInfo;
import com.solrolor.home.ui.activity.nvr.setting.BaseMonitorSetActivity;
import com.solrolor.home.ui.activity.nvr.setting.DetectionActivity;
import com.solrolor.home.ui.activity.nvr.setting.SettingAboutActivity;
import com.solrolor.home.ui.activity.nvr.setting.SettingControlActivity;
import com.solrolor.home.ui.activity.nvr.setting.SettingHighActivity;
import com.solrolor.home.ui.activity.nvr.setting.SettingRecordActivity;
import com.solrolor.home.ui.activity.nvr.setting.SettingViewActivity;
import com.solrolor.home.ui.activity.nvr.setting.TFCardSettingActivity;
import com.solrolor.home.ui.adapter.SettingItemRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * @Describe : 监控设置
 */
public class MonitorSettingActivity extends BaseMonitorSetActivity {

    /**
     * Set to true by the first rebuild that has options and never reset in this class.
     */
    protected boolean mIsOptionGot = false;
    /**
     * Serializes the two rebuild paths, which clear and refill the same lists.
     */
    private final Object mLock = new Object();

    private List<SettingItemInfo> mIntelligentDetectionInfoData;
    private List<SettingItemInfo> mCameraSettingData;
    private List<SettingItemInfo> mSeniorSettingData;
    private List<SettingItemInfo> mAboutDeviceData;
    /**
     * Holds the section lists in display order: detection, camera, advanced, about.
     */
    private List<List<SettingItemInfo>> mTypeData;
    /**
     * Flattened rows handed to the adapter, refilled by the posted runnable.
     */
    private List<SettingItemInfo> mData;

    /**
     * The lists are created here, so any rebuild must run after initData.
     */
    @Override
    protected void initData() {
        super.initData();
        Timber.e("initData");
        mIntelligentDetectionInfoData = new ArrayList<>();
        mCameraSettingData = new ArrayList<>();
        mSeniorSettingData = new ArrayList<>();
        mAboutDeviceData = new ArrayList<>();
        mTypeData = new ArrayList<>();
        mData = new ArrayList<>();
    }

    @Override
    protected void dealWithPlaySuccess() {
        super.dealWithPlaySuccess();
        updateUI(true);
    }

    /**
     * Adds a title row to each section and registers the sections in mTypeData in display order.
     * It must run only after every list is cleared, or the titles would be added twice.
     */
    private void setTitleOfType() {
        SettingItemInfo setting = new SettingItemInfo();
        setting.setTitle(getString(R.string.setting_detector_tip));
        setting.setItemType(0);
        mIntelligentDetectionInfoData.add(setting);
        mTypeData.add(mIntelligentDetectionInfoData);

        setting = new SettingItemInfo();
        setting.setTitle(getString(R.string.setting_ipc));
        setting.setItemType(0);
        mCameraSettingData.add(setting);
        mTypeData.add(mCameraSettingData);

        setting = new SettingItemInfo();
        setting.setTitle(getString(R.string.setting_high));
        setting.setItemType(0);
        mSeniorSettingData.add(setting);
        mTypeData.add(mSeniorSettingData);

        setting = new SettingItemInfo();
        setting.setTitle(getString(R.string.setting_about));
        setting.setItemType(0);
        mAboutDeviceData.add(setting);
        mTypeData.add(mAboutDeviceData);
    }

    private void setItemOfDetector() {
        SettingItemInfo setting;
        // Rows are made by the adapter's addItem with the value 2. Their titles are what
        // onItemClick matches against.
        setting = SettingItemRecyclerAdapter.addItem(2, getString(R.string.setting_detector_alarm));
        mIntelligentDetectionInfoData.add(setting);
    }

    private void setItemOfCamera() {
        SettingItemInfo setting;

        // Adds four camera rows in the order recording, view, control, storage; each title maps to
        // its own settings screen in onItemClick.
        setting = SettingItemRecyclerAdapter.addItem(2, getString(R.string.setting_ipc_recording));
        mCameraSettingData.add(setting);

        setting = SettingItemRecyclerAdapter.addItem(2, getString(R.string.setting_ipc_view));
        mCameraSettingData.add(setting);

        setting = SettingItemRecyclerAdapter.addItem(2, getString(R.string.setting_ipc_control));
        mCameraSettingData.add(setting);

        setting = SettingItemRecyclerAdapter.addItem(2, getString(R.string.setting_ipc_storage));
        mCameraSettingData.add(setting);

    }

    private void setItemOfHigh() {
        SettingItemInfo setting;
        // This row reuses the section title string, so tapping either the advanced title row or
        // this row opens SettingHighActivity.
        setting = SettingItemRecyclerAdapter.addItem(2, getString(R.string.setting_high));
        mSeniorSettingData.add(setting);
    }

    private void setItemOfAbout() {
        SettingItemInfo setting;
        setting = SettingItemRecyclerAdapter.addItem(2, getString(R.string.setting_about_content));
        mAboutDeviceData.add(setting);
    }


    /**
     * Clears and rebuilds every section under mLock. mData is cleared here and again by the posted
     * runnable before it refills it; that runnable runs outside the lock.
     */
    private void updateUI(boolean isHasOption) {
        synchronized (mLock) {
            if (isHasOption) {
                mIsOptionGot = true;
            }

            try {
                // Any progress dialog is hidden as soon as a rebuild begins.
                hideDialog();

                mData.clear();
                mTypeData.clear();
                mIntelligentDetectionInfoData.clear();
                mCameraSettingData.clear();
                mSeniorSettingData.clear();
                mAboutDeviceData.clear();
                setTitleOfType();
                setItemOfDetector();
                setItemOfCamera();
                setItemOfHigh();
                setItemOfAbout();
                // Flattening skips empty sections. With all four sections filled, the list holds
                // (1+1) + (1+4) + (1+1) + (1+1) = 11 rows.
                post(() -> {
                    mData.clear();
                    for (int i = 0; i < mTypeData.size(); i++) {
                        List<SettingItemInfo> allData = mTypeData.get(i);
                        if (allData.size() > 0) {
                            mData.addAll(allData);
                        }
                    }

                    mAdapter.setItemData(mData);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void updateUIAfterError() {
        synchronized (mLock) {
            try {
                mData.clear();
                mTypeData.clear();
                mSeniorSettingData.clear();
                SettingItemInfo setting;
                setting = new SettingItemInfo();
                setting.setTitle(getString(R.string.setting_high));
                setting.setItemType(0);
                mSeniorSettingData.add(setting);
                mTypeData.add(mSeniorSettingData);
                post(() -> {
                    mData.clear();
                    for (int i = 0; i < mTypeData.size(); i++) {
                        List<SettingItemInfo> allData = mTypeData.get(i);
                        if (allData.size() > 0) {
                            mData.addAll(allData);
                        }
                    }
                    mAdapter.setItemData(mData);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
        // Rows without a title are ignored. Unmatched titles, which include every section title
        // except the advanced one, open nothing.
        if (item == null) return;
        CharSequence key = item.getTitle();
        if (TextUtils.isEmpty(key)) return;
        Intent intent = null;
        if (key.equals(getString(R.string.setting_detector_alarm))) {
            intent = new Intent(this, DetectionActivity.class);
        } else if (key.equals(getString(R.string.setting_ipc_recording))) {
            intent = new Intent(this, SettingRecordActivity.class);
        } else if (key.equals(getString(R.string.setting_ipc_view))) {
            intent = new Intent(this, SettingViewActivity.class);
        } else if (key.equals(getString(R.string.setting_ipc_control))) {
            intent = new Intent(this, SettingControlActivity.class);
        } else if (key.equals(getString(R.string.setting_ipc_storage))) {
            intent = new Intent(this, TFCardSettingActivity.class);
        } else if (key.equals(getString(R.string.setting_high))) {
            intent = new Intent(this, SettingHighActivity.class);
        } else if(key.equals(getString(R.string.setting_about_content))){
            intent = new Intent(this, SettingAboutActivity.class);
        }
        if(intent != null) {
            // Each settings screen receives the device under the "device" extra; normalDevice
            // comes from the base class.
            intent.putExtra("device", normalDevice);
            startActivity(intent);
        }
    }

    /**
     * Checkbox changes are ignored on this screen.
     */
    @Override
    public void onCheckBoxChange(View view, SettingItemInfo item, int position) {

    }

    @Override
    public String setTitle() {
        return getString(R.string.setting_title);
    }
}
