/*
 * Settings screen with three rows: the controlled room, the current room name, and a box screen.
 * It needs a device MAC stored in SPUtils; without one, any row click only shows a toast.
 * customDataJson starts from the stored bind info when that info's MAC matches the stored MAC. It
 * is replaced when a successful "addUserCustomData" reply of type "05" arrives, and it is passed
 * to each screen opened from here. Row 1 shows a room name found by matching a room id against the
 * room list copied from SPUtils at startup.
 */
package com.solrolor.home.ui.more;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.entity.xz.XZBindInfo;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.activity.other.BoxActivity;
import com.solrolor.home.ui.activity.room.RoomManagerActivity;
import com.solrolor.home.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChartSettingActivity extends BaseRefreshActivity {

    private List<Menu> menuList;
    private CommonAdapter<Menu> commonAdapter;
    /**
     * JSON handed to RoomManagerActivity and BoxActivity. It stays empty until matching local bind
     * info or a type "05" reply supplies it.
     */
    private String customDataJson = "";
    /**
     * Name shown in row 1, starting as the unset text. It is compared with each new name to skip
     * redundant redraws.
     */
    private String tempRoomName = "";
    /**
     * Copy of the stored rooms, taken once in initData and not reloaded on this screen.
     */
    private List<RoomInfo> roomInfoList;

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void initData() {
        tempRoomName = getString(R.string.unset);
        roomInfoList = new ArrayList<>();
        List<RoomInfo> list = SPUtils.getInstance().getRoomList();
        if (list != null && !list.isEmpty()){
            roomInfoList.addAll(list);
        }

        menuList = new ArrayList<>();
        // Row order must match the click listener: control room opens with from=3, current room
        // with from=4, and the box row with from=2.
        menuList.add(new Menu(getString(R.string.control_room), ""));
        menuList.add(new Menu(getString(R.string.current_room), tempRoomName));
        menuList.add(new Menu(getString(R.string.jdh), ""));
        commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(1);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The MAC is read from storage on every click, so a MAC stored after the screen opened
            // takes effect on the next click.
            if (TextUtils.isEmpty(SPUtils.getInstance().getXZDeviceMac())){
                toast(getString(R.string.chart_no_active));
                return;
            }
            if (position == 0){
                clickControlRoom(3);
            }else if (position == 1){
                clickControlRoom(4);
            }else if (position == 2){
                clickBox();
            }
        });
        recyclerView.setAdapter(commonAdapter);
        getLocalData();
    }

    private void getLocalData() {
        XZBindInfo xzBindInfo = SPUtils.getInstance().getXZBindInfo();
        String xzDeviceMac = SPUtils.getInstance().getXZDeviceMac();
        // Bind info counts only when its MAC equals the stored device MAC. Otherwise
        // customDataJson stays empty and row 1 keeps the unset text.
        if (xzBindInfo != null && !TextUtils.isEmpty(xzDeviceMac) && xzDeviceMac.equals(xzBindInfo.getXzDevMac())){
            customDataJson = JSONObject.toJSONString(xzBindInfo);
            updateRoom(xzBindInfo.getRoomId());
        }
    }

    private void clickControlRoom(int type){
        Intent intent = new Intent(this, RoomManagerActivity.class);
        intent.putExtra("from", type);
        intent.putExtra("customDataJson", customDataJson);
        startActivity(intent);
    }

    private void clickBox(){
        Intent intent = new Intent(this, BoxActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("customDataJson", customDataJson);
        startActivity(intent);
    }


    @Override
    public String setTitle() {
        return getString(R.string.setting);
    }


    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Base handling runs first. This class then acts only on successful addUserCustomData
        // replies.
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        if ("addUserCustomData".equals(api)){
            if (code == 1){
                dealWithAdd(data);
            }
        }
    }

    private void dealWithAdd(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject != null){
            String type = jsonObject.getString("type");
            // Only type "05" is used. Its customData is stored as received, and its roomId sets
            // row 1.
            if ("05".equals(type)){
                String customData = jsonObject.getString("customData");
                if (!TextUtils.isEmpty(customData)){
                    customDataJson = customData;
                    JSONObject jsonObject1 = JSONObject.parseObject(customData);
                    if (jsonObject1 != null){
                        updateRoom(jsonObject1.getString("roomId"));
                    }
                }
            }
        }
    }

    /**
     * roomId is compared as text with each room id, and the first match wins. An empty id, an
     * empty room list or no match leaves row 1 as it was.
     */
    private void updateRoom(String roomId) {
        if (!TextUtils.isEmpty(roomId) && !roomInfoList.isEmpty()){
            for (RoomInfo roomInfo : roomInfoList){
                if (roomId.equals(String.valueOf(roomInfo.getRoomId()))){
                    String name = roomInfo.getName();
                    // When the matched name is already shown, the row is not redrawn.
                    if (tempRoomName.equals(name)){
                        return;
                    }
                    tempRoomName = name;
                    menuList.get(1).content = name;
                    commonAdapter.notifyItemChanged(1);
                    return;
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Fields are nulled only after the base teardown has run.
        super.onDestroy();
        menuList = null;
        commonAdapter = null;
        customDataJson = null;
        tempRoomName = null;
        roomInfoList = null;
    }
}
