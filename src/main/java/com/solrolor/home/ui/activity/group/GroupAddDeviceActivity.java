/*
 * Shows the devices saved in local storage that belong to one sub-gateway, filtered by room tabs,
 * lets the user tick some of them, and returns the ticked ids to the caller. The mode field picks
 * the rules: 0 lists lights of one type, up to 20, and 1 lists switches, up to 5. Each listed
 * device must pass a firmware version check. The fields devices (every eligible device),
 * deviceMenuList (the rows the adapter shows) and deviceIds (the selection) are shared by the
 * load, the room filter and the click handlers. The mode is assigned only in setTitle, and the
 * load and the click handlers unbox it, so setTitle must run before them.
 */
package com.solrolor.home.ui.activity.group;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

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
import java.util.List;

import timber.log.Timber;

/**
 * 选择要加入分组或组键的设备
 */
public class GroupAddDeviceActivity extends AppBaseActivity implements StatusAction {


    /**
     * Handed out through getStatusLayout, so the StatusAction calls showEmpty and showComplete in
     * clickRoomItem work on this view.
     */
    private StatusLayout statusLayout;

    private RecyclerView roomRecyclerView;

    private RecyclerView recyclerView;

    /**
     * In mode 0 this holds the type that all selected lights share. A null or empty value means no
     * type is locked yet; deselecting the last device resets it to an empty string.
     */
    private String deviceType;

    /**
     * Only devices whose getCgwMac equals this value are listed. It becomes an empty string when
     * the intent has no such extra, so the equals call in getAllDevices never runs on null.
     */
    private String subGatewayMac;

    /**
     * Entry 0 is the all-rooms tab with id 0. For every other entry the second Menu argument is
     * the room id, which clickRoomItem reads back through the drawable field.
     */
    private List<Menu> roomList;

    private TabAdapter tabAdapter;

    private Integer from; //0 分组  1 组键

    /**
     * Every device that passed the mode's filters, whatever its room. Room filtering and the
     * rebuild after the last deselection start from this list.
     */
    private List<DeviceInfo> devices;

    /**
     * The rows the device adapter shows; click positions index into this list, so it must match
     * what is on screen.
     */
    private List<DeviceMenu> deviceMenuList;

    private DeviceAdapter deviceAdapter;

    /**
     * The current selection, seeded from the caller's extra and returned unchanged in form by
     * clickAdd.
     */
    private ArrayList<String> deviceIds;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The caller may pass ids that were already chosen; an absent extra becomes an empty list
        // so the size checks below always work.
        deviceIds = intent.getStringArrayListExtra("device_list_id");
        if (deviceIds == null) {
            deviceIds = new ArrayList<>();
        }
        deviceType = intent.getStringExtra("device_type");

        Timber.e("deviceType==null:%s", String.valueOf(deviceType == null));
        subGatewayMac = intent.getStringExtra("sub_gateway_mac");
        if (subGatewayMac == null) {
            subGatewayMac = "";
        }
        Timber.e("subGatewayMac:%s", subGatewayMac);
        initRoomAdapter();
        initDeviceAdapter();
        setTopRightButton(getString(R.string.common_add), this::clickAdd);

    }

    private void stopRecyclerView() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a fling so the list is not still scrolling while its contents are replaced.
        stopRecyclerView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The posted tasks check deviceAdapter for null and return early, so work queued before
        // destruction does nothing.
        from = null;
        deviceType = null;
        deviceIds = null;
        subGatewayMac = null;
        roomList = null;
        tabAdapter = null;
        devices = null;
        deviceMenuList = null;
        deviceAdapter = null;
    }

    private void clickAdd() {
        // Returns the whole selection under the same key the caller used for input, including
        // preselected ids the user did not untick.
        setResult(RESULT_OK, new Intent().putExtra("device_list_id", deviceIds));
        finish();
    }

    private void initDeviceAdapter() {
        devices = new ArrayList<>();
        deviceMenuList = new ArrayList<>();
        deviceAdapter = new DeviceAdapter(deviceMenuList);
        deviceAdapter.setType(2);
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The mode decides which limit and which rules apply to a click; any other value
            // ignores the click.
            if (from == 0) {
                clickDeviceGroup(position);
            } else if (from == 1) {
                clickKeyGroup(position);
            }

        });
        recyclerView.setAdapter(deviceAdapter);
        getAllDevices();
    }


    private void getAllDevices() {
        // Runs on the main thread through post, after initData returns. Both lists are
        // cleared first so a repeated load does not duplicate rows.
        post(() -> {
            if (deviceAdapter == null) {
                return;
            }
            deviceMenuList.clear();
            devices.clear();

            List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
            if (deviceList != null) {
                Timber.e("--%d", deviceList.size());

                List<DeviceInfo> list = new ArrayList<>();
                // Mode 0 keeps visible lights on this sub-gateway whose version passes
                // compareDeviceVersion. Every such light goes into devices, but only some go into
                // the first list shown.
                if (from == 0) {
                    for (DeviceInfo deviceInfo : deviceList) {
                        if (("1".equals(deviceInfo.getIsShow()))
                                && DeviceUtils.isLight(deviceInfo.getDevType())
                                && subGatewayMac.equals(deviceInfo.getCgwMac())
                                && !compareDeviceVersion(deviceInfo.getVersion())) {
                            devices.add(deviceInfo);
                            // With no preselection every eligible light is shown; otherwise only
                            // lights of deviceType are. Example: two preselected ids and
                            // deviceType set to a type T means only type T lights reach list.
                            if (deviceIds.size() == 0 || (!TextUtils.isEmpty(deviceType) && deviceType.equals(deviceInfo.getDevType()))) {
                                list.add(deviceInfo);
                            }
                        }

                    }
                    getDeviceOfGroupByClickRoom(list);

                } else if (from == 1) {
                    // Mode 1 keeps visible switches on this sub-gateway with no type restriction,
                    // so every eligible switch is both stored and shown.
                    for (DeviceInfo deviceInfo : deviceList) {
                        if (("1".equals(deviceInfo.getIsShow()))
                                && DeviceUtils.isSwitch(deviceInfo.getDevType())
                                && subGatewayMac.equals(deviceInfo.getCgwMac())
                                && !compareKeyDeviceVersion(deviceInfo.getVersion())) {
                            devices.add(deviceInfo);
                            list.add(deviceInfo);
                        }
                    }
                    getDeviceOfKeyByClickRoom(list);
                }
            }
            Timber.e("devices--%d", devices.size());
            Timber.e("deviceMenuList--%d", deviceMenuList.size());
            // Adapter changes must happen on the main thread, where this runs.
            deviceAdapter.setList(deviceMenuList);
        });
    }

    /**
     * 组控点击
     */
    private void clickDeviceGroup(int position) {
        Timber.e("clickDeviceGroup");
        DeviceInfo deviceInfo = deviceMenuList.get(position).deviceInfo;
        //点击的设备类型与已选中的设备类型不一致
        if (!TextUtils.isEmpty(deviceType) && !deviceInfo.getDevType().equals(deviceType)) {
            toast(getString(R.string.device_selected_not_same_type));
            return;
        } else if (compareDeviceVersion(deviceInfo.getVersion())) {
            toast(getString(R.string.device_selected_version_low));
            return;
        }
        // Below 20 a click toggles freely. At exactly 20 only a deselection is allowed. Above 20,
        // which a longer preselection can cause, every click just shows the limit message.
        if (deviceIds.size() < 20) {
            Timber.e("deviceIds.size() < 20");
            // The row flag is flipped first, and deviceIds is then brought in line with it.
            deviceMenuList.get(position).isSelect = !deviceMenuList.get(position).isSelect;
            if (!deviceMenuList.get(position).isSelect) {
                // The loop removes one id and breaks at once, so removing inside the for-each
                // never advances the iterator afterwards.
                for (String deviceId : deviceIds) {
                    if (deviceId.equals(deviceInfo.getDevId())) {
                        deviceIds.remove(deviceId);
                        break;
                    }
                }
                // Removing the last selection unlocks the type. Every eligible light of every type
                // is shown again, unselected, regardless of which room tab is active.
                if (deviceIds.size() == 0) {
                    deviceType = "";
                    Timber.e("deviceIds.size() == 0");
                    deviceMenuList.clear();
                    for (DeviceInfo device : devices) {
                        deviceMenuList.add(new DeviceMenu(device));
                    }
                    deviceAdapter.setList(deviceMenuList);
                }
            } else {
                String devId = deviceInfo.getDevId();
                deviceIds.add(devId);
                // The type is set on every selection; the type check above keeps it the same for
                // every later one.
                deviceType = deviceInfo.getDevType();
                // The first selection narrows the rows to the clicked device's type, with only the
                // clicked device marked. The notify at the end then refers to a position in the
                // new list.
                if (deviceIds.size() == 1) {
                    Timber.e("deviceType:%s", deviceType);
                    deviceMenuList.clear();
                    for (DeviceInfo device : devices) {
                        if (device.getDevType().equals(deviceType)) {
                            if (device.getDevId().equals(devId)) {
                                deviceMenuList.add(new DeviceMenu(true, device));
                            } else {
                                deviceMenuList.add(new DeviceMenu(false, device));
                            }
                        }

                    }
                    deviceAdapter.setList(deviceMenuList);
                }
            }
            deviceAdapter.notifyItemChanged(position);
        } else if (deviceIds.size() == 20) {
            if (deviceMenuList.get(position).isSelect) {
                deviceMenuList.get(position).isSelect = false;
                for (String deviceId : deviceIds) {
                    if (deviceId.equals(deviceInfo.getDevId())) {
                        deviceIds.remove(deviceId);
                        break;
                    }
                }
                deviceAdapter.notifyItemChanged(position);
            } else {
                toast(getString(R.string.device_selected_max_limited, 20));
            }
        } else {
            toast(getString(R.string.device_selected_max_limited, 20));
        }
    }

    private void clickKeyGroup(int position) {
        // Switch selection has no type lock; apart from the limit of 5 it follows the same toggle,
        // remove and notify steps as clickDeviceGroup.
        DeviceInfo deviceInfo = deviceMenuList.get(position).deviceInfo;
        if (compareKeyDeviceVersion(deviceInfo.getVersion())) {
            toast(getString(R.string.device_selected_version_low));
            return;
        }
        // Below 5 a click toggles. At 5 only deselection works, and above 5 a click only shows the
        // limit message.
        if (deviceIds.size() < 5) {
            deviceMenuList.get(position).isSelect = !deviceMenuList.get(position).isSelect;
            //更新数据源
            if (!deviceMenuList.get(position).isSelect) {
                for (String deviceId : deviceIds) {
                    if (deviceId.equals(deviceInfo.getDevId())) {
                        deviceIds.remove(deviceId);
                        break;
                    }
                }
            } else {
                deviceIds.add(deviceInfo.getDevId());
            }
            deviceAdapter.notifyItemChanged(position);
        } else if (deviceIds.size() == 5) {
            if (deviceMenuList.get(position).isSelect) {
                deviceMenuList.get(position).isSelect = false;
                for (String deviceId : deviceIds) {
                    if (deviceId.equals(deviceInfo.getDevId())) {
                        deviceIds.remove(deviceId);
                        break;
                    }
                }
                deviceAdapter.notifyItemChanged(position);
            } else {
                toast(getString(R.string.device_selected_max_limited, 5));
            }
        } else {
            toast(getString(R.string.device_selected_max_limited, 5));
        }
    }

    private void initRoomAdapter() {
        roomList = new ArrayList<>();
        // The all-rooms tab is created selected with id 0, and clickRoomItem treats position 0 as
        // no room filter.
        roomList.add(new Menu(getString(R.string.all_house), 0, true));
        List<RoomInfo> rooms = SPUtils.getInstance().getRoomList();
        if (rooms != null) {
            for (RoomInfo roomInfo : rooms) {
                roomList.add(new Menu(roomInfo.getName(), roomInfo.getRoomId(), false));
            }
        }

        tabAdapter = new TabAdapter(roomList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> clickRoomItem(position));
        roomRecyclerView.setAdapter(tabAdapter);
    }

    private void clickRoomItem(int position) {
        // Out-of-range positions and a click on the tab that is already selected do nothing.
        if (roomList.size() > position) {
            if (!roomList.get(position).isSelect) {
                // Only the first selected tab found is cleared, which holds because at most one
                // tab is selected at a time.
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

                // With no eligible devices the empty view is shown and no filtering is scheduled.
                if (devices.size() > 0) {
                    // The old rows are cleared and the adapter notified at once, so stale devices
                    // from the previous tab are not shown or clicked while the filter waits in the
                    // queue.
                    stopRecyclerView();
                    deviceMenuList.clear();
                    deviceAdapter.notifyDataSetChanged();

                    post(() -> {
                        // Skips a filter whose tab is no longer the selected one.
                        if (deviceAdapter == null || !roomList.get(position).isSelect) {
                            return;
                        }
                        List<DeviceInfo> list = new ArrayList<>();
                        // A room tab keeps devices whose room id equals the tab's id, while tab 0
                        // takes all eligible devices.
                        if (position > 0) {
                            for (DeviceInfo device : devices) {
                                if ((device.getRoomId()) == roomList.get(position).drawable) {
                                    list.add(device);
                                }
                            }
                        } else {
                            list.addAll(devices);
                        }

                        // If the room has no eligible devices, deviceMenuList stays empty and the
                        // nested task shows the empty view.
                        if (list.size() > 0) {
                            // Any mode other than 0 is handled as mode 1 here, unlike the click
                            // handler, which ignores other values.
                            if (from == 0) {
                                getDeviceOfGroupByClickRoom(list);
                            } else {
                                getDeviceOfKeyByClickRoom(list);
                            }
                        }

                        // Status and adapter update run in a second posted task, after the list
                        // has been filled by this one.
                        post(() -> {
                            if (deviceAdapter == null) {
                                return;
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
                    showEmpty();
                }
            }
        }
    }

    private void getDeviceOfGroupByClickRoom(List<DeviceInfo> tempDevices) {
        // A locked type is applied again here, and each row whose id is in deviceIds is shown
        // ticked. The lookup is a linear scan of the selection for each device.
        if (deviceIds.size() > 0 && !TextUtils.isEmpty(deviceType)) {
            for (DeviceInfo deviceInfo : tempDevices) {
                if (deviceInfo.getDevType().equals(deviceType)) {
                    boolean select = false;
                    for (String deviceId : deviceIds) {
                        if (deviceInfo.getDevId().equals(deviceId)) {
                            select = true;
                            break;
                        }
                    }
                    if (select) {
                        Timber.e("选中设备");
                        deviceMenuList.add(new DeviceMenu(true, deviceInfo));
                    } else {
                        deviceMenuList.add(new DeviceMenu(false, deviceInfo));
                    }

                }
            }
        } else {
            for (DeviceInfo deviceInfo : tempDevices) {
                // With nothing selected or no type locked, every given device is added with the
                // one-argument DeviceMenu constructor.
                deviceMenuList.add(new DeviceMenu(deviceInfo));
            }
        }
    }

    private void getDeviceOfKeyByClickRoom(List<DeviceInfo> tempDevices) {
        // Same marking as the group version but without a type filter, because switches may be
        // mixed.
        if (deviceIds.size() > 0) {
            for (DeviceInfo deviceInfo : tempDevices) {
                boolean select = false;
                for (String deviceId : deviceIds) {
                    if (deviceInfo.getDevId().equals(deviceId)) {
                        select = true;
                        break;
                    }
                }
                if (select) {
                    Timber.e("选中设备");
                    deviceMenuList.add(new DeviceMenu(true, deviceInfo));
                } else {
                    deviceMenuList.add(new DeviceMenu(false, deviceInfo));
                }
            }
        } else {
            for (DeviceInfo deviceInfo : tempDevices) {
                deviceMenuList.add(new DeviceMenu(deviceInfo));
            }
        }
    }

    @Override
    public String setTitle() {
        // A missing extra gives mode 0.
        from = getIntent().getIntExtra("from", 0);
        if (from == 0) {
            return getString(R.string.group_add_device);
        } else {
            return getString(R.string.group_add_key);
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_group_add_device;
    }

    @Override
    protected void initNewView() {
        SmartRefreshLayout srl = findViewById(R.id.smartRefresh);
        srl.setEnableRefresh(false);
        srl.setEnableLoadMore(false);
        statusLayout = findViewById(R.id.statusLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        // Adds 10 dp of spacing between device rows.
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(getContext(), 10)));

        roomRecyclerView = findViewById(R.id.roomRecyclerView);
        // The room tabs scroll horizontally; clickRoomItem scrolls the clicked tab into view.
        CenterLayoutManager manager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL);
        roomRecyclerView.setLayoutManager(manager);

    }

    /**
     * 比较版本大小
     *
     * @param v1
     * @return true v1小于v2版本， false 版本满足要求
     */
    private boolean compareDeviceVersion(String v1) {
        try {
            // Returns true when the version is too low, so callers negate it to accept a device.
            // Empty values, values of five characters or fewer, and non-numeric text (through the
            // caught exception) all count as too low. Only the first six characters are read, as
            // three two-digit numbers compared in order against those of v2. Example: a version
            // starting with 220901 gives 22 equal, then 09 above 08, so false (accepted). One
            // starting with 220815 gives 22 and 08 equal, then 15 below 16, so true.
            if (TextUtils.isEmpty(v1) || v1.length() <= 5) {
                return true;
            }
            String v2 = "22081600";
            if (Integer.parseInt(v1.substring(0, 2)) < Integer.parseInt(v2.substring(0, 2))) {
                return true;
            } else if (Integer.parseInt(v1.substring(0, 2)) == Integer.parseInt(v2.substring(0, 2))) {
                if (Integer.parseInt(v1.substring(2, 4)) < Integer.parseInt(v2.substring(2, 4))) {
                    return true;
                } else if (Integer.parseInt(v1.substring(2, 4)) == Integer.parseInt(v2.substring(2, 4))) {
                    if (Integer.parseInt(v1.substring(4, 6)) < Integer.parseInt(v2.substring(4, 6))) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("compareDeviceVersion---%s", e.getMessage());
            return true;
        }
    }

    private boolean compareKeyDeviceVersion(String v1) {
        try {
            // Same meaning of true as compareDeviceVersion and the same rejection of short or
            // empty values. Here the first six characters are compared as one whole number.
            // Example: 230101 is at least 221230, so false (accepted). 221229 is below it and
            // falls through to return true.
            if (TextUtils.isEmpty(v1) || v1.length() <= 5) {
                return true;
            }
            Timber.e("version:%s", v1);
            String v2 = "221230";
            if (Integer.parseInt(v1.substring(0, 6)) >= Integer.parseInt(v2)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Timber.e("compareDeviceVersion---%s", e.getMessage());
            return true;
        }
        return true;
    }

    @Override
    public StatusLayout getStatusLayout() {
        // Lets StatusAction switch the shown state between the list and the empty view.
        return statusLayout;
    }

}
