/*
 * Shows the devices stored under one folder device as a two-column grid and lets the user open,
 * toggle, reorder, rename, move out or remove them, while service callbacks keep the tiles in
 * step. setTitle reads the folder device that initData needs for its group filter, and initNewView
 * binds the RecyclerView that initDeviceAdapter attaches the adapter to. Rows live in entityList,
 * which backs the adapter, and in allDevices, the raw folder members; callbacks parse on a pool
 * thread and post view changes to the main thread. Tapping a tile's switch flips it at once, sends
 * a control command and arms a per-device countdown. If no status report clears the countdown in
 * time, the tile is restored.
 */
package com.solrolor.home.ui.activity.device;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.device.DeviceSignal;
import com.evtenor.sdk.entity.device.DeviceSort;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.device.DeviceMultipleEntity;
import com.solrolor.home.model.menu.DeviceMenu;
import com.solrolor.home.ui.activity.curtain.CurtainRollActivity;
import com.solrolor.home.ui.activity.curtain.CurtainSwitchActivity;
import com.solrolor.home.ui.activity.gateway.CenterPanelActivity;
import com.solrolor.home.ui.activity.gateway.ScreenGatewayActivity;
import com.solrolor.home.ui.activity.key.DeviceSocketActivity;
import com.solrolor.home.ui.activity.key.KeyActivity;
import com.solrolor.home.ui.activity.key.SocketMeasureActivity;
import com.solrolor.home.ui.activity.light.BrightnessModuleActivity;
import com.solrolor.home.ui.activity.light.CCTActivity;
import com.solrolor.home.ui.activity.light.CCTHSVActivity;
import com.solrolor.home.ui.activity.light.CCTRGBActivity;
import com.solrolor.home.ui.activity.light.RGBActivity;
import com.solrolor.home.ui.activity.lock.DoorLockActivity;
import com.solrolor.home.ui.activity.log.SecurityDeviceLogActivity;
import com.solrolor.home.ui.activity.music.MusicActivity;
import com.solrolor.home.ui.activity.music.MusicOnlyActivity;
import com.solrolor.home.ui.activity.other.FloorHeatingActivity;
import com.solrolor.home.ui.activity.other.NewWindActivity;
import com.solrolor.home.ui.activity.other.SmartSweeperActivity;
import com.solrolor.home.ui.activity.panel.ScenePanelSixActivity;
import com.solrolor.home.ui.activity.security.TemperatureHumidityActivity;
import com.solrolor.home.ui.activity.speak.SpeakStudyActivity;
import com.solrolor.home.ui.activity.speak.SpeakerActivity;
import com.solrolor.home.ui.adapter.DeviceMultipleAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.more.SubGatewayInfoActivity;
import com.solrolor.home.ui.more.VoiceActivity;
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;
import com.solrolor.home.ui.view.GridSpaceItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.AnimUtils;
import com.solrolor.home.utils.ControlCountDown;
import com.solrolor.home.utils.DeviceCountDown;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

/**
 * Selection mode is tracked by isSelect. Adapter type 0 is the normal grid and type 1 draws check
 * boxes; showSelect and hideSelect switch between the two.
 */
public class DeviceFolderActivity extends BaseNormalActivity implements StatusAction {

    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private ConstraintLayout cl_all;
    /**
     * The text of all doubles as the select-all state that clickAll compares against; deviceNum
     * shows how many items are selected.
     */
    private AppCompatTextView all, deviceNum;
    /**
     * Rows backing the adapter; every position used in the listeners and callbacks indexes this
     * list and the adapter alike.
     */
    private List<DeviceMultipleEntity> entityList;
    private DeviceMultipleAdapter deviceMultipleAdapter;
    /**
     * Folder members from storage in sort order; server callbacks update these records alongside
     * the rows.
     */
    private List<DeviceInfo> allDevices;
    /**
     * The whole stored device list from the last load; addDevice scans it to count the children of
     * nested folders.
     */
    private List<DeviceInfo> storedDevices;
    /**
     * One countdown per devId, created on the first switch tap and reused by later taps on the
     * same device.
     */
    private List<DeviceCountDown> deviceCountDownList;
    /**
     * The folder device from the intent extra "device"; assigned in setTitle.
     */
    private DeviceInfo mDevice;
    private String groupId;
    /**
     * Both are set to false in initData before the adapter listeners that read them are attached.
     * hasMulChose is true while more than one item is selected, which hides the rename button.
     */
    private Boolean hasMulChose, isSelect;
    /**
     * Bottom action bar that is visible only in selection mode.
     */
    private ConstraintLayout layout_2;

    /**
     * left is the move button and medium is the rename button; clickMulChoose hides each of them
     * depending on what is selected.
     */
    private LinearLayout left, medium;

    @Override
    protected int setView() {
        return R.layout.activity_device_folder;
    }

    @Override
    protected void initData() {
        deviceCountDownList = new ArrayList<>();
        hasMulChose = isSelect = false;
        // The folder's own devId is the groupId that its member records carry, so this must run
        // after setTitle has assigned mDevice.
        groupId = mDevice.getDevId();
        allDevices = new ArrayList<>();
        // The adapter has to exist before getLocalData posts its result, because that result is
        // handed to deviceMultipleAdapter.
        initDeviceAdapter();
        getLocalData();
    }

    /**
     * 初始化适配器
     */
    private void initDeviceAdapter() {
        // This same list instance is given to the adapter and later to setList, so changes made
        // here are what the adapter draws.
        entityList = new ArrayList<>();
        deviceMultipleAdapter = new DeviceMultipleAdapter(entityList);
        deviceMultipleAdapter.setType(0);
        // A long press outside selection mode enables dragging, enters selection mode and
        // pre-selects the pressed tile. That is why showSelect starts the counter at 1. Returning
        // true consumes the event, so no click follows.
        deviceMultipleAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (!isSelect) {
                deviceMultipleAdapter.getDraggableModule().setDragEnabled(true);
                showSelect();
                entityList.get(position).getDeviceMenu().isSelect = true;
                deviceMultipleAdapter.notifyItemChanged(position);
            }
            return true;
        });

        // A tap on the switch child either toggles the device or, in selection mode, acts like
        // selecting the tile.
        deviceMultipleAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.deviceSwitch) {
                if (!isSelect) {
                    DeviceInfo deviceInfo = entityList.get(position).getDeviceMenu().deviceInfo;
                    String devId = deviceInfo.getDevId();
                    DeviceCountDown current = null;
                    // Linear search for this device's existing countdown; the loop stops at the
                    // first match.
                    for (DeviceCountDown deviceCountDown : deviceCountDownList) {
                        if (deviceCountDown.getDevId().equals(devId)) {
                            current = deviceCountDown;
                            break;
                        }
                    }
                    //为空，表示相应控制数据不存在的
                    if (current == null) {
                        Timber.e("control not exit");
                        // changeStatus flips the tile first. The countdown then waits for a status
                        // report that confirms the flip.
                        changeStatus(position);
                        current = new DeviceCountDown(devId, true);
                        setDevCountDown(current, position);
                        // These types have their local devStatus overwritten by changeStatus.
                        // Recomputing from that value would keep the optimistic state, so on
                        // expiry the countdown reloads the stored status instead.
                        if (DeviceUtils.isAirCondition(deviceInfo.getDevType())
                                || DeviceUtils.isControlTemperature(deviceInfo.getDevType())
                                || "0801".equals(deviceInfo.getDevType())) {
                            current.setShowDevStatus(true);
                        }
                        deviceCountDownList.add(current);
                    } else {
                        Timber.e("control exit");
                        changeStatus(position);
                        // Marks the reused countdown as waiting for a report again.
                        // dealWithControl and onFinish both check this flag.
                        current.setClick(true);
                        setDevCountDown(current, position);
                    }
                } else {
                    //多选
                    clickMulChoose(position);
                }
            }
        });

        // A plain tap selects the tile in selection mode and otherwise opens its detail screen.
        deviceMultipleAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (isSelect) {
                //多选
                clickMulChoose(position);
            } else {
                //操作设备
                clickDeviceItem(entityList.get(position).getDeviceMenu().deviceInfo);
            }
        });

        // The drag callbacks do nothing. The order is saved only when Done is pressed, from the
        // positions in entityList at that moment.
        deviceMultipleAdapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            }
        });

        recyclerView.setAdapter(deviceMultipleAdapter);
    }

    /**
     * 单个设备的点击操作
     */
    private void clickDeviceItem(DeviceInfo deviceInfo) {
        // Dispatches on devType, and the order of the tests matters. DeviceUtils.isSwitch is
        // tested first, so it wins over any later exact code it also accepts. The "02" prefix test
        // comes after all the exact "01xx" codes. Example: "0203" fails every earlier test and
        // opens SecurityDeviceLogActivity.
        if (deviceInfo != null && deviceInfo.getDevType() != null) {
            String devType = deviceInfo.getDevType();
            if (DeviceUtils.isSwitch(devType)) {
                //面板类，按键控制
                toNext(KeyActivity.class, deviceInfo);
            } else if ("0107".equals(devType)) {
                //单路插座 继电器
                toNext(DeviceSocketActivity.class, deviceInfo);
            } else if ("0119".equals(devType)) {
                //电量检测模块
                toNext(SocketMeasureActivity.class, deviceInfo);
            } else if ("0109".equals(devType)) {
                //窗帘模块，图标类型以 d 开头的不跳转
                if (deviceInfo.getDevIconType() == null
                        || !deviceInfo.getDevIconType().toLowerCase().startsWith("d")) {
                    toNext(CurtainRollActivity.class, deviceInfo);
                }
            } else if ("0147".equals(devType) || "0148".equals(devType)) {
                //单绳、双绳窗帘
                toNext(CurtainRollActivity.class, deviceInfo);
            } else if ("0112".equals(devType) || "0114".equals(devType) || "0108".equals(devType)) {
                //窗帘开合、调节开合
                toNext(CurtainSwitchActivity.class, deviceInfo);
            } else if ("0130".equals(devType)) {
                //调光
                toNext(BrightnessModuleActivity.class, deviceInfo);
            } else if ("0131".equals(devType)) {
                //调色
                toNext(CCTActivity.class, deviceInfo);
            } else if ("0132".equals(devType)) {
                //RGB
                toNext(RGBActivity.class, deviceInfo);
            } else if ("0133".equals(devType)) {
                //CCT-RGB
                toNext(CCTRGBActivity.class, deviceInfo);
            } else if ("0134".equals(devType)) {
                //CCT-HSV
                toNext(CCTHSVActivity.class, deviceInfo);
            } else if ("0117".equals(devType) || "0121".equals(devType)
                    || "0143".equals(devType) || "0146".equals(devType)) {
                //一路情景开关、双路情景开关、三路情景开关、六路情景开关
                toNext(ScenePanelSixActivity.class, deviceInfo);
            } else if ("0111".equals(devType)) {
                //带屏场景开关
                if (deviceInfo.getDevIconType() == null || !deviceInfo.getDevIconType().startsWith("b")) {
                    toNext(ScenePanelSixActivity.class, deviceInfo);
                }
            } else if (devType.startsWith("02")) {
                //一般的安防设备，气感，烟感，温湿等
                toNext(SecurityDeviceLogActivity.class, deviceInfo);
            } else if ("0401".equals(devType)) {
                //温湿模块带屏
                toNext(TemperatureHumidityActivity.class, deviceInfo);
            } else if ("0603".equals(devType)) {
                // An icon type starting with "a" or "A" opens the music-only screen; a null or any
                // other icon type opens the full one.
                if (deviceInfo.getDevIconType() != null
                        && deviceInfo.getDevIconType().toLowerCase().startsWith("a")) {
                    toNext(MusicOnlyActivity.class, deviceInfo);
                } else {
                    //背景音乐
                    toNext(MusicActivity.class, deviceInfo);
                }
            } else if ("0607".equals(devType) || "0120".equals(devType) || "0613".equals(devType)) {
                //中控面板
                toNext(CenterPanelActivity.class, deviceInfo);
            } else if ("1401".equals(devType)) {
                //分组
                toNext(DeviceFolderActivity.class, deviceInfo);
            } else if ("0701".equals(devType)) {
                //门锁
                toNext(DoorLockActivity.class, deviceInfo);
            } else if (DeviceUtils.isSubBaseGateway(devType)) {
                //子网关
                toNext(SubGatewayInfoActivity.class, deviceInfo);
            } else if (DeviceUtils.isMainScreenGateway(devType) || DeviceUtils.isSubScreenGateway(devType)) {
                //带屏网关
                toNext(ScreenGatewayActivity.class, deviceInfo);
            } else if ("0608".equals(devType)) {
                //智能音箱
                toNext(SpeakStudyActivity.class, deviceInfo);
            } else if ("0601".equals(devType) || "0605".equals(devType)) {
                //背景音乐 (多屏的) ，背景音乐（小的）
                toNext(SpeakerActivity.class, deviceInfo);
            } else if ("1203".equals(devType)) {
                //扫地机
                toNext(SmartSweeperActivity.class, deviceInfo);
            } else if ("0801".equals(devType)) {
                //新风
                toNext(NewWindActivity.class, deviceInfo);
            } else if (DeviceUtils.isControlTemperature(devType)) {
                //温控器，地暖
                toNext(FloorHeatingActivity.class, deviceInfo);
            } else if ("0615".equals(devType)) {
                // Builds the same intent that toNext would build.
                Intent intent = new Intent(getActivity(), VoiceActivity.class);
                intent.putExtra("device", deviceInfo);
                startActivity(intent);
            } else {
                // Any type not matched above only shows a toast.
                toast(getString(R.string.no_function));
            }
        }
    }

    private void toNext(Class<?> cls, DeviceInfo deviceInfo) {
        // The device travels under the key "device", the same key setTitle reads, so every target
        // can find it under that name.
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("device", deviceInfo);
        startActivity(intent);
    }

    /**
     * 控制调用
     */
    private void changeStatus(int position) {
        // devSwitch uses 1 for on, 2 for off and 0 for unknown. Only 1 counts as on, so an unknown
        // tile is treated as off and is switched on. The tile is redrawn before any command is
        // sent.
        int onOff;
        //根据当前保存的开关状态进行判断。
        if (entityList.get(position).getDevSwitch() == 1) {
            entityList.get(position).setDevSwitch(2);
            onOff = 0;
        } else {
            entityList.get(position).setDevSwitch(1);
            onOff = 1;
        }
        deviceMultipleAdapter.notifyItemChanged(position);
        DeviceInfo deviceInfo = entityList.get(position).getDeviceMenu().deviceInfo;
        // With no device record, the tile has already been flipped but nothing is sent.
        if (deviceInfo == null) {
            return;
        }
        String new_control = null;
        String devType = deviceInfo.getDevType();
        if (TextUtils.isEmpty(devType)) {
            return;
        }
        // Key panels and type "0107" are driven by on and off commands on the devId, with no
        // status string.
        if (DeviceUtils.isSwitch(devType) || "0107".equals(devType)) {
            //继电器，按键
            if (onOff == 1) {
                EvtenorHomeClient.getInstance().keyOn(deviceInfo.getDevId());
            } else {
                EvtenorHomeClient.getInstance().keyOff(deviceInfo.getDevId());
            }
            return;
        } else if (DeviceUtils.isAirCondition(devType)) {
            //空调
            String status = deviceInfo.getDevStatus();
            // A 16-character status keeps characters 2 to 13 and replaces the first two and the
            // last two. Example: "00aabbccddeeff99" with onOff 1 becomes "01" + "aabbccddeeff" +
            // "01" = "01aabbccddeeff01". showDeviceSwitchStatus reads the first two characters
            // back as the power field.
            if (status != null && status.length() == 16) {
                if (onOff == 1) {
                    //原来是关，则开
                    new_control = "01" + status.substring(2, 14) + "01";
                } else {
                    //原来是开，则关
                    new_control = "00" + status.substring(2, 14) + "01";
                }
            } else {
                // Without a well-formed status, the same fixed string is sent whichever way the
                // tile was flipped.
                new_control = "010000001a00fe01";
            }
            // Writing the new status into the held record keeps the tile consistent with what was
            // sent. This is why the countdown for these types reloads from storage.
            entityList.get(position).getDeviceMenu().deviceInfo.setDevStatus(new_control);
            deviceMultipleAdapter.notifyItemChanged(position);
            EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(), new_control);
            return;
        } else if (DeviceUtils.isControlTemperature(devType) || "0801".equals(devType)) {
            String status = deviceInfo.getDevStatus();
            // The fallback string is chosen by type. Type "0801" and, when it reaches this branch,
            // "0802" each get their own default.
            String basic = "bc0100000ab4064002030000";
            if ("0801".equals(devType)) {
                basic = "a80100000a14000002000000";
            } else if ("0802".equals(devType)) {
                basic = "b001000009ce07d000000000";
            }
            // A 24-character status keeps its first two characters, sets characters 2 to 5 to
            // "0101" for on or "0100" for off, and keeps the rest from index 6.
            // showDeviceSwitchStatus reads characters 4 and 5 as power for these types, so "01" or
            // "00" round-trips.
            if (status != null && status.length() == 24) {
                if (onOff == 1) {
                    //开
                    new_control = status.substring(0, 2) + "0101" + status.substring(6);
                } else {
                    //关
                    new_control = status.substring(0, 2) + "0100" + status.substring(6);
                }
            } else {
                new_control = basic;
            }
            entityList.get(position).getDeviceMenu().deviceInfo.setDevStatus(new_control);
            deviceMultipleAdapter.notifyItemChanged(position);
            EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(), new_control);
            return;
        } else if ("0119".equals(devType)) {
            String status = deviceInfo.getDevStatus();
            String basic = "020000000000000000000000000000000100000000";
            // A 42-character status keeps characters 2 to 31, writes "01" or "00" at 32 and 33,
            // and keeps the rest. The first two characters are forced to "02". This status is not
            // written back locally, so the tile shows only the flipped devSwitch.
            if (status != null && status.length() == 42) {
                if (onOff == 1) {
                    //开
                    new_control = "02" + status.substring(2, 32) + "01" + status.substring(34);
                } else {
                    //关
                    new_control = "02" + status.substring(2, 32) + "00" + status.substring(34);
                }
            } else {
                new_control = basic;
            }
            EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(), new_control);
            return;
        } else if ("0130".equals(deviceInfo.getDevType())) {
            String status = deviceInfo.getDevStatus();
            String basic = "0032323200ffffff32013203";
            // For this type characters 18 and 19 carry power, the same slice
            // showDeviceSwitchStatus reads. Characters 8 and 9 are forced to "00", the first two
            // to "00" and the last two to "03". Characters 2 to 7, 10 to 17 and 20 to 21 are kept.
            if (status != null && status.length() == 24) {
                if (onOff == 1) {
                    //开
                    new_control = "00" + status.substring(2, 8) + "00"
                            + status.substring(10, 18) + "01" + status.substring(20, 22) + "03";
                } else {
                    //关
                    new_control = "00" + status.substring(2, 8) + "00"
                            + status.substring(10, 18) + "00" + status.substring(20, 22) + "03";
                }
            } else {
                new_control = basic;
            }
            EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(), new_control);
        } else if ("0131".equals(deviceInfo.getDevType())) {
            String status = deviceInfo.getDevStatus();
            String basic = "0132323200ffffff32003201";
            // The first two characters carry power here ("01" for on, "00" for off), matching the
            // read in showDeviceSwitchStatus. Characters 8 and 9 are forced to "00" and the last
            // two to "01".
            if (status != null && status.length() == 24) {
                if (onOff == 1) {
                    //开
                    new_control = "01" + status.substring(2, 8) + "00"
                            + status.substring(10, 22) + "01";
                } else {
                    //关
                    new_control = "00" + status.substring(2, 8) + "00"
                            + status.substring(10, 22) + "01";
                }
            } else {
                new_control = basic;
            }
            EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(), new_control);
        } else if ("0132".equals(deviceInfo.getDevType())) {
            String status = deviceInfo.getDevStatus();
            String basic = "0032323201ffffff32003202";
            // Characters 8 and 9 carry power here, the slice showDeviceSwitchStatus reads for this
            // type. The first two characters become "00" and the last two "02".
            if (status != null && status.length() == 24) {
                if (onOff == 1) {
                    //开
                    new_control = "00" + status.substring(2, 8) + "01"
                            + status.substring(10, 22) + "02";
                } else {
                    //关
                    new_control = "00" + status.substring(2, 8) + "00"
                            + status.substring(10, 22) + "02";
                }
            } else {
                new_control = basic;
            }
            EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(), new_control);
        } else if ("0133".equals(deviceInfo.getDevType())) {
            String status = deviceInfo.getDevStatus();
            String basic = "0132323200ffffff32003201";
            // The last two characters choose the layout. With "01", power goes into the first two
            // characters as for type "0131". Otherwise it goes into characters 8 and 9 with suffix
            // "02" as for type "0132". Example: switching on a status ending "02" yields
            // "00…01…02".
            if (status != null && status.length() == 24) {
                if (onOff == 1) {
                    //开
                    if ("01".equals(status.substring(22))) {
                        new_control = "01" + status.substring(2, 8) + "00"
                                + status.substring(10, 22) + "01";
                    } else {
                        new_control = "00" + status.substring(2, 8) + "01"
                                + status.substring(10, 22) + "02";
                    }
                } else {
                    //关
                    if ("01".equals(status.substring(22))) {
                        new_control = "00" + status.substring(2, 8) + "00"
                                + status.substring(10, 22) + "01";
                    } else {
                        new_control = "00" + status.substring(2, 8) + "00"
                                + status.substring(10, 22) + "02";
                    }
                }
            } else {
                new_control = basic;
            }
            EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(), new_control);
        } else if ("0134".equals(deviceInfo.getDevType())) {
            String status = deviceInfo.getDevStatus();
            String basic = "010000000064006400009a000000006400000000";
            // A 40-character status is rebuilt from 4 + 12 + 2 + 8 + 2 + 12 characters. With
            // prefix "02", characters 2 and 3 carry power ("0201" on, "0200" off) and 16 and 17
            // are "00". Otherwise the prefix becomes "0100" and characters 16 and 17 carry power.
            // Characters 26 and 27 are always "00". This mirrors how showDeviceSwitchStatus reads
            // these fields.
            if (status != null && status.length() == 40) {
                if (onOff == 0) {
                    //关
                    if (status.startsWith("02")) {
                        new_control = "0200" + status.substring(4, 16)
                                + "00" + status.substring(18, 26) + "00" + status.substring(28);
                    } else {
                        new_control = "0100" + status.substring(4, 16)
                                + "00" + status.substring(18, 26) + "00" + status.substring(28);
                    }
                } else {
                    //开
                    if (status.startsWith("02")) {
                        new_control = "0201" + status.substring(4, 16)
                                + "00" + status.substring(18, 26) + "00" + status.substring(28);
                    } else {
                        new_control = "0100" + status.substring(4, 16)
                                + "01" + status.substring(18, 26) + "00" + status.substring(28);
                    }
                }
            } else {
                new_control = basic;
            }
            EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(), new_control);
        }
    }

    /**
     * 设置控制倒计时，结束时仍未收到数据则刷新开关状态
     */
    private void setDevCountDown(DeviceCountDown deviceCountDown, int position) {
        // Each tap restarts the countdown and replaces its callback. That callback captures the
        // row position as it was at the tap.
        deviceCountDown.reStart();
        deviceCountDown.setOnCallback(new ControlCountDown.OnCallback() {

            @Override
            public void onBegin(long min) {
                Timber.e("onBegin isClick:%s", String.valueOf(deviceCountDown.isClick()));
            }

            @Override
            public void onTick(long sec) {
            }

            @Override
            public void onFinish() {
                Timber.e("onFinish");
                // isClick is still true only when dealWithControl has seen no report for this
                // device since the tap.
                if (deviceCountDown.isClick()) {
                    Timber.e("倒计时结束后还没有数据返回");
                    deviceCountDown.setClick(false);
                    // For these types the held devStatus was not changed by the tap. Recomputing
                    // from it undoes the optimistic flip.
                    if (!deviceCountDown.isShowDevStatus()) {
                        //正常设备显示
                        showDeviceSwitchStatus(entityList.get(position));
                        deviceMultipleAdapter.notifyItemChanged(position);
                    } else {
                        //空调，温控，新风
                        ThreadPoolManager.getInstance().execute(() -> {
                            List<DeviceInfo> deviceVos = SPUtils.getInstance().getDeviceList();
                            if (deviceVos == null || deviceVos.size() <= 0) {
                                return;
                            }
                            for (DeviceInfo deviceVo : deviceVos) {
                                if (deviceVo.getDevId().equals(entityList.get(position).getDeviceMenu().deviceInfo.getDevId())) {
                                    if (!TextUtils.isEmpty(deviceVo.getDevStatus())) {
                                        //重新设置状态
                                        entityList.get(position).getDeviceMenu().deviceInfo.setDevStatus(deviceVo.getDevStatus());
                                        post(() -> {
                                            showDeviceSwitchStatus(entityList.get(position));
                                            deviceMultipleAdapter.notifyItemChanged(position);
                                        });
                                    }
                                    break;
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 多选控制
     */
    private void clickMulChoose(int position) {
        // Toggles the tapped item, then recounts all selected items and notes whether any selected
        // item is a folder.
        entityList.get(position).getDeviceMenu().isSelect = !entityList.get(position).getDeviceMenu().isSelect;
        deviceMultipleAdapter.notifyItemChanged(position);
        //判断是否选择了2个以上，如果是2个以上隐藏重命名按钮
        int count = 0;
        //如果选择了文件夹，不能进行移动操作
        boolean isContain = false;
        for (DeviceMultipleEntity deviceMultipleEntity : entityList) {
            if (deviceMultipleEntity.getDeviceMenu().isSelect) {
                count++;
            }
            if (deviceMultipleEntity.getItemType() == DeviceMultipleEntity.DEVICE_FOLDER && deviceMultipleEntity.getDeviceMenu().isSelect) {
                isContain = true;
            }
        }
        deviceNum.setText(getString(R.string.device_has_chose, count));
        // Moving needs device tiles only, so the move button is hidden while any folder is
        // selected.
        if (isContain) {
            left.setVisibility(View.INVISIBLE);
        } else {
            left.setVisibility(View.VISIBLE);
        }
        // hasMulChose makes the rename button change visibility only when the count crosses
        // between 1 and 2. Example: a second selection gives count 2 and hides it; deselecting one
        // gives count 1 and shows it again.
        if (count > 1 && !hasMulChose) {
            hasMulChose = true;
            medium.setVisibility(View.INVISIBLE);
        } else if (count < 2 && hasMulChose) {
            hasMulChose = false;
            medium.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示勾选框
     */
    private void showSelect() {
        // The count starts at 1 because the long-press handler selects the pressed tile right
        // after this call.
        deviceNum.setText(getString(R.string.device_has_chose, 1));
        isSelect = true;
        hasMulChose = false;
        title.setVisibility(View.GONE);
        cl_all.setVisibility(View.VISIBLE);
        left.setVisibility(View.VISIBLE);
        medium.setVisibility(View.VISIBLE);
        AnimUtils.animBottomByTopView(cl_all);

        // Switching the adapter to type 1 needs a full redraw so every tile shows its check box.
        deviceMultipleAdapter.setType(1);
        deviceMultipleAdapter.notifyDataSetChanged();
        layout_2.setVisibility(View.VISIBLE);
        AnimUtils.animUpByBottomView(layout_2);
    }

    private void getLocalData() {
        // The stored device list is read and filtered on a pool thread. It keeps only records
        // whose groupId equals this folder's devId, sorted ascending by sort. The lists are
        // rebuilt and handed to the adapter on the main thread, and an empty result shows the
        // empty state.
        ThreadPoolManager.getInstance().execute(() -> {
            List<DeviceInfo> folderDevices = new ArrayList<>();
            List<DeviceInfo> deviceVos = SPUtils.getInstance().getDeviceList();
            if (deviceVos != null && deviceVos.size() > 0) {
                for (DeviceInfo deviceVo : deviceVos) {
                    // Calling equals on the folder's groupId tolerates records whose groupId is
                    // null.
                    if (groupId.equals(deviceVo.getGroupId())) {
                        folderDevices.add(deviceVo);
                    }
                }
                /*按 sort 排序*/
                if (folderDevices.size() > 1) {
                    folderDevices.sort(Comparator.comparingInt(DeviceInfo::getSort));
                }
            }
            post(() -> {
                // storedDevices must be assigned before addDevice runs, because folder tiles count
                // their children from it.
                storedDevices = deviceVos;
                allDevices.clear();
                allDevices.addAll(folderDevices);
                entityList.clear();
                for (DeviceInfo deviceVo : allDevices) {
                    addDevice(deviceVo);
                }
                // The list is handed over again after being rebuilt, so the adapter redraws the
                // new rows.
                deviceMultipleAdapter.setList(entityList);
                Timber.e("entityList.size():%d", entityList.size());
                if (entityList.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
            });
        });
    }

    private void addDevice(DeviceInfo deviceInfo) {
        // Type 1401 entries become folder tiles (item type 1) with a child count. The count is
        // taken from the full stored device list. All other types become device
        // tiles (item type 0) with their switch state computed up front.
        if ("1401".equals(deviceInfo.getDevType())) {
            int count = 0;
            // A record counts as a child when its non-empty groupId equals this folder's devId.
            // Example: three stored records grouped under it give count 3.
            for (DeviceInfo deviceInfo1 : storedDevices) {
                if (!TextUtils.isEmpty(deviceInfo1.getGroupId()) && deviceInfo1.getGroupId().equals(deviceInfo.getDevId())) {
                    count++;
                }
            }
            entityList.add(new DeviceMultipleEntity(DeviceMultipleEntity.DEVICE_FOLDER, new DeviceMenu(false, deviceInfo), count));
        } else {
            DeviceMultipleEntity deviceMultipleEntity = new DeviceMultipleEntity(DeviceMultipleEntity.DEVICE_NORMAL, new DeviceMenu(false, deviceInfo));
            // The switch state is computed before the row is added, so the first draw already
            // shows on, off or unknown.
            showDeviceSwitchStatus(deviceMultipleEntity);
            entityList.add(deviceMultipleEntity);
        }
    }

    /**
     * 设备开关 是否开启状态处理
     */
    private void showDeviceSwitchStatus(DeviceMultipleEntity deviceMultipleEntity) {
        // Translates the held status into devSwitch: 1 for on, 2 for off, 0 for missing or
        // malformed. Types without a branch here, and unmatched cases of type "0134", keep their
        // previous devSwitch.
        if (deviceMultipleEntity == null || deviceMultipleEntity.getDeviceMenu() == null) {
            return;
        }
        DeviceInfo deviceInfo = deviceMultipleEntity.getDeviceMenu().deviceInfo;
        if (deviceInfo == null) {
            return;
        }
        String devType = deviceInfo.getDevType();
        String status = deviceInfo.getDevStatus();
        // For switches the whole status is compared, so only an exact "00" or "01" gives off or
        // on. Example: "0101" yields 0, unknown.
        if (DeviceUtils.isSwitch(devType) || "0107".equals(devType)) {
            //面板，插座
            showDeviceSwitch(status, deviceMultipleEntity);
        } else if (DeviceUtils.isAirCondition(devType)) {
            //空调
            if (status != null && status.length() == 16) {
                String power = status.substring(0, 2);
                showDeviceSwitch(power, deviceMultipleEntity);
            } else {
                //不是通用格式
                deviceMultipleEntity.setDevSwitch(0);
            }
        } else if (DeviceUtils.isControlTemperature(devType) || "0801".equals(devType)) {
            //温控器，地暖，新风
            if (status != null && status.length() == 24) {
                // Characters 4 and 5 are the same field that changeStatus rewrites for these
                // types.
                String power = status.substring(4, 6);
                showDeviceSwitch(power, deviceMultipleEntity);
            } else {
                deviceMultipleEntity.setDevSwitch(0);
            }
        } else if ("0130".equals(devType)) {
            if (status != null && status.length() == 24) {
                String power = status.substring(18, 20);
                showDeviceSwitch(power, deviceMultipleEntity);
            } else {
                deviceMultipleEntity.setDevSwitch(0);
            }
        } else if ("0131".equals(devType)) {
            if (status != null && status.length() == 24) {
                String power = status.substring(0, 2);
                // Two distinct values of the first two characters count as on; anything else
                // counts as off.
                if ("01".equals(power) || "02".equals(power)) {
                    //开
                    deviceMultipleEntity.setDevSwitch(1);
                } else {
                    //关
                    deviceMultipleEntity.setDevSwitch(2);
                }
            } else {
                deviceMultipleEntity.setDevSwitch(0);
            }
        } else if ("0132".equals(devType)) {
            if (status != null && status.length() == 24) {
                String power = status.substring(8, 10);
                // Any of three values in characters 8 and 9 means on; every other value means off.
                if ("01".equals(power) || "03".equals(power) || "04".equals(power)) {
                    //开
                    deviceMultipleEntity.setDevSwitch(1);
                } else {
                    //关
                    deviceMultipleEntity.setDevSwitch(2);
                }
            } else {
                deviceMultipleEntity.setDevSwitch(0);
            }
        } else if (devType.equals("0133")) {
            if (status != null && status.length() == 24) {
                String power = status.substring(8, 10);
                String mode = status.substring(0, 2);
                // The tile is on if either the power field (characters 8 and 9) or the mode field
                // (the first two characters) says so.
                if ("01".equals(power) || "03".equals(power) || "04".equals(power)
                        || "01".equals(mode) || "02".equals(mode)) {
                    //开
                    deviceMultipleEntity.setDevSwitch(1);
                } else {
                    //关
                    deviceMultipleEntity.setDevSwitch(2);
                }
            } else {
                deviceMultipleEntity.setDevSwitch(0);
            }

        } else if (devType.equals("0134")) {
            if (status != null && status.length() == 40) {
                String power = status;
                // Prefix "0100" reads power from characters 16 and 17. Prefixes "0200" and "0201"
                // carry it in characters 2 and 3. Example: "0201…" yields 1.
                if (power.startsWith("0100")) {
                    if (status.substring(16, 18).equals("00")) {
                        deviceMultipleEntity.setDevSwitch(2);
                    } else if (status.substring(16, 18).equals("01")) {
                        deviceMultipleEntity.setDevSwitch(1);
                    }
                } else if (power.startsWith("0200")) {
                    deviceMultipleEntity.setDevSwitch(2);
                } else if (power.startsWith("0201")) {
                    deviceMultipleEntity.setDevSwitch(1);
                }
            } else {
                deviceMultipleEntity.setDevSwitch(0);
            }
        }
    }

    /**
     * 根据不同状态给界面赋值
     */
    private void showDeviceSwitch(String power, DeviceMultipleEntity deviceMultipleEntity) {
        // Exact "00" means off, exact "01" means on, and anything else, null included, means
        // unknown.
        if ("00".equals(power)) {
            //关
            deviceMultipleEntity.setDevSwitch(2);
        } else if ("01".equals(power)) {
            //开
            deviceMultipleEntity.setDevSwitch(1);
        } else {
            //无状态
            deviceMultipleEntity.setDevSwitch(0);
        }
    }

    @Override
    public String setTitle() {
        // This is the only place mDevice is assigned, and initData relies on it. An invalid device
        // closes the screen and leaves an empty title.
        mDevice = getParcelable("device");
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return "";
        }
        return mDevice.getDevName();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    protected void initNewView() {
        //刷新控件
        SmartRefreshLayout smartRefresh = findViewById(R.id.smartRefresh);
        // Pull-to-refresh and load-more are both turned off. The list reloads only through the
        // queryDevice callback.
        smartRefresh.setEnableRefresh(false);
        smartRefresh.setEnableLoadMore(false);
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }
        });

        statusLayout = findViewById(R.id.statusLayout);
        recyclerView = findViewById(R.id.recyclerView);
        // Two columns with zero spacing in the item decoration.
        recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 2));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, 0, 0));

        //全选头
        cl_all = findViewById(R.id.cl_all);
        all = findViewById(R.id.all);
        deviceNum = findViewById(R.id.deviceNum);

        layout_2 = findViewById(R.id.layout);
        left = findViewById(R.id.left);
        // The left button moves the selected devices elsewhere. It is hidden whenever a folder
        // tile is selected.
        left.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                clickMove();
            }
        });
        medium = findViewById(R.id.medium);
        medium.setVisibility(View.VISIBLE);
        medium.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                clickRename();
            }
        });

        // The right button removes the selected items from this folder.
        findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                clickDelete();
            }
        });
        ((AppCompatTextView) findViewById(R.id.tvMove)).setText(getString(R.string.device_folder_change));
        ((AppCompatTextView) findViewById(R.id.tvDelete)).setText(getString(R.string.device_folder_move));
        ((AppCompatImageView) findViewById(R.id.bottomIv)).setImageResource(R.drawable.folder_move);

        // Done and select-all are routed through onClick below.
        setOnClickListener(R.id.tvDone, R.id.all);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvDone) {
            clickDone();
        } else if (v.getId() == R.id.all) {
            clickAll();
        }
    }

    /**
     * 完成
     */
    private void clickDone() {
        // Leaves selection mode first, so the saved order is that of the current rows. The order
        // is sent only when there are at least two rows. Each row becomes (groupId, devId, index);
        // example: rows A, B, C give indexes 0, 1 and 2.
        hideSelect();
        deviceMultipleAdapter.getDraggableModule().setDragEnabled(false);
        if (entityList.size() > 1) {
            showDialog();
            List<DeviceSort> deviceSorts = new ArrayList<>();
            for (int i = 0; i < entityList.size(); i++) {
                DeviceSort deviceSort = new DeviceSort(groupId, entityList.get(i).getDeviceMenu().deviceInfo.getDevId(), i);
                deviceSorts.add(deviceSort);
            }
            EvtenorHomeClient.getInstance().moveDevicesToFolder(deviceSorts.toArray(new DeviceSort[0]));
        }
    }


    /**
     * 移动
     */
    private void clickMove() {
        // Only selected device tiles are collected, never folders. An empty selection shows a
        // toast and keeps selection mode.
        ArrayList<String> device_list_id = new ArrayList<>();
        for (DeviceMultipleEntity deviceMultipleEntity : entityList) {
            if (deviceMultipleEntity.getItemType() == DeviceMultipleEntity.DEVICE_NORMAL && deviceMultipleEntity.getDeviceMenu().isSelect) {
                device_list_id.add(deviceMultipleEntity.getDeviceMenu().deviceInfo.getDevId());
            }
        }
        if (device_list_id.size() == 0) {
            toast(getString(R.string.choose_device_pls));
        } else {
            Intent intent = new Intent(getActivity(), DevicePositionActivity.class);
            intent.putStringArrayListExtra("device_list_id", device_list_id);
            // The target screen receives the selected ids, the flag from = 1 and the folder's
            // roomId.
            intent.putExtra("from", 1);
            intent.putExtra("roomId", mDevice.getRoomId());
            startActivity(intent);
            hideSelect();
        }
    }

    /**
     * 重命名
     */
    private void clickRename() {
        ArrayList<String> device_list_id = new ArrayList<>();
        // name ends up as the name of the last selected item. It is used only when exactly one
        // item is selected.
        String name = "";
        for (DeviceMultipleEntity deviceMultipleEntity : entityList) {
            if (deviceMultipleEntity.getDeviceMenu().isSelect) {
                device_list_id.add(deviceMultipleEntity.getDeviceMenu().deviceInfo.getDevId());
                name = deviceMultipleEntity.getDeviceMenu().deviceInfo.getDevName();
            }
        }
        if (device_list_id.size() == 0) {
            toast(getString(R.string.choose_device_pls));
        } else if (device_list_id.size() == 1) {
            new InputDialog.Builder(this)
                    .setTitle(getString(R.string.update_device_name_title))
                    .setContent(name)
                    .addTextChange(40)
                    .setListener((dialog, content) -> {
                        // Only a blank name is rejected. The text sent is the untrimmed input.
                        if (!TextUtils.isEmpty(content.trim())) {
                            hideSelect();
                            showDialog();
                            EvtenorHomeClient.getInstance().updateDeviceName(device_list_id.get(0), content);
                        } else {
                            toast(getString(R.string.name_not_empty));
                        }
                    }).show();
        }
    }

    /**
     * 移出分组
     */
    private void clickDelete() {
        List<DeviceSort> deviceSorts = new ArrayList<>();
        for (DeviceMultipleEntity deviceMultipleEntity : entityList) {
            if (deviceMultipleEntity.getDeviceMenu().isSelect) {
                DeviceInfo deviceInfo = deviceMultipleEntity.getDeviceMenu().deviceInfo;
                // Every selected item, folders included, is reassigned to group "0" and keeps its
                // current sort value.
                DeviceSort deviceSort = new DeviceSort("0", deviceInfo.getDevId(), deviceInfo.getSort());
                deviceSorts.add(deviceSort);
            }
        }
        if (deviceSorts.size() == 0) {
            toast(getString(R.string.choose_device_pls));
        } else {
            showDialog();
            EvtenorHomeClient.getInstance().moveDevicesToFolder(deviceSorts.toArray(new DeviceSort[0]));
        }
    }

    /**
     * 全选与取消全选
     */
    private void clickAll() {
        // The label text decides the action. Select-all marks and counts device tiles only; a
        // folder that was already selected stays selected but is not counted. Deselecting clears
        // every item.
        if (all.getText().toString().equals(getString(R.string.common_select_all))) {
            //全选
            all.setText(getString(R.string.common_cancel_select_all));
            int count = 0;
            for (DeviceMultipleEntity deviceMultipleEntity : entityList) {
                if (deviceMultipleEntity.getItemType() == DeviceMultipleEntity.DEVICE_NORMAL) {
                    count++;
                    if (!deviceMultipleEntity.getDeviceMenu().isSelect) {
                        deviceMultipleEntity.getDeviceMenu().isSelect = true;
                    }
                }
            }
            deviceMultipleAdapter.notifyDataSetChanged();
            deviceNum.setText(getString(R.string.device_has_chose, count));
        } else {
            //撤销全选
            all.setText(getString(R.string.common_select_all));
            deviceNum.setText(getString(R.string.device_has_chose, 0));
            for (DeviceMultipleEntity deviceMultipleEntity : entityList) {
                if (deviceMultipleEntity.getDeviceMenu().isSelect) {
                    deviceMultipleEntity.getDeviceMenu().isSelect = false;
                }
            }
            deviceMultipleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 隐藏勾选框
     */
    private void hideSelect() {
        isSelect = false;
        all.setText(getString(R.string.common_select_all));
        AnimUtils.animUpByTopView(cl_all);
        // The 500 ms delays let the slide animations play before the header and bar are removed
        // from the layout.
        postDelayed(() -> {
            cl_all.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        }, 500);
        for (DeviceMultipleEntity deviceMultipleEntity : entityList) {
            if (deviceMultipleEntity.getDeviceMenu().isSelect) {
                deviceMultipleEntity.getDeviceMenu().isSelect = false;
            }
        }
        // Returns the adapter to type 0 so that a full redraw removes the check boxes.
        deviceMultipleAdapter.setType(0);
        deviceMultipleAdapter.notifyDataSetChanged();

        AnimUtils.animDownByBottomView(layout_2);
        postDelayed(() -> layout_2.setVisibility(View.GONE), 500);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver,
                                                  String json, String clientId, int code, String msg, @Nullable String data) {
        // Dispatches on the api name; a code of 1 means success.
        if ("batchMoveDevice".equals(api)) {
            //批量移动设备
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_modify_success), msg);
        } else if ("updateSort".equals(api)) {
            //保存排序
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_modify_success), msg);
            if (code == 1) {
                // The selection counter is reset only when this client made the change.
                if (WUtils.isSelfOpt(clientId)) {
                    deviceNum.setText(getString(R.string.device_has_chose, 0));
                }
            }
        } else if ("queryDevice".equals(api)) {
            if (code == 1) {
                // A successful device query reloads the folder from the stored list.
                getLocalData();
            }
        } else if ("updateDevice".equals(api)) {
            //修改设备信息
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_modify_success), msg);
            if (code == 1) {
                dealWithUpdateDevice(data);
            }
        } else if ("batchDeleteDevice".equals(api)) {
            if (code == 1) {
                dealWithBatchDeleteDevice(data);
            }
        } else if ("svrQueryDevInfo".equals(api)) {
            // This is handled whatever the code, unlike the other callbacks, which act only when
            // code is 1.
            dealWithDeviceInfo(data);
        } else if ("svrDevAttributeSet".equals(api)) {
            if (code == 1) {
                //参数 json 中 devId 设备Id, params 属性结构体
                dealWithAttribute(data);
            }
        } else if ("svrDevControl".equals(api)) {
            if (code == 1) {
                dealWithControl(data);
            }
        }
    }

    /**
     * svrDevAttributeSet
     */
    private void dealWithAttribute(String data) {
        // Parsing runs on a pool thread, and only a JSON object is accepted. Only the params of
        // the matching allDevices record are replaced; no tile is redrawn. Any exception is
        // printed and dropped.
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                Object json = JSON.parse(data);
                if (json == null || !(json instanceof JSONObject)) {
                    return;
                }
                DeviceInfo deviceInfo = JSON.parseObject(data, DeviceInfo.class);
                if (deviceInfo == null || deviceInfo.getDevId() == null || deviceInfo.getParams() == null) {
                    return;
                }
                for (DeviceInfo deviceVo : allDevices) {
                    if (deviceVo.getDevId().equals(deviceInfo.getDevId())) {
                        deviceVo.setParams(deviceInfo.getParams());
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * svrQueryDevInfo
     */
    private void dealWithDeviceInfo(String data) {
        ThreadPoolManager.getInstance().execute(() -> {
            // Rows and folder records are searched from the end. The first match gets the online
            // flag, and only the matching row is redrawn, on the main thread.
            DeviceSignal signal = JSON.parseObject(data, DeviceSignal.class);
            if (signal == null || TextUtils.isEmpty(signal.getDevId()) || TextUtils.isEmpty(signal.getIsOnline())) {
                return;
            }
            try {
                int index;
                if (entityList.size() > 0) {
                    for (index = entityList.size() - 1; index >= 0; index--) {
                        DeviceInfo deviceInfo = entityList.get(index).getDeviceMenu().deviceInfo;
                        if (signal.getDevId().equals(deviceInfo.getDevId())) {
                            deviceInfo.setIsOnline(signal.getIsOnline());
                            int index2 = index;
                            post(() -> deviceMultipleAdapter.notifyItemChanged(index2));
                            break;
                        }
                    }
                }
                for (index = allDevices.size() - 1; index >= 0; index--) {
                    if (signal.getDevId().equals(allDevices.get(index).getDevId())) {
                        allDevices.get(index).setIsOnline(signal.getIsOnline());
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void dealWithBatchDeleteDevice(String data) {
        ThreadPoolManager.getInstance().execute(() -> {
            // data is a JSON array of MAC strings. Both lists are scanned backwards, so removing
            // an element never skips the next one. Example: removing index 3 leaves indexes 0 to 2
            // still to visit.
            List<String> macs = JSON.parseArray(data, String.class);
            if (macs != null) {
                post(() -> {
                    for (int i = allDevices.size() - 1; i >= 0; i--) {
                        for (String mac : macs) {
                            if (mac.equals(allDevices.get(i).getDevMac())) {
                                allDevices.remove(allDevices.get(i));
                                break;
                            }
                        }
                    }
                    for (int i = entityList.size() - 1; i >= 0; i--) {
                        for (String mac : macs) {
                            if (mac.equals(entityList.get(i).getDeviceMenu().deviceInfo.getDevMac())) {
                                entityList.remove(entityList.get(i));
                                break;
                            }
                        }
                    }
                    deviceMultipleAdapter.notifyDataSetChanged();
                });
            }
        });
    }

    /**
     * 设备上报状态 svrDevControl 通用
     */
    private void dealWithControl(String data) {
        // The JSON is parsed on the calling thread. A report that lacks devId or devStatus is
        // ignored.
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject == null) {
            return;
        }
        String devId = jsonObject.getString("devId");
        String devStatus = jsonObject.getString("devStatus");
        if (devId == null || devStatus == null) {
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            int index;
            if (entityList.size() > 0) {
                for (index = entityList.size() - 1; index >= 0; index--) {
                    DeviceInfo deviceInfo = entityList.get(index).getDeviceMenu().deviceInfo;
                    if (devId.equals(deviceInfo.getDevId())) {
                        // A report equal to the held status changes nothing, and the scan goes on
                        // to lower indexes.
                        if (devStatus.equals(deviceInfo.getDevStatus())) {
                            //状态一致，不用刷新
                            continue;
                        }
                        int index2 = index;
                        // The status is written on the main thread. If this device's countdown is
                        // waiting, the report only confirms the flip and clears the flag, leaving
                        // the tile as it is. Otherwise the report came from elsewhere and the tile
                        // is recomputed.
                        post(() -> {
                            deviceInfo.setDevStatus(devStatus);
                            for (DeviceCountDown deviceCountDown : deviceCountDownList) {
                                if (devId.equals(deviceCountDown.getDevId())) {
                                    Timber.e("-isClick----%s", String.valueOf(deviceCountDown.isClick()));
                                    if (deviceCountDown.isClick()) {
                                        Timber.e("在倒计时结束之前获取到了数据");
                                        deviceCountDown.setClick(false);
                                    } else {
                                        Timber.e("，再同步或者是其他用户控制后返回的数据");
                                        showDeviceSwitchStatus(entityList.get(index2));
                                        deviceMultipleAdapter.notifyItemChanged(index2);
                                    }
                                    return;
                                }
                            }
                            //没有对应的倒计时，直接刷新
                            showDeviceSwitchStatus(entityList.get(index2));
                            deviceMultipleAdapter.notifyItemChanged(index2);
                        });
                        break;
                    }
                }
            }

            // The first folder record with this devId whose status differs gets the new status.
            // Like the row search, the loop skips matching records whose status already equals the
            // report.
            for (DeviceInfo deviceInfo : allDevices) {
                if (devId.equals(deviceInfo.getDevId())) {
                    if (devStatus.equals(deviceInfo.getDevStatus())) {
                        //状态一致，不用更新
                        continue;
                    }
                    deviceInfo.setDevStatus(devStatus);
                    break;
                }
            }
        });
    }

    private void dealWithUpdateDevice(String data) {
        ThreadPoolManager.getInstance().execute(() -> {
            Object json = JSON.parse(data);
            if (json == null || !(json instanceof JSONObject)) {
                return;
            }
            // The parsed record replaces the matching allDevices entry. The matching row is
            // rebuilt around it on the main thread, keeping the old item type and devSwitch so the
            // tile neither changes kind nor flips.
            DeviceInfo deviceInfo = JSON.parseObject(data, DeviceInfo.class);
            if (deviceInfo == null) {
                return;
            }
            for (int i = allDevices.size() - 1; i >= 0; i--) {
                if (deviceInfo.getDevId().equals(allDevices.get(i).getDevId())) {
                    allDevices.set(i, deviceInfo);
                    break;
                }
            }
            for (int i = entityList.size() - 1; i >= 0; i--) {
                if (deviceInfo.getDevId().equals(entityList.get(i).getDeviceMenu().deviceInfo.getDevId())) {
                    int position = i;
                    post(() -> {
                        DeviceMultipleEntity deviceMultipleEntity = new DeviceMultipleEntity(entityList.get(position).getItemType(), new DeviceMenu(deviceInfo));
                        deviceMultipleEntity.setDevSwitch(entityList.get(position).getDevSwitch());
                        deviceMultipleAdapter.setData(position, deviceMultipleEntity);
                        deviceMultipleAdapter.notifyItemChanged(position);
                    });
                    break;
                }
            }
        });
    }
}
