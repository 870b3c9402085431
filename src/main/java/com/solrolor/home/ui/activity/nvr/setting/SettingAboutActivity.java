/*
 * Shows a read-only summary of the device in two sections: device info (model, ID, firmware
 * version) and network info (SSID, signal, IP). Each updateUI call rebuilds both sections from the
 * option helper's getter while holding a lock. It then flattens them, in order, into mData for the
 * adapter on the UI thread. If the SSID is not known yet, a Wi-Fi list fetch is started, and the
 * SSID row is patched in place when the fetch returns. Item clicks and checkbox changes do
 * nothing.
 */
package com.solrolor.home.ui.activity.nvr.setting;

import android.text.TextUtils;
import android.view.View;

import com.zenmevan.basemodule.device.option.OptionOperationCallback;
import com.solrolor.home.R;
import com.solrolor.home.model.pojo.SettingItemInfo;
import com.solrolor.home.ui.adapter.SettingItemRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SettingAboutActivity extends BaseMonitorSetActivity {
    /**
     * Kept as a field so the asynchronous Wi-Fi callback can update this same row after the list
     * has been built.
     */
    SettingItemInfo deviceWifi;
    private List<SettingItemInfo> mData = new ArrayList<>();
    private List<SettingItemInfo> mDeviceInfoData;
    private List<SettingItemInfo> mNetworkInfoData;
    /**
     * Sections in display order. Each section starts with a header item of type 0.
     */
    private List<List<SettingItemInfo>> mTypeData;


    /**
     * Set when updateUI is called with fromRemote true, as dealWithPlaySuccess does.
     */
    protected boolean mIsOptionGot = false;

    private final Object mLock = new Object();

    @Override
    protected void initData() {
        super.initData();
        mData = new ArrayList<>();
        mDeviceInfoData = new ArrayList<>();
        mNetworkInfoData = new ArrayList<>();
        mTypeData = new ArrayList<>();
    }

    @Override
    protected void dealWithPlaySuccess() {
        super.dealWithPlaySuccess();
        updateUI(true);
    }

    protected void updateUI(final boolean fromRemote) {
        // The lock stops two overlapping updateUI calls from clearing and refilling the section
        // lists at the same time. The adapter handoff is posted to the UI thread.
        synchronized (mLock) {
            if (fromRemote) {
                mIsOptionGot = true;
            }
            try {
                mData.clear();
                mTypeData.clear();
                mDeviceInfoData.clear();
                mNetworkInfoData.clear();
                setTitleOfType();
                setItemOfDeviceInfo();
                setItemOfNetworkInfo();
                post(() -> {
                    hideDialog();
                    mData.clear();
                    for (int i = 0; i < mTypeData.size(); i++) {
                        List<SettingItemInfo> data = mTypeData.get(i);
                        // Sections are joined in mTypeData order, so device rows come before
                        // network rows. Each section already holds its header here, so both pass
                        // this check.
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
        item.setTitle(getString(R.string.monitor_info));
        item.setItemType(0);
        mDeviceInfoData.add(item);
        mTypeData.add(mDeviceInfoData);

        item = new SettingItemInfo();
        item.setTitle(getString(R.string.monitor_network_info));
        item.setItemType(0);
        mNetworkInfoData.add(item);
        mTypeData.add(mNetworkInfoData);
    }

    /**
     * All three getter calls share one try block, so rows added before a failing call stay. For
     * example, if the firmware lookup throws, the model and ID rows remain.
     */
    private void setItemOfDeviceInfo() {
        try {
            String ipcModel = mDeviceOptionHelper.getter().getChannelModel(-1);
            SettingItemInfo item = SettingItemRecyclerAdapter.addItem(2, getString(R.string.camera_type),
                    TextUtils.isEmpty(ipcModel) ? "" : ipcModel);
            item.setNextIcon(false);
            mDeviceInfoData.add(item);
            item = SettingItemRecyclerAdapter.addItem(2, getString(R.string.device_id)
                    , mDevice.getProperty().getUID());
            item.setNextIcon(false);
            mDeviceInfoData.add(item);
            item = SettingItemRecyclerAdapter.addItem(2, getString(R.string.info_hard_version),
                    mDeviceOptionHelper.getter().getChannelFWVersion(-1));
            item.setNextIcon(false);
            mDeviceInfoData.add(item);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setItemOfNetworkInfo() {
        try {
            String wifiSSid = mDeviceOptionHelper.getter().getWirelessSSID();
            deviceWifi = SettingItemRecyclerAdapter.addItem(2, getString(R.string.wifi_connected)
                    , TextUtils.isEmpty(wifiSSid) ? "" : wifiSSid);
            deviceWifi.setNextIcon(false);
            mNetworkInfoData.add(deviceWifi);

            // An empty SSID triggers a Wi-Fi list fetch. Afterwards the getter is read again and
            // the existing row's content is replaced. That row is already in mData, so
            // notifyDataSetChanged is enough to show it.
            if (TextUtils.isEmpty(wifiSSid)) {
                showDialog();
                mDeviceOptionHelper.getWifiList(new OptionOperationCallback() {
                    @Override
                    public void onSuccess() {
                        Timber.e("onSuccess");
                        SettingAboutActivity.this.post(() -> {
                            // Skipped once the activity is finishing, so neither the dialog nor
                            // the adapter is touched on a closing screen.
                            if (isFinishing()) return;
                            hideDialog();
                            String ssid = mDeviceOptionHelper.getter().getWirelessSSID();
                            Timber.e("ssid:%s", ssid);
                            if (deviceWifi != null) {
                                deviceWifi.setContent(TextUtils.isEmpty(ssid) ? "" : ssid);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFail(int errCode) {
                        // On failure only the dialog is closed, and the SSID row keeps its empty
                        // content.
                        SettingAboutActivity.this.post(() -> hideDialog());
                    }

                });
            }

            Integer iSignal = mDeviceOptionHelper.getter().getChannelSignal(0);
            // A null signal or an empty IP leaves its row out. When no getter throws, the network
            // section holds between two and four items.
            if (iSignal != null) {
                SettingItemInfo item = SettingItemRecyclerAdapter.addItem(2, getString(R.string.wifi_signal)
                        , String.valueOf(iSignal));
                item.setNextIcon(false);
                mNetworkInfoData.add(item);
            }

            String ip = mDeviceOptionHelper.getter().getIpAddress();
            if (!TextUtils.isEmpty(ip)) {
                SettingItemInfo item = SettingItemRecyclerAdapter.addItem(2, getString(R.string.ip)
                        , ip);
                item.setNextIcon(false);
                mNetworkInfoData.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckBoxChange(View compoundButton, SettingItemInfo baseDeviceSettingItem, int index) {

    }

    @Override
    public void onItemClick(View view, SettingItemInfo baseDeviceSettingItem, int index) {
    }


    @Override
    public String setTitle() {
        return getString(R.string.setting_about_content);
    }

}
