/*
 * Shows the current and latest firmware versions of a gateway and its coordinator, lets the user
 * start an upgrade of either, and follows the upgrade through server messages. A sub gateway
 * passed in as the "device" extra switches the screen to sub gateway mode; without it the main
 * gateway's cached values from GatewayManager are shown. initData fills the labels from local
 * data, shows a dialog and sends queryUserGateway. Its reply sends queryLatestUpgrade for the
 * gateway and the coordinator, and those replies store newVersion and newXTQVersion and reveal the
 * tap rows. Taps send gatewayUpgrade, and svrGwMsg pushes then drive the progress bars until a
 * finish message resets each section.
 */
package com.solrolor.home.ui.activity.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.device.FirmwareUpgrade;
import com.evtenor.sdk.entity.device.Gateway;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.ui.view.ScrollableSeekBar;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

import java.util.List;
import java.util.Locale;

/**
 * 更新固件
 */
public class UpdateFirmwareActivity extends BaseNormalActivity {
    /**
     * Device type tags passed to queryLatestUpgrade and gatewayUpgrade and compared with devType
     * in replies and pushes; gateway model codes such as "EE13" and "EE17" are also used directly
     * as devType.
     */
    private final String MAIN_GATEWAY = "gw";
    private final String SUB_GATEWAY = "cgw";
    private final String SCREEN_GATEWAY = "sgw";
    private final String COORDINATOR = "coordinator";

    private final GatewayManager gatewayManager = GatewayManager.getInstance();
    /**
     * Starts as GatewayManager's cached gateway and is replaced by the first entry of the
     * queryUserGateway reply, or set to null when that list is empty; both upgrade clicks do
     * nothing while it is null.
     */
    private Gateway gateway;
    /**
     * Sub gateway from the "device" extra; when non-null, requests use its MAC and SUB_GATEWAY,
     * and finish messages leave the main gateway's cached versions unchanged.
     */
    private DeviceInfo mDevice;
    private AppCompatTextView tvName;
    private AppCompatTextView tvCurrentGateway; //当前软件版本
    private AppCompatTextView tvNewGateway; //最新可用版本
    private AppCompatTextView tvGateway; //已是最新版本
    private AppCompatTextView tvCurrentZigbee; //当前软件版本
    private AppCompatTextView tvNewZigbee; //最新可用版本
    private AppCompatTextView tvZigbee; //已是最新版本

    private RelativeLayout r_gateway;
    private ScrollableSeekBar skGateway;
    private AppCompatTextView tvProcessGateway;

    private RelativeLayout r_zigbee;
    private ScrollableSeekBar skZigbee;
    private AppCompatTextView tvProcessZigbee;

    /**
     * Latest gateway version from a queryLatestUpgrade reply; clickGatewayUpdate sends nothing
     * while it is empty, and it becomes the current-version label once the upgrade finishes.
     */
    private String newVersion;
    /**
     * Raw coordinator version from a queryLatestUpgrade reply; its chars 6 to 11 are sent along
     * with an upgrade, so it must be longer than 11 chars.
     */
    private String newXTQVersion;
    /**
     * Null until getLocalData sets it; dealWithUpgrading uses it to decide whether coordinator
     * progress must match the sub gateway MAC or the main gateway MAC.
     */
    private Boolean isOptSubGateway;

    @Override
    public String setTitle() {
        return getString(R.string.firmware_update);
    }

    @Override
    protected int setView() {
        return R.layout.activity_update_firmware;
    }

    @Override
    protected void initNewView() {
        tvName = findViewById(R.id.tvName);
        tvCurrentGateway = findViewById(R.id.tvCurrentGateway);
        tvNewGateway = findViewById(R.id.tvNewGateway);
        tvGateway = findViewById(R.id.tvGateway);
        tvCurrentZigbee = findViewById(R.id.tvCurrentZigbee);
        tvNewZigbee = findViewById(R.id.tvNewZigbee);
        tvZigbee = findViewById(R.id.tvZigbee);

        r_gateway = findViewById(R.id.r_gateway);
        skGateway = findViewById(R.id.skGateway);
        // The bars only display progress, so touch dragging is turned off.
        skGateway.setTouchingProgressBar(false);
        tvProcessGateway = findViewById(R.id.tvProcessGateway);

        r_zigbee = findViewById(R.id.r_zigbee);
        skZigbee = findViewById(R.id.skZigbee);
        skZigbee.setTouchingProgressBar(false);
        tvProcessZigbee = findViewById(R.id.tvProcessZigbee);

        // The two rows act as the upgrade buttons; onClick tells them apart by identity.
        setOnClickListener(r_gateway, r_zigbee);
    }

    @Override
    protected void initData() {
        gateway = gatewayManager.getGateway();
        // Labels are filled from local data first so the screen has values before the server
        // answers; the dialog is hidden by a later callback.
        getLocalData();
        showDialog();
        // The reply arrives in onSmartHomeServiceDataCallback under "queryUserGateway" and
        // triggers the latest-version queries.
        EvtenorHomeClient.getInstance().queryUserGateway();
    }

    @Override
    protected boolean clickReturnBeforeFinish() {
        // Result code 1 is set on both the toolbar return and the system back button, so the
        // caller sees the same result either way.
        setResult(1);
        return super.clickReturnBeforeFinish();
    }

    @Override
    public void onBackPressed() {
        setResult(1);
        super.onBackPressed();
    }

    private void getLocalData() {
        // In sub gateway mode, the current labels come from the device itself and its params JSON;
        // otherwise they come from GatewayManager.
        mDevice = getParcelable("device");
        if (mDevice != null) {
            isOptSubGateway = true;
            tvName.setText(getString(R.string.firmware_sub_gateway));
            tvCurrentGateway.setText(getString(R.string.firmware_update_current_version, mDevice.getVersion()));
            String coordinatorVersion = getSubGatewayCoordinatorVersion(mDevice.getParams());
            getCoordinatorVersion(coordinatorVersion, false);
        } else {
            isOptSubGateway = false;
            getGatewayInfo();
            getZigbeeInfo();
        }
    }

    /**
     * Compares the cached coordinator version with the cached latest one; when latest is non-empty
     * and differs, it shows latest and offers the upgrade row, otherwise it shows the current
     * version as latest and the up-to-date state.
     */
    private void getZigbeeInfo() {
        String coordinatorProgramVer = gatewayManager.getCoordinatorProgramVer();
        tvCurrentZigbee.setText(getString(R.string.firmware_update_current_version, coordinatorProgramVer));
        String latestCoordinatorProgramVer = gatewayManager.getLatestCoordinatorProgramVer();
        if (!TextUtils.isEmpty(latestCoordinatorProgramVer) && !coordinatorProgramVer.equals(latestCoordinatorProgramVer)) {
            tvNewZigbee.setText(getString(R.string.firmware_update_new_version, latestCoordinatorProgramVer));
            CoordinatorCanUpdateUI();
        } else {
            tvNewZigbee.setText(getString(R.string.firmware_update_new_version, coordinatorProgramVer));
            resumeZigbeeUI();
        }
    }

    /**
     * Same comparison as getZigbeeInfo, applied to the cached gateway program versions and the
     * gateway section.
     */
    private void getGatewayInfo() {
        String gwProgramVer = gatewayManager.getGwProgramVer();
        tvCurrentGateway.setText(getString(R.string.firmware_update_current_version, gwProgramVer));
        String latestGwProgramVer = gatewayManager.getLatestGwProgramVer();
        if (!TextUtils.isEmpty(latestGwProgramVer) && !gwProgramVer.equals(latestGwProgramVer)) {
            tvNewGateway.setText(getString(R.string.firmware_update_new_version, latestGwProgramVer));
            gatewayCanUpdateUI();
        } else {
            tvNewGateway.setText(getString(R.string.firmware_update_new_version, gwProgramVer));
            resumeGatewayUI();
        }
    }

    /**
     * Returns the "coordinatorProgramVer" value from the sub gateway params JSON, or an empty
     * string when params is null, parses to null or lacks the key, so callers get a non-null
     * string and can call length().
     */
    private String getSubGatewayCoordinatorVersion(String params) {
        if (params != null) {
            JSONObject jsonObject = JSONObject.parseObject(params);
            if (jsonObject != null) {
                String coordinatorVersion = jsonObject.getString("coordinatorProgramVer");
                if (coordinatorVersion != null) {
                    XLog.e("获取子网关下的协调器版本：%s", coordinatorVersion);
                    return coordinatorVersion;
                }
            }
        }

        return "";
    }

    /**
     * Decodes the first six chars as three two-digit hex fields joined by dots, e.g. "0A0B0C"
     * gives "10.11.12"; isNew picks the latest or current label. Shorter input leaves the label as
     * it is, and a non-hex pair throws before setText, which is caught, so the label again stays
     * unchanged.
     */
    private void getCoordinatorVersion(String version, boolean isNew) {
        try {
            XLog.e("getCoordinatorVersion");
            if (version != null && version.length() >= 6) {
                String v1 = Integer.parseInt(version.substring(0, 2), 16) + ".";
                String v2 = Integer.parseInt(version.substring(2, 4), 16) + ".";
                String v3 = Integer.parseInt(version.substring(4, 6), 16) + "";
                String newVersionCoordinator = v1 + v2 + v3;

                if (isNew) {
                    tvNewZigbee.setText(getString(R.string.firmware_update_new_version, newVersionCoordinator));
                } else {
                    tvCurrentZigbee.setText(getString(R.string.firmware_update_current_version, newVersionCoordinator));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == r_gateway) {
            clickGatewayUpdate();
        } else if (v == r_zigbee) {
            clickZigbeeUpdate();
        }
    }

    /**
     * Requires a bound, online gateway of model "EE01", "EE13" or "EE17" and a known
     * newXTQVersion. It shows 0% and the dialog, then targets the sub gateway MAC when one is
     * shown and the main gateway MAC otherwise. A null gateway ends without any toast.
     */
    private void clickZigbeeUpdate() {
        if (gatewayManager.hasBindGateway()) {
            if (!gatewayManager.isOnline()) {
                toast(getString(R.string.firmware_update_fail_gateway_not_online));
            } else {
                if (gateway != null) {
                    if (gateway.getGatewayType().equals("EE01")
                            || gateway.getGatewayType().equals("EE13")
                            || gateway.getGatewayType().equals("EE17")) {
                        // substring(6, 12) needs at least 12 chars, hence the length test; e.g.
                        // "0A0B0C0D0E0F" sends "0D0E0F" as the last argument.
                        if (newXTQVersion != null && newXTQVersion.length() > 11) {
                            changeZigbeeUI(0);
                            showDialog();
                            if (mDevice != null) {
                                EvtenorHomeClient.getInstance().gatewayUpgrade(COORDINATOR, mDevice.getDevMac(), newXTQVersion, newXTQVersion.substring(6, 12));
                            } else {
                                EvtenorHomeClient.getInstance().gatewayUpgrade(COORDINATOR, gateway.getGatewayMac(), newXTQVersion, newXTQVersion.substring(6, 12));
                            }
                        } else {
                            toast(getString(R.string.firmware_update_no_support));
                        }

                    } else {
                        toast(getString(R.string.firmware_update_to_device));
                    }
                }
            }
        } else {
            toast(getString(R.string.bind_gateway_first));
        }
    }

    /**
     * Requires a bound, online gateway plus a non-empty model and newVersion; when either is
     * empty, nothing happens and no toast is shown. Sub gateway mode always sends SUB_GATEWAY with
     * the device MAC, whatever the main model. "EE01" sends MAIN_GATEWAY. "EE13" and "EE17" send
     * their own model code as the type. Any other model only gets a toast.
     */
    private void clickGatewayUpdate() {
        if (gatewayManager.hasBindGateway()) {
            if (!gatewayManager.isOnline()) {
                toast(getString(R.string.firmware_update_fail_gateway_not_online));
            } else {
                if (gateway != null) {
                    String gatewayType = gateway.getGatewayType();
                    if (!TextUtils.isEmpty(gatewayType) && !TextUtils.isEmpty(newVersion)) {
                        if (mDevice != null) {
                            showDialog();
                            changeGatewayUI(0);
                            EvtenorHomeClient.getInstance().gatewayUpgrade(SUB_GATEWAY, mDevice.getDevMac(), newVersion, "");
                        } else if (gatewayType.equals("EE01")) {
                            showDialog();
                            changeGatewayUI(0);
                            EvtenorHomeClient.getInstance().gatewayUpgrade(MAIN_GATEWAY, gateway.getGatewayMac(), newVersion, "");
                        } else if (gatewayType.equals("EE13") || gatewayType.equals("EE17")) {
                            showDialog();
                            changeGatewayUI(0);
                            EvtenorHomeClient.getInstance().gatewayUpgrade(gatewayType, gateway.getGatewayMac(), newVersion, "");
                        } else {
                            toast(getString(R.string.firmware_update_to_device));
                        }
                    }
                }
            }
        } else {
            toast(getString(R.string.bind_gateway_first));
        }
    }

    /**
     * Puts the gateway section into the in-progress state: it hides the status text, disables the
     * row so a second tap cannot resend the upgrade, and shows the bar and the percent p. The
     * visibility checks skip repeat calls, since this runs for every progress push and once with 0
     * on tap.
     */
    private void changeGatewayUI(int p) {
        if (tvGateway.getVisibility() != View.INVISIBLE) tvGateway.setVisibility(View.INVISIBLE);
        if (r_gateway.isEnabled()) r_gateway.setEnabled(false);
        if (r_gateway.getVisibility() != View.VISIBLE) r_gateway.setVisibility(View.VISIBLE);
        if (skGateway.getVisibility() != View.VISIBLE) skGateway.setVisibility(View.VISIBLE);
        skGateway.setProgress(p);
        if (tvProcessGateway.getVisibility() != View.VISIBLE) tvProcessGateway.setVisibility(View.VISIBLE);
        tvProcessGateway.setText(getString(R.string.firmware_update_process, p));
    }

    /**
     * Resets both sections, because a failed upgrade reply does not say which one was being
     * upgraded.
     */
    private void resumeUI() {
        resumeGatewayUI();
        resumeZigbeeUI();
    }

    /**
     * Idle state: status reads newest version in black, and the row is re-enabled but hidden with
     * its bar at 0, so it cannot be tapped until gatewayCanUpdateUI shows it again.
     */
    private void resumeGatewayUI() {
        tvGateway.setText(getString(R.string.firmware_update_newest_version));
        tvGateway.setTextColor(getColor(R.color.black));
        tvGateway.setVisibility(View.VISIBLE);
        r_gateway.setEnabled(true);
        r_gateway.setVisibility(View.INVISIBLE);
        skGateway.setProgress(0);
        skGateway.setVisibility(View.INVISIBLE);
        tvProcessGateway.setText(getString(R.string.firmware_update_process, 0));
        tvProcessGateway.setVisibility(View.INVISIBLE);
    }

    /**
     * Idle state for the coordinator section, mirroring resumeGatewayUI.
     */
    private void resumeZigbeeUI() {
        tvZigbee.setText(getString(R.string.firmware_update_newest_version));
        tvZigbee.setTextColor(getColor(R.color.black));
        XLog.e("resumeZigbeeUI");
        tvZigbee.setVisibility(View.VISIBLE);
        r_zigbee.setEnabled(true);
        r_zigbee.setVisibility(View.INVISIBLE);
        skZigbee.setProgress(0);
        skZigbee.setVisibility(View.INVISIBLE);
        tvProcessZigbee.setText(getString(R.string.firmware_update_process, 0));
        tvProcessZigbee.setVisibility(View.INVISIBLE);
    }

    /**
     * In-progress state for the coordinator section, mirroring changeGatewayUI.
     */
    private void changeZigbeeUI(int p) {
        if (tvZigbee.getVisibility() != View.INVISIBLE) tvZigbee.setVisibility(View.INVISIBLE);
        if (r_zigbee.isEnabled()) r_zigbee.setEnabled(false);
        if (r_zigbee.getVisibility() != View.VISIBLE) r_zigbee.setVisibility(View.VISIBLE);
        if (skZigbee.getVisibility() != View.VISIBLE) skZigbee.setVisibility(View.VISIBLE);
        skZigbee.setProgress(p);
        if (tvProcessZigbee.getVisibility() != View.VISIBLE) tvProcessZigbee.setVisibility(View.VISIBLE);
        tvProcessZigbee.setText(getString(R.string.firmware_update_process, p));
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("queryUserGateway".equals(api)) {
            if (WUtils.isSelfOpt(clientId) && (code == 1 || code == 7)) {
                dealWithQueryUserGateway(data);
            } else if (WUtils.isSelfOpt(clientId)) {
                hideDialog();
            }
        } else if ("queryLatestUpgrade".equals(api)) {
            dealWithUpgrade(data, code);
        } else if ("svrSoftwareUpgrade".equals(api)) {
            XLog.e("---升级程序---svrSoftwareUpgrade--");
            // Hides the dialog that the upgrade click showed, before checking the result code.
            hideDialog();
            dealWithUpdate(clientId, code, msg);
        } else if ("svrGwMsg".equals(api)) {
            dealWithProcess(json);
        } else if (api.equals("unboundDevice")) {
            if (code == 1) {
                dealWithUnboundDevice(data);
            }
        }
    }

    /**
     * Acts only when DeviceUtils.isDevice accepts mDevice, and closes the screen when the unbound
     * devMac equals the MAC of the device shown.
     */
    private void dealWithUnboundDevice(String data) {
        // 判断是设备
        if (DeviceUtils.isDevice(mDevice)) {
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null) {
                String devMac = jsonObject.getString("devMac");
                if (mDevice.getDevMac().equals(devMac)) {
                    finish();
                }
            }
        }
    }

    /**
     * A push is handled only when msgType, gwMac and devType are all present. msgType 0 carries
     * progress, 1 means finished, 3 and 4 show error toasts, and other values are ignored; parse
     * errors are swallowed.
     */
    private void dealWithProcess(String json) {
        try {
            XLog.e("-下发到App网关消息----svrGwMsg---%s", json);
            JSONObject jsonObject = JSONObject.parseObject(json);
            if (jsonObject != null) {
                Integer msgType = jsonObject.getInteger("msgType");
                String gwMac = jsonObject.getString("gwMac");
                String devType = jsonObject.getString("devType");
                if (gwMac != null && devType != null && msgType != null) {
                    if (msgType == 0) {
                        dealWithUpgrading(devType, gwMac, jsonObject);
                    } else if (msgType == 1) {
                        dealWithUpgradeFinish(devType, gwMac);
                    } else if (msgType == 3) {
                        toast(getString(R.string.firmware_update_fail_coordinator_not_reboot));
                    } else if (msgType == 4) {
                        toast(getString(R.string.firmware_update_fail_fold_not_transfer));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "message" field holds an integer percent. Gateway types must match the main gateway MAC,
     * and SUB_GATEWAY must match the shown sub gateway MAC. Coordinator progress needs the sub
     * gateway MAC in sub mode and the main gateway MAC in main mode, so coordinator pushes for
     * other gateways are dropped.
     */
    private void dealWithUpgrading(String devType, String gwMac, JSONObject jsonObject) {
        if (devType.equals(MAIN_GATEWAY) || devType.equals("EE17") || devType.equals("EE13")) {
            if (gateway != null && gateway.getGatewayMac() != null && gwMac.equals(gateway.getGatewayMac())) {
                try {
                    XLog.e("网关升级中升级中");
                    String message = jsonObject.getString("message");
                    if (!TextUtils.isEmpty(message)) {
                        // A non-numeric message throws here, is caught, and leaves the bar where
                        // it was.
                        int progress = Integer.parseInt(message);
                        XLog.e("process:%d", progress);
                        changeGatewayUI(progress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (devType.equals(SUB_GATEWAY)) {
            // Sub gateway progress counts only for the sub gateway this screen shows.
            if (mDevice != null && gwMac.equals(mDevice.getDevMac())) {
                try {
                    String message = jsonObject.getString("message");
                    if (!TextUtils.isEmpty(message)) {
                        changeGatewayUI(Integer.parseInt(message));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (devType.equals(COORDINATOR)) {
            try {
                // In main mode mDevice is null, so isSubGateway is false and only the main MAC
                // branch below can match.
                boolean isSubGateway = mDevice != null && mDevice.getDevMac() != null && gwMac.equals(mDevice.getDevMac());
                boolean isMainGateway = gateway != null && gateway.getGatewayMac() != null && gwMac.equals(gateway.getGatewayMac());
                XLog.e("subGateway:" + isSubGateway + "  main:" + isMainGateway);
                if (isOptSubGateway && isSubGateway) {
                    XLog.e("子网关的协调器还在升级中");
                    String message = jsonObject.getString("message");
                    if (!TextUtils.isEmpty(message)) {
                        int progress = Integer.parseInt(message);
                        XLog.e("process:%d", progress);
                        changeZigbeeUI(progress);
                    }
                } else if (!isOptSubGateway && isMainGateway) {
                    XLog.e("主网关的协调器还在升级中");
                    String message = jsonObject.getString("message");
                    if (!TextUtils.isEmpty(message)) {
                        int progress = Integer.parseInt(message);
                        XLog.e("process:%d", progress);
                        changeZigbeeUI(progress);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On a finish message, shows success, sets the current label to the stored latest version and
     * resets that section. Main gateway types count only in main mode, which also writes
     * newVersion into GatewayManager so later cached reads agree. A coordinator finish is taken
     * for any gwMac; its label is decoded from newXTQVersion, and the cache is written only in
     * main mode.
     */
    private void dealWithUpgradeFinish(String devType, String gwMac) {
        try {
            if (devType.equals(SUB_GATEWAY)) {
                // Only the sub gateway this screen shows; the main gateway's cache is not touched.
                if (mDevice != null && gwMac.equals(mDevice.getDevMac())) {
                    toast(getString(R.string.firmware_update_ok));
                    tvCurrentGateway.setText(getString(R.string.firmware_update_current_version, newVersion));
                    resumeGatewayUI();
                }
            } else if (mDevice == null && (devType.equals("EE17")
                    || devType.equals("EE13")
                    || devType.equals(MAIN_GATEWAY))) {
                toast(getString(R.string.firmware_update_ok));
                tvCurrentGateway.setText(getString(R.string.firmware_update_current_version, newVersion));
                resumeGatewayUI();
                gatewayManager.setGatewayVersion(newVersion);
            } else if (devType.equals(COORDINATOR)) {
                toast(getString(R.string.firmware_update_ok));
                getCoordinatorVersion(newXTQVersion, false);
                resumeZigbeeUI();
                if (mDevice == null) gatewayManager.setCoordinatorProgramVer(newXTQVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to gatewayUpgrade. Code 1 and replies to other clients are ignored, and progress then
     * arrives through svrGwMsg. Any other own code resets both sections and shows a toast, with
     * fixed texts for 20, 24, 61 and 62 and a generic text with code and msg otherwise.
     */
    private void dealWithUpdate(String uuid, int code, String msg) {
        if (WUtils.isSelfOpt(uuid) && code != 1) {
            resumeUI();
            if (code == 20) {
                toast(getString(R.string.toaster_no_permission));
            } else if (code == 24) {
                toast(getResources().getString(R.string.code_not_upgrade));
            } else if (code == 61) {
                toast(getResources().getString(R.string.ota_update_zigbee));
            } else if (code == 62) {
                toast(getResources().getString(R.string.ota_update_others));
            } else {
                toast(getString(R.string.toaster_error_msg, code, msg));
            }
        }
    }

    /**
     * Reply to queryLatestUpgrade; it hides the dialog first. With code 1, gw, cgw, sgw or any
     * devType that starts with "EE" in any case updates the gateway section, coordinator updates
     * the Zigbee section, and other types are ignored. Within each, updateStatus 0 restores the
     * bar to the reported progress, and any other status offers the upgrade row. With code 9, both
     * modes end in the up-to-date state. Other codes only hide the dialog.
     */
    private void dealWithUpgrade(String data, int code) {
        hideDialog();
        if (code == 1) {
            try {
                FirmwareUpgrade info = JSON.parseObject(data, FirmwareUpgrade.class);
                if (info != null && info.getDevType() != null && info.getVersion() != null) {
                    if (info.getDevType().equals(MAIN_GATEWAY) ||
                            info.getDevType().equals(SUB_GATEWAY) ||
                            info.getDevType().equals(SCREEN_GATEWAY) ||
                            info.getDevType().toUpperCase().startsWith("EE")) {
                        newVersion = info.getVersion();
                        tvNewGateway.setText(getString(R.string.firmware_update_new_version, newVersion));
                        // Without a gateway only the latest-version label changes, and the row is
                        // not offered.
                        if (gateway != null && newVersion != null) {
                            if (info.getUpdateStatus() == 0) {
                                String updateProcess = info.getUpdateProcess();
                                if (updateProcess != null) {
                                    XLog.e("网关升级中");
                                    try {
                                        int p = Integer.parseInt(updateProcess);
                                        changeGatewayUI(p);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                XLog.e("网关可以升级");
                                gatewayCanUpdateUI();
                            }
                        }
                    } else {
                        if (info.getDevType().equals(COORDINATOR)) {
                            newXTQVersion = info.getVersion();
                            // The label shows the decoded form, while the field keeps the raw
                            // string that clickZigbeeUpdate needs.
                            getCoordinatorVersion(newXTQVersion, true);
                            if (info.getUpdateStatus() == 0) {
                                try {
                                    String updateProcess = info.getUpdateProcess();
                                    if (updateProcess != null) {
                                        XLog.e("协调器升级中");
                                        int p = Integer.parseInt(updateProcess);
                                        changeZigbeeUI(p);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                XLog.e("协调器可以升级");
                                tvZigbee.setText(getString(R.string.firmware_update_soon));
                                tvZigbee.setTextColor(getColor(R.color.edit_color));
                                r_zigbee.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (code == 9) {
            try {
                XLog.e("code == 9");
                FirmwareUpgrade info = JSON.parseObject(data, FirmwareUpgrade.class);
                if (info != null && info.getDevType() != null && info.getVersion() != null) {
                    // In sub gateway mode, code 9 shows the reported version as latest and marks
                    // the section as newest.
                    if (mDevice != null) {
                        if (info.getDevType().equals(SUB_GATEWAY)) {
                            newVersion = info.getVersion();
                            tvNewGateway.setText(getString(R.string.firmware_update_new_version, newVersion));
                            tvGateway.setText(getString(R.string.firmware_update_newest_version));
                            tvGateway.setTextColor(getColor(R.color.black));
                            resumeGatewayUI();
                        } else if (info.getDevType().equals(COORDINATOR)) {
                            getCoordinatorVersion(info.getVersion(), true);
                            tvZigbee.setText(getString(R.string.firmware_update_newest_version));
                            tvZigbee.setTextColor(getColor(R.color.black));
                        }
                    } else {
                        if (info.getDevType() != null) {
                            if (info.getDevType().equals(MAIN_GATEWAY) ||
                                    info.getDevType().equals(SCREEN_GATEWAY) ||
                                    info.getDevType().toUpperCase().startsWith("EE")) {
                                // getGatewayInfo may reveal the row when the cached versions
                                // differ, but resumeGatewayUI right after hides it again, so code
                                // 9 always ends with no upgrade offered.
                                getGatewayInfo();
                                resumeGatewayUI();
                            } else if (info.getDevType().equals(COORDINATOR)) {
                                getZigbeeInfo();
                                resumeZigbeeUI();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers an upgrade: the status text changes in edit_color and the row becomes visible; the
     * enabled flag and bar are left as they are.
     */
    private void gatewayCanUpdateUI() {
        tvGateway.setText(getString(R.string.firmware_update_soon));
        tvGateway.setTextColor(getColor(R.color.edit_color));
        r_gateway.setVisibility(View.VISIBLE);
    }

    private void CoordinatorCanUpdateUI() {
        tvZigbee.setText(getString(R.string.firmware_update_soon));
        tvZigbee.setTextColor(getColor(R.color.edit_color));
        r_zigbee.setVisibility(View.VISIBLE);
    }

    /**
     * Uses only the first gateway and needs its model, MAC and program version, otherwise no query
     * is sent and the dialog is hidden. Sub mode queries the sub gateway with its own version.
     * Main mode maps "EE01" to gw, "EE03" to sgw, and passes other models through as devType. Each
     * query answers as queryLatestUpgrade.
     */
    private void dealWithQueryUserGateway(String data) {
        List<Gateway> gateways = JSON.parseArray(data, Gateway.class);
        if (gateways != null && !gateways.isEmpty()) {
            gateway = gateways.get(0);
            if (gateway != null && gateway.getGatewayType() != null && gateway.getGatewayMac() != null && gateway.getGwProgramVer() != null) {
                if (mDevice != null) {
                    XLog.e("子网关");
                    String currentVersion = mDevice.getVersion();
                    tvCurrentGateway.setText(getString(R.string.firmware_update_current_version, currentVersion));
                    EvtenorHomeClient.getInstance().queryLatestUpgrade(currentVersion, SUB_GATEWAY, mDevice.getDevMac(), "");
                    String coordinatorVersion = getSubGatewayCoordinatorVersion(mDevice.getParams());
                    getCoordinatorVersion(coordinatorVersion, false);
                    // A coordinator version longer than 11 chars is queried with chars 6 to 11 as
                    // the extra argument; a shorter one is decoded and shown as both current and
                    // latest, marked newest.
                    if (coordinatorVersion.length() > 11) {
                        XLog.e("查询新版的协调器是否可以升级");
                        EvtenorHomeClient.getInstance().queryLatestUpgrade(coordinatorVersion, COORDINATOR, mDevice.getDevMac(), coordinatorVersion.substring(6, 12));
                    } else {
                        XLog.e("旧版的协调器，直接提示");
                        getCoordinatorVersion(coordinatorVersion, true);
                        tvZigbee.setText(getString(R.string.firmware_update_newest_version));
                        tvZigbee.setTextColor(getColor(R.color.black));
                    }
                } else {
                    String gatewayType = gateway.getGatewayType();
                    String gatewayMac = gateway.getGatewayMac();
                    String gwProgramVer = gateway.getGwProgramVer();
                    if ("EE01".equals(gatewayType)) {
                        EvtenorHomeClient.getInstance().queryLatestUpgrade(gwProgramVer, MAIN_GATEWAY, gatewayMac, "");
                    } else if ("EE03".equals(gatewayType)) {
                        EvtenorHomeClient.getInstance().queryLatestUpgrade(gwProgramVer, SCREEN_GATEWAY, gatewayMac, "");
                    } else {
                        EvtenorHomeClient.getInstance().queryLatestUpgrade(gwProgramVer, gatewayType, gatewayMac, "");
                    }

                    // A null coordinator version sends no coordinator query and leaves that
                    // section as getLocalData set it.
                    String coordinatorVersion = gateway.getCoordinatorProgramVer();
                    if (coordinatorVersion != null) {
                        if (coordinatorVersion.length() > 11) {
                            XLog.e("查询新版的协调器是否可以升级");
                            EvtenorHomeClient.getInstance().queryLatestUpgrade(coordinatorVersion, COORDINATOR, gatewayMac, coordinatorVersion.substring(6, 12));
                        } else {
                            XLog.e("旧版的协调器，直接提示");
                            // Falls back to GatewayManager's cached coordinator versions rather
                            // than the value in this reply.
                            getZigbeeInfo();
                        }
                    }
                }
            } else {
                hideDialog();
            }
        } else {
            // An empty reply means no gateway, so both upgrade clicks stop at the null check.
            gateway = null;
            hideDialog();
        }
    }
}
