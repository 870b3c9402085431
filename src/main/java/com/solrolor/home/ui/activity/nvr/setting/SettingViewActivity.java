/*
 * Builds a view-settings screen with a sound section and a camera section. The sound section can
 * hold night vision, 180-degree rotation and speaker volume. The camera section can hold the lens
 * cover and human-shape display. Each row is added only when the device reports support or returns
 * a value. After playback succeeds, updateUI rebuilds the section lists under a lock, copies them
 * into a snapshot and posts that snapshot to the adapter on the UI thread. Taps open the
 * night-mode screen, a volume dialog or a not-available toast. Checkbox and volume changes go
 * through the option setter, with a progress dialog and a result toast.
 */
package com.solrolor.home.ui.activity.nvr.setting;

import android.content.Intent;
import android.view.View;

import com.zenmevan.option.JALightHelper;
import com.solrolor.home.R;
import com.solrolor.home.model.pojo.SettingItemInfo;
import com.solrolor.home.ui.adapter.SettingItemRecyclerAdapter;
import com.solrolor.home.ui.dialog.MonitorSetVolumeDialog;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SettingViewActivity extends BaseMonitorSetActivity {
    private List<SettingItemInfo> mData;
    /**
     * Section lists held by reference inside mTypeData; each one starts with its header row.
     */
    private List<SettingItemInfo> mSoundData, mCameraSettingData;
    private List<List<SettingItemInfo>> mTypeData;
    /**
     * Volume row kept so its text can be changed after a successful volume update.
     */
    private SettingItemInfo volumeInfo;
    protected boolean mIsOptionGot = false;
    /**
     * Makes updateUI rebuilds of the shared section lists run one at a time.
     */
    private final Object mLock = new Object();

    @Override
    public String setTitle() {
        return getString(R.string.setting_ipc_view);
    }

    protected void initData() {
        super.initData();
        mData = new ArrayList<>();
        mSoundData = new ArrayList<>();
        mCameraSettingData = new ArrayList<>();
        mTypeData = new ArrayList<>();
    }

    @Override
    protected void dealWithPlaySuccess() {
        super.dealWithPlaySuccess();
        updateUI(true);
    }

    private void setTitleOfType() {
        SettingItemInfo info = new SettingItemInfo();
        info.setTitle(getString(R.string.setting_ipc_view_voice));
        info.setItemType(0);
        mSoundData.add(info);
        // The order of mTypeData sets the display order: sound section first, then camera.
        mTypeData.add(mSoundData);
        SettingItemInfo cameraType = new SettingItemInfo();
        cameraType.setTitle(getString(R.string.setting_high));
        cameraType.setItemType(0);
        mCameraSettingData.add(cameraType);
        mTypeData.add(mCameraSettingData);
    }

    private void setItemOfSound() {
        //夜视模式
        int lightMode = new JALightHelper(mDevice).getLightMode(0);
        // A light mode of 0 leaves out the night-vision row; any other value shows it.
        if (lightMode != 0) {
            SettingItemInfo nightVisionInfo = SettingItemRecyclerAdapter.addItem(2, getString(R.string.setting_ipc_view_mode));
            mSoundData.add(nightVisionInfo);
        }
        //180度翻转
        if (mDeviceOptionHelper.getter().isSupportRotate180Degrees()) {
            SettingItemInfo flipInfo = SettingItemRecyclerAdapter.addItem(3, getString(R.string.setting_ipc_view_rotate));
            flipInfo.setCheckBoxEnable(mDeviceOptionHelper.getter().isRotate180DegreesEnabled());
            mSoundData.add(flipInfo);
        }
        //音量调节
        Integer outputVolume = mDeviceOptionHelper.getter().getOutputVolume();
        // The volume row appears only when the getter returns a value, and its content is that
        // number as text, so 60 shows as "60".
        if (outputVolume != null) {
            volumeInfo = SettingItemRecyclerAdapter.addItem(2, getString(R.string.setting_ipc_view_call), String.valueOf(outputVolume));
            mSoundData.add(volumeInfo);
        }
    }


    private void setItemOfCamera() {
        if (mDeviceOptionHelper.getter().isSupportCoverSetting()) {
            //镜头盖
            SettingItemInfo mMotionDetectionInfo = SettingItemRecyclerAdapter.addItem(2, getString(R.string.setting_ipc_view_title), "",
                    getString(R.string.setting_ipc_view_content));
            mCameraSettingData.add(mMotionDetectionInfo);
        }
        // A null result leaves out the human-shape row; true or false sets its checkbox.
        Boolean humanDrawRegionEnabled = mDeviceOptionHelper.getter().isDrawHumanRegionEnabled();

        if (humanDrawRegionEnabled != null) {
            //画面显示人型
            SettingItemInfo mHumanShapeInfo = SettingItemRecyclerAdapter.addItem(3, getString(R.string.setting_ipc_view_men_title), "",
                    getString(R.string.setting_ipc_view_men_content));
            mHumanShapeInfo.setCheckBoxEnable(humanDrawRegionEnabled);
            mCameraSettingData.add(mHumanShapeInfo);
        }

    }

    protected void updateUI(boolean first) {
        synchronized (mLock) {
            if (first)
                mIsOptionGot = true;
            try {
                // The whole rebuild shares one try. An exception in any builder skips the
                // remaining rows and the post, so the adapter keeps its previous data.
                mTypeData.clear();
                mSoundData.clear();
                mCameraSettingData.clear();
                setTitleOfType();
                setItemOfSound();
                setItemOfCamera();
                // Rows are copied into a local list while still under the lock. The posted UI
                // update uses this copy, so a later rebuild that clears the section lists cannot
                // change it.
                List<SettingItemInfo> rows = new ArrayList<>();
                for (int i = 0; i < mTypeData.size(); i++) {
                    List<SettingItemInfo> info = mTypeData.get(i);
                    if (info.size() > 0) {
                        rows.addAll(info);
                    }
                }
                post(() -> {
                    hideDialog();
                    mData.clear();
                    mData.addAll(rows);
                    mAdapter.setItemData(mData);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onItemClick(View view, SettingItemInfo info, int position) {
        // The night-vision row opens DevSettingNightModeActivity with the device in the "device"
        // extra. The lens-cover row only shows a not-available toast. The volume row opens the
        // volume dialog.
        String title = info.getTitle().toString();
        if (title.equals(getString(R.string.setting_ipc_view_mode))) {
            Intent intent = new Intent(this, DevSettingNightModeActivity.class);
            intent.putExtra("device", normalDevice);
            startActivity(intent);
        } else if (title.equals(getString(R.string.setting_ipc_view_title))) {
            toast(getString(R.string.no_function));
        } else if (title.equals(getString(R.string.setting_ipc_view_call))) {
            showVolumeDialog();
        }
    }

    private void showVolumeDialog() {
        // The dialog opens only once isGetData reports true.
        if (isGetData()) {
            Integer outputVolume = mDeviceOptionHelper.getter().getOutputVolume();
            Timber.e("%d", outputVolume);
            // The slider starts at the device's current volume.
            new MonitorSetVolumeDialog.Builder(this).setProgress(outputVolume).setListener((dialog, progress) -> {
                if (isDeviceConnected() && isCanOpt()) {
                    showDialog();
                    // The result is posted to the UI thread because it touches the progress
                    // dialog, toasts and adapter. The volume row text changes only when the setter
                    // reports success.
                    mDeviceOptionHelper.setter().setOutputVolume(progress, success -> post(() -> {
                        hideDialog();
                        if (success) {
                            toast(getString(R.string.opt_success));
                            volumeInfo.setContent(String.valueOf(progress));
                            // The row's position is looked up in the adapter's current data,
                            // because rows left out above it shift its index.
                            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(volumeInfo));
                        } else {
                            toast(getString(R.string.opt_fail));
                        }
                    }));
                }
            }).show();
        }
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo info, int position) {
        // Both toggles send the state held in the row object. They are skipped while the device is
        // disconnected or isCanOpt returns false.
        boolean isChecked = info.isCheckBoxEnable();
        String title = info.getTitle().toString();
        try {
            if (title.equals(getString(R.string.setting_ipc_view_rotate))) {
                if (isDeviceConnected() && isCanOpt()) {
                    showDialog();
                    mDeviceOptionHelper.setter().enableRotate180Degrees(isChecked, success -> {
                        hideDialog();
                        toast(getString(success ? R.string.opt_success : R.string.opt_fail));
                    });
                }
            } else if (title.equals(getString(R.string.setting_ipc_view_men_title))) {
                if (isDeviceConnected() && isCanOpt()) {
                    showDialog();
                    mDeviceOptionHelper.setter().enableHumanDrawRegion(isChecked, success -> {
                        hideDialog();
                        toast(getString(success ? R.string.opt_success : R.string.opt_fail));
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
