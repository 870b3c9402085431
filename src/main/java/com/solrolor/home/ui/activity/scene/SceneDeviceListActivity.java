/*
 * Lets the user choose devices for a scene action, reached by picking a room, then a device, then
 * an operation. initNewView finds the views and must run before initData, because the adapter
 * setup there attaches to those views. getLocalData then loads rooms and devices from local
 * storage on a pool thread and posts the results back to the UI thread. A room tab narrows the
 * shared devices list into deviceMenuList, which backs the device adapter. A tap either returns
 * one device, opens its action screen, or, after a long press has switched on multi-select,
 * toggles its id in deviceIds; Save then broadcasts the chosen devices with a preset open or close
 * status.
 */
package com.solrolor.home.ui.activity.scene;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppBaseActivity;
import com.solrolor.home.model.menu.DeviceMenu;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.activity.ai.AIListActivity;
import com.solrolor.home.ui.activity.device.DeviceActionActivity;
import com.solrolor.home.ui.activity.group.GroupActionActivity;
import com.solrolor.home.ui.activity.other.PushMsgActivity;
import com.solrolor.home.ui.activity.room.RoomManagerActivity;
import com.solrolor.home.ui.activity.security.SecurityActionActivity;
import com.solrolor.home.ui.adapter.DeviceAdapter;
import com.solrolor.home.ui.adapter.TabAdapter;
import com.solrolor.home.ui.dialog.MenuDialog;
import com.solrolor.home.ui.view.CenterLayoutManager;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 动作管理---选择房间--选择设备--选择操作
 */
public class SceneDeviceListActivity extends AppBaseActivity implements StatusAction {

    /**
     * Returned by getStatusLayout, so the StatusAction empty/complete states are drawn here;
     * assigned in initNewView.
     */
    private StatusLayout statusLayout;
    private RecyclerView recyclerView;

    //Tab的信息集合
    private List<Menu> roomList;

    // 房间的RecyclerView
    private RecyclerView roomRecyclerView;

    //标签的adapter
    private TabAdapter tabAdapter;

    // adapter
    private DeviceAdapter deviceAdapter;
    //设备数据
    private List<DeviceMenu> deviceMenuList;
    //筛选后的设备
    private List<DeviceInfo> devices;

    //是否为编辑模式
    private Boolean isEditMode = false;

    //添加多动作
    private List<String> deviceIds;
    //来源
    private Integer from;

    /**
     * Reads the "from" extra first, because it decides both the hidden layout and how
     * clickItemOfDevice handles a tap. The adapters must exist before getLocalData posts data into
     * them. The save button is created here but stays invisible until showMultiChoose makes it
     * visible.
     */
    @Override
    protected void initData() {
        deviceIds = new ArrayList<>();
        devices = new ArrayList<>();
        from = getInt("from");
        // from is an Integer, so this comparison unboxes it; a value of 1 means the screen returns
        // a single picked device to its caller.
        if (from == 1) {
            LinearLayout layout = findViewById(R.id.layout);
            layout.setVisibility(View.GONE);
        }
        //初始化房间
        initRoomAdapter();
        //初始化设备的列表
        initDeviceAdapter();
        //获取本地数据
        getLocalData();

        setOnClickListener(R.id.c_group, R.id.c_msg, R.id.c_mode, R.id.c_snapshot, R.id.c_ai, R.id.c_web);

        setTopRightButton(getString(R.string.common_save), this::clickSave);
        tvRight.setVisibility(View.INVISIBLE);
    }

    /**
     * Routes the header entries to their own action screens. c_msg and c_web both open
     * PushMsgActivity with ActionType 1 and differ only in the "from" extra, 0 versus 1.
     */
    @Override
    @SingleClick
    public void onClick(View view) {
        if (view.getId() == R.id.c_group) {
            startActivity(new Intent(SceneDeviceListActivity.this, GroupActionActivity.class));
        } else if (view.getId() == R.id.c_msg) {
            Intent intent = new Intent(SceneDeviceListActivity.this, PushMsgActivity.class);
            intent.putExtra("ActionType", 1);
            intent.putExtra("from", 0);
            startActivity(intent);
        } else if (view.getId() == R.id.c_mode) {
            startActivity(SecurityActionActivity.class);
        } else if (view.getId() == R.id.c_snapshot) {
            clickSnapshot();
        } else if (view.getId() == R.id.c_ai) {
            clickAI();
        } else if (view.getId() == R.id.c_web) {
            Intent intent = new Intent(SceneDeviceListActivity.this, PushMsgActivity.class);
            intent.putExtra("ActionType", 1);
            intent.putExtra("from", 1);
            startActivity(intent);
        }
    }

    private void clickAI() {
        Intent intent = new Intent(SceneDeviceListActivity.this, AIListActivity.class);
        intent.putExtra("from", 0);
        startActivity(intent);
    }

    private void clickSnapshot() {
        Intent intent = new Intent(SceneDeviceListActivity.this, RoomManagerActivity.class);
        intent.putExtra("from", 1);
        startActivity(intent);
    }

    /**
     * Runs on the thread pool and touches views only through post. The room tabs always begin with
     * an "all house" entry whose id is 0 and which starts selected, so index 0 in clickRoomItem
     * means no filter.
     */
    private void getLocalData() {
        ThreadPoolManager.getInstance().execute(() -> {
            //房间数据
            List<Menu> rooms = new ArrayList<>();
            rooms.add(new Menu(getString(R.string.all_house), 0, true));
            List<RoomInfo> roomInfos = SPUtils.getInstance().getRoomList();
            if (roomInfos != null) {
                // Stored rooms are ordered by ascending sort value, so the tab order follows the
                // user's saved order rather than storage order.
                if (roomInfos.size() > 1) {
                    roomInfos.sort((o1, o2) -> Integer.compare(o1.getSort(), o2.getSort()));
                }
                for (RoomInfo room : roomInfos) {
                    rooms.add(new Menu(room.getName(), room.getRoomId(), false));
                }
            }
            // The tabs are filled before devices are read, so they can appear while the device
            // scan is still running.
            post(() -> tabAdapter.setList(rooms));

            //设备数据
            List<DeviceInfo> deviceInfos = SPUtils.getInstance().getDeviceList();
            List<DeviceInfo> filtered = new ArrayList<>();
            List<DeviceMenu> menus = new ArrayList<>();
            if (deviceInfos != null) {
                for (int i = 0, size = deviceInfos.size(); i < size; ++i) {
                    DeviceInfo device = deviceInfos.get(i);
                    // A device is kept only if its isShow is "1" and it is either type "0121" or
                    // has a controlType of at least 6 characters starting with "02" or "03". For
                    // example, "020101" is kept, "010101" is dropped, and "02" is dropped for
                    // being too short.
                    if ("1".equals(device.getIsShow())) {
                        //获取到大小类
                        if (device.getDevType().equals("0121")) {
                            filtered.add(device);
                        } else {
                            String controlType = device.getControlType();
                            if (controlType != null && controlType.length() >= 6) {
                                String controlPrefix = controlType.substring(0, 2);
                                if ("02".equals(controlPrefix) || "03".equals(controlPrefix)) {
                                    filtered.add(device);
                                }
                            }
                        }
                    }
                }
                for (DeviceInfo device : filtered) {
                    menus.add(new DeviceMenu(device));
                }
            }

            // Back on the UI thread, devices is appended to, not replaced, and becomes the source
            // that every room filter reads later. deviceMenuList is cleared and refilled in the
            // same order as filtered, then the status view switches to empty or complete.
            post(() -> {
                devices.addAll(filtered);
                deviceMenuList.clear();
                deviceMenuList.addAll(menus);
                if (deviceMenuList.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
                deviceAdapter.setList(deviceMenuList);
            });
        });
    }

    /**
     * In multi-select, Back leaves edit mode instead of closing the screen. It clears every row's
     * selection and the collected ids, restores adapter type 1, hides the save button and restores
     * the arrow, then returns true so the base class does not finish. Outside edit mode the base
     * behaviour applies.
     */
    @Override
    protected boolean clickReturnBeforeFinish() {
        if (isEditMode) {
            isEditMode = false;
            for (DeviceMenu deviceMenu : deviceMenuList) {
                if (deviceMenu.isSelect) {
                    deviceMenu.isSelect = false;
                }
            }
            deviceAdapter.setType(1);
            deviceAdapter.notifyDataSetChanged();
            if (deviceIds.size() > 0) {
                deviceIds.clear();
            }
            tvRight.setVisibility(View.INVISIBLE);
            setTopLeftButton(R.drawable.arrow_right, null);
            return true;
        } else {
            return super.clickReturnBeforeFinish();
        }
    }

    /**
     * 初始化设备列表
     */
    private void initDeviceAdapter() {
        // The adapter is built over this same deviceMenuList instance, which later code clears and
        // refills in place. Type 1 is the normal list and type 2 the multi-select list, as set in
        // showMultiChoose and clickReturnBeforeFinish. A long press always returns true, so the
        // press is consumed even when edit mode is already on.
        deviceMenuList = new ArrayList<>();
        deviceAdapter = new DeviceAdapter(deviceMenuList);
        deviceAdapter.setType(1);
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> clickItemOfDevice(position));
        deviceAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            showMultiChoose();
            return true;
        });
        recyclerView.setAdapter(deviceAdapter);
    }

    /**
     * 长按进入多选模式
     */
    private void showMultiChoose() {
        // The guard makes repeated long presses harmless, keeping rows already selected and the
        // top bar unchanged.
        if (!isEditMode) {
            isEditMode = true;
            deviceAdapter.setType(2);
            deviceAdapter.notifyDataSetChanged();
            tvRight.setVisibility(View.VISIBLE);
            setTopLeftButton(getString(R.string.dialog_quit_edit), null);
        }
    }

    /**
     * 多选添加动作
     */
    private void clickSave() {
        // The dialog offers open at index 0 and close at index 1, and that index is passed
        // straight to clickMultiItem.
        new MenuDialog.Builder(this)
                .setTitle(getString(R.string.scene_choose_device_action))
                .setList(new String[]{getString(R.string.action_open), getString(R.string.action_close)})
                .setListener((dialog, position, menu) -> {
                    clickMultiItem(position);
                }).show();
    }

    /**
     * With no ids collected, it only shows a toast and stays on screen. Otherwise each id is
     * matched to the first device in devices with that id, keeping the order of selection; ids
     * with no match are skipped.
     */
    private void clickMultiItem(int position) {
        if (!deviceIds.isEmpty()) {
            List<DeviceInfo> deviceInfos = new ArrayList<>();
            for (String deviceId : deviceIds) {
                for (DeviceInfo device : devices) {
                    if (deviceId.equals(device.getDevId())) {
                        deviceInfos.add(device);
                        break;
                    }
                }
            }
            // Index 0 (open) and the else branch (close) each write a preset status string per
            // device type, with "01" or "00" for any type not listed. The strings are set on the
            // DeviceInfo objects held in devices, so those objects are changed in place.
            if (position == 0) {
                for (DeviceInfo device : deviceInfos) {
                    if (WUtils.isAirCondition(device.getDevType())) {
                        device.setDevStatus("010300011203fe01");
                    } else if ("0149".equals(device.getDevType())) {
                        device.setDevStatus("01010000000000");
                    } else if ("1203".equals(device.getDevType())) {
                        device.setDevStatus("020001000000000000000000000000");
                    } else if ("0108".equals(device.getDevType()) || "0112".equals(device.getDevType()) || "0114".equals(device.getDevType())) {
                        device.setDevStatus("0101");
                    } else if ("0109".equals(device.getDevType()) || "0147".equals(device.getDevType()) || "0148".equals(device.getDevType())) {
                        device.setDevStatus("0564");
                    } else if ("0118".equals(device.getDevType())) {
                        device.setDevStatus("010000");
                    } else if ("0603".equals(device.getDevType())) {
                        device.setDevStatus("010000");
                    } else if ("0614".equals(device.getDevType())) {
                        device.setDevStatus("020101");
                    } else {
                        device.setDevStatus("01");
                    }
                }
            } else {
                for (DeviceInfo device : deviceInfos) {
                    if (WUtils.isAirCondition(device.getDevType())) {
                        device.setDevStatus("000300011203fe01");
                    } else if ("0149".equals(device.getDevType())) {
                        device.setDevStatus("01000000000000");
                    } else if ("1203".equals(device.getDevType())) {
                        device.setDevStatus("010100000000000000000000000000");
                    } else if ("0108".equals(device.getDevType()) || "0112".equals(device.getDevType()) || "0114".equals(device.getDevType())) {
                        device.setDevStatus("0100");
                    } else if ("0109".equals(device.getDevType()) || "0147".equals(device.getDevType()) || "0148".equals(device.getDevType())) {
                        device.setDevStatus("0500");
                    } else if ("0118".equals(device.getDevType())) {
                        device.setDevStatus("020000");
                    } else if ("0603".equals(device.getDevType())) {
                        device.setDevStatus("000000");
                    } else if ("0614".equals(device.getDevType())) {
                        device.setDevStatus("020100");
                    } else {
                        device.setDevStatus("00");
                    }
                }
            }
            // fastjson serialises the chosen devices into one JSON array string. It is sent as the
            // DeviceList extra of the "com.action.add_multiple_actions" broadcast with ActionType
            // 1, and the screen then closes.
            JSONArray array = new JSONArray();
            array.addAll(deviceInfos);
            Intent intent = new Intent("com.action.add_multiple_actions");
            intent.putExtra("DeviceList", array.toJSONString());
            intent.putExtra("ActionType", 1);
            sendBroadcast(intent);
            finish();
        } else {
            toast(getString(R.string.pls_choose_device));
        }
    }

    /**
     * 设备条目的点击
     *
     * @param position
     */
    private void clickItemOfDevice(int position) {
        // When from is 1, the tapped device is returned as the result and the screen finishes,
        // with no air-conditioner check and no edit mode handling.
        if (from == 1) {
            DeviceInfo deviceInfo = deviceMenuList.get(position).deviceInfo;
            setResult(RESULT_OK, new Intent().putExtra("device", deviceInfo));
            finish();
        } else {
            DeviceInfo device = deviceMenuList.get(position).deviceInfo;
            // An air conditioner is accepted only if its status has exactly 16 characters, the
            // same length as the preset strings written in clickMultiItem (for example
            // "010300011203fe01" has 16). A null or shorter status only shows the not-matching
            // toast.
            if (DeviceUtils.isAirCondition(device.getDevType())
                    && (device.getDevStatus() == null || device.getDevStatus().length() != 16)) {
                toast(getString(R.string.ac_not_matching));
            } else {
                // In edit mode a tap flips the row's isSelect and refreshes only that row. The
                // device id is added on select and removed on deselect, so deviceIds mirrors the
                // checked rows across every room tab.
                if (isEditMode) {
                    deviceMenuList.get(position).isSelect = !deviceMenuList.get(position).isSelect;
                    deviceAdapter.notifyItemChanged(position);
                    String devId = deviceMenuList.get(position).deviceInfo.getDevId();
                    if (deviceMenuList.get(position).isSelect) {
                        Timber.e("添加");
                        deviceIds.add(devId);
                    } else {
                        try {
                            Timber.e("删除");
                            if (deviceIds.size() > 0) {
                                // The scan runs from the end and stops after the first match, so
                                // only one entry equal to devId is removed. remove(Object) drops
                                // the first equal string, which has the same effect here.
                                for (int i = deviceIds.size() - 1; i >= 0; --i) {
                                    if (deviceIds.get(i).equals(devId)) {
                                        deviceIds.remove(deviceIds.get(i));
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Outside edit mode a tap opens the single-device action screen for that
                    // device, with ActionType 1.
                    Intent intent = new Intent(SceneDeviceListActivity.this, DeviceActionActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("ActionType", 1);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 初始化房间列表（tab标签）
     */
    private void initRoomAdapter() {
        // roomList is the list the adapter is built over, and it is the list clickRoomItem reads
        // to find positions and the selected tab.
        roomList = new ArrayList<>();
        tabAdapter = new TabAdapter(roomList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> clickRoomItem(position));
        roomRecyclerView.setAdapter(tabAdapter);
    }

    /**
     * tab的点击
     */
    private void clickRoomItem(int position) {
        // Taps outside roomList, or on the tab already selected, are ignored. Otherwise the first
        // selected tab is cleared, the tapped tab is selected and scrolled toward, and the device
        // list is rebuilt for that room.
        if (roomList.size() > position && !roomList.get(position).isSelect) {
            for (int i = 0; i < roomList.size(); i++) {
                if (roomList.get(i).isSelect) {
                    roomList.get(i).isSelect = false;
                    tabAdapter.notifyItemChanged(i);
                    break;
                }
            }
            roomList.get(position).isSelect = true;
            tabAdapter.notifyItemChanged(position);
            roomRecyclerView.smoothScrollToPosition(position);
            if (devices.size() > 0) {
                // Scrolling stops before the list is cleared. This keeps the RecyclerView from
                // laying out rows while the backing list is emptied and refilled.
                stopRecyclerView();
                // The list is emptied at once, so rows for the previous room disappear while the
                // filter runs on the pool thread.
                deviceMenuList.clear();
                deviceAdapter.notifyDataSetChanged();
                ThreadPoolManager.getInstance().execute(() -> {
                    List<DeviceInfo> matched = new ArrayList<>();
                    if (position > 0) {
                        for (DeviceInfo deviceInfo : devices) {
                            // A device matches when its roomId equals the tab's drawable value,
                            // which holds the room id passed as the second Menu argument in
                            // getLocalData. Position 0, the "all house" tab, takes every device.
                            if (deviceInfo.getRoomId().intValue() == roomList.get(position).drawable) {
                                matched.add(deviceInfo);
                            }
                        }
                    } else {
                        matched.addAll(devices);
                    }

                    post(() -> {
                        // Drops a result that has gone stale. If the user taps room A and then
                        // room B before A's filter posts back, A is no longer selected and its
                        // result is thrown away, so only B's list is shown.
                        if (!roomList.get(position).isSelect) {
                            return;
                        }
                        deviceMenuList.clear();
                        for (DeviceInfo deviceInfo : matched) {
                            showChooseFromRoom(deviceInfo);
                        }
                        if (deviceMenuList.size() == 0) {
                            showEmpty();
                        } else {
                            showComplete();
                        }
                        deviceAdapter.setList(deviceMenuList);
                    });
                });
            } else {
                // With no devices loaded at all, only the empty state is shown.
                showEmpty();
            }
        }
    }

    /**
     * 挑选出指定的房间中的设备
     *
     * @param device
     */
    private void showChooseFromRoom(DeviceInfo device) {
        // Rows are recreated as new DeviceMenu objects on every tab switch, so in edit mode the
        // check mark is restored from deviceIds; otherwise the selection would be lost when
        // changing rooms. Outside edit mode new rows keep their default selection state.
        DeviceMenu deviceMenu = new DeviceMenu(device);
        if (isEditMode) {
            if (deviceIds.size() > 0) {
                for (String str : deviceIds) {
                    if (str.equals(device.getDevId())) {
                        deviceMenu.isSelect = true;
                        break;
                    }
                }
            }
        }
        deviceMenuList.add(deviceMenu);
    }

    /**
     * Skips the call when recyclerView has not yet been assigned by initNewView.
     */
    private void stopRecyclerView() {
        if (recyclerView != null) recyclerView.stopScroll();
    }

    /**
     * Halts any fling when the screen loses focus.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopRecyclerView();
    }

    @Override
    public String setTitle() {
        return getString(R.string.scene_add_action_title);
    }

    @Override
    protected int setView() {
        return R.layout.activity_scene_device_list;
    }

    /**
     * Pull-to-refresh and load-more are both turned off, so the refresh layout only wraps the
     * list. Devices scroll vertically with 10 dp spacing, and the room tabs scroll horizontally
     * under CenterLayoutManager, which handles the smoothScrollToPosition in clickRoomItem.
     */
    @Override
    protected void initNewView() {
        SmartRefreshLayout refreshLayout = findViewById(R.id.smartRefresh);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        statusLayout = findViewById(R.id.statusLayout);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10)));

        roomRecyclerView = findViewById(R.id.roomRecyclerView);
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(this.getContext(), RecyclerView.HORIZONTAL);
        roomRecyclerView.setLayoutManager(centerLayoutManager);
    }

    /**
     * Supplies the layout that StatusAction switches between empty and complete states.
     */
    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

}
