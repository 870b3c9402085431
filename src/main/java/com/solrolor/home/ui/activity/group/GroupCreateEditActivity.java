/*
 * Creates or edits a group binding made of member devices, trigger devices, a name and a room, and
 * sends it through the home client's singleton on save. When a MultiDeviceBind parcel is passed,
 * setTitle stores it and the screen runs in edit mode. getDevicesFromEdit then fills both lists
 * from the cached device list and records each id list as JSON, so isDataChange can later tell
 * whether anything was edited. Devices are picked in GroupAddDeviceActivity, which receives the
 * current id list and returns a new one, and the room is picked in RoomSelectActivity. clickSave
 * validates the input and starts the request, and onSmartHomeServiceDataCallback handles the
 * reply.
 */
package com.solrolor.home.ui.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.gson.factory.GsonFactory;
import com.evtenor.sdk.entity.bind.DeviceBind;
import com.evtenor.sdk.entity.bind.MultiDeviceBind;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.menu.DeviceMenu;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.activity.room.RoomSelectActivity;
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

public class GroupCreateEditActivity extends BaseNormalActivity {

    /**
     * Despite its name, etGroup shows the chosen room's name; etName holds the group name that
     * clickSave trims and sends and that isDataChange compares with the bound name.
     */
    private AppCompatTextView etGroup;
    private AppCompatTextView etName;


    private RecyclerView groupDeviceRecyclerView;
    private RecyclerView groupKeyRecyclerView;

    /**
     * Gateway MAC handed to GroupAddDeviceActivity with every pick; it starts from the intent
     * extra and in edit mode is replaced by the gateway of a loaded device.
     */
    private String subGatewayMac;

    private DeviceAdapter groupAdapter;
    /**
     * Each adapter is built around its own list object, and setList is called with that same list
     * after every change.
     */
    private List<DeviceMenu> groupList;
    /**
     * Local copy of the cached device list. Every id is resolved against it, so an id with no
     * cached device gets no row but still stays in the id list.
     */
    private List<DeviceInfo> devices;

    /**
     * Id lists kept beside the row lists. They are sent to the picker as the current selection and
     * serialized for the change check.
     */
    private ArrayList<String> deviceIds;
    private ArrayList<String> keyDeviceIds;
    /**
     * 0 stands for no room chosen; clickSave sends it as the string "0".
     */
    private Integer roomId;

    private DeviceAdapter keyAdapter;
    private List<DeviceMenu> keyList;

    private MultiDeviceBind multiDeviceBind;
    /**
     * Snapshots taken only in edit mode by getDevicesFromEdit; isDataChange reads them only when
     * multiDeviceBind is non-null, the only case in which they are set.
     */
    private String deviceIdsJson;
    private String keyIdsJson;
    private String coordinatorVersion;


    @Override
    protected void initData() {
        // The top-right save button runs clickSave.
        setTopRightButton(getString(R.string.common_save),this::clickSave);

        deviceIds = new ArrayList<>();
        keyDeviceIds = new ArrayList<>();
        roomId = 0;

        devices = new ArrayList<>();
        // The cached list may be null, so it is copied only when present and devices is never null
        // here.
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        if (deviceList != null) {
            devices.addAll(deviceList);
        }

        subGatewayMac = getIntent().getStringExtra("sub_gateway_mac");
        coordinatorVersion = getIntent().getStringExtra("coordinator_version");

        // Both adapters and their lists must exist before getDevicesFromEdit adds rows to them.
        initGroupAdapter();
        initKeyAdapter();

        // Runs in both modes: create mode picks a default room, edit mode restores the bound one.
        getRoomNameFromEdit();

        if (multiDeviceBind != null) {
            etName.setText(multiDeviceBind.getDevBindName());

            // Edit mode only; this call also sets the JSON snapshots that isDataChange compares
            // against.
            getDevicesFromEdit();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        multiDeviceBind = null;
        subGatewayMac = null;
        coordinatorVersion = null;
        devices = null;
        groupList = null;
        groupAdapter = null;
        deviceIds = null;
        keyList = null;
        keyAdapter = null;
        keyDeviceIds = null;
        deviceIdsJson = null;
        keyIdsJson = null;
        roomId = null;
    }

    /**
     * Every bound id is added to the id list even when no cached device matches. Example: bound
     * members A and B with only A cached give deviceIds [A, B], one row, and deviceIdsJson
     * ["A","B"], so the snapshot still matches until the user edits.
     */
    private void getDevicesFromEdit() {
        // With an empty cache no ids are loaded, and both snapshots become "[]" from the empty
        // lists.
        if (devices.size() > 0) {
            List<DeviceBind> mainDevices = multiDeviceBind.getDevBindList();
            for (DeviceBind deviceBind : mainDevices) {
                deviceIds.add(deviceBind.getDevId());
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceBind.getDevId().equals(deviceInfo.getDevId())) {
                        groupList.add(new DeviceMenu(deviceInfo));
                        break;
                    }
                }
            }
            // subGatewayMac is overwritten from the first found group device, and then again
            // below, from the first trigger device, so the trigger list's gateway wins over the
            // intent extra.
            if (groupList.size() > 0){
                subGatewayMac = groupList.get(0).deviceInfo.getCgwMac();
            }
            groupAdapter.setList(groupList);
            // Taken after the loop so it equals the id list at load time. Since it is compared as
            // a string, the same ids in a different order count as a change.
            deviceIdsJson = GsonFactory.getSingletonGson().toJson(deviceIds);

            List<DeviceBind> keyDevices = multiDeviceBind.getLinkSkillDevList();
            for (DeviceBind deviceBind : keyDevices) {
                keyDeviceIds.add(deviceBind.getDevId());
                for (DeviceInfo deviceInfo : devices) {
                    if (deviceBind.getDevId().equals(deviceInfo.getDevId())) {
                        Timber.e("name:%s  Version:%s",deviceInfo.getDevName(),deviceInfo.getVersion());
                        keyList.add(new DeviceMenu(deviceInfo));
                        break;
                    }
                }
            }
            if (keyList.size() > 0){
                subGatewayMac = keyList.get(0).deviceInfo.getCgwMac();
            }
            keyAdapter.setList(keyList);
            // Taken after the trigger loop for the same reason as the member snapshot.
            keyIdsJson = GsonFactory.getSingletonGson().toJson(keyDeviceIds);

            Timber.e("deviceIdsJson:%s",deviceIdsJson);
            Timber.e("keyIdsJson:%s",keyIdsJson);

        } else {
            deviceIdsJson = GsonFactory.getSingletonGson().toJson(deviceIds);
            keyIdsJson = GsonFactory.getSingletonGson().toJson(keyDeviceIds);
        }
    }


    /**
     * In create mode the first cached room becomes the default. In edit mode the bound room id is
     * parsed and its name looked up among the cached rooms.
     */
    private void getRoomNameFromEdit() {
        try {
            List<RoomInfo> roomInfoList = SPUtils.getInstance().getRoomList();
            boolean hasRoom = roomInfoList != null && roomInfoList.size() > 0;

            if (multiDeviceBind == null) {
                if (hasRoom) {
                    //默认房间为第一
                    roomId = roomInfoList.get(0).getRoomId();
                    etGroup.setText(roomInfoList.get(0).getName());
                }
            } else {
                String groupRoomId = multiDeviceBind.getRoomId();
                if (!TextUtils.isEmpty(groupRoomId) && hasRoom) {
                    // A non-numeric room id throws here and is caught below, leaving roomId at 0.
                    // If the id parses but matches no room, roomId keeps the parsed value while
                    // the label is cleared below.
                    roomId = Integer.parseInt(multiDeviceBind.getRoomId());

                    for (RoomInfo roomInfo : roomInfoList) {
                        if (groupRoomId.equals(String.valueOf(roomInfo.getRoomId()))) {
                            etGroup.setText(roomInfo.getName());
                            return;
                        }
                    }
                }
                // Reached when the bound room id is empty, no rooms are cached, or no cached room
                // matches; only the label is cleared here.
                etGroup.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initKeyAdapter() {
        keyList = new ArrayList<>();
        keyAdapter = new DeviceAdapter(keyList);
        // Same type value as the member adapter, so both lists are configured alike.
        keyAdapter.setType(3);
        // A tap on a trigger row opens the delete popup next to that row.
        keyAdapter.setOnItemClickListener((a, v, p) -> clickItemOfKey(v, p));
        groupKeyRecyclerView.setAdapter(keyAdapter);
    }

    private void initGroupAdapter() {
        groupList = new ArrayList<>();
        groupAdapter = new DeviceAdapter(groupList);
        groupAdapter.setType(3);
        groupAdapter.setOnItemClickListener((a, v, p) -> clickItemOfGroup(v, p));
        groupDeviceRecyclerView.setAdapter(groupAdapter);
    }

    private void clickItemOfGroup(View view, int position) {
        // The popup has a single delete entry.
        List<Menu> list = new ArrayList<>();
        list.add(new Menu(getString(R.string.delete_action)));

        new ListPopup.Builder(this)
                .setList(list)
                .setListener((window, adapterPosition, m) -> {
                    Timber.e("%d",adapterPosition);
                    // Removes by the position captured when the item was clicked. The popup has a
                    // single delete entry, so any selection deletes. The id of the removed row is
                    // then removed from deviceIds, whose order can differ from the adapter list.
                    String removedId = groupList.get(position).deviceInfo.getDevId();
                    groupAdapter.removeAt(position);
                    // List.remove(Object) drops the first equal entry. Example: deviceIds [A, B]
                    // and deleting B's row leaves [A]; if the id is absent, nothing is removed.
                    deviceIds.remove(removedId);
                }).showAtSpecifyLocation(view);
    }

    private void clickItemOfKey(View view, int position) {
        List<Menu> list = new ArrayList<>();
        list.add(new Menu(getString(R.string.delete_action)));

        new ListPopup.Builder(this)
                .setList(list)
                .setListener((window, adapterPosition, m) -> {
                    Timber.e("%d",adapterPosition);
                    // The id is read before removeAt, because removeAt shifts the rows after this
                    // position.
                    String removedId = keyList.get(position).deviceInfo.getDevId();
                    keyAdapter.removeAt(position);
                    keyDeviceIds.remove(removedId);
                }).showAtSpecifyLocation(view);
    }

    /**
     * Checks run in order: a non-blank name, at least one member row, then at least two rows in
     * all. Example: one member and no trigger gets the third toast; one member plus one trigger
     * passes.
     */
    private void clickSave() {
        String groupName = etName.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            toast(getString(R.string.group_set_name));
            return;
        }

        // Rows are counted, not ids, so bound ids with no cached device do not count.
        if (groupList.size() < 1) {
            toast(getString(R.string.toast_choose_at_least_one));
            return;
        }

        if (groupList.size() + keyList.size() < 2) {
            //至少两个设备
            toast(getString(R.string.multi_choose_twe_more));
            return;
        }

        // Members and triggers go into one array, members first, each paired with the same "1"
        // value.
        List<DeviceBind> devBinds = new ArrayList<>();

        for (DeviceMenu menu : groupList) {
            devBinds.add(new DeviceBind(menu.deviceInfo.getDevId(), "1"));
        }

        for (DeviceMenu menu : keyList) {
            devBinds.add(new DeviceBind(menu.deviceInfo.getDevId(), "1"));

        }

        DeviceBind[] linkDevs = devBinds.toArray(new DeviceBind[0]);

        // The progress dialog stays up until onSmartHomeServiceDataCallback hides it.
        showDialog();
        if (multiDeviceBind == null) {
            //创建联动
            EvtenorHomeClient.getInstance().addDevBindOfGroup(groupName, String.valueOf(roomId), groupList.get(0).deviceInfo.getDevType(), linkDevs);
        } else {
            //编辑联动
            EvtenorHomeClient.getInstance().updateDevBindOfGroup(multiDeviceBind.getDevBindId(), groupName, String.valueOf(roomId), groupList.get(0).deviceInfo.getDevType(), linkDevs);
        }
    }

    @Override
    protected boolean clickReturnBeforeFinish() {
        // With unsaved changes the exit dialog is shown and true is returned; otherwise the base
        // behaviour decides.
        if (isDataChange()) {
            showMessageDialog();
            return true;
        } else {
            return super.clickReturnBeforeFinish();
        }
    }

    private void showMessageDialog() {
        // Cancel, labelled as quitting the edit, finishes the screen. Confirm, labelled as
        // continuing, runs an empty callback, so the screen stays as it is.
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_sure_exit))
                .setMessage(getString(R.string.dialog_content_sure_exit))
                .setCancel(getString(R.string.dialog_quit_edit))
                .setConfirm(getString(R.string.dialog_continue_edit)).setListener(new MessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                finish();
            }
        }).show();
    }

    /**
     * Create mode counts any typed name or chosen device as a change. Edit mode compares the name,
     * then the member ids, then the trigger ids, serialized the same way as the snapshots.
     */
    private boolean isDataChange() {
        if (multiDeviceBind == null) {
            //创建群组
            return !TextUtils.isEmpty(etName.getText().toString()) || groupList.size() > 0 || keyList.size() > 0;
        } else {
            //编辑群组

            //名称修改
            if (!etName.getText().toString().equals(multiDeviceBind.getDevBindName())) {
                return true;
            } else {

                // Example: a loaded snapshot ["A","B"] and a current list [B, A] give different
                // strings, so this is reported as a change.
                String deviceIdStrings = GsonFactory.getSingletonGson().toJson(deviceIds);
                String keyIdStrings = GsonFactory.getSingletonGson().toJson(keyDeviceIds);

                Timber.e("deviceIdStrings:%s",deviceIdStrings);
                Timber.e("keyIdStrings:%s",keyIdStrings);

                //设备修改
                if (!deviceIdsJson.equals(deviceIdStrings)){
                    return true;
                }

                //触发条件设备修改
                return !keyIdsJson.equals(keyIdStrings);
            }
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // cName edits the name, ivAdd picks members, iv picks triggers and groupPosition picks the
        // room.
        if (v.getId() == R.id.cName) {
            clickEditName();
        } else if (v.getId() == R.id.ivAdd) {
            clickGroupDevice();
        } else if (v.getId() == R.id.iv) {
            clickGroupKeyDevice();
        } else if (v.getId() == R.id.groupPosition) {
            clickPosition();
        }
    }

    private void clickPosition() {
        Intent intent = new Intent(this, RoomSelectActivity.class);
        intent.putExtra("from", 3);
        // Only a result code of 1 with data updates the room; roomId falls back to 0 if the extra
        // is missing.
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == 1 && data != null) {
                String roomName = data.getStringExtra("roomName");
                roomId = data.getIntExtra("roomId", 0);
                etGroup.setText(roomName);
            }
        });
    }

    private void clickGroupDevice() {
        try {
            // A size above 19 means 20 ids are already chosen, so the picker is not opened.
            // Example: 20 ids show the toast, while 19 ids open the picker.
            if (deviceIds.size() > 19) {
                //每个群组最多添加20个设备
                toast(getString(R.string.device_selected_max_limited, 20));
                return;
            }

            Intent intent = new Intent(this, GroupAddDeviceActivity.class);
            intent.putExtra("from", 0);
            intent.putExtra("sub_gateway_mac", subGatewayMac);
            intent.putStringArrayListExtra("device_list_id", deviceIds);
            // When there are no members yet an empty type is sent; otherwise the first member's
            // type is sent.
            if (groupList.size() == 0) {
                intent.putExtra("device_type", "");
            } else {
                intent.putExtra("device_type", groupList.get(0).deviceInfo.getDevType());
            }
            startActivityForResult(intent, (resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // This local list hides the field, so the field is reached through
                    // this.deviceIds.
                    ArrayList<String> deviceIds = data.getStringArrayListExtra("device_list_id");
                    if (deviceIds != null) {
                        this.deviceIds.clear();
                        this.deviceIds.addAll(deviceIds);

                        groupList.clear();
                        // The cached devices form the outer loop, so rows follow cache order, not
                        // the returned id order. Example: returned [B, A] with cache [A, B, C]
                        // give rows A, B while deviceIds stays [B, A]. Ids missing from the cache
                        // get no row.
                        for (DeviceInfo deviceInfo : devices) {
                            for (String s : deviceIds) {
                                if (deviceInfo.getDevId().equals(s)) {
                                    groupList.add(new DeviceMenu(deviceInfo));
                                    break;
                                }
                            }
                        }
                        groupAdapter.setList(groupList);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clickGroupKeyDevice() {
        try {
            //每个群组触发设备至多五个
            if (keyDeviceIds.size() > 4) {
                toast(getString(R.string.device_selected_max_limited, 5));
                return;
            }

            Timber.e("coordinatorVersion:%s",coordinatorVersion);

            // Unlike the member picker, the trigger picker gets no device_type extra.
            Intent intent = new Intent(this, GroupAddDeviceActivity.class);
            intent.putExtra("from", 1);
            intent.putExtra("sub_gateway_mac", subGatewayMac);
            intent.putStringArrayListExtra("device_list_id", keyDeviceIds);
            startActivityForResult(intent, (resultCode, data) -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> deviceIds = data.getStringArrayListExtra("device_list_id");
                    if (deviceIds != null) {
                        keyDeviceIds.clear();
                        keyDeviceIds.addAll(deviceIds);

                        keyList.clear();
                        // Same rebuild as the member list: rows follow cache order, and ids
                        // missing from the cache get no row.
                        for (DeviceInfo deviceInfo : devices) {
                            for (String s : deviceIds) {
                                if (deviceInfo.getDevId().equals(s)) {
                                    keyList.add(new DeviceMenu(deviceInfo));
                                    break;
                                }
                            }
                        }
                        keyAdapter.setList(keyList);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void clickEditName() {
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.group_name))
                .setContent(etName.getText().toString())
                .addTextChange(40)
                .setListener((dialog, content) -> {
                    // Blank input is rejected with a toast. Other text is stored as typed, and
                    // clickSave trims it before sending.
                    if (TextUtils.isEmpty(content.trim())) {
                        toast(getString(R.string.name_not_empty));
                        return;
                    }
                    etName.setText(content);
                })
                .show();
    }


    @Override
    public String setTitle() {
        // The edit-mode parcel is read here. Every other method uses a null multiDeviceBind to
        // mean create mode.
        multiDeviceBind = getParcelable("MultiDeviceBind");

        if (multiDeviceBind != null) {
            return getString(R.string.group_setting);
        }

        return getString(R.string.group_create);
    }

    @Override
    protected int setView() {
        return R.layout.activity_group_create_edit;
    }


    @Override
    protected void initNewView() {
        // initGroupAdapter and initKeyAdapter set adapters on the recycler views found here, so
        // these lookups must come first.
        etName = findViewById(R.id.etName);
        etGroup = findViewById(R.id.etGroup);
        groupDeviceRecyclerView = findViewById(R.id.groupDeviceRecyclerView);
        groupDeviceRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        // Both lists space their rows 10 dp apart.
        groupDeviceRecyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10f)));

        groupKeyRecyclerView = findViewById(R.id.groupKeyRecyclerView);
        groupKeyRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        groupKeyRecyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10f)));
        setOnClickListener(R.id.cName, R.id.ivAdd, R.id.iv, R.id.groupPosition);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only the add and update replies are handled here. The dialog is hidden whatever the
        // code, and the screen closes only when the code is 1 and the request came from this
        // client.
        if ("updateDevBind".equals(api) || "addDevBind".equals(api)) {
            hideDialog();
            // The API name, client id, code, success text and server message are passed on so
            // WUtils can report the result.
            WUtils.dealWithCode(this,api,clientId,code,getString(R.string.common_save_success),msg);

            if (code == 1 && WUtils.isSelfOpt(clientId)) {
                finish();
            }
        }
    }


}
