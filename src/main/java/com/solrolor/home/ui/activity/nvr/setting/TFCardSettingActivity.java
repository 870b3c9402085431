/*
 * Shows the TF card's status, its free-space percentage and a format entry, and runs formatting.
 * initData requests card data through the shared option callback. updateUI creates the three rows
 * once, then only rewrites their text, and drops the format row while the status is no_tfcard.
 * After a confirmed format succeeds, a background thread keeps requesting card data until
 * mIsFormatOver, which updateUI sets on an ok status, becomes true. The thread gives up if the
 * card stays missing, and onDestroy interrupts it.
 */
package com.solrolor.home.ui.activity.nvr.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solrolor.home.R;
import com.solrolor.home.model.pojo.SettingItemInfo;
import com.solrolor.home.ui.adapter.SettingItemRecyclerAdapter;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.SettingUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class TFCardSettingActivity extends BaseMonitorSetActivity {

    private List<SettingItemInfo> mData;
    private boolean isFormat;
    /**
     * Set by updateUI whenever the status is ok, and cleared when polling starts; the polling
     * thread ends with success once it reads true.
     */
    private boolean mIsFormatOver;
    /**
     * Last status string from the getter. It stays null until the first update, and the format row
     * ignores taps while it is null or empty.
     */
    private String mCurrentTFStatus = null;
    /**
     * Created on the first update and reused afterwards, so later updates change row content in
     * place instead of adding rows.
     */
    SettingItemInfo mTFCardStatusInfo, mTFCardSizeInfo, mTFFormatInfo;
    /**
     * checkTFCardStatus starts a new thread only when this is null or no longer alive.
     */
    private Thread mQueryThread = null;
    private boolean mRepairing;

    @Override
    protected void initData() {
        super.initData();
        mIsFormatOver = false;
        mData = new ArrayList<>();
        // Asks for fresh card data as soon as the screen data is set up, through the callback
        // inherited from the base class.
        mDeviceOptionHelper.getTFCardData(optionOperationCallback);
    }


    @Override
    protected void dealWithPlaySuccess() {
        // Any exception while building rows, such as a non-numeric space value, is printed here
        // instead of propagating.
        try {
            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateUI() {
        // Checked before any row is added, so only the first call hides the dialog. The adapter
        // keeps a copy of the rows, so every call hands the list over again.
        boolean isFirstLoad = mData.isEmpty();
        mCurrentTFStatus = mDeviceOptionHelper.getter().getTFCardStatus();
        Timber.e("mCurrentTFStatus:%s", mCurrentTFStatus);
        String tfState = SettingUtil.getTFStateValue(this, mCurrentTFStatus);
        if (mTFCardStatusInfo == null) {
            mTFCardStatusInfo = SettingItemRecyclerAdapter.addItem(2, getString(R.string.tf_status), tfState);
            mTFCardStatusInfo.setNextIcon(false);
            mTFCardStatusInfo.setEnablePadding(true);
            mData.add(mTFCardStatusInfo);
        } else {
            mTFCardStatusInfo.setContent(tfState);
        }

        String tf = getString(R.string.unknown);
        // Space is shown only for an ok status; any other status, including null, shows the
        // unknown string.
        if ("ok".equals(mCurrentTFStatus)) {
            mIsFormatOver = true;
            tf = getTotalOrLeave(mDeviceOptionHelper.getter().getTFCardTotalSpace(),
                    mDeviceOptionHelper.getter().getTFCardLeaveSpace());
        }

        if (mTFCardSizeInfo == null) {
            mTFCardSizeInfo = SettingItemRecyclerAdapter.addItem(2, getString(R.string.tf_leaf), tf);
            mTFCardSizeInfo.setNextIcon(false);
            mTFCardSizeInfo.setEnablePadding(true);
            mData.add(mTFCardSizeInfo);
        } else {
            mTFCardSizeInfo.setContent(tf);
        }

        // The format row exists only while a card is present. It is added on the first update
        // whose status is not no_tfcard. When the status becomes no_tfcard it is removed and its
        // field cleared, so a later update can add it again.
        if (mTFFormatInfo == null && !"no_tfcard".equals(mCurrentTFStatus)) {
            mTFFormatInfo = SettingItemRecyclerAdapter.addItem(2, getString(R.string.tf_format), "",
                    "");
            mTFFormatInfo.setNextIcon(true);
            mTFFormatInfo.setEnablePadding(true);
            mData.add(mTFFormatInfo);
        }

        if ("no_tfcard".equals(mCurrentTFStatus)) {
            if (mTFFormatInfo != null) {
                mData.remove(mTFFormatInfo);
                mTFFormatInfo = null;
            }
        }

        post(() -> {
            if (isFirstLoad) {
                hideDialog();
            }
            mAdapter.setItemData(mData);

            if (mRepairing) {
                mRepairing = false;
            }
        });
    }

    private String getTotalOrLeave(String total, String leave) {
        // Both values are parsed as ints, so a non-numeric string throws NumberFormatException.
        // The result is free over total, truncated: total "32000" and leave "8000" give 25.0,
        // shown as "25%". A total of "0" makes the float division return NaN or Infinity, which
        // the int cast turns into 0 or Integer.MAX_VALUE.
        float ltotal = Integer.parseInt(total);
        float lleave = Integer.parseInt(leave);
        float percent = lleave / ltotal * 100f;
        return (int) percent + "%";
    }

    @Override
    protected void onDestroy() {
        // Stops the polling thread so it no longer requests data or posts to the UI once the
        // activity is destroyed.
        if (mQueryThread != null) {
            mQueryThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public String setTitle() {
        return getString(R.string.setting_ipc_storage);
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo info, int position) {

    }

    @Override
    public void onItemClick(View view, SettingItemInfo info, int position) {
        // Only the format row reacts. With no status yet the tap is ignored, a formatting status
        // shows its text as a toast, and any other status opens a confirmation dialog.
        if (info.getTitle().equals(getString(R.string.tf_format))) {
            Timber.e("mCurrentTFStatus:%s", mCurrentTFStatus);
            if (TextUtils.isEmpty(mCurrentTFStatus))
                return;
            if ("formatting".equals(mCurrentTFStatus))
                Toast.makeText(this, SettingUtil.getTFStateValue(this, mCurrentTFStatus), Toast.LENGTH_SHORT).show();
            else
                showTFCardDialog();
        }
    }

    private void showTFCardDialog() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.tf_format))
                .setMessage(getString(R.string.tf_format_content))
                .setListener(dialog -> {
                    if (isDeviceConnected() && isCanOpt()) {
                        showDialog(false);
                        // On success the status is polled until formatting ends; on failure the
                        // progress dialog is hidden and a failure toast shown.
                        mDeviceOptionHelper.setter().formatTFCard(success -> {
                            if (success) {
                                checkTFCardStatus();
                            } else {
                                hideDialog();
                                toast(getString(R.string.opt_fail));
                            }
                        });
                    }
                })
                .show();
    }

    // Polls the card status until formatting finishes or the card stays missing too long
    private void checkTFCardStatus() {
        Timber.e("checkTFCardStatus");
        // Cleared before polling, so an ok status seen before the format started does not end the
        // poll; a later update has to set it again.
        mIsFormatOver = false;
        // If a poller is still alive, no second one starts, and the running one keeps its own
        // start time.
        if (mQueryThread == null || !mQueryThread.isAlive()) {
            mQueryThread = new Thread() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    long refreshStatusTime = startTime;
                    while (!isInterrupted()) {
                        long endTime = System.currentTimeMillis();
                        // The 10-second limit counts from when polling began, not from when the
                        // card went missing. A status of no_tfcard seen on a pass 11 seconds in
                        // ends polling with a failure toast on that pass.
                        if ("no_tfcard".equals(mCurrentTFStatus)) {
                            Timber.e("无TF卡");
                            long TIME_LIMIT = 10 * 1000;
                            if (endTime - startTime > TIME_LIMIT) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideDialog();
                                        toast(getString(R.string.tf_formatting_failed));
                                    }
                                });
                                return;
                            }
                        }
                        // About every 5 seconds the flag is checked. If it is still false, fresh
                        // card data is requested and the refresh timer restarts. With the 1-second
                        // sleep, the first check comes roughly 5 to 6 seconds after polling
                        // starts.
                        if (endTime - refreshStatusTime > 5 * 1000) {
                            Timber.e("mIsFormatOver:%s", mIsFormatOver);
                            if (mIsFormatOver) {
                                Timber.e("格式化完成");
                                isFormat = true;
                                runOnUiThread(() -> {
                                    toast(getString(R.string.tf_formatted));
                                    hideDialog();
                                });
                                return;
                            } else {
                                Timber.e("开始格式化");
                                mDeviceOptionHelper.getTFCardData(optionOperationCallback);
                                refreshStatusTime = endTime;
                            }
                        }
                        try {
                            // An interrupt during the sleep, such as the one from onDestroy, ends
                            // the thread without hiding the dialog or showing a toast.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Timber.e("run: Interrupted");
                            return;
                        }
                    }
                    Timber.e("run: Interrupted");
                }
            };
            mQueryThread.start();
        }
    }
}
