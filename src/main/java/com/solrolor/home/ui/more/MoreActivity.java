/*
 * Shows one device's details and lets the user rename it, move it to a room, open its log, copy
 * its id, replace it, delete it or start a firmware (OTA) update. initData reads the "device"
 * extra and fills two lists: a top list of name, room and log rows, and an info list of eight
 * rows. Both lists' click handlers and later updates address rows by fixed position. Requests go
 * out through the shared home client singleton. Their replies arrive later in
 * onSmartHomeServiceDataCallback, which routes on the api name to handlers that patch row contents
 * and refresh the adapters. Subclasses can add a property section by overriding showPropertyView,
 * initPropertyData and setPropertyAdapter.
 */
package com.solrolor.home.ui.more;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.QuickMultipleEntity;
import com.solrolor.home.model.ota.DevOTAStep;
import com.solrolor.home.model.ota.OtaQueryData;
import com.solrolor.home.ui.activity.log.ACLogActivity;
import com.solrolor.home.ui.activity.log.DeviceLogNewActivity;
import com.solrolor.home.ui.activity.log.LockLogActivity;
import com.solrolor.home.ui.activity.log.MusicLogActivity;
import com.solrolor.home.ui.activity.log.SceneKeyLogActivity;
import com.solrolor.home.ui.activity.room.RoomSelectActivity;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.adapter.MultipleItemQuickAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.CustomItemDecoration;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.VersionControl;
import com.solrolor.home.utils.WUtils;
import com.wm.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 设备更多界面
 */
public class MoreActivity extends BaseNormalActivity {

    /**
     * Rows of the top list: index 0 is the name, 1 the room and 2 the log entry. The click
     * listener and dealWithUpdateDevice rely on these positions.
     */
    protected List<QuickMultipleEntity> longData;
    //常用功能
    protected RecyclerView long_use;

    /**
     * Rows of the info list in fixed order: 0 signal, 1 battery, 2 MAC, 3 gateway, 4 device id, 5
     * hardware version, 6 replace, 7 OTA. The click listener, dealWithDeviceInfo and getOtaStep
     * index it by these positions, so inserting a row shifts all of them.
     */
    protected List<Menu> menuList;
    //设备基本信息
    protected RecyclerView set_common;

    /**
     * Container into which initPropertyRecyclerView inflates the optional property list.
     */
    protected FrameLayout f_property;

    /**
     * Filled by subclasses in initPropertyData; stays null when showPropertyView returns false.
     */
    protected List<QuickMultipleEntity> propertyList;
    //功能属性
    protected MultipleItemQuickAdapter propertyAdapter;

    protected MultipleItemQuickAdapter multipleItemQuickAdapter;

    protected CommonAdapter<Menu> commonAdapter;

    protected AppCompatButton btn;

    /**
     * Set from server step reports in getOtaStep; while true, sendOtaRequest refuses to send
     * another update request.
     */
    private Boolean isOTAUpdating;

    /**
     * The device being shown; after a successful rename or move it is replaced by the server's
     * copy, so later requests and dialogs use the new values.
     */
    protected DeviceInfo mDevice;

    /**
     * Marks that the user started an OTA request from this screen, so otaClickUpdate only toasts
     * for upgrade replies this screen asked for.
     */
    private Boolean isClickOTAUpdate;

    @Override
    protected int setView() {
        return R.layout.activity_more;
    }

    @Override
    protected void initNewView() {
        btn = findViewById(R.id.btn);
        long_use = findViewById(R.id.long_use);
        long_use.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        long_use.addItemDecoration(new CustomItemDecoration(this, LinearLayoutManager.VERTICAL));
        set_common = findViewById(R.id.set_common);
        set_common.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        set_common.addItemDecoration(new CustomItemDecoration(this, LinearLayoutManager.VERTICAL));
        f_property = findViewById(R.id.f_property);
    }

    @Override
    protected void initData() {
        // The screen cannot work without a valid device, so it finishes before any list or
        // listener touches mDevice.
        mDevice = getParcelable("device");
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return;
        }
        // Both flags are Boolean objects and are unboxed in later checks, so they must be set here
        // before any OTA path runs.
        isOTAUpdating = false;
        isClickOTAUpdate = false;
        //常用功能
        initLongUserAdapter();
        // Must run after mDevice is set, since every row is built from its fields.
        initCommonUserAdapter();
        //功能属性
        initPropertyRecyclerView();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                showDeleteDialog();
            }
        });

        // Virtual devices skip the live query and keep the values from the extra. For other
        // devices the reply comes back as svrQueryDevInfo and is applied by dealWithDeviceInfo.
        if (!DeviceUtils.isVirtualDevice(mDevice)) {
            EvtenorHomeClient.getInstance().queryAllInfoOfDevice(mDevice.getDevId());
        }

    }

    /**
     * 初始化设备的功能属性
     */
    protected void initPropertyRecyclerView() {
        // The base class returns false, so nothing is inflated unless a subclass opts in.
        if (!showPropertyView()) {
            return;
        }
        // Inflating with f_property as root attaches the layout and returns that root, which is
        // why the inner list is found through the returned view.
        View f_view = LayoutInflater.from(this).inflate(R.layout.common_more_property, f_property);
        RecyclerView recycler_view = f_view.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recycler_view.addItemDecoration(new CustomItemDecoration(this, LinearLayoutManager.VERTICAL));
        propertyList = new ArrayList<>();
        // The list must be filled before the adapter is built around it; setPropertyAdapter then
        // receives the configured adapter before it is attached.
        initPropertyData();
        propertyAdapter = new MultipleItemQuickAdapter(propertyList);
        propertyAdapter.setType(2);
        setPropertyAdapter();
        recycler_view.setAdapter(propertyAdapter);
    }

    /**
     * Empty hook for subclasses to add rows to propertyList.
     */
    protected void initPropertyData() {

    }

    /**
     * Empty hook for subclasses to configure propertyAdapter, for example with click handling.
     */
    protected void setPropertyAdapter() {


    }

    /**
     * Subclasses return true to get the property section.
     */
    protected boolean showPropertyView() {
        return false;
    }


    private void showDeleteDialog() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.info_delete_device))
                .setMessage(getString(R.string.dialog_delete_device_content))
                .setListener(new MessageDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Shows progress while the request runs. The unboundDevice reply hides it
                        // and closes the screen if the returned MAC matches this device.
                        showDialog();
                        EvtenorHomeClient.getInstance().deleteDevice(mDevice.getDevId());
                    }
                })
                .show();
    }

    protected void initLongUserAdapter() {
        longData = new ArrayList<>();
        // Adding order fixes the positions used by the click listener below and by
        // dealWithUpdateDevice.
        longData.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.info_name), mDevice.getDevName())));
        longData.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.info_position), mDevice.getRoomName())));
        longData.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.info_log), "")));
        multipleItemQuickAdapter = new MultipleItemQuickAdapter(longData);
        multipleItemQuickAdapter.setType(2);
        // Position 0 opens the rename dialog, 1 opens the room picker and 2 opens the device log.
        multipleItemQuickAdapter.setOnItemClickListener(((adapter, view, position) -> {
            if (position == 0) {
                showRenameDialog();
            } else if (position == 1) {
                clickToRoom();
            } else if (position == 2) {
                //设备日记
                clickToLog();
            }
        }));
        long_use.setAdapter(multipleItemQuickAdapter);
    }


    protected void clickToLog() {
        Intent intent;
        // Picks a log screen by device type, compared as literal strings; the first matching
        // branch wins and DeviceLogNewActivity is the fallback.
        if (DeviceUtils.isSceneKey(mDevice.getDevType()) || "0121".equals(mDevice.getDevType())) {
            intent = new Intent(this, SceneKeyLogActivity.class);
        } else if ("0701".equals(mDevice.getDevType())) {
            intent = new Intent(this, LockLogActivity.class);
        } else if ("0614".equals(mDevice.getDevType())) {
            intent = new Intent(this, MusicLogActivity.class);
        } else if (DeviceUtils.isAirCondition(mDevice.getDevType())) {
            intent = new Intent(this, ACLogActivity.class);
        } else {
            intent = new Intent(this, DeviceLogNewActivity.class);
        }
        intent.putExtra("device", mDevice);
        startActivity(intent);
    }

    protected void clickToRoom() {
        Intent intent = new Intent(this, RoomSelectActivity.class);
        intent.putExtra("from", 1);
        // The room picker receives a list holding only this device's id.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(mDevice.getDevId());
        intent.putExtra("device_list_id", ids);
        startActivity(intent);
    }

    /**
     * Neither click listener in this class calls this method.
     */
    private void clickToIcon() {
        Intent intent = new Intent(this, IconActivity.class);
        intent.putExtra("device", mDevice);
        startActivity(intent);
    }

    protected void showRenameDialog() {
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.update_device_name_title))
                .setContent(mDevice.getDevName())
                .addTextChange(40)
                .setListener((dialog, content) -> {
                    // Empty input is rejected with a toast and nothing is sent. Otherwise the
                    // reply arrives as updateDevice and is applied by dealWithUpdateDevice.
                    if (TextUtils.isEmpty(content)) {
                        toast(getString(R.string.name_not_empty));
                        return;
                    }
                    showDialog();
                    EvtenorHomeClient.getInstance().updateDeviceName(mDevice.getDevId(), content);

                })
                .show();
    }

    protected void initCommonUserAdapter() {
        menuList = new ArrayList<>();
        // Adding order defines the indices used by the click listener (4, 6, 7),
        // dealWithDeviceInfo (0, 1, 5) and getOtaStep (7).
        menuList.add(new Menu(getString(R.string.info_zig_bee), String.valueOf(getZigBeeSignal(mDevice)), false));
        menuList.add(new Menu(getString(R.string.info_battery), getBattery(mDevice.getBattery()), false));
        menuList.add(new Menu(getString(R.string.info_mac), mDevice.getDevMac(), false));
        String cgwMac = getCgwMac();
        menuList.add(new Menu(getString(R.string.info_gateway), cgwMac, false));
        menuList.add(new Menu(getString(R.string.info_device_id), mDevice.getDevId(), true));
        menuList.add(new Menu(getString(R.string.info_hard_version), mDevice.getVersion(), false));
        menuList.add(new Menu(getString(R.string.info_device_replace), getString(R.string.info_device_replace_msg), true));
        // The initial OTA label comes from the cached OTA table; getOtaStep may overwrite it
        // later.
        menuList.add(new Menu(getString(R.string.ota), updateOTAUIByVersion(mDevice.getVersion()), true));
        commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(9);
        // Only the device id, replace and OTA rows react to clicks.
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == 4) {
                //点击的设备id
                showIdDialog();
            } else if (position == 6) {
                clickReplace();
            } else if (position == 7) {
                clickOta();
            }
        });
        set_common.setAdapter(commonAdapter);
    }

    private String updateOTAUIByVersion(String version) {
        // Support code 1 gives the upgrade-available label, 2 the already-latest label, and
        // anything else the unsupported label.
        int isSupportOta = isDeviceSupportOTA(version);
        Timber.e("isSupportOta:%d", isSupportOta);
        if (isSupportOta == 1) {
            return getString(R.string.ota_update_tip8);
        } else if (isSupportOta == 2) {
            return getString(R.string.ota_update_tip6);
        } else {
            return getString(R.string.ota_support);
        }
    }


    /**
     * 判断设备是否支持OTA升级
     * 0：不支持  1：有新版本可以升级   2：已经最新版本不能升级
     */
    private int isDeviceSupportOTA(String version) {
        Timber.e("version:%s", version);
        String model = "";
        String strVer = "";
        int maxVer = 0;
        int minVer = 0;
        int devVer = 0;
        // The version string holds the hex version in its first six characters and the model in
        // characters 6 to 11. For example, "0001A0ABCDEF" gives version "0001A0" and model
        // "ABCDEF". Null or shorter strings leave both empty, and the method returns 0.
        if (version != null && version.length() >= 12) {
            model = version.substring(6, 12);
            strVer = version.substring(0, 6);
        }

        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(strVer)) {
            return 0;
        }
        OtaQueryData otaQueryData = null;
        // The OTA table is a JSON array cached in shared preferences. When it is empty, no update
        // is offered.
        String otaInfo = SPUtils.getInstance().getOtaFile();
        if (!TextUtils.isEmpty(otaInfo)) {
            List<OtaQueryData> otaQueryDataList = JSON.parseArray(otaInfo, OtaQueryData.class);
            if (otaQueryDataList != null) {
                for (OtaQueryData item : otaQueryDataList) {
                    // The first entry whose type and model both match is used; no match returns 0.
                    if (item.getDevType().equals(mDevice.getDevType())) {
                        if (item.getModel().equals(model)) {
                            otaQueryData = item;
                            break;
                        }
                    }
                }
            }
        } else {
            return 0;
        }

        if (otaQueryData == null) return 0;
        String miniVer = otaQueryData.getLowestUpgradeVer();
        Timber.e("支持ota的最低版本:%s", miniVer);
        // A bound stays 0 when its string is shorter than 12 characters or not hex. With maxVer at
        // 0, every device counts as already latest.
        if (miniVer != null && miniVer.length() >= 12) {
            try {
                minVer = Integer.parseInt(miniVer.substring(0, 6), 16);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        String maxValue = otaQueryData.getVersion();
        Timber.e("ota的最新版本:%s", maxValue);
        if (maxValue != null && maxValue.length() >= 12) {
            try {
                maxVer = Integer.parseInt(maxValue.substring(0, 6), 16);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The comparison order makes the latest check win. Example: the device has 0x10 (16), the
        // lowest upgradable version is 0x08 (8) and the latest is 0x20 (32). Since 16 < 32 and 16
        // >= 8, the result is 1. A device at 0x20 gives 2, and one at 0x04 gives 0.
        devVer = Integer.parseInt(strVer, 16);
        if (devVer >= maxVer) {
            return 2;
        } else if (devVer >= minVer) {
            return 1;
        } else {
            return 0;
        }
    }

    private void clickOta() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.ota))
                .setMessage(getString(R.string.ota_content))
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Support is re-evaluated when the user confirms instead of reusing the
                        // row text, since the cached table may have changed.
                        int isSupportOta = isDeviceSupportOTA(mDevice.getVersion());
                        if (isSupportOta == 0) {
                            toast(getString(R.string.ota_update_tip4));
                        } else if (isSupportOta == 1) {
                            sendOtaRequest();
                        } else {//已经最新版本
                            toast(getString(R.string.ota_update_tip6));
                        }
                    }
                }).show();
    }

    /**
     * 发送OTA升级请求
     */
    private void sendOtaRequest() {
        // Checks run in a fixed order, each stopping with its own toast: device isOnline value
        // "00", gateway firmware, coordinator firmware, gateway online, then an update already
        // running.
        String status = mDevice.getIsOnline();
        if (status != null && status.equals("00")) {
            toast(getString(R.string.ota_update_tip11));
            return;
        }
        //判断网关固件版本
        if (!VersionControl.compareGatewayVersionToOTA()) {
            toast(getString(R.string.tip_no_support_gateway));
            return;
        }
        //判断协调器固件版本
        if (!VersionControl.compareCoordinatorVersionToOTA()) {
            toast(getString(R.string.coordinator_version_low));
            return;
        }

        if (!GatewayManager.getInstance().isOnline()) {
            toast(getString(R.string.ota_update_tip10));
            return;
        }

        if (isOTAUpdating) {
            toast(getString(R.string.ota_update));
            return;
        }
        String toVersion = "";
        //版本号
        String version = mDevice.getVersion();
        String model = "";
        // The model is taken from characters 6 to 11, the same way as in isDeviceSupportOTA.
        if (version != null && version.length() >= 12) {
            model = version.substring(6, 12);
        } else {
            toast(getString(R.string.ota_update_tip7));
            return;
        }
        // The target version comes from the first cached entry matching type and model. If none
        // matches, or the table is empty, the request is not sent.
        String otaInfo = SPUtils.getInstance().getOtaFile();
        if (!TextUtils.isEmpty(otaInfo)) {
            List<OtaQueryData> otaQueryDataList = JSON.parseArray(otaInfo, OtaQueryData.class);
            if (otaQueryDataList != null) {
                for (OtaQueryData item : otaQueryDataList) {
                    if (item.getDevType().equals(mDevice.getDevType())) {
                        if (item.getModel().equals(model)) {
                            toVersion = item.getVersion();
                            break;
                        }
                    }
                }
            }
        }
        if (TextUtils.isEmpty(toVersion)) {
            toast(getString(R.string.ota_update_tip5));
            return;
        }
        // The request names only this device's MAC and passes an empty second argument. The reply
        // arrives as svrSoftwareUpgrade.
        String[] devMacList = new String[]{mDevice.getDevMac()};
        // Set before sending, so otaClickUpdate treats the reply as the answer to this user
        // action.
        isClickOTAUpdate = true;
        showDialog();
        EvtenorHomeClient.getInstance().deviceOTA(mDevice.getDevType(), "", toVersion, model, devMacList);
    }

    private void clickReplace() {
        // Devices matching isMainScreenGateway get a toast instead of the replace screen.
        if (DeviceUtils.isMainScreenGateway(mDevice.getDevType())) {
            toast(getString(R.string.ota_support));
        } else {
            Intent intent = new Intent(getContext(), DeviceReplaceActivity.class);
            intent.putExtra("device", mDevice);
            startActivity(intent);
        }
    }

    protected void showIdDialog() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.info_device_id))
                .setMessage(mDevice.getDevId())
                .setConfirm(getString(R.string.device_mac_txt))
                .setConfirmColor(getColor(R.color.edit_color))
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // The copied-toast is triggered by a clipboard change listener, not shown
                        // directly after the copy.
                        setClipboardContent(mDevice.getDevId(), () -> toast(getString(R.string.device_copy_ok)));
                    }
                })
                .show();
    }

    /**
     * <p>
     * 往粘贴板中添加内容
     * </p>
     *
     * @param content  粘贴内容。
     * @param listener 监听。
     */
    private void setClipboardContent(final String content, final ClipboardManager.OnPrimaryClipChangedListener listener) {
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (listener != null) {
            // The wrapper unregisters itself on the first clip change, so the caller's listener
            // runs once per copy.
            manager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    manager.removePrimaryClipChangedListener(this);
                    listener.onPrimaryClipChanged();
                }
            });
        }
        // Setting the text causes the clip change that fires the listener registered above.
        manager.setText(content);
    }

    @Override
    public String setTitle() {
        return getString(R.string.main_more);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // The base class handles the reply first. For rename, unbind and device-info replies, this
        // screen acts only on code 1.
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        if ("updateDevice".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_modify_success), msg);
            if (code == 1) {
                dealWithUpdateDevice(data);
            }
        } else if ("unboundDevice".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_delete_success), msg);
            if (code == 1) {
                //取消绑定成功
                DeviceInfo deviceInfo = JSON.parseObject(data, DeviceInfo.class);
                if (deviceInfo != null) {
                    // Only a reply carrying this device's MAC closes the screen; replies for other
                    // MACs leave it open.
                    if (mDevice.getDevMac().equals(deviceInfo.getDevMac())) {
                        finish();
                    }
                }
            }
        } else if ("svrQueryDevInfo".equals(api)) {
            if (code == 1) {
                dealWithDeviceInfo(data);
            }
        } else if (api.equals("svrSoftwareUpgrade")) {
            // Passed on for any code; otaClickUpdate decides which codes to report.
            otaClickUpdate(code);
        } else if (api.equals("svrGetDevOTAStep")) {
            if (code == 1) {
                getOtaStep(data);
            }
        }

    }

    private void getOtaStep(String data) {
        // The step list can cover several devices; only the first entry with this device's MAC is
        // used. Step 1 marks an update as running. Step 0 clears that mark and sets the
        // already-latest label. Any other step changes nothing but still refreshes row 7.
        List<DevOTAStep> devOTAStepList = JSON.parseArray(data, DevOTAStep.class);
        if (devOTAStepList != null && devOTAStepList.size() > 0) {
            for (DevOTAStep item : devOTAStepList) {
                if (item.getDevMac() != null) {
                    if (item.getDevMac().equals(mDevice.getDevMac())) {
                        int step = item.getStep();
                        if (step == 1) {
                            isOTAUpdating = true;
                            menuList.get(7).content = getString(R.string.ota_update);
                        } else if (step == 0) {
                            isOTAUpdating = false;
                            menuList.get(7).content = getString(R.string.ota_update_tip6);
                        }
                        //更新ui
                        if (commonAdapter != null) {
                            commonAdapter.notifyItemChanged(7);
                        }
                        break;
                    }
                }
            }
        }
    }

    private void otaClickUpdate(int code) {
        // Hides the progress shown by sendOtaRequest. Toasts appear only for codes 9, 61 and 62,
        // and only after a user request; each of these clears the request flag, while other codes
        // leave it set.
        hideDialog();
        if (isClickOTAUpdate) {
            if (code == 9) {
                toast(getString(R.string.common_no_data));
                isClickOTAUpdate = false;
            } else if (code == 61) {
                toast(getString(R.string.ota_update_tip2));
                isClickOTAUpdate = false;
            } else if (code == 62) {
                isClickOTAUpdate = false;
                toast(getString(R.string.ota_update_tip3));
            }
        }
    }

    /**
     * 设备基本信息的变化
     */
    private void dealWithDeviceInfo(String data) {
        // Parsing and row edits run on a pool thread, while each adapter refresh is handed to
        // post.
        ThreadPoolManager.getInstance().execute(() -> {
            JSONObject jsonObject = JSONObject.parseObject(data);
            if (jsonObject != null) {
                String devId = jsonObject.getString("devId");
                if (devId != null && devId.equals(mDevice.getDevId())) {
                    // Only fields present in the reply are applied: version goes to row 5,
                    // zbSignal to row 0, and battery to row 1 after formatting by getBattery.
                    String version = jsonObject.getString("version");
                    if (version != null) {
                        menuList.get(5).content = version;
                        post(() -> commonAdapter.notifyItemChanged(5));
                    }
                    Integer zig = jsonObject.getInteger("zbSignal");
                    if (zig != null) {
                        menuList.get(0).content = String.valueOf(zig);
                        post(() -> commonAdapter.notifyItemChanged(0));
                    }
                    Integer batteryValue = jsonObject.getInteger("battery");
                    if (batteryValue != null) {
                        menuList.get(1).content = getBattery(String.valueOf(batteryValue));
                        post(() -> commonAdapter.notifyItemChanged(1));
                    }
                }
            }
        });
    }

    /**
     * 修改
     */
    protected void dealWithUpdateDevice(String data) {
        DeviceInfo deviceInfo = JSON.parseObject(data, DeviceInfo.class);
        // A reply is applied only when its id matches this device. mDevice is then replaced, and
        // the name and room rows take the new values.
        if (deviceInfo != null && mDevice.getDevId().equals(deviceInfo.getDevId())) {
            mDevice = deviceInfo;
            //修改名字和位置
            longData.get(0).getMenu().content = deviceInfo.getDevName();
            longData.get(1).getMenu().content = deviceInfo.getRoomName();
            multipleItemQuickAdapter.notifyDataSetChanged();
        }
    }

    public String getCgwMac() {
        // Falls back to the gateway manager's MAC when the device has no cgwMac or its cgwMac
        // equals its own MAC.
        if (TextUtils.isEmpty(mDevice.getCgwMac()) || mDevice.getCgwMac().equals(mDevice.getDevMac())) {
            return GatewayManager.getInstance().getGatewayMac();
        } else {
            return mDevice.getCgwMac();
        }
    }

    public String getBattery(String battery) {
        try {
            if (!TextUtils.isEmpty(battery)) {
                // The battery text is read as hex. Values above 20 give the normal label, 10 to 20
                // low, 1 to 9 lower, and 0 continuous. For example, "0F" is 15 (low), "14" is 20
                // (low) and "15" is 21 (normal). Empty, unparsable or negative input also ends at
                // the continuous label below.
                int v = Integer.parseInt(battery, 16);
                if (v > 20) {
                    return getString(R.string.battery_normal);
                } else if (v >= 10) {
                    return getString(R.string.battery_low);
                } else if (v > 0) {
                    return getString(R.string.battery_lower);
                } else if (v == 0) {
                    return getString(R.string.battery_continuous);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getString(R.string.battery_continuous);
    }

    public int getZigBeeSignal(DeviceInfo deviceInfo) {
        try {
            // Returns the stored signal when it is positive; null, zero or negative values give 0.
            if (deviceInfo.getZbSignal() != null) {
                int zb = deviceInfo.getZbSignal();
                if (zb > 0) {
                    return zb;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
