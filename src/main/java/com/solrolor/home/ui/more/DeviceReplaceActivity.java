/*
 * Lists the devices that can replace a given device and sends the replacement once it is
 * confirmed. initData validates the device passed under the key "device", sets up the list, and
 * asks EvtenorHomeClient for candidates by the device's type and MAC address. The queryNewDevice
 * callback fills the list from the reply. Tapping a row marks it and opens a confirm dialog that
 * sends the old and new MAC addresses. A successful insteadDevice reply closes the screen.
 */
package com.solrolor.home.ui.more;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.menu.DeviceMenu;
import com.solrolor.home.ui.adapter.CommonActionAdapter;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 新旧设备替换
 */
public class DeviceReplaceActivity extends BaseNormalActivity implements StatusAction {


    private StatusLayout statusLayout;
    private RecyclerView recyclerView;

    /**
     * Device being replaced; its MAC address is the first argument of insteadDevice.
     */
    private DeviceInfo deviceInfo;
    /**
     * Backing list shared with the adapter. Each entry's isSelect marks the row whose dialog is
     * open.
     */
    private List<DeviceMenu> deviceMenuList;
    private CommonActionAdapter<DeviceMenu> actionAdapter;

    @Override
    protected void initData() {
        deviceInfo = getParcelable("device");

        // Invalid input ends the screen before any adapter or request is created.
        if (!DeviceUtils.isDevice(deviceInfo)) {
            finish();
            return;
        }

        initAdapter();

        showDialog();
        EvtenorHomeClient.getInstance().queryNewDevice(deviceInfo.getDevType(), deviceInfo.getDevMac());
    }

    private void initAdapter() {
        deviceMenuList = new ArrayList<>();
        actionAdapter = new CommonActionAdapter<>(deviceMenuList);
        actionAdapter.setType(7);
        actionAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A row that is already marked is ignored, so tapping it again while its dialog is
            // open does nothing.
            if (!deviceMenuList.get(position).isSelect) {
                deviceMenuList.get(position).isSelect = true;
                actionAdapter.notifyItemChanged(position);

                showReplaceDialog(position);
            }
        });
        recyclerView.setAdapter(actionAdapter);
    }

    private void showReplaceDialog(int position) {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.info_device_replace))
                .setMessage(getString(R.string.replace_device_content))
                .setListener(dialog -> {
                    showDialog();
                    // Old MAC address first, then the MAC address of the candidate at the tapped
                    // position.
                    EvtenorHomeClient.getInstance().insteadDevice(deviceInfo.getDevMac(), deviceMenuList.get(position).deviceInfo.getDevMac());
                }).addOnDismissListener(dialog -> {
                    // The mark is cleared when the dialog is dismissed, so a row stays marked only
                    // while its dialog is shown.
                    deviceMenuList.get(position).isSelect = false;
                    actionAdapter.notifyItemChanged(position);
                })
                .show();
    }

    @Override
    public String setTitle() {
        return getString(R.string.info_device_replace);
    }

    @Override
    protected int setView() {
        return R.layout.activity_device_replace;
    }

    @Override
    protected void initNewView() {
        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.smartRefresh);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);

        statusLayout = findViewById(R.id.statusLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10f)));
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("queryNewDevice".equals(api)) {
            hideDialog();
            if (code == 1) {
                // Candidates are taken only from a successful reply to this client's own query.
                // Any other reply leaves the list as it was, and a null parse result does the
                // same.
                if (WUtils.isSelfOpt(clientId)) {
                    List<DeviceInfo> list = JSON.parseArray(data, DeviceInfo.class);
                    if (list != null) {
                        deviceMenuList.clear();
                        for (DeviceInfo info : list) {
                            // Only entries whose isShow equals "1" become rows. When none pass,
                            // the empty state is shown.
                            if (info.getIsShow().equals("1")) {
                                deviceMenuList.add(new DeviceMenu(false, info));
                            }
                        }
                        actionAdapter.setList(deviceMenuList);
                        if(deviceMenuList.size()==0){
                            showEmpty();
                        }
                    }
                }
            }
        } else if ("insteadDevice".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.replace_device_success), msg);
            // The result is reported for every insteadDevice reply, and only code 1 closes the
            // screen.
            if (code == 1) {
                finish();
            }
        }
    }


    @Override
    public StatusLayout getStatusLayout() {
        return this.statusLayout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceInfo = null;
        deviceMenuList = null;
        actionAdapter = null;
    }
}
