/*
 * Lists the device's PTZ settings and applies changes to them. updateUI rebuilds one section while
 * holding a lock: a header, plus speed and self-check rows only when the device reports PTZ
 * support. It then posts the flattened list to the adapter. Clicking the speed row opens a picker
 * of speeds 1 to 8 and sends the chosen value. Clicking the self-check row starts a check through
 * a controller created lazily, and the result arrives in dealWithPTZSelfCheckBack.
 */
package com.solrolor.home.ui.activity.nvr.setting;

import android.view.View;

import com.zenmevan.basemodule.device.ptz.PTZ;
import com.zenmevan.live.JAPTZController;
import com.solrolor.home.R;
import com.solrolor.home.model.pojo.SettingItemInfo;
import com.solrolor.home.ui.adapter.SettingItemRecyclerAdapter;
import com.solrolor.home.ui.dialog.ListDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SettingControlActivity extends BaseMonitorSetActivity{

    private static final String TAG = "SettingControlActivity";
    /**
     * Number of speeds offered in the picker; handlePtzSpeed labels them 1 to MAX_PTZ_SPEED_VALUE.
     */
    public static final int MAX_PTZ_SPEED_VALUE = 8;
    private List<SettingItemInfo> mData;
    private List<SettingItemInfo> mPtzData;
    private List<List<SettingItemInfo>> mTypeData;

    protected boolean mIsOptionGot = false;
    /**
     * Held so the speed row can be updated in place after a successful change.
     */
    private SettingItemInfo ptzSpeedInfo;

    /**
     * One fragment instance, reused every time the speed picker opens.
     */
    private ListDialogFragment mDialogFragment;
    private PTZ mPTZ;

    private final Object mLock = new Object();

    @Override
    protected void initData() {
        super.initData();
        mDialogFragment=new ListDialogFragment();
        mData = new ArrayList<>();
        mPtzData = new ArrayList<>();
        mTypeData = new ArrayList<>();
    }

    @Override
    protected void dealWithPlaySuccess() {
        updateUI(true);
    }


    @Override
    public String setTitle() {
        return getString(R.string.setting_ipc_control);
    }

    protected void updateUI(final boolean fromRemote) {
        // Serializes rebuilds of the section lists. The adapter update itself is posted to the UI
        // thread.
        synchronized (mLock) {
            if (fromRemote) {
                mIsOptionGot = true;
            }
            try {
                mData.clear();
                mTypeData.clear();
                mPtzData.clear();
                setTitleOfType();
                setItemOfPtz();
                setItemOfCamera();
                setItemOfHigh();
                post(() -> {
                    hideDialog();
                    mData.clear();
                    for (int i = 0; i < mTypeData.size(); i++) {
                        List<SettingItemInfo> data = mTypeData.get(i);
                        if (data.size() > 0) {
                            mData.addAll(data);
                        }
                    }
                    mAdapter.setItemData(mData);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setTitleOfType() {
        SettingItemInfo item;
        item = new SettingItemInfo();
        item.setTitle(getString(R.string.monitor_ptz_base_set));
        item.setItemType(0);
        mPtzData.add(item);
        mTypeData.add(mPtzData);
    }

    private void setItemOfPtz() {
        Boolean supportPTZ = mDeviceOptionHelper.getter().supportPTZ();
        // A null answer counts as no PTZ support, which leaves only the header row.
        if(supportPTZ!=null&&supportPTZ){
            //云台速度  ||| 云台检测
            ptzSpeedInfo = SettingItemRecyclerAdapter.addItem(2, getString(R.string.monitor_ptz_set_speed),
                    getString(R.string.monitor_ptz_set_speed_value,mDeviceOptionHelper.getter().getPTZSpeed()));
            // The speed row shows the getter's current speed through the speed-value format
            // string.
            mPtzData.add(ptzSpeedInfo);

            SettingItemInfo item = SettingItemRecyclerAdapter.addItem(2, getString(R.string.ptz)
                    );
            mPtzData.add(item);
        }


    }

    private void setItemOfCamera() {
    }

    private void setItemOfHigh() {
    }

    @Override
    public void onCheckBoxChange(View compoundButton, SettingItemInfo baseDeviceSettingItem, int index) {
    }

    @Override
    public void onItemClick(View view, SettingItemInfo baseDeviceSettingItem, int index) {
        // Rows are told apart by their title text, so these comparisons must use the same string
        // resources the rows were built with.
        if(baseDeviceSettingItem.getTitle().equals(getString(R.string.monitor_ptz_set_speed))){
            handlePtzSpeed();
        } else if(baseDeviceSettingItem.getTitle().equals(getString(R.string.ptz))){
            handlePtzSelfCheck();
        }
    }

    private void handlePtzSpeed() {
        // Cleared first because the fragment is reused. The loop then adds eight options keyed "1"
        // to "8"; for example, i = 2 gives key "3" and a label formatted with 3.
        mDialogFragment.clearAdapter();
        for (int i = 0; i < MAX_PTZ_SPEED_VALUE; i++) {
            mDialogFragment.addContentItem(getString(R.string.monitor_ptz_set_speed_value, (i + 1)), String.valueOf(i + 1));
        }
        // Preselects the option whose key equals the current speed.
        mDialogFragment.setSelectItem(String.valueOf(mDeviceOptionHelper.getter().getPTZSpeed()));
        mDialogFragment.setOnItemClickListener((view, info, i) -> {
            // A pick is silently ignored unless the device is connected and operable.
            if(isDeviceConnected()&&isCanOpt()){
                showDialog();
                String speed=info.getItemKey();

                mDeviceOptionHelper.setter()
                        .setSpeed(Integer.parseInt(speed),(success)->{
                            post(()->{
                                hideDialog();
                                if(success){
                                    toast(getString(R.string.opt_success));
                                    // On success the row text is rewritten, and only that row is
                                    // redrawn, found by its index in the adapter's data.
                                    ptzSpeedInfo.setContent(this.getString(R.string.monitor_ptz_set_speed_value, Integer.parseInt(speed)));
                                    //更新ui
                                    mAdapter.notifyItemChanged(mAdapter.getData().indexOf(ptzSpeedInfo));
                                }else{
                                    toast(getString(R.string.opt_fail));
                                }
                            });

                        });
            }

        });
        mDialogFragment.show(getSupportFragmentManager(),TAG);
    }

    private void handlePtzSelfCheck() {
        showDialog();
        // The controller is created and bound to the current channel's camera only on the first
        // self-check, then reused.
        if(mPTZ==null){
            mPTZ=new JAPTZController();
            mPTZ.bindCamera(mDevice.getCamera(mChannel));
        }
        // The dialog shown above stays open until dealWithPTZSelfCheckBack receives a result for
        // this device.
        mPTZ.selfCheck();
    }

    @Override
    protected void dealWithPTZSelfCheckBack(String logicId, int status, int channel) {
        // Results for other devices are ignored. Status 0 is success; any other status is a failure.
        if (normalDevice.getDevMac().equals(logicId)) {
            if (status == 0) {
                // Both branches close the dialog opened by handlePtzSelfCheck.
                hideDialog();
                toast(getString(R.string.opt_success));
            } else {
                hideDialog();
                toast(getString(R.string.opt_fail));
            }
        }
    }

}
