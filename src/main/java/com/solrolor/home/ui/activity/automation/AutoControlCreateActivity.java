/*
 * Lets the user pick an action to add to an automation: a list of stored devices, filtered by
 * room, plus tiles for message, security mode, scene, group and AI actions. Rooms and devices are
 * read from SPUtils on a ThreadPoolManager thread and handed back through post(). Those callbacks
 * return early once onDestroy has nulled the lists. A device tap either returns the device as a
 * result (from == 1) or opens the device action screen. A long press enters a multi-select mode in
 * which Save asks for open or close, writes a fixed status onto each selected device and
 * broadcasts the list as JSON before closing.
 */
package com.solrolor.home.ui.activity.automation;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.elvishew.xlog.XLog;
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
import com.solrolor.home.ui.activity.scene.SceneStoreRoomActivity;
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

/**
 * getStatusLayout supplies the StatusLayout that StatusAction works with when showEmpty and
 * showComplete are called below.
 */
public class AutoControlCreateActivity extends AppBaseActivity implements StatusAction {

    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private RecyclerView roomRecyclerView;
    private TabAdapter tabAdapter;
    private DeviceAdapter deviceAdapter;
    /**
     * Room tabs. Index 0 is always the "all house" entry with id 0, and each room's id is stored
     * as the Menu's second constructor argument, later read back as room.drawable.
     */
    private List<Menu> roomList;
    /**
     * Every device that passed the load filter. Room filtering never shrinks this list, so each
     * room tap filters from the full set and clickMultiItem can resolve any selected id.
     */
    private List<DeviceInfo> devices;
    /**
     * The same list instance is given to deviceAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<DeviceMenu> deviceMenuList;
    /**
     * Ids picked in edit mode, in tap order; clickMultiItem builds its device list in this order.
     */
    private List<String> deviceIds;
    private Boolean isEditMode;
    /**
     * 1 turns the screen into a picker that returns one device; 2 hides the message, mode and AI
     * tiles; other values change nothing.
     */
    private Integer from;

    private ConstraintLayout c_msg, c_mode, scene, c_group, c_ai;

    @Override
    protected void initData() {
        deviceIds = new ArrayList<>();
        isEditMode = false;
        devices = new ArrayList<>();
        from = getInt("from");
        if (from == 1) {
            LinearLayout layout = findViewById(R.id.layout);
            layout.setVisibility(View.GONE);
        } else if (from == 2) {
            c_msg.setVisibility(View.GONE);
            c_mode.setVisibility(View.GONE);
            c_ai.setVisibility(View.GONE);
        }
        initRoomAdapter();
        initDeviceAdapter();
        getLocalData();

        // The Save button is created hidden and only becomes visible in edit mode
        // (showMultiChoose).
        setTopRightButton(getString(R.string.common_save), this::clickSave);
        tvRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean clickReturnBeforeFinish() {
        if (isEditMode) {
            isEditMode = false;
            for (DeviceMenu menu : deviceMenuList) {
                if (menu.isSelect) {
                    menu.isSelect = false;
                }
            }
            deviceAdapter.setType(1);
            deviceAdapter.notifyDataSetChanged();
            if (!deviceIds.isEmpty()) {
                deviceIds.clear();
            }

            tvRight.setVisibility(View.INVISIBLE);
            // Restores the arrow icon that showMultiChoose replaced with the quit-edit text.
            setTopLeftButton(R.drawable.arrow_right, null);
            return true;
        }
        return super.clickReturnBeforeFinish();
    }

    private void clickSave() {
        // The dialog offers open and close in that order, so the chosen position is 0 for open and
        // 1 for close.
        new MenuDialog.Builder(this).setTitle(getString(R.string.scene_choose_device_action))
                .setList(new String[]{getString(R.string.action_open), getString(R.string.action_close)})
                .setListener((dialog, position, object) -> clickMultiItem(position))
                .show();
    }

    /**
     * 通过选中的设备列表，挨个增加开、关动作，并发送到设备动作界面
     *
     * @param position 0-开，1-关
     */
    private void clickMultiItem(int position) {
        // With nothing selected only a toast is shown and the screen stays open.
        if (!deviceIds.isEmpty()) {
            // Resolves each selected id to its DeviceInfo; break stops at the first match, and an
            // id with no match is skipped.
            List<DeviceInfo> list = new ArrayList<>();
            for (String id : deviceIds) {
                for (DeviceInfo deviceInfo : devices) {
                    if (id.equals(deviceInfo.getDevId())) {
                        list.add(deviceInfo);
                        break;
                    }
                }
            }

            // Position 0 writes the "open" status string for each device type and any other
            // position writes the "close" one. The list holds the same objects as devices, so
            // their status is changed in place. The air-conditioner check comes first, and any
            // type not listed gets "01" or "00".
            if (position == 0) {
                for (DeviceInfo info : list) {
                    if (WUtils.isAirCondition(info.getDevType())) {
                        info.setDevStatus("010300011203fe01");
                    } else if ("0149".equals(info.getDevType())) {
                        info.setDevStatus("01010000000000");
                    } else if ("1203".equals(info.getDevType())) {
                        info.setDevStatus("020001000000000000000000000000");
                    } else if ("0108".equals(info.getDevType()) || "0112".equals(info.getDevType()) || "0114".equals(info.getDevType())) {
                        info.setDevStatus("0101");
                    } else if ("0109".equals(info.getDevType()) || "0147".equals(info.getDevType()) || "0148".equals(info.getDevType())) {
                        info.setDevStatus("0564");
                    } else if ("0118".equals(info.getDevType())) {
                        info.setDevStatus("010000");
                    } else if ("0603".equals(info.getDevType())) {
                        info.setDevStatus("010000");
                    } else if ("0614".equals(info.getDevType())) {
                        info.setDevStatus("020101");
                    } else {
                        info.setDevStatus("01");
                    }
                }
            } else {
                for (DeviceInfo info : list) {
                    if (WUtils.isAirCondition(info.getDevType())) {
                        info.setDevStatus("000300011203fe01");
                    } else if ("0149".equals(info.getDevType())) {
                        info.setDevStatus("01000000000000");
                    } else if ("1203".equals(info.getDevType())) {
                        info.setDevStatus("010100000000000000000000000000");
                    } else if ("0108".equals(info.getDevType()) || "0112".equals(info.getDevType()) || "0114".equals(info.getDevType())) {
                        info.setDevStatus("0100");
                    } else if ("0109".equals(info.getDevType()) || "0147".equals(info.getDevType()) || "0148".equals(info.getDevType())) {
                        info.setDevStatus("0500");
                    } else if ("0118".equals(info.getDevType())) {
                        info.setDevStatus("020000");
                    } else if ("0603".equals(info.getDevType())) {
                        info.setDevStatus("000000");
                    } else if ("0614".equals(info.getDevType())) {
                        info.setDevStatus("020100");
                    } else {
                        info.setDevStatus("00");
                    }
                }
            }

            // fastjson serialises the chosen devices into one JSON array string, sent in a
            // broadcast with ActionType 1; the screen then finishes.
            JSONArray array = new JSONArray();
            array.addAll(list);
            Intent it = new Intent("com.action.add_multiple_actions");
            it.putExtra("DeviceList", array.toJSONString());
            it.putExtra("ActionType", 1);
            sendBroadcast(it);
            finish();

        } else toast(getString(R.string.pls_choose_device));
    }

    /**
     * Stops a running fling so the list is not scrolling while its data is cleared or the screen
     * is paused.
     */
    private void stopRecyclerView() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        roomList = null;
        tabAdapter = null;
        devices = null;
        deviceMenuList = null;
        deviceAdapter = null;
        isEditMode = null;
    }

    private void getLocalData() {
        // Runs off the main thread. Rooms and devices are posted back in two separate steps, rooms
        // first.
        ThreadPoolManager.getInstance().execute(() -> {
            // 加载房间
            List<Menu> roomMenus = new ArrayList<>();
            // "All house" is always added first and selected, so a fresh screen shows every loaded
            // device.
            roomMenus.add(new Menu(getString(R.string.all_house), 0, true));
            List<RoomInfo> rooms = SPUtils.getInstance().getRoomList();
            if (rooms != null) {
                if (rooms.size() > 1) {
                    // Orders rooms by ascending getSort; a list of zero or one room is left as is.
                    rooms.sort((info1, info2) -> Integer.compare(info1.getSort(), info2.getSort()));
                }
                for (RoomInfo info : rooms) {
                    // 房间 ID 作为 Menu 对象的第二个参数
                    roomMenus.add(new Menu(info.getName(), info.getRoomId(), false));
                }
            }
            post(() -> {
                // roomList is null only after onDestroy, so a late result is dropped.
                if (roomList == null) {
                    return;
                }
                roomList.addAll(roomMenus);
                tabAdapter.setList(roomList);
            });

            // 加载设备
            List<DeviceInfo> list = SPUtils.getInstance().getDeviceList();
            List<DeviceInfo> shownDevices = new ArrayList<>();
            List<DeviceMenu> menus = new ArrayList<>();
            if (list != null) {
                String[] deviceAIList = getResources().getStringArray(R.array.device_ai);
                for (DeviceInfo info : list) {
                    // Only devices whose isShow is "1" are considered at all.
                    if ("1".equals(info.getIsShow())) {
                        // 1-ai页加载 device_ai 中列出的设备类型
                        // 其它-加载 0121 类型以及控制类型以 02、03 开头的设备
                        if (from == 1) {
                            // Picker mode keeps a device only when its type appears in the
                            // device_ai resource array; an empty array keeps nothing.
                            if (deviceAIList != null && deviceAIList.length > 0) {
                                for (String type : deviceAIList) {
                                    if (type.equals(info.getDevType())) {
                                        shownDevices.add(info);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Otherwise type "0121" is kept directly. Any other type needs a
                            // control type of at least 6 characters starting with "02" or "03":
                            // for example "020101" gives category "02" and is kept, while "0101"
                            // is too short and dropped.
                            if (info.getDevType().equals("0121")) {
                                shownDevices.add(info);
                                continue;
                            }

                            String controlType = info.getControlType();
                            if (controlType != null && controlType.length() >= 6) {
                                String category = controlType.substring(0, 2);
                                if ("02".equals(category) || "03".equals(category)) {
                                    shownDevices.add(info);
                                }
                            }
                        }
                    }
                }

                // 为筛选出的设备创建菜单项
                for (DeviceInfo deviceInfo : shownDevices) {
                    DeviceMenu menu = new DeviceMenu(deviceInfo);
                    menus.add(menu);
                }
            }
            post(() -> {
                if (deviceMenuList == null) {
                    return;
                }
                // devices and deviceMenuList start empty here, so after this step both hold the
                // same filtered devices in the same order.
                devices.addAll(shownDevices);
                deviceMenuList.addAll(menus);
                // An empty result shows the empty state but still sets the adapter list.
                if (deviceMenuList.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
                deviceAdapter.setList(deviceMenuList);
            });
        });
    }

    // 初始化房间适配器
    private void initRoomAdapter() {
        roomList = new ArrayList<>();
        tabAdapter = new TabAdapter(roomList);
        // Room taps filter the device list through clickRoomItem.
        tabAdapter.setOnItemClickListener((adapter, view, position) -> clickRoomItem(position));
        roomRecyclerView.setAdapter(tabAdapter);
    }

    private void clickRoomItem(int position) {
        // Ignores a position outside the list and a tap on the room that is already selected.
        if (roomList.size() > position && !roomList.get(position).isSelect) {
            // 先找到旧位置，再更换选中位置
            for (int i = 0; i < roomList.size(); i++) {
                if (roomList.get(i).isSelect) {
                    roomList.get(i).isSelect = false;
                    tabAdapter.notifyItemChanged(i);
                    break;
                }
            }
            // 把新位置设为选中状态
            roomList.get(position).isSelect = true;
            tabAdapter.notifyItemChanged(position);
            // Scrolls the horizontal tab strip, laid out by CenterLayoutManager, toward the tapped
            // room.
            roomRecyclerView.smoothScrollToPosition(position);

            // 加载设备
            if (!devices.isEmpty()) {
                // The visible list is emptied at once, so the previous room's rows do not stay on
                // screen while filtering runs.
                stopRecyclerView();
                deviceMenuList.clear();
                deviceAdapter.notifyDataSetChanged();

                Menu room = roomList.get(position);
                // Captures the list and the room in locals so the background task does not read
                // the fields, which onDestroy may null.
                List<DeviceInfo> allDevices = devices;
                ThreadPoolManager.getInstance().execute(() -> {
                    List<DeviceInfo> roomDevices = new ArrayList<>();
                    // Any room but index 0 keeps devices whose room id equals the id stored in
                    // room.drawable. Index 0 keeps every device.
                    if (position > 0) {
                        for (DeviceInfo info : allDevices) {
                            if (info.getRoomId() == room.drawable) {
                                roomDevices.add(info);
                            }
                        }
                    } else {
                        // 点击 全屋 加载全部设备
                        roomDevices.addAll(allDevices);
                    }
                    post(() -> {
                        // A result for a room that is no longer selected is dropped.
                        if (deviceMenuList == null || !room.isSelect) {
                            return;
                        }
                        deviceMenuList.clear();
                        for (DeviceInfo info : roomDevices) {
                            showChooseFromRoom(info);
                        }
                        if (deviceMenuList.isEmpty()) {
                            showEmpty();
                        } else {
                            showComplete();
                        }
                        deviceAdapter.setList(deviceMenuList);
                    });
                });
            } else {
                // With no devices loaded at all, the empty state is shown without starting a
                // filter.
                showEmpty();
            }
        }
    }

    /**
     * A new DeviceMenu is created for every row on each room change, so in edit mode the selection
     * has to be restored from deviceIds. The row is only appended here; the caller sets the list
     * on the adapter afterwards.
     */
    private void showChooseFromRoom(DeviceInfo deviceInfo) {
        DeviceMenu menu = new DeviceMenu(deviceInfo);
        if (isEditMode && !deviceIds.isEmpty()) {
            // 编辑模式下保留已选设备的选中状态
            for (String devId : deviceIds) {
                if (devId.equals(deviceInfo.getDevId())) {
                    menu.isSelect = true;
                    break;
                }
            }
        }
        deviceMenuList.add(menu);
    }

    // 初始化设备适配器
    private void initDeviceAdapter() {
        deviceMenuList = new ArrayList<>();
        deviceAdapter = new DeviceAdapter(deviceMenuList);

        // 1-普通类型适配器
        deviceAdapter.setType(1);
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> clickItemOfDevice(position));
        deviceAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            showMultiChoose();
            // Returning true consumes the long press, so it is not also handled as a normal click.
            return true;
        });

        recyclerView.setAdapter(deviceAdapter);
    }

    private void showMultiChoose() {
        // Only the first long press acts; later ones while in edit mode change nothing.
        if (!isEditMode) {
            isEditMode = true;
            deviceAdapter.setType(2);
            deviceAdapter.notifyDataSetChanged();

            tvRight.setVisibility(View.VISIBLE);
            setTopLeftButton(getString(R.string.dialog_quit_edit), null);
        }
    }

    private void clickItemOfDevice(int position) {
        // 1-ai页用到
        if (from == 1) {
            DeviceInfo info = deviceMenuList.get(position).deviceInfo;
            setResult(RESULT_OK, new Intent().putExtra("device", info));
            finish();
            return;
        }

        DeviceInfo deviceInfo = deviceMenuList.get(position).deviceInfo;
        // An air conditioner is refused unless its status is exactly 16 characters, the same
        // length as the air-conditioner strings written in clickMultiItem; a null status is
        // refused too.
        if (DeviceUtils.isAirCondition(deviceInfo.getDevType()) && (deviceInfo.getDevStatus() == null || deviceInfo.getDevStatus().length() != 16)) {
            toast(getString(R.string.ac_not_matching));
            return;
        }

        // In edit mode a tap toggles the row's flag and keeps deviceIds in step: the id is added
        // on select and one matching entry is removed on deselect.
        if (isEditMode) {
            // 编辑状态加入选中的设备ID
            deviceMenuList.get(position).isSelect = !deviceMenuList.get(position).isSelect;
            deviceAdapter.notifyItemChanged(position);

            String id = deviceMenuList.get(position).deviceInfo.getDevId();
            if (deviceMenuList.get(position).isSelect) {
                XLog.e("添加");
                deviceIds.add(id);
            } else {
                try {
                    XLog.e("删除");
                    if (!deviceIds.isEmpty()) {
                        // Scans from the end and stops after the first match, so at most one entry
                        // is removed per tap.
                        for (int i = deviceIds.size() - 1; i >= 0; i--) {
                            if (deviceIds.get(i).equals(id)) {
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
            // 正常状态，点击跳转到动作配置界面
            Intent intent = new Intent(this, DeviceActionActivity.class);
            intent.putExtra("device", deviceInfo);
            intent.putExtra("ActionType", 1);
            startActivity(intent);
        }
    }

    private void clickMsg() {
        Intent intent = new Intent(this, PushMsgActivity.class);
        // ActionType 1 is the same value passed with device actions from this screen.
        intent.putExtra("ActionType", 1);
        startActivity(intent);
    }

    // 跳转添加情景配置动作页面，并且标注情景动作页的UI显示类型
    private void clickScene() {
        Intent intent = new Intent(this, SceneStoreRoomActivity.class);
        // The value 4 is passed to SceneStoreRoomActivity under "to_scene_storeroom" to select how
        // that screen shows itself.
        intent.putExtra("to_scene_storeroom", 4);
        startActivity(intent);
    }

    private void clickGroup() {
        startActivity(new Intent(this, GroupActionActivity.class));
    }

    @Override
    public @Nullable
    String setTitle() {
        return getString(R.string.scene_add_action);
    }

    @Override
    protected int setView() {
        return R.layout.activity_auto_control_create;
    }

    @Override
    protected void initNewView() {
        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.smartRefresh);
        // Pull-to-refresh and load-more are both turned off on this screen.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);

        statusLayout = findViewById(R.id.statusLayout);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        // Device rows are separated by 10dp, converted to pixels for this screen.
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10)));

        roomRecyclerView = findViewById(R.id.roomRecyclerView);
        roomRecyclerView.setLayoutManager(new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL));

        c_msg = findViewById(R.id.c_msg);
        c_mode = findViewById(R.id.c_mode);
        scene = findViewById(R.id.scene);
        c_group = findViewById(R.id.c_group);
        c_ai = findViewById(R.id.c_ai);
        // All five action tiles route their taps to onClick.
        setOnClickListener(c_msg, c_mode, scene, c_group, c_ai);

    }

    /**
     * Dispatches on view identity against the fields set in initNewView. The mode tile opens the
     * security action screen directly.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == c_msg) {
            clickMsg();
        } else if (v == c_mode) {
            startActivity(SecurityActionActivity.class);
        } else if (v == scene) {
            clickScene();
        } else if (v == c_group) {
            clickGroup();
        } else if (v == c_ai) {
            clickAI();
        }
    }

    /**
     * 配置 AI 动作，加载 AI 列表
     */
    private void clickAI() {
        // Opens the AI list with "from" set to 1.
        Intent intent = new Intent(this, AIListActivity.class);
        intent.putExtra("from", 1);
        startActivity(intent);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
