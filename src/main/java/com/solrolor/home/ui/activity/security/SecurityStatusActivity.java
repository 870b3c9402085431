/*
 * Shows every visible security device and lets the user switch each non-all-day device's alarm on
 * or off. Rows start from the cached active mode, and getSecurityDevEnable then overwrites them
 * with the reported enable flags. Each tap restarts a per-device DeviceCountDown marked as
 * clicked. A successful "svrSecurityDevOpen" reply for that device clears the mark. If the
 * countdown finishes while still marked, the row's switch is set back to the opposite of the
 * requested state. deviceCountDownList is the state shared between the tap listener, the countdown
 * callbacks and the service callback.
 */
package com.solrolor.home.ui.activity.security;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.security.DevSecurity;
import com.evtenor.sdk.entity.security.DevSecurityEnable;
import com.evtenor.sdk.entity.security.Security;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.SecurityMenu;
import com.solrolor.home.model.multiple.SecurityMultipleEntity;
import com.solrolor.home.ui.adapter.SecurityMultipleAdapter;
import com.solrolor.home.utils.ControlCountDown;
import com.solrolor.home.utils.DeviceCountDown;
import com.solrolor.home.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SecurityStatusActivity extends BaseRefreshActivity {

    private List<SecurityMultipleEntity> securityMultipleEntityList;
    private SecurityMultipleAdapter securityMultipleAdapter;
    /**
     * One entry per alarm device, created in getLocalData. The tap listener adds more for devices
     * it has not seen.
     */
    private List<DeviceCountDown> deviceCountDownList;

    @Override
    protected void initData() {
        deviceCountDownList = new ArrayList<>();

        initAdapter();
        getLocalData();

        // Its reply, handled in dealWithEnable, replaces the cached alarm states with the reported
        // ones.
        EvtenorHomeClient.getInstance().getSecurityDevEnable();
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
    protected void onDestroy() {
        super.onDestroy();
        securityMultipleEntityList = null;
        securityMultipleAdapter = null;
        // Clearing every click mark means a countdown that still reaches onFinish later skips its
        // body instead of reading the list nulled above.
        for (DeviceCountDown countDown : deviceCountDownList) {
            if (countDown.isClick()) {
                countDown.setClick(false);
            }
        }

        deviceCountDownList = null;
    }

    private void initAdapter() {
        securityMultipleEntityList = new ArrayList<>();
        securityMultipleAdapter = new SecurityMultipleAdapter(securityMultipleEntityList);
        securityMultipleAdapter.setType(1);
        // The listener itself sends no request. It only starts the timeout that reverts the row if
        // no confirmation arrives.
        securityMultipleAdapter.setOnListener((devId, opt, position) -> {   //选择
            Timber.e("devId:" + devId + " opt:" + opt + " position:" + position);
            // Reuses the device's existing countdown so repeated taps restart one timer rather
            // than stacking several.
            for (DeviceCountDown deviceCountDown : deviceCountDownList) {
                if (deviceCountDown.getDevId().equals(devId)) {
                    setDevCountDown(deviceCountDown, position, opt);
                    return;
                }
            }

            // Fallback for a device id with no countdown yet; the new entry is kept so later
            // replies and taps find it.
            DeviceCountDown deviceCountDown = new DeviceCountDown(devId, true);
            setDevCountDown(deviceCountDown, position, opt);
            deviceCountDownList.add(deviceCountDown);

        });
        recyclerView.setAdapter(securityMultipleAdapter);
    }

    private void setDevCountDown(DeviceCountDown deviceCountDown, int position, String opt) {
        // The restart and the click mark come before the callback is set, so every tap begins a
        // fresh timeout window.
        deviceCountDown.reStart();
        deviceCountDown.setClick(true);
        deviceCountDown.setOnCallback(new ControlCountDown.OnCallback() {
            @Override
            public void onBegin(long ms) {
                Timber.e("onBegin isClick:%s", String.valueOf(deviceCountDown.isClick()));
            }

            @Override
            public void onTick(long ms) {
            }

            @Override
            public void onFinish() {
                Timber.e("onFinish");
                // Still marked means no successful svrSecurityDevOpen reply arrived. The switch
                // becomes "00".equals(opt): a failed "01" (on) request leaves it off, and a failed
                // "00" leaves it on.
                if (deviceCountDown.isClick()) {
                    Timber.e("倒计时结束后还没有数据返回");
                    deviceCountDown.setClick(false);

                    // Uses the position captured at tap time. This holds because rows are never
                    // reordered or removed while the screen is open.
                    SecurityMenu securityMenu = securityMultipleEntityList.get(position).getSecurityMenu();
                    securityMenu.alarm = "00".equals(opt);
                    securityMultipleEntityList.get(position).setSecurityMenu(securityMenu);
                    securityMultipleAdapter.notifyItemChanged(position);
                }

            }
        });
    }


    private void getLocalData() {
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        List<Security> securityList = SPUtils.getInstance().getSecurityList();
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceInfo deviceInfo : deviceList) {
                if (deviceInfo.getDevType().startsWith("02") && "1".equals(deviceInfo.getIsShow())) { //判断设备是否显示

                    if (DeviceUtils.isSecurityDeviceAllGuard(deviceInfo.getDevType())) {  //全天防护的设备
                        SecurityMenu securityMenu = new SecurityMenu(deviceInfo.getDevId(), deviceInfo.getIconUrl(), deviceInfo.getDevName(), deviceInfo.getRoomName());
                        securityMenu.content = getString(R.string.security_guard_whole_day);
                        securityMultipleEntityList.add(new SecurityMultipleEntity(SecurityMultipleEntity.SECURITY_ALL_DAY, securityMenu));
                    } else {          //其他
                        // Every alarm device gets an unclicked countdown up front, so the first
                        // tap on it finds an entry.
                        deviceCountDownList.add(new DeviceCountDown(deviceInfo.getDevId(), false));
                        judeAlarm(deviceInfo, securityList);
                    }
                }
            }

            securityMultipleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the first mode with status "1" is read, and the loop stops there even if it lists no
     * devices. If the device is in that mode, its switch follows open "01"; otherwise it keeps the
     * value the SecurityMenu constructor set.
     */
    private void judeAlarm(DeviceInfo deviceInfo, List<Security> securityList) {
        SecurityMenu securityMenu = new SecurityMenu(deviceInfo.getDevId(), deviceInfo.getIconUrl(), deviceInfo.getDevName(), deviceInfo.getRoomName());
        if (securityList != null && securityList.size() > 0) {
            for (Security security : securityList) {
                if ("1".equals(security.getSecurityStatus())) {
                    List<DevSecurity> devSecurities = security.getSecurityDevList();
                    if (devSecurities != null && devSecurities.size() > 0) {
                        for (DevSecurity devSecurity : devSecurities) {
                            if (deviceInfo.getDevId().equals(devSecurity.getDevId())) {
                                securityMenu.alarm = "01".equals(devSecurity.getOpen());
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        securityMultipleEntityList.add(new SecurityMultipleEntity(SecurityMultipleEntity.SECURITY_ALARM, securityMenu));
    }

    @Override
    public String setTitle() {
        return getString(R.string.security_status);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only code 1 replies are acted on; failed replies leave the pending countdowns to revert
        // their rows.
        if ("getSecurityDevEnable".equals(api) && code == 1) {
            dealWithEnable(data);
        } else if ("svrSecurityDevOpen".equals(api) && code == 1) { //更新
            JSONObject jsonObject = JSONObject.parseObject(data);
            if (jsonObject != null) {
                String devId = jsonObject.getString("devId");
                if (devId != null) {
                    for (DeviceCountDown deviceCountDown : deviceCountDownList) {
                        if (devId.equals(deviceCountDown.getDevId())) {
                            // Clearing the mark is the whole confirmation: the countdown's
                            // onFinish then leaves the row as the user set it.
                            if (deviceCountDown.isClick()) {
                                Timber.e("在倒计时结束之前获取到了数据");
                                deviceCountDown.setClick(false);
                            }
                        }
                    }
                }

            }
        }
    }

    private void dealWithEnable(String data) {
        List<DevSecurityEnable> devSecurityEnables = JSON.parseArray(data, DevSecurityEnable.class);
        // A reply with no entries leaves the cached rows shown as they are; only a screen with no
        // rows takes the empty branch.
        if (devSecurityEnables != null && devSecurityEnables.size() > 0 && securityMultipleEntityList.size() > 0) {
            showComplete();
            for (SecurityMultipleEntity securityMultipleEntity : securityMultipleEntityList) {
                // All-day rows have no switch and are skipped. Each alarm row takes the first
                // entry with its device id, and rows without an entry keep their current state.
                if (securityMultipleEntity.getItemType() == SecurityMultipleEntity.SECURITY_ALARM) {
                    for (DevSecurityEnable devSecurityEnable : devSecurityEnables) {
                        if (securityMultipleEntity.getSecurityMenu().devId.equals(devSecurityEnable.getDevId())) {
                            securityMultipleEntity.getSecurityMenu().alarm = "01".equals(devSecurityEnable.getEnable());
                            break;
                        }
                    }
                }
            }
            securityMultipleAdapter.notifyDataSetChanged();
        } else if (securityMultipleEntityList.size() > 0) {
            showComplete();
        } else {
            showEmpty();
        }
    }


}
