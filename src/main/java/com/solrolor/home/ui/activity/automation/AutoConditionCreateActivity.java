/*
 * Lets the user pick what starts an automation: a timing rule, or a device chosen from a list that
 * room tabs can filter. initNewView finds the views and must run before initData, because initData
 * sets adapters on them and then loads the device list from SPUtils on a ThreadPoolManager worker.
 * The workers only build new local lists. The field lists, tab flags and adapters are changed on
 * the main thread, and worker results reach it through post. A room tap clears the device list at
 * once and refills it later. Tapping a device opens DeviceActionActivity with ActionType 2.
 */
package com.solrolor.home.ui.activity.automation;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.sdk.entity.automation.TimingInfo;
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
import com.solrolor.home.ui.activity.device.DeviceActionActivity;
import com.solrolor.home.ui.adapter.DeviceAdapter;
import com.solrolor.home.ui.adapter.TabAdapter;
import com.solrolor.home.ui.dialog.MenuDialog;
import com.solrolor.home.ui.view.CenterLayoutManager;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AutoConditionCreateActivity extends AppBaseActivity implements StatusAction {

    private StatusLayout statusLayout;
    private RecyclerView recyclerView, roomRecyclerView;

    /**
     * Room tabs: index 0 is the "all" tab and the rest follow the stored rooms in sort order. At
     * most one entry has isSelect set. A room tab keeps its room id, passed as the second Menu
     * constructor argument, and it is read back through drawable.
     */
    private List<Menu> roomList;
    private TabAdapter tabAdapter;
    private DeviceAdapter deviceAdapter;
    /**
     * Every device that qualifies as a condition, whatever its room. getAllDevices replaces it
     * with a new list and never edits it in place, so room filtering always starts from the full
     * set.
     */
    private List<DeviceInfo> devices;
    /**
     * The list the device adapter was built on. After initDeviceAdapter it is only cleared and
     * refilled, never reassigned, so the adapter and this field keep the same object.
     */
    private List<DeviceMenu> deviceMenuList;

    @Override
    protected void initData() {
        initRoomAdapter();
        initDeviceAdapter();


        setOnClickListener(R.id.cTiming);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cTiming) {
            // When a "timing" parcelable is present, only the tip is shown and the timer menu does
            // not open.
            TimingInfo timingInfo = getParcelable("timing");
            if (timingInfo != null) {
                toast(getString(R.string.condition_timer_tip));
                return;
            }
            new MenuDialog.Builder(this)
                    .setList(new String[]{getString(R.string.auto_set_time_loop), getString(R.string.auto_set_time_item)})
                    .setListener((dialog, position, o) -> {
                        Timber.e("position:%d", position);
                        // Item 0 is the loop-time entry and opens the repeat screen; any other
                        // position opens the custom timing screen.
                        if (position == 0) {
                            startActivity(AutoTimingRepeatSetActivity.class);
                        } else {
                            startActivity(AutoTimingCustomActivity.class);
                        }
                    })
                    .show();

        }
    }

    /**
     * Halts any fling in the device list; called before the list is emptied for a room change and
     * when the screen pauses.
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

    /**
     * 初始化房间布局
     */
    private void initRoomAdapter() {
        roomList = new ArrayList<>();
        // The "all" tab uses 0 in the room-id slot and starts selected, so the first load shows
        // every device.
        roomList.add(new Menu(getString(R.string.all_house), 0, true));
        // This local shadows the field; the field is reached through this.roomList below.
        List<RoomInfo> roomList = SPUtils.getInstance().getRoomList();
        if (roomList != null) {
            if (roomList.size() > 1) {
                // Rooms are ordered by ascending getSort value, e.g. sorts 3, 1, 2 give tabs: all,
                // sort 1, sort 2, sort 3.
                roomList.sort((o1, o2) -> Integer.compare(o1.getSort(), o2.getSort()));
            }
            for (RoomInfo roomInfo : roomList) {
                this.roomList.add(new Menu(roomInfo.getName(), roomInfo.getRoomId(), false));
            }
        }

        tabAdapter = new TabAdapter(this.roomList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> clickRoomItem(position));
        roomRecyclerView.setAdapter(tabAdapter);

    }

    /**
     * 房间点击
     *
     * @param position 位置
     */
    private void clickRoomItem(int position) {
        // Taps out of range and taps on the tab already selected are ignored, so an unchanged
        // choice does not reload the list.
        if (roomList.size() > position && !roomList.get(position).isSelect) {
            // Only the first selected tab found is cleared, relying on at most one being selected.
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

            // The shown list is emptied right away, so the previous room's devices disappear
            // before the filtered list arrives.
            if (devices.size() > 0) {
                stopRecyclerView();
                deviceMenuList.clear();
                deviceAdapter.notifyDataSetChanged();

                ThreadPoolManager.getInstance().execute(() -> {
                    List<DeviceMenu> deviceMenuList = new ArrayList<>();
                    if (position > 0) {
                        for (DeviceInfo deviceInfo : devices) {
                            // E.g. a tab holding room id 7 keeps only devices whose getRoomId() is
                            // 7.
                            if (deviceInfo.getRoomId() == roomList.get(position).drawable) {
                                deviceMenuList.add(new DeviceMenu(deviceInfo));
                            }
                        }
                    } else {
                        for (DeviceInfo deviceInfo : devices) {
                            deviceMenuList.add(new DeviceMenu(deviceInfo));
                        }
                    }

                    // A new list is filled off the main thread, and the adapter's list, status view
                    // and adapter are updated back on it.
                    post(() -> {
                        // Another tab may have been selected before this callback ran; this result
                        // is then dropped so only the newest room's list is shown.
                        if (!roomList.get(position).isSelect) {
                            return;
                        }
                        this.deviceMenuList.clear();
                        this.deviceMenuList.addAll(deviceMenuList);
                        if (deviceMenuList.size() == 0) {
                            showEmpty();
                        } else {
                            showComplete();
                        }
                        deviceAdapter.setList(this.deviceMenuList);
                    });
                });
            } else {
                // With no devices loaded yet the empty state shows; when getAllDevices finishes,
                // it runs this method again for a selected room tab.
                showEmpty();
            }


        }
    }

    /**
     * 设备布局
     */
    private void initDeviceAdapter() {
        devices = new ArrayList<>();
        deviceMenuList = new ArrayList<>();
        deviceAdapter = new DeviceAdapter(deviceMenuList);
        deviceAdapter.setType(1);
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> clickItemOfDevice(position));
        recyclerView.setAdapter(deviceAdapter);
        // Loading starts only after the adapter exists, because its post callback calls
        // deviceAdapter.setList.
        getAllDevices();

    }

    private void clickItemOfDevice(final int position) {
        // position indexes the shown, room-filtered list, not devices.
        DeviceInfo deviceInfo = deviceMenuList.get(position).deviceInfo;
        if (DeviceUtils.isAirCondition(deviceInfo.getDevType())) {//空调
            // A null status counts as a mismatch too; only a string of exactly 16 characters
            // passes.
            if (deviceInfo.getDevStatus() == null || deviceInfo.getDevStatus().length() != 16) {//设备数据不匹配,禁止进入
                toast(getString(R.string.ac_not_matching));
                return;
            }
        }
        Intent intent = new Intent(this, DeviceActionActivity.class);
        intent.putExtra("device", deviceInfo);
        intent.putExtra("ActionType", 2);
        startActivity(intent);
    }

    /**
     * 获取可作为条件的设备
     */
    private void getAllDevices() {
        ThreadPoolManager.getInstance().execute(() -> {

            // Both lists start empty so a repeated load does not add the same devices twice.
            List<DeviceMenu> deviceMenuList = new ArrayList<>();
            List<DeviceInfo> devices = new ArrayList<>();
            List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
            if (deviceList != null) {
                Timber.e("--%d", deviceList.size());
                for (DeviceInfo deviceInfo : deviceList) {
                    // A device qualifies only when isShow is "1", its controlType has at least 4
                    // characters, and characters 2 and 3 are "01" or "03".
                    final String isShow = deviceInfo.getIsShow();

                    if ("1".equals(isShow)) {
                        String controlType = deviceInfo.getControlType();
                        if (controlType != null && controlType.length() >= 4) {
                            // E.g. controlType "0003" gives "03" and is kept, while "0002" gives
                            // "02" and is skipped. A 3-character value fails the length check
                            // before substring could throw.
                            String controlString = controlType.substring(2, 4);
                            if ("01".equals(controlString)
                                    || "03".equals(controlString)) {
                                // Type "0111" devices whose icon type starts with "b" are left out
                                // even when their control type matches; a null icon type keeps the
                                // device.
                                if (deviceInfo.getDevType().equals("0111") && deviceInfo.getDevIconType() != null && deviceInfo.getDevIconType().startsWith("b")) {
                                    continue;
                                }
                                devices.add(deviceInfo);
                            }
                        }

                    }
                }
            }

            for (DeviceInfo deviceInfo : devices) {
                deviceMenuList.add(new DeviceMenu(deviceInfo));
            }
            Timber.e("devices--%d", devices.size());
            Timber.e("deviceMenuList--%d", deviceMenuList.size());
            post(() -> {
                // Assigning a new list leaves unchanged any list that a room-filter worker is
                // still iterating.
                this.devices = devices;
                this.deviceMenuList.clear();
                this.deviceMenuList.addAll(deviceMenuList);
                deviceAdapter.setList(this.deviceMenuList);
                if (deviceMenuList.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
                // A room tab picked while the devices were loading is applied again to them. The
                // "all" tab (0) already shows the whole list.
                for (int i = 1; i < roomList.size(); i++) {
                    if (roomList.get(i).isSelect) {
                        // The flag is cleared first because clickRoomItem ignores a tab that is
                        // already selected.
                        roomList.get(i).isSelect = false;
                        clickRoomItem(i);
                        break;
                    }
                }
            });
        });
    }

    @Override
    public String setTitle() {
        return getString(R.string.auto_judge);
    }

    @Override
    protected int setView() {
        return R.layout.activity_auto_condition_create;
    }

    @Override
    protected void initNewView() {
        SmartRefreshLayout smartRefresh = findViewById(R.id.smartRefresh);
        // Pull-to-refresh and load-more are both off, so the device list is filled only through
        // getAllDevices.
        smartRefresh.setEnableRefresh(false);
        smartRefresh.setEnableLoadMore(false);
        statusLayout = findViewById(R.id.statusLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        // Items are spaced 10 dp apart, converted to pixels for the screen's density.
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(getContext(), 10.0F)));

        roomRecyclerView = findViewById(R.id.roomRecyclerView);
        // Room tabs scroll horizontally; clickRoomItem smooth-scrolls the tapped tab through this
        // manager.
        CenterLayoutManager manager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL);
        roomRecyclerView.setLayoutManager(manager);

    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
