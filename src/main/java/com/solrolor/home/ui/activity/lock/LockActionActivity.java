/*
 * Lets the user pick lock users for an action on a lock device and returns the choice by
 * broadcast. initData reads the device, collects the user numbers already chosen in edit mode, and
 * asks the home client for the lock's user aliases. The reply fills a toggle list with earlier
 * choices marked. Save joins the selected user numbers into the device status, broadcasts it and
 * closes back through the screens that led here.
 */
package com.solrolor.home.ui.activity.lock;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.device.LockAlia;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * 选择指定人
 */
public class LockActionActivity extends BaseRefreshActivity {

    private CommonAdapter<Menu> commonAdapter;
    private List<Menu> menuList;
    private DeviceInfo mDevice;
    private List<String> numberList;
    private Boolean isEdit;

    @Override
    public String setTitle() {
        return getString(R.string.lock_appoint_user);
    }

    @Override
    protected void initData() {
        mDevice = getParcelable("device");
        // A device that DeviceUtils.isDevice rejects closes the screen before any field below is
        // set.
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return;
        }
        Timber.e("devStatus:%s", mDevice.getDevStatus());
        isEdit = getBoolean("isEditor", false);
        numberList = new ArrayList<>();
        // In edit mode devStatus holds user numbers joined by ';', the same form clickSave writes.
        // For example, "0001;000A" gives two entries used to preselect rows.
        if (isEdit) {
            String devStatus = mDevice.getDevStatus();
            String[] split = devStatus.split(";");
            Collections.addAll(numberList, split);
        }
        initAdapter();
        // The dialog is hidden when the queryLockAlias reply arrives, whatever its code.
        showDialog();
        EvtenorHomeClient.getInstance().queryLockAlia(mDevice.getDevId());
        setTopRightButton(getString(R.string.common_save), this::clickSave);
    }

    private void initAdapter() {
        menuList = new ArrayList<>();
        commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(6);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Each tap flips only that row, so any number of users can be selected.
            menuList.get(position).isSelect = !menuList.get(position).isSelect;
            commonAdapter.notifyItemChanged(position);
        });
        recyclerView.setAdapter(commonAdapter);
    }

    private void clickSave() {
        List<String> list = new ArrayList<>();
        for (Menu menu : menuList) {
            if (menu.isSelect) {
                list.add(menu.content);
            }
        }
        // With nothing selected the screen just closes and no broadcast is sent.
        if (list.size() > 0) {
            String user = "";
            for (int i = 0; i < list.size(); i++) {
                user += list.get(i) + ";";
                Timber.e("user:%s", user);
            }
            // Drops the trailing separator: "0001" and "000A" build "0001;000A;", which becomes
            // "0001;000A".
            String substring = user.substring(0, user.length() - 1);
            Timber.e("user:%s", substring);
            mDevice.setDevStatus(substring);
            Intent intent = new Intent("com.action.add_action");
            intent.putExtra("ActionType", 2);
            intent.putExtra("device", mDevice);
            intent.putExtra("isEditor", isEdit);
            sendBroadcast(intent);
            if (isEdit) {
                // 编辑时，共两级
                ActivityManager.getInstance().finishToActivity(2);
            } else {
                // 直接添加时，共三级
                ActivityManager.getInstance().finishToActivity(3);
            }
        } else {
            finish();
        }
    }

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("queryLockAlias".equals(api)) {
            hideDialog();
            if (code == 1) {
                dealWithQuery(data);
            }
        }
    }

    /**
     * 处理返回的信息，过滤掉"0000"，显示出列表
     *
     * @param data 列表
     */
    private void dealWithQuery(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject != null) {
            String devId = jsonObject.getString("devId");
            // 保证是querylockalias返回的Id
            if (mDevice.getDevId().equals(devId)) {
                // The list is rebuilt from scratch on each matching reply, so repeated replies do
                // not duplicate rows.
                menuList.clear();
                String lockAliasList = jsonObject.getString("lockAliasList");
                if (lockAliasList != null) {
                    List<LockAlia> lockAliaList = JSON.parseArray(lockAliasList, LockAlia.class);
                    if (lockAliaList != null) {
                        for (LockAlia lockAlia : lockAliaList) {
                            // Entries whose user number is "0000" are left out of the list.
                            if (!"0000".equals(lockAlia.getLockUserNo())) {
                                Menu menu = new Menu();
                                // The label parses the user number as hex and shows it as three
                                // decimal digits next to the alias, so "000A" becomes "010".
                                // content keeps the raw hex number for saving and for matching.
                                menu.name = getString(R.string.lock_log_main, String.format(Locale.getDefault(), "%03d", Integer.parseInt(lockAlia.getLockUserNo(), 16)), lockAlia.getLockAlias());
                                menu.content = lockAlia.getLockUserNo();
                                // Only in edit mode, rows whose number appears in the earlier
                                // status list start selected.
                                if (numberList.size() > 0 && isEdit) {
                                    for (String s : numberList) {
                                        if (s.equals(lockAlia.getLockUserNo())) {
                                            menu.isSelect = true;
                                            break;
                                        }
                                    }
                                }
                                menuList.add(menu);
                            }
                        }
                    }
                }
                commonAdapter.setList(menuList);
                commonAdapter.notifyDataSetChanged();
            }
        }
    }
}
