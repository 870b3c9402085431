/*
 * Moves a set of devices, whose ids arrive in the "device_list_id" extra, either into a device
 * folder or, when "from" is 0, into a room. A row of tabs switches between the folder list and the
 * room list. Both lists are read on a worker thread from the SPUtils cache and handed to the main
 * thread with post. Choosing a room calls batchMoveDevice; choosing a folder rebuilds that
 * folder's sort order off the main thread and calls moveDevicesToFolder. Replies named
 * batchMoveDevice or updateSort hide the progress dialog and may close the screen.
 */
package com.solrolor.home.ui.activity.device;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.device.DeviceSort;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.adapter.TabAdapter;
import com.solrolor.home.ui.view.CenterLayoutManager;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

public class DevicePositionActivity extends BaseNormalActivity implements StatusAction {

    /**
     * 分类item
     */
    private List<Menu> tabList;
    /**
     * 分类适配器
     */
    private TabAdapter tabAdapter;
    /**
     * 文件夹适配器
     */
    private CommonAdapter<Menu> commonAdapter;
    /**
     * Items currently shown by commonAdapter. It is refilled from foldList or roomList whenever
     * the tab or the loaded data changes.
     */
    private List<Menu> menuList;
    private StatusLayout statusLayout;
    /**
     * 文件夹
     */
    private List<Menu> foldList;
    private List<Menu> roomList;
    /**
     * 当前点击的位置
     */
    private Integer clickPosition;
    /**
     * 意图数据
     */
    private ArrayList<String> deviceIds;

    @Override
    protected void initData() {
        clickPosition = 0;
        foldList = new ArrayList<>();
        roomList = new ArrayList<>();
        deviceIds = getIntent().getStringArrayListExtra("device_list_id");
        // With no device ids there is nothing to move, so the screen closes before any adapter is
        // built.
        if (deviceIds == null || deviceIds.size() == 0) {
            finish();
            return;
        }
        int roomId = getInt("roomId");
        // from must be set before initRoomAdapter, which adds the room tab only when it is 0.
        from = getInt("from");
        initRoomAdapter();
        initMenuAdapter();
        getLocalData(roomId);
    }

    private void getLocalData(int roomId) {
        ThreadPoolManager.getInstance().execute(() -> {
            List<Menu> foldItems = new ArrayList<>();
            List<Menu> roomItems = new ArrayList<>();
            List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
            if (deviceList != null) {
                for (DeviceInfo item : deviceList) {
                    // Folder entries are cached devices of type "1401" in the room given by the
                    // roomId extra. Each Menu keeps the device id as its content, which
                    // moveDeviceToFolder later uses as the group id.
                    if ("1401".equals(item.getDevType()) && roomId == item.getRoomId()) {
                        foldItems.add(new Menu(item.getDevName(), item.getSort(), item.getDevId()));
                    }
                }
                if (foldItems.size() > 1) {
                    // sort this list by using the comparator
                    foldItems.sort((o1, o2) -> Integer.compare(o1.drawable, o2.drawable));
                }
            }
            List<RoomInfo> roomInfoList = SPUtils.getInstance().getRoomList();
            if (roomInfoList != null) {
                if (roomInfoList.size() > 1) {
                    // Rooms are ordered by getSort and carry their id as a string in content,
                    // which batchMoveDevice later receives as the target room.
                    roomInfoList.sort((o1, o2) -> Integer.compare(o1.getSort(), o2.getSort()));
                }
                for (RoomInfo item : roomInfoList) {
                    roomItems.add(new Menu(item.getName(), item.getDevCount(), String.valueOf(item.getRoomId())));
                }
            }
            // The lists are filled on the main thread, and the items of the selected tab are shown.
            post(() -> {
                foldList.addAll(foldItems);
                roomList.addAll(roomItems);
                menuList.clear();
                // clickPosition is read when the post runs, so a tab switched during loading still
                // gets the matching list.
                menuList.addAll(clickPosition == 1 ? roomList : foldList);
                commonAdapter.setList(menuList);
                if (menuList.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
            });
        });

    }

    private void initMenuAdapter() {
        menuList = new ArrayList<>();
        commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(7);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            // clickPosition 1 is the room tab, which exists only when from is 0.
            if (clickPosition == 1) {
                //room
                String roomId = menuList.get(position).content;
                String[] array = this.deviceIds.toArray(new String[0]);
                if (!TextUtils.isEmpty(roomId) && array.length > 0) {
                    showDialog();
                    EvtenorHomeClient.getInstance().batchMoveDevice(roomId, array);
                }
            } else {
                //folder
                moveDeviceToFolder(position);
            }
        });
        recyclerView.setAdapter(commonAdapter);
    }

    private void moveDeviceToFolder(int position) {
        // Keeps the folder's current members with their existing sort values and appends the moved
        // ids after them. E.g. a folder holding 3 devices plus 2 moved ids gives the new ones sort
        // values 3 and 4, placing them at the end.
        showDialog();
        ThreadPoolManager.getInstance().execute(() -> {
            List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
            if (deviceList == null || deviceList.size() <= 0) {
                return;
            }

            // position indexes foldList because this path runs only while the folder tab is
            // selected, where menuList mirrors foldList.
            String groupId = foldList.get(position).content;
            if (TextUtils.isEmpty(groupId)) {
                return;
            }

            List<DeviceSort> deviceSortList = new ArrayList<>();
            for (DeviceInfo deviceInfo : deviceList) {
                if (groupId.equals(deviceInfo.getGroupId())) {
                    deviceSortList.add(new DeviceSort(groupId, deviceInfo.getDevId(), deviceInfo.getSort()));
                }
            }

            int size = deviceSortList.size();
            for (int i = 0; i < deviceIds.size(); i++) {
                deviceSortList.add(new DeviceSort(groupId, deviceIds.get(i), size + i));
            }
            DeviceSort[] sortArray = deviceSortList.toArray(new DeviceSort[0]);
            EvtenorHomeClient.getInstance().moveDevicesToFolder(sortArray);
        });
    }

    private RecyclerView recyclerView, roomRecyclerView;

    private void initRoomAdapter() {
        //初始化 默认分类 房间 模式
        tabList = new ArrayList<>();
        // The folder tab is always first and starts selected, matching the initial clickPosition
        // of 0; the room tab is added only in mode 0.
        tabList.add(new Menu(getString(R.string.device_folder), true));
        if (from == 0) {
            tabList.add(new Menu(getString(R.string.room), false));
        }
        tabAdapter = new TabAdapter(tabList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> {
            clickTabItem(position);
        });
        roomRecyclerView.setAdapter(tabAdapter);
    }

    private void clickTabItem(int position) {
        // clickPosition is updated even when the tapped tab is already selected, but the list is
        // rebuilt only on a change. The old selection is cleared first so a single tab stays
        // selected.
        this.clickPosition = position;
        if (tabList.size() > position) {
            if (!tabList.get(position).isSelect) {
                for (int i = 0; i < tabList.size(); i++) {
                    if (tabList.get(i).isSelect) {
                        tabList.get(i).isSelect = false;
                        tabAdapter.notifyItemChanged(i);
                        break;
                    }
                }
                tabList.get(position).isSelect = true;
                tabAdapter.notifyItemChanged(position);

                menuList.clear();
                if (position == 0) {
                    // Adapter type 7 is used for folders and 15 for rooms, the same pairing
                    // getLocalData and initMenuAdapter start with.
                    commonAdapter.setType(7);
                    menuList.addAll(foldList);
                } else {
                    commonAdapter.setType(15);
                    menuList.addAll(roomList);
                }
                commonAdapter.setList(menuList);

                if (menuList.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
            }
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.device_position);
    }

    @Override
    protected int setView() {
        return R.layout.activity_device_position;
    }

    private Integer from;

    @Override
    protected void initNewView() {
        SmartRefreshLayout smartRefresh = findViewById(R.id.smartRefresh);
        // Pull-to-refresh and load-more are both turned off for this screen.
        smartRefresh.setEnableRefresh(false);
        smartRefresh.setEnableLoadMore(false);
        statusLayout = findViewById(R.id.statusLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(getContext(), 10)));
        roomRecyclerView =
                findViewById(R.id.roomRecyclerView);
        // Tabs scroll horizontally in a CenterLayoutManager.
        roomRecyclerView.setLayoutManager(new CenterLayoutManager(getContext(),
                RecyclerView.HORIZONTAL));

    }

    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("batchMoveDevice".equals(api) || "updateSort".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_modify_success), msg);
            // The screen closes only for a code of 1 on a reply that WUtils.isSelfOpt accepts;
            // otherwise it stays open after dealWithCode reports the outcome.
            if (WUtils.isSelfOpt(clientId) && code == 1) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tabList = null;
        tabAdapter = null;
        menuList = null;
        commonAdapter = null;
        foldList = null;
        roomList = null;
        clickPosition = null;
        deviceIds = null;
    }
}
