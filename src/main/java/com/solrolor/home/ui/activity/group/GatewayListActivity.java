/*
 * Lists the gateways of the selected home: a main-gateway row first when one exists, then every
 * sub-gateway. The list is built on a background thread from the cached house and device lists.
 * The "from" extra decides what a tap does. Mode 0 opens DeviceAddActivity, mode 1 checks versions
 * and then opens GroupCreateEditActivity, and mode 2 starts a code scan after a permission check.
 * hasMainGateway, set by the loader and read by the click handler, tells whether row 0 is the main
 * gateway.
 */
package com.solrolor.home.ui.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.device.Gateway;
import com.evtenor.sdk.entity.home.HouseInfo;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.DeviceMenu;
import com.solrolor.home.ui.activity.device.DeviceAddActivity;
import com.solrolor.home.ui.activity.gateway.ScanActivity;
import com.solrolor.home.ui.adapter.DeviceAdapter;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.PermissionUtils;
import com.solrolor.home.utils.VersionControl;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 描述：网关列表
 */
public class GatewayListActivity extends BaseRefreshActivity {

    /**
     * The list the adapter was created with; the tap handlers look rows up in it by position.
     */
    private List<DeviceMenu> deviceMenuList;
    private DeviceAdapter deviceAdapter;
    /**
     * Tap mode from the "from" extra: 0 (the default), 1 or 2; any other value makes taps do
     * nothing.
     */
    private Integer from;
    /**
     * Remembers the tapped row across the permission request, so dealScanQRResult can still find
     * it when the launcher callback runs.
     */
    private Integer clickPosition = 0;
    /**
     * Whether getLocalData put a main gateway row at position 0.
     */
    private boolean hasMainGateway;
    private ActivityResultLauncher<String> requestPermissionLauncher;

    private void registerPermission(){
        // AndroidX requires result launchers to be registered before the activity starts, so
        // initData does this first. A denied request does nothing.
        requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            // Register for the returned result.
            if (isGranted) {
                dealScanQRResult();
            }
        });
    }


    @Override
    protected void initData() {
        registerPermission();

        from = getIntent().getIntExtra("from", 0);

        initAdapter();

        getLocalData();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        deviceMenuList = new ArrayList<>();
        deviceAdapter = new DeviceAdapter(deviceMenuList);
        deviceAdapter.setType(4);
        deviceAdapter.setOnItemClickListener((baseQuickAdapter, v, position) -> {
            // Opens the add-device screen for the tapped row.
            if (from == 0) {
                Intent intent = new Intent(GatewayListActivity.this, DeviceAddActivity.class);
                intent.putExtra("device", deviceMenuList.get(position).deviceInfo);
                // Row 0 counts as the main gateway when one was listed, and every other row as a
                // sub-gateway. This relies on getLocalData adding the main gateway, if any, first.
                intent.putExtra("isSubGateway", !(hasMainGateway && position == 0));
                startActivity(intent);
            } else if (from == 1) {
                // For the main-gateway row, the current Gateway from GatewayManager is used
                // instead of the row's DeviceInfo, because its version fields are checked.
                if (hasMainGateway && position == 0) {
                    addGroupByMainGateway(GatewayManager.getInstance().getGateway());
                } else {
                    addGroupAfterJudgeSubGateway(deviceMenuList.get(position).deviceInfo);
                }
            } else if (from == 2) {
                // Saves the position first, because the scan may only start later, from the
                // permission callback.
                clickPosition = position;
                startQrCode();
            }
        });

        recyclerView.setAdapter(deviceAdapter);
    }

    /**
     * 处理扫描结果
     */
    private void dealScanQRResult() {
        Intent intent = new Intent(GatewayListActivity.this, ScanActivity.class);
        // Opens the scanner with "from" set to 1 and the remembered row's device.
        intent.putExtra("from", 1);
        intent.putExtra("device", deviceMenuList.get(clickPosition).deviceInfo);
        startActivity(intent);
    }

    /**
     * 开始扫码
     */
    private void startQrCode() {

        // With the permission already granted, the scan starts at once. If a rationale should be
        // shown, a denial dialog labelled with the camera string appears instead of a request.
        // Otherwise the system request runs and its result goes to the launcher.
        if(!PermissionUtils.hasPermissions(this, PermissionUtils.ALL_PERMISSIONS[1])) {
            if (shouldShowRequestPermissionRationale(PermissionUtils.ALL_PERMISSIONS[1])) {
                showPermissionDeniedDialog(getString(R.string.camera));
            } else {
                requestPermissionLauncher.launch(PermissionUtils.ALL_PERMISSIONS[1]);
            }
        }else {
            dealScanQRResult();
        }
    }

    /**
     * 添加群 - > 主网关
     */
    private void addGroupByMainGateway(Gateway gateway) {
        // A null gateway is ignored silently; a gateway with no MAC shows a bind-gateway-first
        // toast.
        if (gateway == null) {
            return;
        }

        try {
            if (TextUtils.isEmpty(gateway.getGatewayMac())) {
                toast(getString(R.string.bind_gateway_first));
                return;
            }

            // 判断网关程序版本是否达到要求
            if (VersionControl.compareGatewayVersion(gateway.getGwProgramVer(), 101147)) {

                // 判断主网关的协调器程序版本是否达到要求
                String coordinatorProgramVer = gateway.getCoordinatorProgramVer();
                // Both the gateway program version and the coordinator version must pass their
                // fixed minimums in VersionControl. A failure shows the toast for whichever check
                // failed.
                if (VersionControl.compareCoordinatorVersion(coordinatorProgramVer, 66062)) {
                    Intent intent = new Intent(GatewayListActivity.this, GroupCreateEditActivity.class);
                    // The main gateway is sent with an empty sub_gateway_mac, while the
                    // sub-gateway path passes the device's cgwMac.
                    intent.putExtra("sub_gateway_mac", "");
                    intent.putExtra("coordinator_version", coordinatorProgramVer);
                    // Closes this list as well when group creation returns RESULT_OK.
                    startActivityForResult(intent, (resultCode, data) -> {
                        if (resultCode == Activity.RESULT_OK) {
                            finish();
                        }
                    });
                } else {
                    toast(getString(R.string.coordinator_version_low));
                }
            } else {
                toast(getString(R.string.gateway_version_low));
            }
        } catch (Exception e) {
            // Any exception during the checks is printed, and nothing else happens.
            e.printStackTrace();
        }
    }

    /**
     * 添加群 - > 子网关
     */
    private void addGroupAfterJudgeSubGateway(DeviceInfo deviceInfo) {
        Timber.e("%s", deviceInfo.getParams());

        String coordinatorProgramVer = "";
        boolean satisfyVersion = false;
        // The coordinator version is read from the "coordinatorProgramVer" key of the device's
        // JSON params. Empty params, a null parse result or a missing key leave satisfyVersion
        // false, and the version-too-low toast appears.
        if (!TextUtils.isEmpty(deviceInfo.getParams())) {
            JSONObject jsonObject = JSONObject.parseObject(deviceInfo.getParams());
            if (jsonObject != null) {
                coordinatorProgramVer = jsonObject.getString("coordinatorProgramVer");
                if (coordinatorProgramVer != null) {
                    satisfyVersion = VersionControl.compareCoordinatorVersion(coordinatorProgramVer, 66062);
                }
            }
        }

        if (satisfyVersion) {
            Intent intent = new Intent(GatewayListActivity.this, GroupCreateEditActivity.class);
            intent.putExtra("sub_gateway_mac", deviceInfo.getCgwMac());
            intent.putExtra("coordinator_version", coordinatorProgramVer);
            startActivityForResult(intent, (resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
            });
        } else {
            toast(getString(R.string.coordinator_version_low));
        }
    }

    /**
     * 获取本地数据
     */
    private void getLocalData() {
        // Builds a fresh list on a worker thread; the adapter is captured in a local before the
        // task starts, so the posted update does not read the field later.
        List<DeviceMenu> menuList = new ArrayList<>();
        DeviceAdapter adapter = deviceAdapter;

        ThreadPoolManager.getInstance().execute(() -> {

            // Only the selected house is checked. Gateway type EE01 or EE17, and EE13 under a
            // different name, each add a main-gateway row made from the house's gwMac with icon
            // "0". The loop ends at that house whether or not a row was added.
            List<HouseInfo> houseInfoList = SPUtils.getInstance().getHouseList();
            Boolean isMainScreen = false;
            if (houseInfoList != null && !houseInfoList.isEmpty()) {
                for (HouseInfo h : houseInfoList) {
                    if (h.getHouseId() == SPUtils.getInstance().getSelectHouseId() && h.getGwType() != null) {
                        if (h.getGwType().equals("EE01") || h.getGwType().equals("EE17")) {
                            isMainScreen = true;
                            DeviceInfo deviceInfo = new DeviceInfo();
                            deviceInfo.setDevName(getString(R.string.gateway_main));
                            deviceInfo.setDevMac(h.getGwMac());
                            deviceInfo.setIconUrl("0");
                            menuList.add(new DeviceMenu(deviceInfo));
                        } else if (h.getGwType().equals("EE13")) {
                            isMainScreen = true;
                            DeviceInfo deviceInfo = new DeviceInfo();
                            deviceInfo.setDevName(getString(R.string.gateway_main_wifi));
                            deviceInfo.setDevMac(h.getGwMac());
                            deviceInfo.setIconUrl("0");
                            menuList.add(new DeviceMenu(deviceInfo));
                        }
                        break;
                    }
                }
            }

            // If the house gave no main row, the first device whose type is a main-screen gateway
            // becomes row 0, and then every sub-gateway is appended. This keeps any main row at
            // index 0.
            List<DeviceInfo> deviceInfoList = SPUtils.getInstance().getDeviceList();
            if(deviceInfoList != null && !deviceInfoList.isEmpty()){
                if(isMainScreen == false){
                    for(DeviceInfo deviceInfo : deviceInfoList){
                        if (DeviceUtils.isMainScreenGateway(deviceInfo.getDevType())){
                            menuList.add(new DeviceMenu(deviceInfo));
                            isMainScreen = true;
                            break;
                        }
                    }
                }
                for(DeviceInfo deviceInfo : deviceInfoList){
                    if(DeviceUtils.isSubGateway(deviceInfo.getDevType())){
                        menuList.add(new DeviceMenu(deviceInfo));
                    }
                }
            }

            // Written on the worker thread before the list is posted; the click handler reads it
            // on the main thread.
            hasMainGateway = isMainScreen;
            post(() ->{
                adapter.setList(menuList);
            });
        });
    }

    @Override
    public String setTitle() {
        return getString(R.string.gateway_list);
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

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
    protected void onDestroy() {
        // Clears the fields after the base teardown.
        super.onDestroy();
        deviceMenuList = null;
        deviceAdapter = null;
        from = null;
        requestPermissionLauncher = null;
        clickPosition = null;
    }
}
