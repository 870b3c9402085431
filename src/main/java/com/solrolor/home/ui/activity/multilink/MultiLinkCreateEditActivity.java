/*
 * Lets the user name a multi-device link and choose its member devices, then saves it either as a
 * new link or as an update to an existing one. When a MultiDeviceBind is passed in, setTitle
 * stores it, and initData shows its name and saves its device ids as JSON. getLocalData then loads
 * the eligible devices on a worker thread, removes those already used by other type "2" links, and
 * posts the current members to the list. The picker screen returns the chosen ids, and
 * editDeviceIds and deviceMenuList are kept in the same order so one row index addresses both.
 * clickSave sends the request, and its reply arrives in onSmartHomeServiceDataCallback.
 */
package com.solrolor.home.ui.activity.multilink;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.gson.factory.GsonFactory;
import com.evtenor.sdk.entity.bind.DeviceBind;
import com.evtenor.sdk.entity.bind.MultiDeviceBind;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.menu.DeviceMenu;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.DeviceAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.popup.ListPopup;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;
import com.wm.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MultiLinkCreateEditActivity extends BaseNormalActivity {
    private AppCompatTextView etName, tvTip;
    private RecyclerView recyclerView;
    private DeviceAdapter deviceAdapter;
    private List<DeviceMenu> deviceMenuList;
    /**
     * Ids of the devices in the link, in display order. They are used for saving and for the
     * change check, and they are sent to and returned from the picker.
     */
    private ArrayList<String> editDeviceIds; // 编辑的数据
    private MultiDeviceBind multiDeviceBind;
    /**
     * Devices the user may pick: those that are visible and have a matching control type, minus
     * devices bound in other links. getLocalData fills this list on a worker thread.
     */
    private List<DeviceInfo> devices;
    /**
     * Set only in edit mode. isDataChange compares it with the JSON of editDeviceIds, so removing
     * a device and adding it back in the same position does not count as a change.
     */
    private String json; //避免修改几次，又改回来形成的修改,进行json比对

    @Override
    protected void initData() {
        editDeviceIds = new ArrayList<>();
        devices = new ArrayList<>();
        setOnClickListener(R.id.cName, R.id.add);
        setTopRightButton(getString(R.string.common_save), this::clickSave);
        initDeviceAdapter();
        if (multiDeviceBind == null) {
            tvTip.setVisibility(View.VISIBLE);
        } else {
            etName.setText(multiDeviceBind.getDevBindName());
            List<DeviceBind> devBindList = multiDeviceBind.getDevBindList();
            List<String> list = new ArrayList<>();
            for (DeviceBind deviceBind : devBindList) {
                list.add(deviceBind.getDevId());
            }
            // Only the ids are serialized, in bind order, so this string equals the JSON of
            // editDeviceIds when the members are unchanged.
            json = GsonFactory.getSingletonGson().toJson(list);
        }
        getLocalData();
    }

    private void getLocalData() {
        ThreadPoolManager.getInstance().execute(() -> {
            List<DeviceInfo> list = SPUtils.getInstance().getDeviceList();
            if (list != null) {
                for (DeviceInfo sheBei : list) {
                    if ("1".equals(sheBei.getIsShow())) {
                        // Only devices whose controlType has "01" or "03" at character positions 4
                        // to 5 are offered. The length check skips values shorter than six
                        // characters, so substring(4, 6) cannot throw.
                        if (sheBei.getControlType() != null && sheBei.getControlType().length() >= 6) {
                            String substring = sheBei.getControlType().substring(4, 6);
                            if ("01".equals(substring) || "03".equals(substring)) {
                                devices.add(sheBei);
                            }
                        }
                    }
                }
            }
            List<MultiDeviceBind> multiDeviceBindList = SPUtils.getInstance().getMultiDeviceBindList();
            if (multiDeviceBindList != null) {
                if (multiDeviceBind != null) { // 编辑
                    boolean isHave = false;
                    if (devices.size() > 0) {
                        List<DeviceMenu> menus = new ArrayList<>();
                        // Devices of the link being edited stay available, so the user can keep
                        // them or add them again.
                        List<String> hasLinkedDeviceIdsExceptSelf = getHasLinkedDeviceIdsExceptSelf(multiDeviceBindList);
                        getLeftDevicesThatCanLink(hasLinkedDeviceIdsExceptSelf);
                        List<DeviceBind> devBindList = multiDeviceBind.getDevBindList();
                        // Rebuilds the rows in the link's own order. A member that is no longer in
                        // devices, for example a hidden one, gets no row.
                        for (DeviceBind deviceBind : devBindList) {
                            for (DeviceInfo sheBei : devices) {
                                if (deviceBind.getDevId().equals(sheBei.getDevId())) {
                                    menus.add(new DeviceMenu(sheBei));
                                    break;
                                }
                            }
                        }
                        List<String> ids = new ArrayList<>();
                        for (DeviceMenu deviceMenu : menus) {
                            ids.add(deviceMenu.deviceInfo.getDevId());
                        }
                        if (menus.size() > 0) {
                            isHave = true;
                        }
                        // Adapter and selection updates must run on the main thread.
                        post(() -> {
                            deviceMenuList.clear();
                            deviceMenuList.addAll(menus);
                            editDeviceIds.clear();
                            editDeviceIds.addAll(ids);
                            deviceAdapter.setList(deviceMenuList);
                        });
                    }
                    // The tip shows when no device is eligible or when none of the link's members
                    // passed the filter.
                    if (!isHave) {
                        post(() -> tvTip.setVisibility(View.VISIBLE));
                    }
                } else { // 新增
                    // In create mode, every device that already belongs to a type "2" link is
                    // removed from the choices.
                    List<String> hasLinkedDeviceIds = getHasLinkedDeviceIds(multiDeviceBindList);
                    getLeftDevicesThatCanLink(hasLinkedDeviceIds);
                }
            }
        });
    }

    /**
     * Gathers the device ids of every type "2" link. Duplicate ids are kept, and
     * getLeftDevicesThatCanLink handles them without harm.
     */
    private List<String> getHasLinkedDeviceIds(List<MultiDeviceBind> multiDeviceBindList) {
        List<String> list = new ArrayList<>();
        for (MultiDeviceBind multiDeviceBind : multiDeviceBindList) {
            if (multiDeviceBind.getDevBindType().equals("2")) {
                List<DeviceBind> bindList = multiDeviceBind.getDevBindList();
                for (DeviceBind deviceBind : bindList) {
                    list.add(deviceBind.getDevId());
                }
            }
        }
        return list;
    }

    private List<String> getHasLinkedDeviceIdsExceptSelf(List<MultiDeviceBind> multiDeviceBindList) {
        List<String> list = new ArrayList<>();
        for (MultiDeviceBind multiDeviceBind : multiDeviceBindList) {
            // The link being edited is skipped by comparing bind ids, so its own devices are not
            // excluded.
            if (multiDeviceBind.getDevBindType().equals("2") && multiDeviceBind.getDevBindId() != this.multiDeviceBind.getDevBindId()) {
                List<DeviceBind> bindList = multiDeviceBind.getDevBindList();
                for (DeviceBind deviceBind : bindList) {
                    list.add(deviceBind.getDevId());
                }
            }
        }
        return list;
    }

    // 在所有设备中，剔除已经联动中的设备
    private void getLeftDevicesThatCanLink(List<String> dataList) {
        try {
            if (dataList.size() > 0 && devices.size() > 0) {
                // Walks backwards so that removing index i does not shift the entries still to be
                // visited. The break drops each device at most once.
                for (int i = devices.size() - 1; i >= 0; i--) {
                    for (String deviceId : dataList) {
                        if (devices.get(i).getDevId().equals(deviceId)) {
                            devices.remove(devices.get(i));
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean clickReturnBeforeFinish() {
        // With unsaved changes it shows the exit dialog and returns true instead of the base
        // result; otherwise the base class decides.
        if (isDataChange()) {
            showMessageDialog();
            return true;
        }
        return super.clickReturnBeforeFinish();
    }

    private void showMessageDialog() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_sure_exit))
                .setMessage(getString(R.string.dialog_content_sure_exit))
                .setCancel(getString(R.string.dialog_quit_edit))
                .setConfirm(getString(R.string.dialog_continue_edit))
                .setListener(new MessageDialog.OnListener() {

                    // Continue editing: nothing happens here and the screen stays open.
                    @Override
                    public void onConfirm(BaseDialog dialog) {

                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Quit editing: the changes are dropped by closing the screen.
                        finish();
                    }
                })
                .show();
    }

    /**
     * In create mode, any non-empty name or any chosen device counts as a change. In edit mode it
     * compares the name, then the JSON of the ids, which depends on order: a snapshot of [a, b]
     * against the current [b, a] counts as changed.
     */
    private boolean isDataChange() {
        if (multiDeviceBind == null) {
            if (!TextUtils.isEmpty(etName.getText().toString())) {
                return true;
            }
            return editDeviceIds.size() > 0;
        } else {
            if (!etName.getText().toString().equals(multiDeviceBind.getDevBindName())) {
                return true;
            }
            String data = GsonFactory.getSingletonGson().toJson(editDeviceIds);
            Timber.e("json:%s", json);
            Timber.e("data:%s", data);
            return !json.equals(data);
        }
    }

    private void initDeviceAdapter() {
        deviceMenuList = new ArrayList<>();
        // The adapter is built over deviceMenuList, the same list that getLocalData and clickAdd
        // later refill.
        deviceAdapter = new DeviceAdapter(deviceMenuList);
        deviceAdapter.setType(3);//删除
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> clickItemOfDevice(view, position));
        recyclerView.setAdapter(deviceAdapter);
    }

    /**
     * The popup offers only Delete. Choosing it removes the row at the tapped position and the id
     * at the same index, which relies on both lists sharing one order. The size check avoids an
     * out-of-range remove if the lists differ in length.
     */
    private void clickItemOfDevice(View view, int position) {
        List<Menu> list = new ArrayList<>();
        list.add(new Menu(getString(R.string.delete_action)));
        new ListPopup.Builder(this).setList(list).setListener((popupWindow, pos, menu) -> {
            Timber.e("%d", pos);
            deviceAdapter.removeAt(position);
            if (editDeviceIds.size() > position) {
                editDeviceIds.remove(position);
            }
        }).showAtSpecifyLocation(view);
    }

    /**
     * Needs a name that is not blank after trimming and at least two devices; with only one chosen
     * device a toast is shown and nothing is sent. Each id is sent with the fixed value "1", and
     * the progress dialog stays until the reply reaches onSmartHomeServiceDataCallback.
     */
    private void clickSave() {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast(getString(R.string.multi_name_set));
            return;
        }
        if (editDeviceIds.size() < 2) {
            toast(getString(R.string.multi_choose_twe_more));
            return;
        }
        showDialog();
        List<DeviceBind> list = new ArrayList<>();
        for (String id : editDeviceIds) {
            list.add(new DeviceBind(id, "1"));
        }
        DeviceBind[] array = list.toArray(new DeviceBind[]{});
        if (multiDeviceBind == null) { // 新增
            EvtenorHomeClient.getInstance().addDevBindOfMulti(name, array);
        } else { // 更新
            EvtenorHomeClient.getInstance().updateDevBindOfMulti(multiDeviceBind.getDevBindId(), name, array);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cName) {
            clickEditName();
        } else if (view.getId() == R.id.add) {
            clickAdd();
        }
    }

    /**
     * Sends the eligible devices as JSON and the current ids to the picker. On RESULT_OK the
     * returned ids replace editDeviceIds, and the rows are rebuilt in the returned order, skipping
     * any id not found in devices.
     */
    private void clickAdd() {
        Intent intent = new Intent(this, MultiLinkDeviceListActivity.class);
        intent.putExtra("device_list", GsonFactory.getSingletonGson().toJson(devices));
        intent.putExtra("device_list_id", editDeviceIds);
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<String> resultList = data.getStringArrayListExtra("device_list_id");
                    if (resultList != null) {
                        editDeviceIds.clear();
                        editDeviceIds.addAll(resultList);
                        // 查找出
                        deviceMenuList.clear();
                        for (String deviceId : resultList) {
                            for (DeviceInfo sheBei : devices) {
                                if (deviceId.equals(sheBei.getDevId())) {
                                    deviceMenuList.add(new DeviceMenu(sheBei));
                                    break;
                                }
                            }
                        }
                        if (deviceMenuList.size() == 0) {
                            tvTip.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE rather than GONE, so the tip keeps its space in the
                            // layout.
                            tvTip.setVisibility(View.INVISIBLE);
                        }
                        deviceAdapter.setList(deviceMenuList);
                    }
                }
            }
        });
    }

    /**
     * A blank entry is rejected with a toast and the old name is kept. Accepted text is stored
     * without trimming; clickSave trims it when saving.
     */
    private void clickEditName() {
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.multi_name_set))
                .setContent(etName.getText())
                .addTextChange(40)
                .setListener((dialog, content) -> {
                    if (TextUtils.isEmpty(content.trim())) {
                        toast(getString(R.string.name_not_empty));
                    } else {
                        etName.setText(content);
                    }
                }).show();
    }

    @Override
    public String setTitle() {
        // Also stores the link passed in. A non-null value switches the whole screen to edit mode.
        multiDeviceBind = getParcelable("MultiDeviceBind");
        if (multiDeviceBind != null) {
            return getString(R.string.multi_edit);
        }
        return getString(R.string.multi_create);
    }

    @Override
    protected int setView() {
        return R.layout.activity_multi_link_create_edit;
    }

    @Override
    protected void initNewView() {
        etName = findViewById(R.id.etName);
        tvTip = findViewById(R.id.tvTip);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(getContext(), 10))); // item间距
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("updateDevBind".equals(api) || "addDevBind".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_save_success), msg);
            if (code == 1) {
                if (WUtils.isSelfOpt(clientId)) {
                    finish();
                }
            }
        }
    }
}
