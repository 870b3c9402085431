/*
 * Shows the stored rooms and runs one room flow chosen by the integer "from" extra. Mode 0 (or any
 * unlisted value) manages rooms with long-press drag sorting and tap-to-edit. Mode 1 picks rooms
 * for a scene snapshot, mode 2 picks the rooms of a passed device, mode 3 picks rooms saved with
 * XZ custom data, and mode 4 sends XZ custom data as soon as a room is tapped. setTitle reads
 * "from", so it must run before initData, which builds the adapter over the shared rooms list and
 * fills it from SPUtils. Replies arrive in onSmartHomeServiceDataCallback, which filters them by
 * api and mode.
 */
package com.solrolor.home.ui.activity.room;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.evtenor.sdk.entity.device.Box;
import com.evtenor.sdk.entity.device.DeviceCmd;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.entity.room.RoomSort;
import com.evtenor.sdk.entity.xz.XZBindInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrolor.chart.ChartManager;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.RoomMenu;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.AnimUtils;
import com.solrolor.home.utils.BoxUtils;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.StringUtils;
import com.solrolor.home.utils.ValueUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class RoomManagerActivity extends BaseNormalActivity
        implements StatusAction {

    private CommonAdapter<RoomMenu> commonAdapter;
    private RecyclerView recyclerView;
    /**
     * Screen mode, set in setTitle; every branch unboxes it, so it must be assigned before
     * initData runs.
     */
    private Integer from;
    /**
     * isSort is true while the sort bar is shown; isMyOpt marks that the next svrDevAttributeSet
     * reply answers this screen's own save in mode 2.
     */
    private Boolean isSort, isMyOpt;
    private ConstraintLayout cl_all;
    private AppCompatTextView all, tvDone;
    private DeviceInfo deviceInfo;
    /**
     * oldIds and boxes are created only in initXZFromLast, so only modes 3 and 4 read or change
     * them.
     */
    private List<Integer> oldIds;
    private List<Box> boxes;
    /**
     * The same list is handed to commonAdapter, and dealWithRoomAdd and dealWithRoomDelete read
     * its size right after adapter calls.
     */
    private List<RoomMenu> rooms;
    /**
     * Sent as-is with addXZData; they stay 0 and empty unless initXZFromLast finds values.
     */
    private Integer roomId = 0;
    private String userSelectRoomId = "";
    private StatusLayout statusLayout;

    @Override
    protected void initData() {
        isMyOpt = false;
        // Mode 2 needs a valid device from the "device" extra; without one the screen closes
        // before the list is built.
        if (from == 2) {
            deviceInfo = getParcelable("device");
            if (!DeviceUtils.isDevice(deviceInfo)) {
                finish();
                return;
            }
        } else if (from == 3 || from == 4) {
            initXZFromLast();
        }
        isSort = false;
        AppCompatTextView tvTip = findViewById(R.id.tvTip);
        initAdapter();
        getLocalData();
        // Modes 1 to 3 submit a multi-selection from the top-right Save button; mode 4 has no
        // button because a tap submits at once; other modes get an add button.
        if (from == 1 || from == 2 || from == 3) {
            tvTip.setVisibility(View.GONE);
            setTopRightButton(getString(R.string.common_save), this::clickSave);
        } else if (from == 4) {
            tvTip.setVisibility(View.GONE);
        } else {
            setTopRightButton(R.drawable.add, () -> {
                startActivity(RoomCreateActivity.class);
            });
        }
        this.setOnClickListener(all, tvDone);
    }

    private void initXZFromLast() {
        boxes = new ArrayList<>();
        oldIds = new ArrayList<>();
        String customDataJson = getString("customDataJson");
        // With no saved data, roomId falls back to the room with the lowest sort value, e.g. sorts
        // 3, 1, 2 pick the room with sort 1.
        if (TextUtils.isEmpty(customDataJson)) {
            List<RoomInfo> rooms = SPUtils.getInstance().getRoomList();
            if (rooms != null && !rooms.isEmpty()) {
                if (rooms.size() > 1) {
                    rooms.sort(Comparator.comparingInt(info -> info.getSort()));
                }
                roomId = rooms.get(0).getRoomId();
                userSelectRoomId = "";
            }
        } else {
            JSONObject customData = JSONObject.parseObject(customDataJson);
            if (customData == null) return;
            String xzDevMac = customData.getString("xzDevMac");
            // Saved data belonging to another XZ device is ignored, leaving roomId 0 and both
            // lists empty.
            if (!SPUtils.getInstance().getXZDeviceMac().equals(xzDevMac) ) return;
            String roomIdXM = customData.getString("roomId");
            if (!TextUtils.isEmpty(roomIdXM)) {
                roomId = StringUtils.toInt(roomIdXM);
            }

            String userSelectRoomIdXM = customData.getString("userSelectRoomId");
            if (!TextUtils.isEmpty(userSelectRoomIdXM)) {
                userSelectRoomId = userSelectRoomIdXM;
            }
            String roomsXM = customData.getString("rooms");
            if (!TextUtils.isEmpty(roomsXM)) {
                // "rooms" holds a JSON array of room ids, e.g. "[3,7]" fills oldIds with 3 and 7.
                List<Integer> oldIdList = JSONArray.parseArray(roomsXM, Integer.class);
                if (oldIdList != null) oldIds.addAll(oldIdList);
            }
            String imgVD = customData.getString("imgVD");
            if (!TextUtils.isEmpty(imgVD)) {
                List<Box> temps = JSONArray.parseArray(imgVD, Box.class);
                if (temps != null && !temps.isEmpty()) boxes.addAll(temps);
            }
        }
    }


    /**
     * Collects the ids of checked rooms in list order and sends them the way the current mode
     * needs; only modes 1 to 3 bind this to the Save button.
     */
    private void clickSave() {
        List<Integer> roomIds = new ArrayList<>();
        for (RoomMenu room : rooms) {
            if (room.isSelect) roomIds.add(room.roomInfo.getRoomId());
        }
        if (roomIds.isEmpty()) {
            toast(getString(R.string.pls_chose_room));
            return;
        }
        showDialog();
        Integer[] ids = roomIds.toArray(new Integer[0]);
        if (from == 1) {
            EvtenorHomeClient.getInstance().sceneSnapshot(ids);
        } else if (from == 2) {
            // Set before sending so that only the svrDevAttributeSet reply to this request closes
            // the screen.
            isMyOpt = true;
            EvtenorHomeClient.getInstance().setXiaoZhiRoom(deviceInfo.getDevId(), ids);
        } else if (from == 3) {
            // The app box is added to boxes before the box list is sent with the chosen rooms.
            addBox();
            showDialog();
            EvtenorHomeClient.getInstance().addXZData(SPUtils.getInstance().getSelectHouseId(), SPUtils.getInstance().getXZDeviceMac(),
                    String.valueOf(roomId), userSelectRoomId, roomIds, boxes);
        }
    }

    /**
     * Adds the app box unless a box for the current device is already present.
     */
    private void addBox() {
        if (!boxes.isEmpty()) {
            for (Box item : boxes) {
                if (item.deviceSn.equals(SPUtils.getInstance().getXZDeviceMac())) return;
            }
        }
        boxes.add(BoxUtils.appBox());
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Cancel leaves sort mode without sending anything: drag is turned off and rooms are
        // sorted back by their stored sort values, so the list shows in stored order again.
        if (v == all) {
            hideTopView();
            commonAdapter.getDraggableModule().setDragEnabled(false);
            if (rooms.isEmpty()) showEmpty();
            else {
                if (rooms.size() == 1) {
                    showComplete();
                    commonAdapter.setList(rooms);
                } else {
                    showComplete();
                    rooms.sort(Comparator.comparingInt(roomMenu -> roomMenu.roomInfo.getSort()));
                    commonAdapter.setList(rooms);
                }
            }
        } else if (v == tvDone) {
            hideTopView();
            if (rooms.size() > 1) showDialog();
            updateSort();
        }
    }


    /**
     * Each room's new sort value is its current list index, e.g. rooms dragged into order C, A, B
     * send C=0, A=1, B=2. The reply comes back as api "updateSort", which closes the screen on
     * success in mode 0.
     */
    private void updateSort() {
        if (rooms.size() > 1) {
            RoomSort[] roomSorts = new RoomSort[rooms.size()];
            for (int y = 0; y < rooms.size(); y++) {
                roomSorts[y] = new RoomSort(rooms.get(y).roomInfo.getRoomId(), y);
            }
            EvtenorHomeClient.getInstance().roomSort(roomSorts);
        }
    }

    private void initAdapter() {
        rooms = new ArrayList<>();
        commonAdapter = new CommonAdapter<>(rooms);
        // Adapter type 14 is used for the three multi-select modes, type 0 for all others.
        if (from == 1 || from == 2 || from == 3) {
            commonAdapter.setType(14);
        } else {
            commonAdapter.setType(0);
        }
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (from == 1 || from == 2 || from == 3) {
                // Modes 1 to 3 only toggle the check mark here; nothing is sent until Save.
                rooms.get(position).isSelect = !rooms.get(position).isSelect;
                commonAdapter.notifyItemChanged(position);
            } else if (from == 4) {
                // Mode 4 submits on the tap: the tapped room becomes the room id sent, while the
                // room list restored into oldIds is sent unchanged.
                if (rooms.size() > position) {
                    addBox();
                    Integer roomIdXM = rooms.get(position).roomInfo.getRoomId();
                    if (roomIdXM != null) {
                        showDialog();
                        EvtenorHomeClient.getInstance().addXZData(SPUtils.getInstance().getSelectHouseId(), SPUtils.getInstance().getXZDeviceMac(),
                                String.valueOf(roomIdXM), userSelectRoomId, oldIds, boxes);
                    }
                }
            } else {
                // While sorting, taps do not open the editor, so tapping during a drag session
                // cannot leave the screen.
                if (!isSort && rooms.size() > position) {
                    Intent intent = new Intent(RoomManagerActivity.this, RoomEditActivity.class);
                    intent.putExtra("roomInfo", rooms.get(position).roomInfo);
                    startActivity(intent);
                }
            }
        });
        commonAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // Only mode 0 can enter sort mode; returning true consumes the long press in every
            // mode.
            if (!isSort && from == 0) {
                commonAdapter.getDraggableModule().setDragEnabled(true);
                showTopView();
            }
            return true;
        });
        // The drag callbacks do nothing; the new order is read from rooms only when Save is
        // tapped.
        commonAdapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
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
        recyclerView.setAdapter(commonAdapter);
    }

    private void showTopView() {
        // isSort set here blocks tap-to-edit and a second long press until hideTopView clears it.
        isSort = true;
        title.setVisibility(View.GONE);
        cl_all.setVisibility(View.VISIBLE);
        AnimUtils.animBottomByTopView(cl_all);
    }

    private void hideTopView() {
        isSort = false;
        AnimUtils.animUpByTopView(cl_all);
        // isSort is cleared at once, but the bar is hidden and the title restored 500 ms later so
        // the slide-up animation can run first.
        postDelayed(() -> {
            cl_all.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        }, 500);
    }


    /**
     * Rebuilds rooms from the stored list, sorts them by stored sort value and applies the mode's
     * preselection; a null stored list leaves rooms as it was.
     */
    private void getLocalData() {
        List<RoomInfo> roomInfos = SPUtils.getInstance().getRoomList();
        if (roomInfos != null) {
            rooms.clear();
            for (RoomInfo info : roomInfos) {
                // Mode 2 starts with every room selected; the loop below then clears those not
                // assigned to the device.
                if (from == 2) {
                    rooms.add(new RoomMenu(true, info));
                } else rooms.add(new RoomMenu(info));
            }
        }
        Timber.e("rooms.size():%s", rooms.size());
        if (rooms.isEmpty()) {
            showEmpty();
        } else {
            showComplete();
            if (rooms.size() > 1) {
                rooms.sort(Comparator.comparingInt(roomMenu -> roomMenu.roomInfo.getSort()));
            }
            if (from == 2 && deviceInfo != null) {
                List<Integer> roomIds = ValueUtils.getRoomFromXiaoZhi(deviceInfo.getParams());
                if (roomIds != null && !roomIds.isEmpty()) {
                    // The labelled continue moves to the next room once its id is found in the
                    // device's list, so only rooms missing from it are unselected, e.g. device
                    // rooms [2, 5] over rooms 1, 2, 5 leave only room 1 unselected.
                    roomLabel:
                    for (RoomMenu roomMenu : rooms) {
                        for (Integer id : roomIds) {
                            if (id.equals(roomMenu.roomInfo.getRoomId())) continue roomLabel;
                        }
                        roomMenu.isSelect = false;
                    }
                }
            } else if (from == 3 && !oldIds.isEmpty()) {
                // Mode 3 marks each previously saved id; ids with no matching room are ignored.
                for (Integer aInt : oldIds) {
                    for (RoomMenu roomMenu : rooms) {
                        if (roomMenu.roomInfo.getRoomId().equals(aInt)) {
                            roomMenu.isSelect = true;
                            break;
                        }
                    }
                }
            }
            commonAdapter.setList(rooms);
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(
            String api, String ver, String json, String clientId, int code, String msg, String data) {
        // updateSort replies are handled only in mode 0, the only mode that sorts.
        if ("updateSort".equals(api) && from == 0) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(com.solrolor.home.R.string.common_modify_success), msg);
            if (code == 1) finish();
        } else if ("addUserCustomData".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.modify_control_room), msg);
            // On success, a connected ChartManager is disconnected and marked not user-connected
            // before the returned bind data is stored and the screen closes.
            if (code == 1) {
                if (ChartManager.getInstance().isConnect()) {
                    ChartManager.getInstance().setUserConnected(false);
                    ChartManager.getInstance().disconnect();
                }
                saveBindDataToLocal(data);
                finish();
            }
        } else if ("sceneSnapshot".equals(api) && from == 1) {
            hideDialog();
            // Only replies to this client's own request show a result or are parsed.
            if (WUtils.isSelfOpt(clientId)) WUtils.dealWithCode(this, code, "", msg);
            if (code == 1 && WUtils.isSelfOpt(clientId)) {
                dealWithSceneSnapshot(data);
            }
        } else if ("svrDevAttributeSet".equals(api) && from == 2) {
            hideDialog();
            // Replies not caused by this screen only hide the dialog; isMyOpt is reset so a later
            // reply is not taken as this screen's own.
            if (isMyOpt) {
                isMyOpt = false;
                WUtils.dealWithCode(this, code, getString(R.string.common_modify_success), msg);
                if (code == 1) {
                    finish();
                }
            }
        } else if (code == 1) {
            // Other room changes are applied only on code 1; updateRoom and deleteRoom are skipped
            // on an empty list, queryRoom reloads from SPUtils, and any parse or lookup error is
            // only printed.
            try {
                if ("addRoom".equals(api)) {
                    dealWithRoomAdd(data, clientId);
                } else if ("updateRoom".equals(api) && !rooms.isEmpty()) {
                    dealWithRoomUpdate(data);
                } else if ("deleteRoom".equals(api) && !rooms.isEmpty()) {
                    dealWithRoomDelete(data);
                } else if ("queryRoom".equals(api)) {
                    getLocalData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the raw customData string only when the reply type is "05", it parses as XZBindInfo
     * and its xzDevMac equals the stored XZ mac; any other reply leaves stored data untouched.
     */
    private void saveBindDataToLocal(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject != null) {
            String type = jsonObject.getString("type");
            if (!"05".equals(type)) return;
            String customData = jsonObject.getString("customData");
            String mac = SPUtils.getInstance().getXZDeviceMac();
            if (TextUtils.isEmpty(customData) || TextUtils.isEmpty(mac)) return;
            XZBindInfo xzBindInfo = JSONObject.parseObject(customData, XZBindInfo.class);
            if (xzBindInfo == null) return;
            if (!mac.equals(xzBindInfo.getXzDevMac())) return;
            SPUtils.getInstance().setXZBindInfo(customData);
        }
    }

    /**
     * Acts only when the reply's houseId matches the selected house: an empty cmd list shows a tip
     * and keeps the screen open, a non-empty one calls finishToActivity(2); a missing cmd does
     * nothing.
     */
    private void dealWithSceneSnapshot(String data) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(data);
            if (jsonObject != null) {
                Integer houseId = jsonObject.getInteger("houseId");
                if (houseId == null) return;
                if (SPUtils.getInstance().getSelectHouseId() == houseId) {
                    String cmd = jsonObject.getString("cmd");
                    if (cmd != null) {
                        List<DeviceCmd> deviceCmdList = JSON.parseArray(cmd, DeviceCmd.class);
                        if (deviceCmdList != null) {
                            if (deviceCmdList.isEmpty()) {
                                toast(getString(R.string.room_snapshot_tip));
                            } else ActivityManager.getInstance().finishToActivity(2);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新房间
     *
     * @param data data
     */
    private void dealWithRoomUpdate(String data) {
        RoomInfo roomInfo = JSONObject.parseObject(data, RoomInfo.class);
        if (roomInfo != null) {
            // Searches from the end and replaces only the first match found there, refreshing just
            // that row; an id not in the list is ignored.
            for (int y = rooms.size() - 1; y >= 0; y--) {
                if (roomInfo.getRoomId().equals(rooms.get(y).roomInfo.getRoomId())) {
                    rooms.get(y).roomInfo = roomInfo;
                    commonAdapter.notifyItemChanged(y);
                    break;
                }
            }
        }
    }

    /**
     * 添加房间
     *
     * @param data data
     */
    private void dealWithRoomAdd(String data, String clientId) {
        RoomInfo room = JSONObject.parseObject(data, RoomInfo.class);
        if (room != null) {
            // The first room added to an empty list switches the status layout from empty to
            // content.
            if (rooms.isEmpty()) showComplete();
            commonAdapter.addData(new RoomMenu(room));
            // Auto-scrolls to the new last row only for this client's own add and only once the
            // list holds more than 10 rooms.
            if (WUtils.isSelfOpt(clientId) && rooms.size() > 10) {
                recyclerView.smoothScrollToPosition(rooms.size() - 1);
            }
        }

    }

    private void dealWithRoomDelete(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject != null) {
            Integer roomId = jsonObject.getInteger("roomId");
            if (roomId != null) {
                // Removal goes through the adapter so the row disappears too; only the match
                // nearest the end is removed, and an unknown id changes nothing.
                for (int j = rooms.size() - 1; j >= 0; j--) {
                    if (rooms.get(j).roomInfo.getRoomId().equals(roomId)) {
                        commonAdapter.remove(rooms.get(j));
                        break;
                    }
                }
                if (rooms.isEmpty()) showEmpty();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops any running fling when the screen leaves the foreground.
        if (recyclerView != null) recyclerView.stopScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rooms = null;
        commonAdapter = null;
        isSort = null;
        from = null;
        deviceInfo = null;
        isMyOpt = null;
    }

    @Override
    public String setTitle() {
        // The mode is read here, defaulting to 0 when the extra is absent; modes 2 and 3 share one
        // title.
        from = getInt("from", 0);
        if (from == 1) return getString(R.string.action_snapshot);
        if (from == 2 || from == 3) return getString(R.string.control_room);
        if (from == 4) return getString(R.string.room_select);
        return getString(R.string.room_manager);
    }

    @Override
    protected int setView() {
        return R.layout.activity_room_manager;
    }

    @Override
    protected void initNewView() {
        cl_all = findViewById(R.id.cl_all);
        all = findViewById(R.id.all);
        // The sort bar's two buttons read Cancel and Save and are handled as all and tvDone in
        // onClick.
        all.setText(getString(R.string.cancel));
        tvDone = findViewById(R.id.tvDone);
        tvDone.setText(getString(R.string.common_save));
        statusLayout = findViewById(R.id.statusLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10)));
        SmartRefreshLayout smartRefresh = findViewById(R.id.smartRefresh);
        // Pull-to-refresh and load-more are off; the list is filled only from local data and
        // callbacks.
        smartRefresh.setEnableRefresh(false);
        smartRefresh.setEnableLoadMore(false);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
