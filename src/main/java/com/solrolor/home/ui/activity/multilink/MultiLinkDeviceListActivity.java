/*
 * Shows eligible devices grouped under room tabs and lets the user toggle which ones belong to a
 * multi-device link, then returns the chosen ids to the caller. The devices arrive as JSON under
 * "device_list" and the ids already chosen under "device_list_id". deviceIds holds the running
 * selection and is what gets returned. Tabs and rows are built on a worker thread and applied on
 * the main thread through post. judeDeviceHasSelect marks the selected rows again each time the
 * visible list is rebuilt, so the selection survives switching rooms.
 */
package com.solrolor.home.ui.activity.multilink;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.gson.factory.GsonFactory;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.app.AppBaseActivity;
import com.solrolor.home.model.menu.DeviceMenu;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.DeviceAdapter;
import com.solrolor.home.ui.adapter.TabAdapter;
import com.solrolor.home.ui.view.CenterLayoutManager;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiLinkDeviceListActivity extends AppBaseActivity implements StatusAction {
    private StatusLayout statusLayout;
    private RecyclerView recyclerView, roomRecyclerView;
    private TabAdapter tabAdapter;
    private List<Menu> roomList;
    private List<DeviceInfo> devices;
    private DeviceAdapter deviceAdapter;
    private List<DeviceMenu> deviceMenuList;
    /**
     * Selected ids in the order they were picked. They start with the caller's ids, and clickSave
     * returns them in this order.
     */
    private ArrayList<String> deviceIds;

    @Override
    protected void initData() {
        deviceIds = new ArrayList<>();
        ArrayList<String> list = getIntent().getStringArrayListExtra("device_list_id");
        if (list != null) {
            deviceIds.addAll(list);
        }
        devices = new ArrayList<>();
        String deviceList = getString("device_list");
        if (!TextUtils.isEmpty(deviceList)) {
            // A JSON array of DeviceInfo. If the extra is empty or missing, devices stays empty
            // and the list later shows the empty state.
            DeviceInfo[] deviceInfos = GsonFactory.getSingletonGson().fromJson(deviceList, DeviceInfo[].class);
            if (deviceInfos != null) {
                Collections.addAll(devices, deviceInfos);
            }
        }
        initRoomAdapter();
        initDeviceAdapter();
        setTopRightButton(getString(R.string.common_add), this::clickSave);
        getLocalData();
    }

    /**
     * Stops any running scroll of the device list. It is called on pause and before the rows are
     * cleared for a room change.
     */
    private void stopRecyclerView() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 停止列表的滚动
        stopRecyclerView();
    }

    /**
     * Tab 0 is the preselected "all" tab with id 0. Each stored room follows it, with its room id
     * in the Menu's int field, which clickRoomItem reads back as drawable. All devices are listed
     * first.
     */
    private void getLocalData() {
        ThreadPoolManager.getInstance().execute(() -> {
            List<Menu> rooms = new ArrayList<>();
            rooms.add(new Menu(getString(R.string.all_house), 0, true));
            List<RoomInfo> list = SPUtils.getInstance().getRoomList();
            if (list != null) {
                for (RoomInfo roomInfo : list) {
                    rooms.add(new Menu(roomInfo.getName(), roomInfo.getRoomId().intValue(), false));
                }
            }
            // 添加所有设备数据
            List<DeviceMenu> menus = new ArrayList<>();
            for (DeviceInfo sheBei : devices) {
                menus.add(new DeviceMenu(sheBei));
            }
            post(() -> {
                roomList.addAll(rooms);
                tabAdapter.setList(roomList);
                deviceMenuList.addAll(menus);
                judeDeviceHasSelect();
            });
        });
    }

    /**
     * At least one device must be chosen. The ids go back under the same key the caller reads.
     */
    private void clickSave() {
        if (deviceIds.size() > 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("device_list_id", deviceIds);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            toast(getString(R.string.pls_choose_device));
        }
    }

    private void initDeviceAdapter() {
        deviceMenuList = new ArrayList<>();
        deviceAdapter = new DeviceAdapter(deviceMenuList);
        deviceAdapter.setType(2);
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> clickItemOfDevice(position));
        recyclerView.setAdapter(deviceAdapter);
    }

    /**
     * An air conditioner whose devStatus is non-null and not 16 characters long is refused with a
     * toast and stays unselected; a null status is allowed. Any other device flips state:
     * deselecting removes its id and selecting appends it, so the ids keep the order they were
     * picked.
     */
    private void clickItemOfDevice(int position) {
        if (deviceMenuList.size() > position) {
            DeviceInfo sheBei = deviceMenuList.get(position).deviceInfo;
            if (DeviceUtils.isAirCondition(sheBei.getDevType()) && sheBei.getDevStatus() != null && sheBei.getDevStatus().length() != 16) {
                toast(getString(R.string.ac_not_matching));
                return;
            }
            deviceMenuList.get(position).isSelect = !deviceMenuList.get(position).isSelect;
            if (!deviceMenuList.get(position).isSelect) {
                for (String str : deviceIds) {
                    if (str.equals(deviceMenuList.get(position).deviceInfo.getDevId())) {
                        // The loop breaks right after the remove, so the list is never iterated
                        // again after being changed.
                        deviceIds.remove(str);
                        break;
                    }
                }
            } else {
                deviceIds.add(deviceMenuList.get(position).deviceInfo.getDevId());
            }
            deviceAdapter.notifyItemChanged(position);
        }
    }

    private void initRoomAdapter() {
        roomList = new ArrayList<>();
        tabAdapter = new TabAdapter(roomList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> clickRoomItem(position));
        roomRecyclerView.setAdapter(tabAdapter);
    }

    /**
     * Tapping the tab that is already selected does nothing. Otherwise it clears the old tab,
     * marks and scrolls to the new one, and empties the rows before the filtered list is built off
     * the main thread.
     */
    private void clickRoomItem(int position) {
        if (roomList.size() > position) {
            if (!roomList.get(position).isSelect) {
                //查找当前选择项
                for (int i = 0; i < roomList.size(); i++) {
                    if (roomList.get(i).isSelect) {
                        roomList.get(i).isSelect = false;
                        tabAdapter.notifyItemChanged(i);
                        break;
                    }
                }
                roomList.get(position).isSelect = true;
                tabAdapter.notifyItemChanged(position);
                //滑动到指定位置
                roomRecyclerView.smoothScrollToPosition(position);
                if (devices.size() > 0) {
                    stopRecyclerView();
                    deviceMenuList.clear();
                    deviceAdapter.notifyDataSetChanged();
                    // For room tabs, drawable holds the room id set in getLocalData. Tab 0 ignores
                    // it and lists every device.
                    final int roomId = roomList.get(position).drawable;
                    ThreadPoolManager.getInstance().execute(() -> {
                        List<DeviceMenu> menus = new ArrayList<>();
                        if (position > 0) {
                            for (DeviceInfo sheBei : devices) {
                                if (sheBei.getRoomId().intValue() == roomId) {
                                    menus.add(new DeviceMenu(sheBei));
                                }
                            }
                        } else {
                            // 新增添加所有设备的信息
                            for (DeviceInfo sheBei : devices) {
                                menus.add(new DeviceMenu(sheBei));
                            }
                        }
                        post(() -> {
                            // The rows are applied only if this tab is still selected, so a late
                            // result from an earlier tap is dropped.
                            if (roomList.size() > position && roomList.get(position).isSelect) {
                                deviceMenuList.clear();
                                deviceMenuList.addAll(menus);
                                judeDeviceHasSelect();
                            }
                        });
                    });
                } else {
                    // With no devices at all there is nothing to filter, so the empty state is
                    // shown.
                    showEmpty();
                }
            }
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.scene_add_action);
    }

    @Override
    protected int setView() {
        return R.layout.activity_mutilink_device_list;
    }

    @Override
    protected void initNewView() {
        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.smartRefresh);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        statusLayout = findViewById(R.id.statusLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(getContext(), 10))); // item间距
        //================room=============================
        roomRecyclerView = findViewById(R.id.roomRecyclerView);
        CenterLayoutManager mLayoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL);
        roomRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    /**
     * Marks each row whose id is in deviceIds and never clears a mark here. The list and status
     * update is posted, so it runs after the current main-thread work, even when this is called
     * from a block that was itself posted.
     */
    private void judeDeviceHasSelect() {
        if (deviceIds.size() > 0 && deviceMenuList.size() > 0) {
            for (String deviceId : deviceIds) {
                for (DeviceMenu deviceMenu : deviceMenuList) {
                    if (deviceId.equals(deviceMenu.deviceInfo.getDevId())) {
                        deviceMenu.isSelect = true;
                        break;
                    }
                }
            }
        }
        post(() -> {
            if (deviceMenuList.size() == 0) {
                showEmpty();
            } else {
                showComplete();
            }
            deviceAdapter.setList(deviceMenuList);
        });
    }
}
