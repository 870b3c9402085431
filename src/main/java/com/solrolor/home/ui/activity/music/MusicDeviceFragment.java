/*
 * Shows the devices bound to a host device, taken from the "device" argument, as a draggable list,
 * and lets the user change that binding. getDeviceRelation chooses a client request by the host's
 * type code. The reply arrives in onSmartHomeServiceDataCallback under api "getDeviceRelation",
 * and dealWithGetDeviceRelation rebuilds desktopList from it. Edits come from two places: the
 * header's edit row opens a device picker, and a finished drag reorders the list. Both send an
 * ordered id list through addDeviceRelation, and a successful "addDeviceRelation" reply naming
 * this host triggers a reload.
 */
package com.solrolor.home.ui.activity.music;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.music.DeviceAddToScreenDesktop;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppSmartRefreshFragment;
import com.solrolor.home.model.menu.DeviceMenu;
import com.solrolor.home.ui.activity.device.DeviceSelectActivity;
import com.solrolor.home.ui.adapter.DeviceAdapter;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景音乐 控制设备
 */
public class MusicDeviceFragment extends AppSmartRefreshFragment {
    /**
     * Host device whose bindings are listed; its id is compared with the parent id in every reply.
     */
    private DeviceInfo mDevice;
    /**
     * Host type code; it selects both the request to send and the JSON keys to read from the
     * reply.
     */
    private String devType;
    /**
     * Rows bound to the host. The list is cleared and refilled on each matching reply, and its
     * order is the order sent when saving after a drag.
     */
    private List<DeviceMenu> desktopList;
    private DeviceAdapter deviceAdapter;

    public static MusicDeviceFragment newInstance() {
        return new MusicDeviceFragment();
    }

    @Override
    protected void initData() {
        // Pads the list sideways and shows the header area, into which the edit row is inflated.
        recyclerView.setPadding(ViewUtils.dp2px(getAttachActivity(), 10), 0, ViewUtils.dp2px(getAttachActivity(), 10), 0);
        upView.setVisibility(View.VISIBLE);
        View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.common_edit, upView);
        AppCompatTextView name = viewRoot.findViewById(R.id.name);
        name.setText(getString(R.string.device_control));
        LinearLayout layout = viewRoot.findViewById(R.id.layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                clickEdit();
            }
        });

        // The device is checked first and its type code second; either failure finishes the screen
        // and returns before the adapter is built or any request is sent.
        mDevice = getParcelable("device");
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return;
        }

        devType = mDevice.getDevType();
        if (devType == null || devType.length() < 1) {
            finish();
            return;
        }

        initAdapter();
        // The dialog opened here is hidden when the "getDeviceRelation" reply reaches the
        // callback.
        showDialog();
        getDeviceRelation();
    }

    /**
     * 编辑
     */
    private void clickEdit() {
        // parentType is passed unchanged to the picker.
        String parentType = getString("parentType");

        // The ids bound now are handed to the picker. A result code of 1 with a non-null
        // "device_list_id" list counts as submitted, and that whole list is then sent as the new
        // binding.
        ArrayList<String> devIdList = new ArrayList<>();
        for (DeviceMenu menu : desktopList) {
            devIdList.add(menu.deviceInfo.getDevId());
        }
        Intent intent = new Intent(getAttachActivity(), DeviceSelectActivity.class);
        intent.putStringArrayListExtra("device_list_id", devIdList);
        intent.putExtra("parentType", parentType);
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == 1 && data != null) {
                //提交了
                ArrayList<String> idList = data.getStringArrayListExtra("device_list_id");
                if (idList != null) {
                    addDeviceRelation(idList.toArray(new String[0]));
                }
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        desktopList = new ArrayList<>();
        deviceAdapter = new DeviceAdapter(desktopList);
        deviceAdapter.setType(6);

        // Drag support is enabled on the adapter's drag module; only the end of a drag is handled.
        deviceAdapter.getDraggableModule().setDragEnabled(true);
        deviceAdapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // When a drag ends, the ids are collected in the current row order and sent. For
                // example, rows A, B, C dragged into B, A, C send [B, A, C]. An empty list sends
                // nothing.
                if (desktopList.size() > 0) {
                    String[] deviceIdList = new String[desktopList.size()];
                    for (int i = 0; i < desktopList.size(); i++) {
                        deviceIdList[i] = desktopList.get(i).deviceInfo.getDevId();
                    }
                    addDeviceRelation(deviceIdList);
                }
            }
        });
        recyclerView.setAdapter(deviceAdapter);
    }

    /**
     * 添加设备关联
     */
    private void addDeviceRelation(String[] deviceIdList) {
        showDialog();
        // Each of the five host types maps to a relation code passed as the second argument: 0603
        // to 2, 0607 to 3, 0606 to 4, 0120 to 5 and 0613 to 6. Any other type sends no request.
        switch (mDevice.getDevType()) {
            case "0120":
                EvtenorHomeClient.getInstance().addDeviceRelation(mDevice.getDevId(), 5, deviceIdList, 1);
                break;
            case "0603":
                EvtenorHomeClient.getInstance().addDeviceRelation(mDevice.getDevId(), 2, deviceIdList, 1);
                break;
            case "0606":
                EvtenorHomeClient.getInstance().addDeviceRelation(mDevice.getDevId(), 4, deviceIdList, 1);
                break;
            case "0607":
                EvtenorHomeClient.getInstance().addDeviceRelation(mDevice.getDevId(), 3, deviceIdList, 1);
                break;
            case "0613":
                EvtenorHomeClient.getInstance().addDeviceRelation(mDevice.getDevId(), 6, deviceIdList, 1);
                break;
        }
    }

    /**
     * 获取设备关联
     */
    private void getDeviceRelation() {
        try {
            // relationType is only a local index for picking the request. 0603 uses the music
            // call, 0607 uses the mirror call, and 0606, 0120 and 0613 use the center-panel call
            // with codes 4, 5 and 6, the same codes addDeviceRelation sends for those types. Any
            // unmatched type stays -1 and sends nothing.
            int relationType = -1;
            switch (devType) {
                case "0603":
                    relationType = 0;
                    break;
                case "0607":
                    relationType = 1;
                    break;
                case "0606":
                    relationType = 2;
                    break;
                case "0120":
                    relationType = 3;
                    break;
                case "0613":
                    relationType = 4;
                    break;
            }

            switch (relationType) {
                case 0://音乐绑定设备
                    EvtenorHomeClient.getInstance().getDeviceRelationByMusic(mDevice.getDevId());
                    break;
                case 1://魔镜绑定设备
                    EvtenorHomeClient.getInstance().getDeviceRelationByMirror(mDevice.getDevId());
                    break;
                case 2:
                    EvtenorHomeClient.getInstance().getDeviceRelationByCenterPanel(mDevice.getDevId(), 4);
                    break;
                case 3:
                    EvtenorHomeClient.getInstance().getDeviceRelationByCenterPanel(mDevice.getDevId(), 5);
                    break;
                case 4:
                    EvtenorHomeClient.getInstance().getDeviceRelationByCenterPanel(mDevice.getDevId(), 6);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean setEnableRefresh() {
        // Pull-to-refresh is on and calls onRefreshView, which repeats the load; load-more is off.
        return true;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected void onRefreshView() {
        getDeviceRelation();
    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDevice = null;
        devType = null;
        desktopList = null;
        deviceAdapter = null;
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Replies are routed by api name. Only code 1 counts as success, and any other code only
        // hides the dialog.
        if ("getDeviceRelation".equals(api)) {//获取设备关联接口
            hideDialog();
            if (code == 1) {
                try {
                    // This numbering differs from the one in getDeviceRelation (here 0613 is 3 and
                    // 0120 is 4). It only picks the key names, though, and 2, 3 and 4 all read the
                    // same center-panel keys, so each type still gets its own keys.
                    int relationType = -1;
                    switch (devType) {
                        case "0603":
                            relationType = 0;
                            break;
                        case "0607":
                            relationType = 1;
                            break;
                        case "0613":
                            relationType = 3;
                            break;
                        case "0120":
                            relationType = 4;
                            break;
                        case "0606":
                            relationType = 2;
                            break;
                    }

                    switch (relationType) {
                        case 0://音乐绑定设备
                            dealWithGetDeviceRelation(data,
                                    "backMusicId", "backMusicBindDevList");
                            break;
                        case 1://魔镜绑定设备
                            dealWithGetDeviceRelation(data,
                                    "magicMirrorId", "magicMirrorBindDevList");
                            break;
                        case 2:
                        case 3:
                        case 4:
                            dealWithGetDeviceRelation(data,
                                    "zkGwDevId", "zkGwBindDevList");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("addDeviceRelation".equals(api)) {//添加设备关联
            hideDialog();
            // The result message is passed the success text and the server's msg to choose from by
            // code, before the success check below.
            WUtils.dealWithCode(getAttachActivity(), api, clientId, code,
                    getString(R.string.common_modify_success), msg);
            if (code == 1) {
                try {
                    // The reload happens only when the reply's parentId equals this host's id, so
                    // an add reply about another host leaves this list alone.
                    JSONObject jsonObject = JSON.parseObject(data);
                    if (jsonObject != null) {
                        String parentId = jsonObject.getString("parentId");
                        if (parentId != null) {
                            if (parentId.equals(mDevice.getDevId())) {//刷新当前设备
                                getDeviceRelation();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 处理设备关联列表
     *
     * @param dataStr     返回json实体
     * @param parentIdTag 父id tag
     * @param bindListTag 父id 设备列表 tag
     */
    private void dealWithGetDeviceRelation(String dataStr, String parentIdTag, String bindListTag) {
        try {
            // The parent id under parentIdTag must be non-null and equal to the host's id, or
            // nothing changes. On a match the list is cleared and then rebuilt from the array
            // under bindListTag. Each entry's name, id, MAC, icon, room name and room id are
            // copied into a new DeviceInfo wrapped in a DeviceMenu. A missing array key leaves the
            // list empty.
            JSONObject jsonObject = JSON.parseObject(dataStr);
            if (jsonObject != null) {
                String parentId = jsonObject.getString(parentIdTag);
                if (parentId != null && mDevice.getDevId() != null) {
                    if (parentId.equals(mDevice.getDevId())) {
                        desktopList.clear();
                        String bindDevList = jsonObject.getString(bindListTag);
                        if (bindDevList != null) {
                            List<DeviceAddToScreenDesktop> dList =
                                    JSON.parseArray(bindDevList, DeviceAddToScreenDesktop.class);
                            if (dList != null) {
                                for (DeviceAddToScreenDesktop dl : dList) {
                                    DeviceInfo deviceInfoItem = new DeviceInfo();
                                    deviceInfoItem.setDevName(dl.getDevName());
                                    deviceInfoItem.setDevId(dl.getDevId());
                                    deviceInfoItem.setDevMac(dl.getDevMac());
                                    deviceInfoItem.setIconUrl(dl.getIconUrl());
                                    deviceInfoItem.setRoomName(dl.getRoomName());
                                    deviceInfoItem.setRoomId(dl.getRoomId());
                                    desktopList.add(new DeviceMenu(deviceInfoItem));
                                }
                            }
                        }
                        // The rebuilt list is pushed to the adapter, and zero rows switches to the
                        // empty view instead of the list.
                        deviceAdapter.setList(desktopList);
                        if (desktopList.size() == 0) {
                            showEmpty();
                        } else {
                            showComplete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
