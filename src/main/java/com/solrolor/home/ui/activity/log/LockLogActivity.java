/*
 * Extends the device log screen for locks so that each row names the lock user: a known alias is
 * used when there is one, otherwise the user number. queryLogPageList asks for the alias list
 * before each page request. dealWithQuery replaces menuList from the alias reply. addLogMenu,
 * called by the base class while it builds rows, reads menuList to resolve names.
 */
package com.solrolor.home.ui.activity.log;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.LockAlia;
import com.evtenor.sdk.entity.log.DeviceRecords;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.LogMenu;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LockLogActivity extends LogActivity {

    /**
     * Each Menu holds a lock user number as name and an alias as content. The list is replaced
     * whole and never changed in place. It is written from the reply callback and read by the base
     * class's thread-pool work, hence volatile.
     */
    private volatile List<Menu> menuList;

    @Override
    protected void init() {
        super.init();
        menuList = new ArrayList<>();
    }

    @Override
    protected void addLogMenu(LogMenu logMenu, DeviceRecords deviceRecords) {
        String logContent = deviceRecords.getLogContent();
        String createdBy = deviceRecords.getCreatedBy();
        boolean haveName = false;
        // The first entry whose number equals createdBy decides the name. A blank alias falls back
        // to the number.
        for (Menu menu : menuList) {
            if (createdBy.equals(menu.name)) {
                if (!TextUtils.isEmpty(menu.content)) {
                    haveName = true;
                    createdBy = menu.content;
                }
                break;
            }
        }
        if (!haveName) {
            // createdBy is read as hex and shown as three decimal digits: "00A" becomes "010". A
            // value of zero becomes "000", which is then shown as an empty name.
            createdBy = String.format(Locale.getDefault(), "%03d", Integer.parseInt(createdBy, 16));
            if ("000".equals(createdBy)) {
                createdBy = "";
            }
        }
        logMenu.content = getString(R.string.lock_log_main, createdBy, LogUtils.getLockContent(LockLogActivity.this, logContent));
    }

    @Override
    protected void queryLogPageList() {
        if (pageNum == 1) {
            showDialog();
        }
        EvtenorHomeClient.getInstance().queryLockAlia(mDevice.getDevId());
        // The log page is requested 500 ms after the alias query, giving the alias reply time to
        // fill menuList. Nothing waits for that reply, so rows built before it arrives show
        // numbers.
        postDelayed(() -> {
            EvtenorHomeClient.getInstance().queryDeviceLog(mDevice.getDevId(), pageNum, 20);
        }, 500);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        if ("queryLockAlias".equals(api)) {
            if (code == 1) {
                dealWithQuery(data);
            }
        }
    }

    /**
     * 处理结果
     */
    private void dealWithQuery(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject != null) {
            String devId = jsonObject.getString("devId");
            // Alias replies for another device are ignored, and menuList keeps its old content.
            if (mDevice.getDevId().equals(devId)) {
                List<Menu> newList = new ArrayList<>();
                String lockAliasList = jsonObject.getString("lockAliasList");
                if (lockAliasList != null) {
                    List<LockAlia> aliaList = JSON.parseArray(lockAliasList, LockAlia.class);
                    if (aliaList != null) {
                        for (LockAlia lockAlia : aliaList) {
                            // User number "0000" is left out of the alias list.
                            if (!"0000".equals(lockAlia.getLockUserNo())) {
                                newList.add(new Menu(lockAlia.getLockUserNo(), lockAlia.getLockAlias()));
                            }
                        }
                    }
                }
                menuList = newList;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        menuList = null;
    }
}
