/*
 * Lets the user pick what a new trigger condition will be: either a time condition or one device
 * from a list filtered by room. initData builds the room tabs from the SPUtils cache, then loads
 * devices on ThreadPoolManager and posts the rows back to the UI thread. Tapping a room tab
 * refilters the already loaded devices off the UI thread. Tapping a device or the time row opens
 * the page that configures it. initNewView must assign the views before initData runs, because the
 * adapters are attached to them there.
 */
package com.solrolor.home.ui.activity.trigger;

import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.sdk.entity.Trigger;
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
import com.solrolor.home.ui.view.CenterLayoutManager;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.StatusLayout;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class TriggerConditionAddActivity extends AppBaseActivity implements StatusAction {

    private StatusLayout statusLayout;
    private RecyclerView recyclerView;
    private DeviceAdapter deviceAdapter;
    /**
     * Devices that passed the filter in getAllDevices. Every room filter reads from this list; it
     * is never shown directly.
     */
    private List<DeviceInfo> devices;
    /**
     * Rows currently handed to deviceAdapter; they are only replaced on the UI thread.
     */
    private List<DeviceMenu> deviceMenuList;

    private RecyclerView roomRecyclerView;
    private TabAdapter tabAdapter;
    /**
     * Index 0 is the all-rooms tab with id 0, and the rest are rooms in sort order. Menu's second
     * constructor argument, read back as drawable, holds the room id.
     */
    private List<Menu> roomList;

    /**
     * Time trigger passed in by the list page. Non-null means a time condition already exists,
     * which blocks adding another one.
     */
    private Trigger trigger;

    @Override
    protected void initData() {

        devices = new ArrayList<>();

        initRoomAdapter();

        initDeviceAdapter();

        // clickTrigger is the only reader, and it runs only on a later tap.
        trigger = getIntent().getParcelableExtra("time_trigger");

        ConstraintLayout constraintLayout = findViewById(R.id.constraint);
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                clickTrigger();
            }
        });

    }

    private void stopRecyclerView(){
        // Stops any fling in progress, so the list is not moving while the page is paused or while
        // another page opens.
        if(recyclerView!=null)
            recyclerView.stopScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRecyclerView();
    }

    private void clickTrigger() {

        stopRecyclerView();

        // Only one time condition is allowed, so an existing one produces a toast instead of a
        // second time page.
        if (trigger != null) {

            toast(getString(R.string.condition_time_one));

        } else {

            Intent intent = new Intent(this, TriggerConditionTimeActivity.class);
            // trigger is always null in this branch, so the time page starts with no existing
            // condition. Where is 1 here, while the list page sends 0 when editing its existing
            // time row.
            intent.putExtra("time_trigger", trigger);
            intent.putExtra("time_trigger_where", 1);
            intent.putExtra("from", getIntent().getIntExtra("from", 0));
            startActivity(intent);
        }
    }

    private void initDeviceAdapter() {
        deviceMenuList = new ArrayList<>();
        deviceAdapter = new DeviceAdapter(deviceMenuList);
        deviceAdapter.setType(5);
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> {
            clickItemOfDevice(position);
        });
        recyclerView.setAdapter(deviceAdapter);

        getAllDevices();
    }

    private void getAllDevices() {
        ThreadPoolManager.getInstance().execute(() -> {
            List<DeviceMenu> menus = new ArrayList<>();
            // Clearing first means a reload never appends to an earlier result.
            devices.clear();
            List<DeviceInfo> deviceInfos = SPUtils.getInstance().getDeviceList();
            if (deviceInfos != null) {
                Timber.e("--%d", deviceInfos.size());
                String controlType;
                for (DeviceInfo deviceInfo : deviceInfos) {
                    // A shown device (isShow "1") is kept if its controlType has at least four
                    // characters and starts with "01" or "03". It is also kept if its devType is
                    // "0111" and its icon type is null or does not start with "b". Example:
                    // controlType "0302" keeps the device, while "03" alone is too short and is
                    // skipped.
                    if ("1".equals(deviceInfo.getIsShow())) {
                        controlType = deviceInfo.getControlType();
                        if (controlType != null && controlType.length() >= 4) {
                            controlType = controlType.substring(0, 2);
                            if ("01".equals(controlType) || "03".equals(controlType)) {
                                devices.add(deviceInfo);
                            }
                        }
                        if(deviceInfo.getDevType().equals("0111")) {
                            if (deviceInfo.getDevIconType() == null || !deviceInfo.getDevIconType().startsWith("b")) {
                                devices.add(deviceInfo);
                            }
                        }
                    }
                }
            }
            for (DeviceInfo deviceInfo : devices) {
                menus.add(new DeviceMenu(deviceInfo));
            }

            Timber.e("devices--%d", devices.size());
            Timber.e("deviceMenuList--%d", menus.size());
            // deviceMenuList is filled and reaches the adapter only inside post, which runs on the UI thread.
            post(() -> {
                deviceMenuList.clear();
                deviceMenuList.addAll(menus);
                deviceAdapter.setList(deviceMenuList);
            });


        });
    }

    private void clickItemOfDevice(int position) {
        DeviceInfo deviceInfo = deviceMenuList.get(position).deviceInfo;
        Intent intent = new Intent(TriggerConditionAddActivity.this, DeviceActionActivity.class);
        intent.putExtra("device", deviceInfo);
        // ActionType 0 is the value TriggerConditionListActivity's receiver requires before it
        // turns a device broadcast into a condition.
        intent.putExtra("ActionType", 0);
        startActivity(intent);
    }

    private void initRoomAdapter() {

        roomList = new ArrayList<>();
        Menu menu = new Menu(getString(R.string.all_house), 0, true);
        roomList.add(menu);

        List<RoomInfo> roomInfoList = SPUtils.getInstance().getRoomList();
        if (roomInfoList != null) {
            if (roomInfoList.size() > 1) {
                // 升序排序
                roomInfoList.sort((d1, d2) -> Integer.compare(d1.getSort(), d2.getSort()));
            }
            for (RoomInfo roomInfo : roomInfoList) {
                // The room id goes into the slot that clickRoomItem later compares against
                // DeviceInfo.getRoomId.
                menu = new Menu(roomInfo.getName(), roomInfo.getRoomId(), false);
                roomList.add(menu);
            }
        }

        tabAdapter = new TabAdapter(roomList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> {
            clickRoomItem(position);
        });
        roomRecyclerView.setAdapter(tabAdapter);

    }

    private void clickRoomItem(int position) {

        // Ignores taps on a position the list no longer has.
        if (roomList.size() <= position)
            return;

        // Tapping the selected tab again does nothing. Otherwise the previously selected tab is
        // cleared before the new one is marked. Only one tab is ever selected, so the loop stops
        // at the first match.
        if (!roomList.get(position).isSelect) {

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
                // Scrolling is stopped and the rows are emptied while the new rows are built off
                // the UI thread, so the old rows are not shown while filtering runs.
                stopRecyclerView();
                deviceMenuList.clear();
                deviceAdapter.notifyDataSetChanged();

                ThreadPoolManager.getInstance().execute(() -> {
                    List<DeviceMenu> menus = new ArrayList<>();
                    // Position 0 is the all-rooms tab and keeps every device. Any other tab keeps
                    // only devices whose room id equals that tab's id; for example, a tab with id
                    // 12 keeps devices whose getRoomId() is 12.
                    if (position > 0) {
                        for (DeviceInfo deviceInfo : devices) {
                            if (deviceInfo.getRoomId() == roomList.get(position).drawable) {
                                menus.add(new DeviceMenu(deviceInfo));
                            }
                        }
                    } else {
                        for (DeviceInfo deviceInfo : devices) {
                            menus.add(new DeviceMenu(deviceInfo));
                        }
                    }

                    post(() -> {
                        // If another tab was tapped while this filter ran, this tab is no longer
                        // selected and its result is dropped. That way only the latest tap's rows
                        // are shown.
                        if (!roomList.get(position).isSelect) {
                            return;
                        }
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

            } else {
                // With no devices loaded there is nothing to filter, so the empty state is shown
                // straight away.
                showEmpty();
            }

        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.judge);
    }

    @Override
    protected int setView() {
        return R.layout.activity_trigger_condition_add;
    }

    @Override
    protected void initNewView() {

        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.smartRefresh);
        // Pull-to-refresh and load-more are both turned off, so gestures never reload the list and
        // getAllDevices is the only loader.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        statusLayout = findViewById(R.id.statusLayout);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        roomRecyclerView = findViewById(R.id.roomRecyclerView);
        // Room tabs scroll horizontally, and clickRoomItem's smoothScrollToPosition goes through
        // this manager.
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL);
        roomRecyclerView.setLayoutManager(centerLayoutManager);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
