/*
 * Lists the stored rooms and lets the user pick one, confirming in a MessageDialog before acting
 * according to the "from" extra. Mode 1 moves the first passed device to the room, modes 2 and 3
 * return the room's name and id to the caller with result code 1, and any other value batch-moves
 * all passed devices. Server replies to the moves close the screen on this client's own success.
 */
package com.solrolor.home.ui.activity.room;

import android.content.Intent;

import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomSelectActivity extends BaseRefreshActivity {


    private List<Menu> menuList;
    private CommonAdapter<Menu> menuCommonAdapter;
    private ArrayList<String> deviceIds;
    private Integer from;

    @Override
    protected void initData() {
        from = getInt("from", 0);
        // Every mode except 3 needs a non-empty "device_list_id" list; without it the screen shows
        // a no-data toast and closes.
        if (from != 3) {
            deviceIds = getIntent().getStringArrayListExtra("device_list_id");
            if (deviceIds == null || deviceIds.size() == 0) {
                toast(getString(R.string.status_layout_no_data));
                finish();
                return;
            }
        }
        initAdapter();
        getLocalData();
    }



    private void getLocalData() {
        List<RoomInfo> roomInfos = SPUtils.getInstance().getRoomList();
        // A null stored list leaves menuList as it was, which is empty on first load.
        if (roomInfos != null) {
            menuList.clear();
            for (RoomInfo info : roomInfos) {
                // the room id is carried in the menu's drawable field
                menuList.add(new Menu(info.getName(), info.getRoomId(), false));
            }
            menuCommonAdapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        menuList = new ArrayList<>();
        menuCommonAdapter = new CommonAdapter<>(menuList);
        menuCommonAdapter.setType(6);
        menuCommonAdapter.setOnItemClickListener((adapter, view, position) -> {
            // An item already marked selected ignores taps, so one row cannot open a second
            // dialog; the mark is cleared when the dialog is dismissed.
            if (!menuList.get(position).isSelect) {
                menuList.get(position).isSelect = true;
                adapter.notifyItemChanged(position);
                showSelectDialog(position);
            }
        });
        recyclerView.setAdapter(menuCommonAdapter);
    }

    private void showSelectDialog(int position) {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.room_select))
                .setMessage(getString(R.string.room_select_dialog_content))
                .setListener(dialog -> {
                    showDialog();
                    if (from == 1) {
                        // Mode 1 uses only the first device id in the list.
                        EvtenorHomeClient.getInstance().updateDeviceRoom(deviceIds.get(0), menuList.get(position).drawable);
                    } else if (from == 2 || from == 3) {
                        Intent intent = new Intent();
                        intent.putExtra("roomName", menuList.get(position).name);
                        intent.putExtra("roomId", menuList.get(position).drawable);
                        // Modes 2 and 3 send nothing; the caller receives roomName and the integer
                        // roomId with result code 1.
                        setResult(1, intent);
                        finish();
                    } else {
                        // batchMoveDevice takes the room id as a String and moves every passed
                        // device at once.
                        EvtenorHomeClient.getInstance().batchMoveDevice(String.valueOf(menuList.get(position).drawable), deviceIds.toArray(new String[0]));
                    }
                })
                .addOnDismissListener(dialog -> {
                    menuList.get(position).isSelect = false;
                    menuCommonAdapter.notifyItemChanged(position);
                })
                .show();
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    public String setTitle() {
        return getString(R.string.room_select);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(
            String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Mode 2 only returns a result to the caller, so server replies are ignored there.
        if (from == 2) return;
        if ("batchMoveDevice".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_modify_success), msg);
            // A successful batch move by this client calls finishToActivity(2), while a successful
            // single updateDevice closes only this screen.
            if (WUtils.isSelfOpt(clientId) && code == 1) ActivityManager.getInstance().finishToActivity(2);
        } else if ("updateDevice".equals(api)) {
            hideDialog();
            if (WUtils.isSelfOpt(clientId) && code == 1) finish();
        }
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        menuList = null;
        menuCommonAdapter = null;
        deviceIds = null;
    }
}
