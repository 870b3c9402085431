/*
 * Shows the user's light groups (device binds of type "4") in a pull-to-refresh list, each row
 * with its name and the name of its room. Data comes in two ways: onResume reads cached rooms and
 * binds from SPUtils, and a pull refresh asks EvtenorHomeClient to query all binds. That reply,
 * like the replies for adding, updating and deleting binds and rooms, arrives through
 * onSmartHomeServiceDataCallback. Tapping a row opens a control screen for the group's trigger
 * light, the row buttons send on/off commands built from that light's cached status, and a long
 * press asks before deleting the group.
 */
package com.solrolor.home.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.evtenor.sdk.entity.bind.MultiDeviceBind;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppSmartRefreshFragment;
import com.solrolor.home.ui.activity.group.GroupManagerActivity;
import com.solrolor.home.ui.activity.light.BrightnessModuleActivity;
import com.solrolor.home.ui.activity.light.CCTActivity;
import com.solrolor.home.ui.activity.light.CCTRGBActivity;
import com.solrolor.home.ui.activity.light.RGBActivity;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组
 */
public class GroupFragment extends AppSmartRefreshFragment {
    /**
     * Created in initAdapter around multiDeviceBinds; row clicks, row buttons and deletes all
     * index the fragment's lists by adapter position.
     */
    private BaseQuickAdapter<MultiDeviceBind, BaseViewHolder> baseQuickAdapter;
    /**
     * Holds only binds whose type is "4", sorted by WUtils.sortList; clickToCMD, clickItem and the
     * delete dialog look rows up here by position.
     */
    private List<MultiDeviceBind> multiDeviceBinds;
    /**
     * Read on every row bind to turn a group's roomId into a room name, so it must hold the
     * current rooms before rows are drawn; created in initData and refilled by getRoomList.
     */
    private List<RoomInfo> roomInfos;

    public static GroupFragment newInstance() {
        return new GroupFragment();
    }

    /**
     * Reloads rooms from cache at once, while the bind list only changes when the queryDevBind
     * reply reaches onSmartHomeServiceDataCallback.
     */
    @Override
    protected void onRefreshView() {
        getRoomList();
        EvtenorHomeClient.getInstance().queryAllDevBind();
    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected boolean setEnableRefresh() {
        return true;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    /**
     * Inflates the tip view into upView, whose image opens GroupManagerActivity, then builds the
     * adapter. roomInfos is created after initAdapter, which is fine because it is first read only
     * when rows are bound.
     */
    @Override
    protected void initData() {
        upView.setVisibility(View.VISIBLE);
        AppCompatImageView imageView = LayoutInflater.from(getContext()).inflate(R.layout.view_group_tip, upView).findViewById(R.id.iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                startActivity(GroupManagerActivity.class);
            }
        });
        initAdapter();
        roomInfos = new ArrayList<>();
    }


    /**
     * 获取房间列表
     */
    private void getRoomList() {
        // Clearing first means a cache with no rooms leaves the list empty instead of keeping
        // stale rooms; roomInfos must already exist, so this needs initData to have run.
        roomInfos.clear();
        List<RoomInfo> rooms = SPUtils.getInstance().getRoomList();
        if (rooms != null && !rooms.isEmpty()) {
            roomInfos.addAll(rooms);
        }
    }

    /**
     * 获取本地群组
     */
    private void getLocalData() {
        // A null list from the cache is passed on and ignored by refreshDevBind, so the shown rows
        // stay as they were.
        List<MultiDeviceBind> binds = SPUtils.getInstance().getMultiDeviceBindList();
        refreshDevBind(binds);
    }

    /**
     * @param binds 群组列表
     * 刷新列表，1.先筛选群组，更新缓存。2.刷新列表
     */
    private void refreshDevBind(List<MultiDeviceBind> binds) {
        // Only a non-null list replaces the contents; an empty list clears all rows and switches
        // to the empty page.
        if (binds != null) {
            multiDeviceBinds.clear();
            for (MultiDeviceBind bind : binds) {
                // Binds of any other type are dropped, so the rows hold groups only.
                if ("4".equals(bind.getDevBindType())) {
                    multiDeviceBinds.add(bind);
                }
            }
            WUtils.sortList(multiDeviceBinds);
            baseQuickAdapter.setList(multiDeviceBinds);

            if (multiDeviceBinds.isEmpty()) {
                showMainEmpty();
            } else {
                showComplete();
            }
        }
    }

    /**
     * group适配器
     */
    private void initAdapter() {
        // The list is handed to the adapter as its data, so changes made to multiDeviceBinds
        // elsewhere are followed by setList or remove to refresh the rows.
        multiDeviceBinds = new ArrayList<>();
        (baseQuickAdapter = new BaseQuickAdapter<MultiDeviceBind, BaseViewHolder>(R.layout.item_smart_group, multiDeviceBinds) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, MultiDeviceBind bind) {
                AppCompatTextView tvName = baseViewHolder.getView(R.id.tvName);
                AppCompatTextView tvRoom = baseViewHolder.getView(R.id.tvRoom);
                tvName.setText(bind.getDevBindName());
                //找到设备分组对应的房间信息，根据房间名称展示

                tvRoom.setText(getString(R.string.unset));
                // The row shows the "unset" text unless roomInfos holds a room whose roomId,
                // turned into a String, equals the bind's roomId. For example, bind roomId "12"
                // matches a room with roomId 12, and the loop stops at the first match.
                if (!roomInfos.isEmpty()) {
                    if (!TextUtils.isEmpty(bind.getRoomId())) {
                        for (RoomInfo room : roomInfos) {
                            if (bind.getRoomId().equals(String.valueOf(room.getRoomId()))) {
                                tvRoom.setText(room.getName());
                                break;
                            }
                        }
                    }
                }
            }
        }).setOnItemClickListener((adapter, view, position) -> clickItem(position));
        baseQuickAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            showMessageDialog(position);
            return true;
        });
        // Only the openAll and closeAll views in a row raise child clicks; their handler maps them
        // to the command prefixes "01" and "00".
        baseQuickAdapter.addChildClickViewIds(R.id.openAll, R.id.closeAll);
        baseQuickAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.openAll) {
                clickToCMD(position, "01");
            } else if (view.getId() == R.id.closeAll) {
                clickToCMD(position, "00");
            }
        });
        recyclerView.setAdapter(baseQuickAdapter);
    }

    /**
     * @param position position
     * @param cmd      01 打开  00 关闭
     */
    private void clickToCMD(int position, String cmd) {
        XLog.d("clickToCMD");
        // The bounds check guards against a position from a row that is out of step with the list;
        // the method returns quietly when nothing matches.
        if (multiDeviceBinds != null && multiDeviceBinds.size() > position) {
            MultiDeviceBind bind = multiDeviceBinds.get(position);
            if (bind != null && bind.getTriggerDevId() != null) {
                // The trigger device is looked up in the cached device list by devId; with no
                // cache no command is sent.
                List<DeviceInfo> list = SPUtils.getInstance().getDeviceList();
                if (list == null || list.isEmpty()) {
                    return;
                }
                //循环获取列表中的设备
                for (DeviceInfo deviceInfo : list) {
                    // The loop stops only after a matching light is handled, so a non-light device
                    // with the same id does not end it.
                    if (bind.getTriggerDevId().equals(deviceInfo.getDevId())) {
                        //仅照明设备
                        if (DeviceUtils.isLight(deviceInfo.getDevType())) {
                            String cmdContent = "";
                            // 色温灯
                            if ("0131".equals(deviceInfo.getDevType())) {
                                // A missing status, or one not 24 characters long, is replaced on
                                // this DeviceInfo with a fixed default so the substring ranges
                                // below, which reach index 24, cannot throw.
                                if (TextUtils.isEmpty(deviceInfo.getDevStatus()) || deviceInfo.getDevStatus().length() != 24) {
                                    deviceInfo.setDevStatus("0132323200ffffff32003201");
                                }
                                // Builds a 24-character command as cmd (2) + status chars 2 to 7
                                // (6) + "00" + chars 10 to 21 (12) + "01". With the default status
                                // and cmd "00", the result is "0032323200ffffff32003201".
                                cmdContent = cmd + deviceInfo.getDevStatus().substring(2, 8) + "00" + deviceInfo.getDevStatus().substring(10, 22) + "01";
                            }
                            // rgb
                            else if ("0132".equals(deviceInfo.getDevType())) {
                                if (TextUtils.isEmpty(deviceInfo.getDevStatus()) || deviceInfo.getDevStatus().length() != 24) {
                                    deviceInfo.setDevStatus("0032323201ffffff32003202");
                                }
                                // Here the first two characters are fixed at "00" and cmd takes
                                // chars 8 and 9 instead; the command ends in "02" and is still 24
                                // characters long.
                                cmdContent = "00" + deviceInfo.getDevStatus().substring(2, 8) + cmd + deviceInfo.getDevStatus().substring(10, 22) + "02";
                            }
                            //色温rgb灯
                            else if ("0133".equals(deviceInfo.getDevType())) {
                                if (TextUtils.isEmpty(deviceInfo.getDevStatus()) || deviceInfo.getDevStatus().length() != 24) {
                                    deviceInfo.setDevStatus("0132323200ffffff32003201");
                                }
                                // The last two status characters choose the layout: "01" builds
                                // the same command as the 0131 branch, and any other value builds
                                // the same command as the 0132 branch.
                                if (deviceInfo.getDevStatus().substring(22, 24).equals("01")) {
                                    cmdContent = cmd + deviceInfo.getDevStatus().substring(2, 8) + "00" + deviceInfo.getDevStatus().substring(10, 22) + "01";
                                } else {
                                    cmdContent = "00" + deviceInfo.getDevStatus().substring(2, 8) + cmd + deviceInfo.getDevStatus().substring(10, 22) + "02";
                                }
                            }
                            //模组灯
                            else if ("0130".equals(deviceInfo.getDevType())) {
                                if (TextUtils.isEmpty(deviceInfo.getDevStatus()) || deviceInfo.getDevStatus().length() != 24) {
                                    deviceInfo.setDevStatus("0032323200ffffff32013203");
                                }
                                // Fixes chars 0 to 1 and 8 to 9 at "00", keeps chars 2 to 7 and 10
                                // to 17, puts cmd at 18 to 19, keeps 20 to 21 and appends "03",
                                // giving 2+6+2+8+2+2+2 = 24 characters.
                                cmdContent = "00" + deviceInfo.getDevStatus().substring(2, 8) + "00" + deviceInfo.getDevStatus().substring(10, 18) + cmd + deviceInfo.getDevStatus().substring(20, 22) + "03";
                            }
                            // 调用接口发送指令
                            if (cmdContent.length() == 24) {
                                toast(getString(R.string.group_exe));
                                EvtenorHomeClient.getInstance().deviceControl(deviceInfo.getDevId(), cmdContent);
                            } else {
                                toast(getString(R.string.unknown_state));
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * @param position 列表位置
     * 本分组中由选择的设备，查找后跳转到对应的控制界面
     */
    private void clickItem(int position) {
        // Uses the same lookup as clickToCMD, but opens the control screen that matches the
        // light's type; a light of any other type opens nothing and still ends the loop.
        if (multiDeviceBinds != null && multiDeviceBinds.size() > position) {
            MultiDeviceBind bind = multiDeviceBinds.get(position);
            if (bind != null && bind.getTriggerDevId() != null) {
                List<DeviceInfo> list = SPUtils.getInstance().getDeviceList();
                if (list == null || list.isEmpty()) {
                    return;
                }
                //循环获取列表中的设备
                for (DeviceInfo deviceInfo : list) {
                    if (bind.getTriggerDevId().equals(deviceInfo.getDevId())) {
                        //仅照明设备
                        if (DeviceUtils.isLight(deviceInfo.getDevType())) {
                            // 色温灯
                            if ("0131".equals(deviceInfo.getDevType())) {
                                toNext(CCTActivity.class, deviceInfo, bind);
                            }
                            // rgb
                            else if ("0132".equals(deviceInfo.getDevType())) {
                                toNext(RGBActivity.class, deviceInfo, bind);
                            }
                            //色温rgb灯
                            else if ("0133".equals(deviceInfo.getDevType())) {
                                toNext(CCTRGBActivity.class, deviceInfo, bind);
                            }
                            //模组灯
                            else if ("0130".equals(deviceInfo.getDevType())) {
                                toNext(BrightnessModuleActivity.class, deviceInfo, bind);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    private void toNext(Class<?> clazz, DeviceInfo deviceInfo, MultiDeviceBind bind) {
        // The control screen gets the cached DeviceInfo under "device" and the group's bind id
        // under "group_bind_id".
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtra("device", deviceInfo);
        intent.putExtra("group_bind_id", bind.getDevBindId());
        startActivity(intent);
    }

    /**
     * 长按删除确认弹框
     */
    private void showMessageDialog(int position) {
        new MessageDialog.Builder(getContext())
                .setTitle(getString(R.string.group_dialog_delete_title))
                .setMessage(getString(R.string.group_dialog_delete_content))
                .setListener(dialog -> {
                    // Position is checked again when the user confirms, since the list may have
                    // changed while the dialog was open. The loading dialog shown here is hidden
                    // when the deleteDevBind reply arrives.
                    if (multiDeviceBinds != null && multiDeviceBinds.size() > position) {
                        showDialog();
                        EvtenorHomeClient.getInstance().deleteDevBind(multiDeviceBinds.get(position).getDevBindId());
                    }
                }).show();
    }


    @Override
    protected void onGetMessageKey(String key) {

    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Replies are handled only while the fragment is resumed; one arriving at any other time
        // is dropped, and onResume reloads the list from cache instead.
        if (getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            //查询分组列表
            if ("queryDevBind".equals(api) && code == 1) {
                dealWithQuery(data);
            }
            //删除分组
            else if ("deleteDevBind".equals(api)) {
                // Unlike the other APIs, a delete reply is handled for every code: the loading
                // dialog is closed and WUtils.dealWithCode gets the result, but only code 1
                // removes the row.
                hideDialog();
                WUtils.dealWithCode(getAttachActivity(), api, clientId, code, getString(R.string.common_delete_success), msg);
                if (code == 1) {
                    dealWithDelete(data);
                }
            }
            //修改分组
            else if ("updateDevBind".equals(api) && code == 1) {
                dealWithUpdate(data);
            }
            //添加分组
            else if ("addDevBind".equals(api) && code == 1) {
                dealWithAdd(data);
            }
            //编辑房间
            else if ("updateRoom".equals(api) && code == 1) {
                dealWithUpdateRoom(data);
            }
            //添加房间
            else if ("addRoom".equals(api) && code == 1) {
                dealWithAddRoom(data);
            }
            //删除房间
            else if ("deleteRoom".equals(api) && code == 1) {
                dealWithDeleteRoom(data);
            }
        }
    }

    /**
     * 删除房间
     */
    private void dealWithDeleteRoom(String data) {
        // Expects a JSON object holding "roomId". The room is removed from roomInfos, then
        // affected rows are redrawn so they fall back to the "unset" text.
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject != null) {
            Integer roomId = jsonObject.getInteger("roomId");
            //刷新本地房间数据
            if (roomId != null && !roomInfos.isEmpty()) {
                // Only the first room found with that id is removed; a missing roomId or an empty
                // roomInfos skips both the removal and the redraw.
                for (int i = roomInfos.size() - 1; i >= 0; i--) {
                    if (roomInfos.get(i).getRoomId().equals(roomId)) {
                        roomInfos.remove(roomInfos.get(i));
                        break;
                    }
                }
                refreshDataFromRoomChange(roomId);
            }
        }
    }

    /**
     * 添加房间
     */
    private void dealWithAddRoom(String data) {
        RoomInfo roomInfo = JSONObject.parseObject(data, RoomInfo.class);
        if (roomInfo != null) {
            // No row redraw is needed, because no group can point at a room that did not exist
            // yet.
            roomInfos.add(roomInfo);
        }
    }

    /**
     * 编辑房间
     */
    private void dealWithUpdateRoom(String data) {
        RoomInfo roomInfo = JSONObject.parseObject(data, RoomInfo.class);
        if (roomInfo != null) {
            // The first room with the same id is replaced; if none matches, roomInfos is
            // unchanged, but the redraw still runs for that id.
            for (int i = 0; i < roomInfos.size(); i++) {
                if (roomInfos.get(i).getRoomId().equals(roomInfo.getRoomId())) {
                    roomInfos.set(i, roomInfo);
                    break;
                }
            }
            refreshDataFromRoomChange(roomInfo.getRoomId());
        }
    }

    /**
     * @param roomId 房间id
     *               房间删除或者编辑后，刷新列表
     */
    private void refreshDataFromRoomChange(int roomId) {
        // Redraws the whole list once, and only when at least one group refers to roomId; it
        // returns at the first match since one full refresh covers every row.
        if (!multiDeviceBinds.isEmpty()) {
            for (int i = 0; i < multiDeviceBinds.size(); i++) {
                String groupRoomId = multiDeviceBinds.get(i).getRoomId();
                if (!TextUtils.isEmpty(groupRoomId)) {
                    if (groupRoomId.equals(String.valueOf(roomId))) {
                        baseQuickAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * 查询分组列表处理
     */
    private void dealWithQuery(String data) {
        // 将data转换成List
        List<MultiDeviceBind> binds = JSON.parseArray(data, MultiDeviceBind.class);
        // An unparsable or null reply leaves the rows as they are; an empty or all-non-group reply
        // clears them and shows the empty page.
        if (binds != null) {
            List<MultiDeviceBind> groupBinds = new ArrayList<>();
            if (!binds.isEmpty()) {
                for (MultiDeviceBind bind : binds) {
                    if ("4".equals(bind.getDevBindType())) {
                        groupBinds.add(bind);
                    }
                }
            }
            if (groupBinds.isEmpty()) {
                //展示数据为空提示
                baseQuickAdapter.setList(groupBinds);
                showMainEmpty();
            } else {
                //排序
                WUtils.sortList(groupBinds);
                baseQuickAdapter.setList(groupBinds);
                showComplete();
            }
        }
    }

    /**
     * 添加分组处理
     */
    private void dealWithAdd(String data) {
        MultiDeviceBind bind = JSON.parseObject(data, MultiDeviceBind.class);
        if (bind != null && "4".equals(bind.getDevBindType())) {
            // The content view is shown before the first group is added, so the empty page is not
            // left in front of a now non-empty list. Binds of other types are ignored.
            if (multiDeviceBinds.isEmpty()) {
                showComplete();
            }
            multiDeviceBinds.add(bind);
            WUtils.sortList(multiDeviceBinds);
            baseQuickAdapter.setList(multiDeviceBinds);
        }
    }

    /**
     * 修改分组处理
     */
    private void dealWithUpdate(String data) {
        MultiDeviceBind multiDeviceBind = JSON.parseObject(data, MultiDeviceBind.class);
        if (multiDeviceBind != null) {
            // Searches from the end and replaces the first bind found with the same devBindId,
            // then sorts again because the change may move it. An unknown id leaves the list as it
            // was.
            for (int i = multiDeviceBinds.size() - 1; i >= 0; i--) {
                if (multiDeviceBind.getDevBindId() == multiDeviceBinds.get(i).getDevBindId()) {
                    multiDeviceBinds.set(i, multiDeviceBind);
                    break;
                }
            }
            WUtils.sortList(multiDeviceBinds);
            baseQuickAdapter.setList(multiDeviceBinds);
        }
    }

    /**
     * 删除分组处理
     */
    private void dealWithDelete(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject != null) {
            Integer devBindId = jsonObject.getInteger("devBindId");
            if (devBindId != null) {
                if (!multiDeviceBinds.isEmpty()) {
                    // The matching row is removed through the adapter so its removal is shown. The
                    // empty page appears only when multiDeviceBinds ends up empty.
                    for (int i = multiDeviceBinds.size() - 1; i >= 0; i--) {
                        if (devBindId == multiDeviceBinds.get(i).getDevBindId()) {
                            baseQuickAdapter.remove(multiDeviceBinds.get(i));
                            break;
                        }
                    }
                    if (multiDeviceBinds.isEmpty()) {
                        showMainEmpty();
                    }
                }
            }
        }
    }

    /**
     * These lifecycle overrides only log under the "life" tag, except onResume, which also reloads
     * data.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        XLog.tag("life").v("onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        XLog.tag("life").v("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        XLog.tag("life").v("onStart");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        XLog.tag("life").v("onViewCreated");
    }

    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        XLog.tag("life").v("onActivityResume");
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        XLog.tag("life").v("onFragmentResume");
    }

    @Override
    public void onResume() {
        super.onResume();
        XLog.tag("life").v("onResume");
        // Rooms are loaded before the binds so that setList draws rows whose room names can
        // already be resolved.
        getRoomList();
        getLocalData();
    }

    @Override
    public void onPause() {
        super.onPause();
        XLog.tag("life").v("onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        XLog.tag("life").v("onStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        XLog.tag("life").v("onDetach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XLog.tag("life").v("onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XLog.tag("life").v("onDestroy");
    }
}
