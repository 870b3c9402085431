/*
 * Lets the user pick one room for a batch of new devices and then binds all of them to it.
 * initData reads the devices from the "device_json" extra, builds the grid adapter and adds one
 * tile per locally stored room. Tapping a tile highlights it and opens a confirm dialog.
 * Confirming stamps the room, user name and selected house onto every device and sends one bind
 * request; dismissing the dialog clears the highlight again. The reply arrives through
 * onSmartHomeServiceDataCallback, which closes the screen when the bind reports code 1.
 */
package com.solrolor.home.ui.activity.device;

import android.annotation.SuppressLint;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.GridSpaceItemDecoration;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增设备房间选择
 */
public class DeviceRoomActivity extends BaseRefreshActivity {

    /**
     * Devices to bind, kept for the whole screen so the dialog listener can stamp and send all of
     * them together.
     */
    private List<DeviceInfo> devices;
    @SuppressLint("notifyDataSetChanged")
    @Override
    protected void initData() {
        devices = new ArrayList<>();
        List<DeviceInfo> parsedDevices = JSON.parseArray(getString("device_json"),DeviceInfo.class);
        // There is nothing to bind when the extra is missing, does not parse to a list, or is an
        // empty array, so the screen closes before any list is filled.
        if (parsedDevices==null || parsedDevices.size()<=0){
            finish();
            return;
        }
        devices.addAll(parsedDevices);
        // initAdapter must run first, because getLocalData clears menuList and notifies
        // baseQuickAdapter, and both are created there.
        initAdapter();
        getLocalData();
    }

    @SuppressLint("notifyDataSetChanged")
    private void getLocalData(){
        List<RoomInfo> roomInfoList = SPUtils.getInstance().getRoomList();
        // With no stored room list the grid stays empty and no room can be chosen.
        if (roomInfoList!=null){
            menuList.clear();
            for (RoomInfo roomInfo :
                    roomInfoList) {
                // Each tile starts unselected and carries the room's id as an int.
                menuList.add(new Menu(roomInfo.getName(),roomInfo.getRoomId().intValue(),false));
            }
            baseQuickAdapter.notifyDataSetChanged();
        }
    }

    private List<Menu> menuList;

    private BaseQuickAdapter<Menu, BaseViewHolder> baseQuickAdapter;

    private void initAdapter(){
        menuList = new ArrayList<>();
        baseQuickAdapter = new BaseQuickAdapter<Menu, BaseViewHolder>(R.layout.item_room_create
                ,menuList) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, Menu item) {
                AppCompatTextView textView = holder.getView(R.id.tv);
                textView.setText(item.name);
                if (item.isSelect){
                    textView.setTextColor(getContext().getColor(R.color.white));
                    textView.setBackgroundResource(R.drawable.shape_blue);
                }else {
                    textView.setTextColor(getContext().getColor(R.color.smart_tv));
                    textView.setBackgroundResource(R.drawable.shape_white);
                }
            }
        };
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps on a tile that is already highlighted are ignored, so the same tile cannot open
            // a second dialog while its highlight is on.
            if (!menuList.get(position).isSelect){
                menuList.get(position).isSelect = true;
                adapter.notifyItemChanged(position);
                showSelectDialog(position);
            }
        });
        recyclerView.setAdapter(baseQuickAdapter);
    }

    private void showSelectDialog(int current){
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.room_select))
                .setMessage(getString(R.string.room_select_dialog_content))
                .setListener(dialog -> {
                    // current is the tile position captured when the dialog opened; the menu's
                    // drawable value is used as the room id below.
                    Menu menu = menuList.get(current);
                    // Every device gets the same room, so one confirmation assigns the whole
                    // batch.
                    for (DeviceInfo deviceInfo: devices) {
                        deviceInfo.setRoomName(menu.name);
                        deviceInfo.setRoomId(menu.drawable);
                        deviceInfo.setUsername(EvtenorHomeClient.getInstance().getUserName());
                        deviceInfo.setHouseId(SPUtils.getInstance().getSelectHouseId());
                    }
                    // The loading dialog stays up until the "boundDevice" reply hides it.
                    showDialog();
                    EvtenorHomeClient.getInstance().boundDevice(devices.toArray(new DeviceInfo[]{}));
                })
                .addOnDismissListener(dialog -> {
                    // The highlight only marks the room under confirmation, so it is cleared
                    // whenever the dialog goes away.
                    menuList.get(current).isSelect = false;
                    baseQuickAdapter.notifyItemChanged(current);
                })
                .show();
    }

    @Override
    public String setTitle() {
        return getString(R.string.room_select);
    }

    @Override
    protected void setRecyclerView(){
        // The cast requires the list's parent to be a FrameLayout; any other parent makes it
        // throw.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.leftMargin = ViewUtils.dp2px(this,10);
        layoutParams.rightMargin = ViewUtils.dp2px(this,10);
        layoutParams.topMargin = ViewUtils.dp2px(this,10);
        recyclerView.setLayoutParams(layoutParams);

        // Three tiles per row with 10dp gaps in both directions, matching the 10dp outer margins
        // set above.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3,ViewUtils.dp2px(getContext(),10),ViewUtils.dp2px(getContext(),10)));

    }

    /**
     * Pull to refresh and load more are both off, so the two handlers below stay empty.
     */
    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Replies for other APIs are ignored here.
        if ("boundDevice".equals(api)){
            hideDialog();
            // WUtils.dealWithCode reports the outcome and is given the add-success text.
            WUtils.dealWithCode(this,api,clientId,code,getString(R.string.common_add_success),msg);
            // Only code 1 closes the screen; with any other code it stays open so another room can
            // be picked.
            if (code==1){
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        menuList = null;
        baseQuickAdapter = null;
    }
}
