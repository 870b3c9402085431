/*
 * Shows a list of devices in one of two modes chosen by the integer extra "from". In mode 0 it
 * lists devices passed as JSON in "info" and lets the user edit each name, room and remark before
 * saving. In mode 1 it shows devices from JSON in "data" read-only, under a header of house name,
 * install-code support and gateway. setTitle reads the mode, initNewView sets up the views and
 * initData builds the adapter and fills the shared deviceInfoList. Save sends that list through
 * EvtenorHomeClient, and the boundDevice reply arrives in onSmartHomeServiceDataCallback.
 */
package com.solrolor.home.ui.activity.device;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.device.DeviceScan;
import com.solrolor.home.ui.activity.room.RoomSelectActivity;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceInfoActivity extends BaseNormalActivity {

    private RecyclerView recyclerView;
    /**
     * Screen mode from the "from" extra (default 0), assigned in setTitle. It is compared with ==
     * after unboxing, so it must be set before initNewView or initData run, or the unboxing throws
     * NullPointerException.
     */
    private Integer from;

    /**
     * Header views, filled only in mode 1 by initQueryData.
     */
    private AppCompatTextView etName, tvPosition, tvPort;

    @Override
    protected void initNewView() {
        tvPort = findViewById(R.id.tvPort);
        tvPosition = findViewById(R.id.tvPosition);
        etName = findViewById(R.id.etName);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10)));
        LinearLayout layout = findViewById(R.id.layout);
        // Mode 1 is read-only: the header layout is shown and no save button is added. Any other
        // mode gets a save button that calls clickSave.
        if (from == 1) {
            layout.setVisibility(View.VISIBLE);
        } else {
            setTopRightButton(getString(R.string.common_save), () -> {
                clickSave();
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceInfoList = null;
        baseQuickAdapter = null;
        from = null;
    }

    /**
     * Backing list of baseQuickAdapter. Edits change its items in place and then notify the
     * adapter at the same index, so click positions and list indexes stay aligned.
     */
    private List<DeviceInfo> deviceInfoList;
    private BaseQuickAdapter<DeviceInfo, BaseViewHolder> baseQuickAdapter;

    private void initAdapter() {
        deviceInfoList = new ArrayList<>();
        baseQuickAdapter = new BaseQuickAdapter<DeviceInfo, BaseViewHolder>(R.layout.item_scan_device_info,
                deviceInfoList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, DeviceInfo deviceInfo) {
                AppCompatTextView etName = baseViewHolder.getView(R.id.etName);
                AppCompatTextView tvPosition = baseViewHolder.getView(R.id.tvPosition);
                AppCompatTextView tvPort = baseViewHolder.getView(R.id.tvPort);
                AppCompatTextView etRemark = baseViewHolder.getView(R.id.etRemark);
                AppCompatImageView next = baseViewHolder.getView(R.id.next);
                AppCompatImageView next2 = baseViewHolder.getView(R.id.next2);
                AppCompatImageView next6 = baseViewHolder.getView(R.id.next6);
                // Mode 1 hides the three arrow icons, matching the absence of row click handling
                // in that mode.
                if (DeviceInfoActivity.this.from == 1) {
                    next.setVisibility(View.GONE);
                    next2.setVisibility(View.GONE);
                    next6.setVisibility(View.GONE);
                }
                etName.setText(deviceInfo.getDevName());
                tvPosition.setText(deviceInfo.getRoomName());
                tvPort.setText(deviceInfo.getDevPort());
                etRemark.setText(deviceInfo.getRemark());
            }
        };
        // Row child clicks are registered only in mode 0, so rows in mode 1 cannot be edited.
        if (from == 0) {
            baseQuickAdapter.addChildClickViewIds(R.id.name, R.id.position, R.id.etRemark);
            baseQuickAdapter.setOnItemChildClickListener((adapter, view, position) -> clickChildItem(view, position));
        }
        recyclerView.setAdapter(baseQuickAdapter);
    }

    private void clickChildItem(View view, int position) {
        if (view.getId() == R.id.name) {
            clickDeviceName(position);
        } else if (view.getId() == R.id.position) {
            clickPosition(position);
        } else if (view.getId() == R.id.etRemark) {
            clickDeviceRemark(position);
        }
    }

    private void clickPosition(int position) {
        // Opens RoomSelectActivity with from 2 and a one-element list holding this row's device
        // id. A result code of 1 with data copies roomName and roomId (0 if missing) into the row
        // and redraws it; any other result leaves the row unchanged.
        Intent intent = new Intent(this, RoomSelectActivity.class);
        intent.putExtra("from", 2);
        ArrayList<String> list = new ArrayList<>();
        list.add(deviceInfoList.get(position).getDevId());
        intent.putExtra("device_list_id", list);
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == 1&&data!=null) {
                String roomName = data.getStringExtra("roomName");
                int roomId = data.getIntExtra("roomId", 0);
                deviceInfoList.get(position).setRoomName(roomName);
                deviceInfoList.get(position).setRoomId(roomId);
                baseQuickAdapter.notifyItemChanged(position);
            }
        });
    }

    private void clickSave() {
        // Shows a progress dialog and sends every row, with its edits, in one boundDevice call.
        // The dialog is hidden when the boundDevice reply reaches onSmartHomeServiceDataCallback.
        showDialog();
        DeviceInfo[] array = deviceInfoList.toArray(new DeviceInfo[0]);
        EvtenorHomeClient.getInstance().boundDevice(array);
    }

    private void clickDeviceName(int position) {
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.info_name))
                .setContent(deviceInfoList.get(position).getDevName())
                .addTextChange(40)
                .setListener((dialog, data) -> {
                    // Blank or whitespace-only input is rejected with a toast and the old name is
                    // kept. Accepted input is stored trimmed, e.g. "  Lamp " becomes "Lamp".
                    if (TextUtils.isEmpty(data.trim())) {
                        toast(getString(R.string.name_not_empty));
                        return;
                    }
                    deviceInfoList.get(position).setDevName(data.trim());
                    baseQuickAdapter.notifyItemChanged(position);
                })
                .show();
    }

    private void clickDeviceRemark(int position) {
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.remark))
                .setContent(deviceInfoList.get(position).getRemark())
                .setListener((dialog, data) -> {
                    // Same rule as the name dialog, reusing its empty-name message for remarks.
                    if (TextUtils.isEmpty(data.trim())) {
                        toast(getString(R.string.name_not_empty));
                        return;
                    }
                    deviceInfoList.get(position).setRemark(data.trim());
                    baseQuickAdapter.notifyItemChanged(position);
                })
                .show();
    }

    @Override
    protected void initData() {
        // initAdapter runs first because both loaders add to the deviceInfoList it creates.
        initAdapter();
        if (from == 0) {
            initDataOfAdd();
        } else if (from == 1) {
            initQueryData();
        }
    }

    private void initQueryData() {
        // Missing JSON, an empty array, or a first entry with no house name (reported as not
        // bound) closes the screen.
        String data = getString("data");
        if (TextUtils.isEmpty(data)) {
            finish();
            return;
        }
        List<DeviceScan> devices = JSON.parseArray(data, DeviceScan.class);
        if (devices == null || devices.size() <= 0) {
            finish();
            return;
        }
        // Only the first scanned entry supplies the header fields; every entry becomes a row.
        DeviceScan deviceScan = devices.get(0);
        if (TextUtils.isEmpty(deviceScan.getHouseName())) {
            toast(getString(R.string.device_not_bound));
            finish();
            return;
        }
        etName.setText(deviceScan.getHouseName());
        tvPosition.setText(getString(deviceScan.isHasInstallCode() ? R.string.support : R.string
                .support_not));
        // With a cgwMac of "A1" the port line reads "A1(" plus the gateway_main_sub text plus ")";
        // without one, gwMac is shown as is.
        if (!TextUtils.isEmpty(deviceScan.getCgwMac())) {
            tvPort.setText(String.format(Locale.getDefault(), "%s(%s)", deviceScan.getCgwMac(), getString(R.string.gateway_main_sub)));
        } else {
            tvPort.setText(deviceScan.getGwMac());
        }
        for (DeviceScan item : devices) {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setDevName(item.getDevName());
            deviceInfo.setDevPort(item.getDevPort());
            deviceInfo.setRoomName(item.getRoomName());
            deviceInfo.setRemark(item.getRemark());
            deviceInfoList.add(deviceInfo);
        }
        baseQuickAdapter.notifyDataSetChanged();
    }

    private void initDataOfAdd() {
        List<RoomInfo> roomList = new ArrayList<>();
        // Rooms come from the SPUtils cache, sorted ascending by getSort. Without any cached room
        // the screen closes, since every device is given a default room below.
        List<RoomInfo> cacheRoomList = SPUtils.getInstance().getRoomList();
        if (cacheRoomList != null && cacheRoomList.size() > 0) {
            roomList.addAll(cacheRoomList);
            roomList.sort((o1, o2) -> Integer.compare(o1.getSort(), o2.getSort()));
        }
        if (roomList.size() < 1) {
            finish();
            return;
        }

        String data = getString("info");
        if (TextUtils.isEmpty(data)) {
            finish();
            return;
        }
        List<DeviceInfo> deviceInfoList = JSON.parseArray(data, DeviceInfo.class);
        if (deviceInfoList == null || deviceInfoList.size() <= 0) {
            finish();
            return;
        }

        this.deviceInfoList.addAll(deviceInfoList);
        // Each incoming device is placed in the lowest-sorted room and stamped with the selected
        // house id and the current user name before display. Saving without edits therefore binds
        // all of them to that room.
        for (DeviceInfo deviceInfo : this.deviceInfoList) {
            deviceInfo.setRoomId(roomList.get(0).getRoomId());
            deviceInfo.setRoomName(roomList.get(0).getName());
            deviceInfo.setHouseId(SPUtils.getInstance().getSelectHouseId());
            deviceInfo.setUsername(EvtenorHomeClient.getInstance().getUserName());
        }
        baseQuickAdapter.notifyDataSetChanged();
        if (this.deviceInfoList.size() < 1) {
            finish();
        }
    }

    @Override
    public String setTitle() {
        // The mode is read here, and initNewView, initAdapter, initData and the reply handler all
        // compare against this value.
        from = getInt("from", 0);
        if (from == 1) {
            return getString(R.string.scan_info);
        }
        return getString(R.string.monitor_info);
    }

    @Override
    protected int setView() {
        return R.layout.activity_device_info;
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only boundDevice replies in mode 0 are handled. The screen closes only when code is 1
        // and WUtils.isSelfOpt accepts the clientId; otherwise it stays open after dealWithCode
        // reports the result.
        if ("boundDevice".equals(api) && from == 0) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_add_success), msg);
            if (code == 1 && WUtils.isSelfOpt(clientId)) {
                finish();
            }
        }
    }
}
