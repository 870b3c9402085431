/*
 * Shows the recording settings for a device camera. Once playback succeeds, updateUI rebuilds a
 * header row, a record-mode row and a recording-sound checkbox row from the device option getter,
 * then posts the flattened list to the adapter on the UI thread. Tapping the mode row opens a list
 * dialog of the two record modes and sends the chosen mode through the option setter. Toggling the
 * sound row sends the checkbox state the same way. Rows are told apart by their title strings, so
 * the titles used when building rows must match the ones the click handlers compare against.
 */
package com.solrolor.home.ui.activity.nvr.setting;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmevan.basemodule.device.option.OptionResult;
import com.solrolor.home.R;
import com.solrolor.home.model.pojo.SettingItemInfo;
import com.solrolor.home.ui.adapter.SettingItemRecyclerAdapter;
import com.solrolor.home.ui.dialog.ListDialogFragment;
import com.solrolor.home.utils.SettingUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingRecordActivity extends BaseMonitorSetActivity {

    private static final String TAG = "SettingRecordActivity";

    /**
     * Kept so the mode dialog can rewrite this row's text and find its position in the adapter
     * after a new mode is picked.
     */
    private SettingItemInfo mRecordModeInfo;
    private List<SettingItemInfo> mData;
    private ListDialogFragment mDialogFragment;
    /**
     * Rows of the recording section, header first. The same list object sits inside mTypeData, so
     * clearing one empties that section.
     */
    private List<SettingItemInfo> mRecordingData;
    /**
     * Sections in display order; the posted update concatenates their non-empty lists into mData.
     */
    private List<List<SettingItemInfo>> mTypeData;
    /**
     * Set the first time the rows are built after playback; nothing in this class clears it again.
     */
    protected boolean mIsOptionGot = false;
    /**
     * Makes updateUI calls run one at a time, so two rebuilds never clear and fill the shared
     * lists together.
     */
    private final Object mLock = new Object();

    protected void initData() {
        super.initData();
        mData = new ArrayList<>();
        mDialogFragment = new ListDialogFragment();
        mRecordingData = new ArrayList<>();
        mTypeData = new ArrayList<>();
    }

    @Override
    protected void dealWithPlaySuccess() {
        super.dealWithPlaySuccess();
        // Rows read live values from the device option getter, so the first rebuild waits for
        // playback to succeed.
        updateUI(true);
    }

    private void setTitleOfType() {
        SettingItemInfo info = new SettingItemInfo();
        info.setTitle(getString(R.string.setting_ipc_recording_card));
        // Item type 0 marks a section header row.
        info.setItemType(0);
        mRecordingData.add(info);
        mTypeData.add(mRecordingData);
    }

    private void setItemOfRecording() {
        // Each row is built in its own try, so a failing getter drops only that row. If reading
        // the record mode throws, the sound row still appears and mRecordModeInfo keeps its
        // earlier object.
        try {
            //录像模式
            mRecordModeInfo = SettingItemRecyclerAdapter.addItem(2, getString(R.string.setting_ipc_recording_mode_title),
                    SettingUtil.getRecordingDesc(this, mDeviceOptionHelper.getter().getIPCRecordMode().getName()));
            mRecordingData.add(mRecordModeInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //录像声音
            SettingItemInfo recordSoundInfo = SettingItemRecyclerAdapter.addItem(3, getString(R.string.setting_ipc_recording_voice_title), "",
                    getString(R.string.setting_ipc_recording_voice_content));
            // The checkbox starts from the device's current audio setting.
            recordSoundInfo.setCheckBoxEnable(mDeviceOptionHelper.getter().isAudioEnabled());
            mRecordingData.add(recordSoundInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void updateUI(boolean first) {
        synchronized (mLock) {
            if (first)
                mIsOptionGot = true;
            try {
                // Clearing first keeps repeated calls from stacking duplicate rows.
                mData.clear();
                mTypeData.clear();
                mRecordingData.clear();
                setTitleOfType();
                setItemOfRecording();
                // The adapter is only touched inside post. The flattening also runs there, after
                // the lock has already been released.
                post(() -> {
                    hideDialog();
                    mData.clear();
                    for (int i = 0; i < mTypeData.size(); i++) {
                        List<SettingItemInfo> info = mTypeData.get(i);
                        if (info.size() > 0) {
                            mData.addAll(info);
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
    public void onItemClick(View view, SettingItemInfo info, int position) {
        // Only the row whose title matches the record-mode string reacts to a tap.
        String title = info.getTitle().toString();
        if (title.equals(getString(R.string.setting_ipc_recording_mode_title))) {
            handleRecordMode();
        }
    }

    private void handleRecordMode() {
        // The dialog object is reused, so old entries are cleared before the two modes are added
        // again. Each entry's key is the enum name, which valueOfName turns back into a mode.
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getRecordingDesc(this, OptionResult.RecordMode.RECORD_WITH_EVENT.getName()),
                OptionResult.RecordMode.RECORD_WITH_EVENT.getName());
        mDialogFragment.addContentItem(SettingUtil.getRecordingDesc(this, OptionResult.RecordMode.RECORD_WITH_TIME.getName()),
                OptionResult.RecordMode.RECORD_WITH_TIME.getName());

        String curRecordMode = mDeviceOptionHelper.getter().getIPCRecordMode().getName();
        // Preselects the device's current mode.
        mDialogFragment.setSelectItem(curRecordMode);
        mDialogFragment.setOnItemClickListener((view, info, i) -> {
            showDialog();
            String recordMode = info.getItemKey();
            mDeviceOptionHelper.setter().setIPCRecordMode(OptionResult.RecordMode.valueOfName(recordMode), success -> {
                hideDialog();
                toast(getString(success ? R.string.opt_success : R.string.opt_fail));
            });
            // The row text and adapter item change as soon as a mode is picked, without waiting
            // for the setter's callback.
            mRecordModeInfo.setContent(SettingUtil.getRecordingDesc(this, recordMode));
            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mRecordModeInfo));
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo info, int position) {
        // The value sent is whatever checkbox state the row object holds when this listener fires.
        boolean isChecked = info.isCheckBoxEnable();
        String title = info.getTitle().toString();
        try {
            if (title.equals(getString(R.string.setting_ipc_recording_voice_title))) {
                // Nothing is sent while the device is disconnected or isCanOpt returns false.
                if (isDeviceConnected() && isCanOpt()) {
                    showDialog();
                    mDeviceOptionHelper.setter().enableAudio(isChecked, success -> {
                        hideDialog();
                        toast(getString(success ? R.string.opt_success : R.string.opt_fail));
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.setting_ipc_recording);
    }

    @Override
    protected int setView() {
        return R.layout.activity_setting_record;
    }

    @Override
    protected void initNewView() {
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.initAnimation();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnCheckBoxChangeListener(this);
        // This layout manager catches an IndexOutOfBoundsException thrown during a layout pass and
        // logs it, so the pass does not crash the activity.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }
}
