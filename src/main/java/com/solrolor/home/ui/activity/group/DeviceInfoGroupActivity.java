/*
 * Shows and edits one device group, taken from the "device" extra together with the
 * "group_bind_id" extra, as a four-row list: name, log, MAC and gateway MAC. Tapping the name row
 * opens an input dialog that sends a rename request, and the log row opens the device log screen.
 * The Synchronize and Delete buttons send requests through EvtenorHomeClient after showing a
 * progress dialog. Replies come back through onSmartHomeServiceDataCallback, which routes them by
 * API name to handlers. These hide the dialog, report the result, and then patch row 0 or close
 * the screen.
 */
package com.solrolor.home.ui.activity.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.bind.DeviceBind;
import com.evtenor.sdk.entity.bind.MultiDeviceBind;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.QuickMultipleEntity;
import com.solrolor.home.ui.activity.log.DeviceLogNewActivity;
import com.solrolor.home.ui.adapter.MultipleItemQuickAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.CustomItemDecoration;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：群组设备详情修改
 */
public class DeviceInfoGroupActivity extends BaseNormalActivity {

    /**
     * Group record from the "device" extra; it supplies the name, MAC and gateway MAC shown in the
     * rows and is forwarded to the log screen.
     */
    private DeviceInfo mDevice;
    /**
     * Group binding ID; 0 (the default) or below means no binding, and then sync, delete and
     * rename are never sent. Reply handlers compare incoming IDs with it, so replies for other
     * groups do not update this screen.
     */
    private Integer multiDeviceBindId;
    private MultipleItemQuickAdapter multipleItemQuickAdapter;
    /**
     * Rows in a fixed order; the click handler relies on indexes 0 (name) and 1 (log), and
     * dealWithUpdate relies on index 0.
     */
    private List<QuickMultipleEntity> longData;

    @Override
    protected void initData() {
        mDevice = getParcelable("device");

        // Leaves before any row is built, because building the rows dereferences mDevice.
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return;
        }

        // A missing extra gives 0, which disables all three requests.
        multiDeviceBindId = getInt("group_bind_id", 0);

        initLongUserAdapter();

        setOnClickListener(R.id.btnSynchronization, R.id.btnDelete);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSynchronization) {
            // The reply arrives as "svrDevSkillGroup", and that branch of the callback hides the
            // progress dialog shown here.
            if (multiDeviceBindId > 0) {
                showDialog();
                EvtenorHomeClient.getInstance().synchronousSkillGroup(String.valueOf(multiDeviceBindId));
            } else {
                toast(getString(R.string.common_not_opt));
            }
        } else if (v.getId() == R.id.btnDelete) {
            // The delete request is sent only from the confirmation listener, and only for a
            // positive bind ID; its "deleteDevBind" reply goes to dealWithDelete.
            new MessageDialog.Builder(getContext())
                    .setTitle(getString(R.string.group_dialog_delete_title))
                    .setMessage(getString(R.string.group_dialog_delete_content))
                    .setListener((dialog) -> {
                        if (multiDeviceBindId > 0) {
                            showDialog();
                            EvtenorHomeClient.getInstance().deleteDevBind(multiDeviceBindId);
                        }
                    })
                    .show();
        }
    }

    /**
     * 初始化长常用
     */
    private void initLongUserAdapter() {
        //初始化长常用 recyclerView
        RecyclerView longRecyclerView = findViewById(R.id.long_use);
        longRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        longRecyclerView.addItemDecoration(new CustomItemDecoration(this, LinearLayoutManager.VERTICAL));
        longData = new ArrayList<>();
        // Rows are name, log, MAC and gateway; the third Menu argument is true only on the two
        // rows the click handler acts on.
        longData.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT,
                new Menu(getString(R.string.info_group_name), mDevice.getDevName(), true)));
        longData.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT,
                new Menu(getString(R.string.info_group_log), "", true)));
        longData.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT,
                new Menu(getString(R.string.info_group_mac), mDevice.getDevMac(), false)));
        longData.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT,
                new Menu(getString(R.string.info_gateway), getCgwMac(), false)));
        multipleItemQuickAdapter = new MultipleItemQuickAdapter(longData);
        multipleItemQuickAdapter.setType(3);


        // Only positions 0 and 1 react; taps on the MAC and gateway rows do nothing.
        multipleItemQuickAdapter.setOnItemClickListener((baseQuickAdapter, v, position) -> {
            if (position == 0) {
                clickName();
            } else if (position == 1) {
                Intent intent = new Intent(DeviceInfoGroupActivity.this, DeviceLogNewActivity.class);
                intent.putExtra("device", mDevice);
                startActivity(intent);
            }
        });

        longRecyclerView.setAdapter(multipleItemQuickAdapter);
    }

    /**
     * 点击名称
     */
    private void clickName() {
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.update_device_name_title))
                .setContent(mDevice.getDevName())
                .setListener((dialog, content) -> {
                    // Blank input is rejected with a toast and no request is sent.
                    if (TextUtils.isEmpty(content)) {
                        toast(getString(R.string.name_not_empty));
                        return;
                    }

                    if (multiDeviceBindId > 0) {
                        // The rename request must resend the group's trigger type and full member
                        // list, so the cached binding with this ID is looked up. If no cached
                        // entry matches, nothing is sent and no progress dialog appears.
                        List<MultiDeviceBind> multiDeviceBindList = SPUtils.getInstance().getMultiDeviceBindList();
                        if (multiDeviceBindList != null && multiDeviceBindList.size() > 0) {
                            for (MultiDeviceBind multiDeviceBind : multiDeviceBindList) {
                                if (multiDeviceBindId == multiDeviceBind.getDevBindId()) {
                                    showDialog();
                                    // The members are devBindList followed by linkSkillDevList,
                                    // joined in that order into one array.
                                    List<DeviceBind> triggerDevBindList = new ArrayList<>();
                                    triggerDevBindList.addAll(multiDeviceBind.getDevBindList());
                                    triggerDevBindList.addAll(multiDeviceBind.getLinkSkillDevList());
                                    EvtenorHomeClient.getInstance().updateDevBindOfGroup(
                                            multiDeviceBind.getDevBindId(),
                                            content,
                                            multiDeviceBind.getTriggerDevType(),
                                            triggerDevBindList.toArray(new DeviceBind[0]));
                                    // Stops at the first matching binding, so at most one request
                                    // is sent.
                                    break;
                                }
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * 获取 cgw mac
     */
    private String getCgwMac() {
        // Uses the group's own gateway MAC when it is set, and otherwise the MAC of the current
        // gateway; any exception yields "", which leaves the row blank.
        try {
            if (!TextUtils.isEmpty(mDevice.getCgwMac())) {
                return mDevice.getCgwMac();
            }

            return GatewayManager.getInstance().getGatewayMac();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.main_more);
    }

    @Override
    protected int setView() {
        return R.layout.activity_device_info_group;
    }

    @Override
    protected void initNewView() {

    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json,
                                                  String clientId, int code, String msg, String data) {
        // The rename request's reply arrives under "updateDevBind"; replies under any other API
        // name are ignored here.
        if ("deleteDevBind".equals(api)) {
            dealWithDelete(api, clientId, code, msg, data);
        } else if ("updateDevBind".equals(api)) {
            dealWithUpdate(api, clientId, code, msg, data);
        } else if ("svrDevSkillGroup".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.group_sys_success), msg);
        }
    }

    /**
     * 处理修改
     */
    private void dealWithUpdate(String serviceName, String clientId, int code, String codeMessage, String data) {
        // Hides the dialog and reports the result before parsing. Only code 1 goes on to parse the
        // new binding.
        hideDialog();
        WUtils.dealWithCode(this, serviceName, clientId, code, getString(R.string.common_modify_success), codeMessage);
        if (code == 1) {
            MultiDeviceBind multiDeviceBind = JSON.parseObject(data, MultiDeviceBind.class);
            if (multiDeviceBind == null) {
                return;
            }

            // If the reply is for this group, its new name is written into row 0, and only that
            // row is redrawn.
            if (multiDeviceBindId == multiDeviceBind.getDevBindId()) {
                longData.get(0).getMenu().content = multiDeviceBind.getDevBindName();

                multipleItemQuickAdapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * 处理删除
     */
    private void dealWithDelete(String serviceName, String clientId, int code, String codeMessage, String data) {
        hideDialog();
        // Hides the dialog even for replies that are then ignored. No data, a missing devBindId or
        // another group's ID returns without a toast.
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject == null) {
            return;
        }

        Integer devBindId = jsonObject.getInteger("devBindId");
        if (devBindId == null || !devBindId.equals(multiDeviceBindId)) {
            return;
        }

        WUtils.dealWithCode(this, serviceName, clientId, code, getString(R.string.common_delete_success), codeMessage);

        // Code 1 means the group is gone, so the screen closes.
        if (code == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the references held by the screen after the base teardown.
        super.onDestroy();

        multipleItemQuickAdapter = null;
        longData = null;
        mDevice = null;
        multiDeviceBindId = null;
    }
}
