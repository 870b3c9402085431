/*
 * Shows the locally stored devices that may be bound under a parent, lets the user tick them, and
 * returns the ticked ids to the caller. initData picks the allowed device types from the
 * "parentType" extra, takes previously chosen ids from the "device_list_id" extra, creates both
 * adapters, and then loads rooms and devices on a pool thread. The results are posted to the main
 * thread, where showUI marks every listed device whose id is already in deviceIds. Room tabs
 * filter the shown list by room id, with tab 0 showing all devices. Ticking toggles an entry and
 * keeps deviceIds in step, and Save returns deviceIds under the same extra key with result code 1.
 */
package com.solrolor.home.ui.activity.device;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvishew.xlog.XLog;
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
import java.util.Arrays;
import java.util.List;

/**
 * 设备选择列表
 */
public class DeviceSelectActivity extends AppBaseActivity implements StatusAction {

    /**
     * Both lists are looked up in initNewView, and initRoomAdapter and initDeviceAdapter attach
     * their adapters to them.
     */
    private RecyclerView recyclerView,roomRecyclerView;

    /**
     * Ids of the ticked devices. It is kept apart from the list entries, which tab changes
     * rebuild, so ticks survive filtering.
     */
    private ArrayList<String> deviceIds;

    /** 可绑定的设备类型 */
    private List<String> canBindList;

    @Override
    protected void initData() {
        // Hospital parents use one resource array of bindable types and all other parents use the
        // third-device array; each is copied into an ArrayList.
        if (DeviceUtils.isHospital(getString("parentType"))){
            XLog.e("医院可选择的设备");
            canBindList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.device_type_can_bind_to_hospital)));
        }else {
            canBindList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.device_type_can_bind_to_third_device)));
        }
        deviceIds = new ArrayList<>();
        // When the extra is missing the list stays empty, so nothing starts ticked.
        ArrayList<String> arrayList = getIntent().getStringArrayListExtra("device_list_id");
        if (arrayList!=null){
            deviceIds.addAll(arrayList);
        }

        // devices must exist and both adapters must be built before getLocalData runs, because its
        // posted work adds to devices, deviceMenuList and tabAdapter.
        devices = new ArrayList<>();
        initRoomAdapter();
        initDeviceAdapter();
        setTopRightButton(getString(R.string.common_save),this::clickSave);
        getLocalData();
    }

    private void clickSave(){
        // Returns every ticked id, including ids not visible under the current tab.
        setResult(1,new Intent().putStringArrayListExtra("device_list_id",deviceIds));
        finish();
    }

    private List<DeviceInfo> devices;

    private void getLocalData(){
        ThreadPoolManager.getInstance().execute(()->{
            List<Menu> rooms = new ArrayList<>();
            // Tab 0 is the all-rooms tab, with id 0 and already selected, and clickRoomItem treats
            // it as no filter.
            rooms.add(new Menu(getString(R.string.all_house),0,true));
            List<RoomInfo> roomInfoList = SPUtils.getInstance().getRoomList();
            if (roomInfoList!=null){
                for (RoomInfo roomInfo :
                        roomInfoList) {
                    rooms.add(new Menu(roomInfo.getName(),roomInfo.getRoomId().intValue(),false));
                }
            }
            post(()->tabAdapter.setList(rooms));

            List<DeviceInfo> deviceInfoList = SPUtils.getInstance().getDeviceList();
            List<DeviceInfo> found = new ArrayList<>();
            List<DeviceMenu> menus = new ArrayList<>();
            if (deviceInfoList!=null){
                for (DeviceInfo deviceInfo :
                        deviceInfoList) {
                    // A device is listed only when its isShow flag is "1" and its type equals an
                    // entry of canBindList; the break stops at the first match, so each device is
                    // added once.
                    if ("1".equals(deviceInfo.getIsShow())){
                        for (String deviceType :
                                canBindList) {
                            if (deviceType.equals(deviceInfo.getDevType())){
                                found.add(deviceInfo);
                                menus.add(new DeviceMenu(false,deviceInfo));
                                break;
                            }
                        }
                    }
                }
                // The lists the screen reads are filled on the main thread.
                post(() -> {
                    devices.addAll(found);
                    deviceMenuList.addAll(menus);
                    showUI();
                });
            }
        });
    }

    private void showUI(){
        // Both loaders create entries unticked, so ticks are restored here from deviceIds, marking
        // only the first entry with each id. Example: deviceIds ["a","c"] over entries a, b, c
        // leaves a and c ticked.
        if (!deviceMenuList.isEmpty()){
            if (!deviceIds.isEmpty()){
                for (String deviceId:
                        deviceIds) {
                    for (DeviceMenu deviceMenu :
                            deviceMenuList) {
                        if (deviceId.equals(deviceMenu.deviceInfo.getDevId())){
                            deviceMenu.isSelect = true;
                            break;
                        }
                    }
                }
            }
        }

        post(()->{
            deviceAdapter.setList(deviceMenuList);
            // The status view follows the list: an empty list shows the empty state, otherwise the
            // content.
            if (deviceMenuList.isEmpty()){
                showEmpty();
            }else {
                showComplete();
            }
        });
    }

    //房间===============================================================
    private List<Menu> roomList;
    private TabAdapter tabAdapter;
    private void initRoomAdapter(){
        roomList = new ArrayList<>();
        tabAdapter = new TabAdapter(roomList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> clickRoomItem(position));
        roomRecyclerView.setAdapter(tabAdapter);
    }

    private void clickRoomItem(int position){
        // Positions past the end and taps on the tab that is already selected are ignored, so a
        // repeat tap starts no filtering.
        if (roomList.size()<=position || roomList.get(position).isSelect){
            return;
        }
        // Only one tab is selected at a time, so the loop stops after clearing the first selected
        // tab it finds.
        for (int i = 0;i<roomList.size();i++){
            if (roomList.get(i).isSelect){
                roomList.get(i).isSelect = false;
                tabAdapter.notifyItemChanged(i);
                break;
            }
        }
        roomList.get(position).isSelect = true;
        tabAdapter.notifyItemChanged(position);
        roomRecyclerView.smoothScrollToPosition(position);

        // devices holds the full filtered set from getLocalData; when it is empty every tab is
        // empty, so no background pass is started.
        if (devices.isEmpty()){
            showEmpty();
            return;
        }
        ThreadPoolManager.getInstance().execute(()->{
            List<DeviceMenu> menus = new ArrayList<>();
            // Example: a tab whose drawable is 7 keeps only devices whose room id is 7, while tab
            // 0 keeps every device.
            if (position>0){
                for (DeviceInfo deviceInfo :
                        devices) {
                    if (deviceInfo.getRoomId().intValue()==roomList.get(position).drawable){
                        menus.add(new DeviceMenu(deviceInfo));
                    }
                }
            }else {
                for (DeviceInfo deviceInfo :
                        devices) {
                    menus.add(new DeviceMenu(deviceInfo));
                }
            }

            // The adapter's list is refilled on the main thread, and only for the tab still
            // selected.
            post(() -> {
                if (!roomList.get(position).isSelect) {
                    return;
                }
                deviceMenuList.clear();
                deviceMenuList.addAll(menus);
                showUI();
            });
        });
    }


    //设备=============================================================
    private DeviceAdapter deviceAdapter;

    private List<DeviceMenu> deviceMenuList;

    //设备列表Adapter
    private void initDeviceAdapter(){
        deviceMenuList = new ArrayList<>();

        deviceAdapter = new DeviceAdapter(deviceMenuList);
        deviceAdapter.setType(2);
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> clickItemOfDevice(position));
        recyclerView.setAdapter(deviceAdapter);
    }

    private void clickItemOfDevice(int position){
        // Guards against positions past the end of the list.
        if (deviceMenuList.size()<=position){
            return;
        }
        DeviceMenu deviceMenu = deviceMenuList.get(position);
        deviceMenu.isSelect = !deviceMenu.isSelect;
        deviceAdapter.notifyItemChanged(position);

        if (!deviceMenu.isSelect){
            // Unticking removes one entry equal to the device id, searching from the end and
            // returning after the first hit. Ticking appends the id without checking whether it is
            // already there.
            for (int i = deviceIds.size()-1;i>=0;i--){
                if (deviceMenu.deviceInfo.getDevId().equals(deviceIds.get(i))){
                    deviceIds.remove(deviceIds.get(i));
                    return;
                }
            }
        }else {
            deviceIds.add(deviceMenu.deviceInfo.getDevId());
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        // Hands StatusAction the status view that initNewView looks up.
        return statusLayout;
    }



    @Override
    public String setTitle() {
        return getString(R.string.title_choose_device);
    }

    @Override
    protected int setView() {
        return R.layout.activity_device_select;
    }


    private StatusLayout statusLayout;
    @Override
    protected void initNewView() {
        SmartRefreshLayout refreshLayout = findViewById(R.id.smartRefresh);
        // Refresh and load more are both switched off, so the layout serves only as the scroll
        // container.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        statusLayout = findViewById(R.id.statusLayout);
        //设备
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(getContext(),10)));

        roomRecyclerView = findViewById(R.id.roomRecyclerView);
        // Room tabs scroll horizontally, and this layout manager handles the
        // smoothScrollToPosition call in clickRoomItem.
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL);
        roomRecyclerView.setLayoutManager(centerLayoutManager);
    }


}
