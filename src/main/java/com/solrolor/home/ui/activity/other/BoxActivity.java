/*
 * Shows and edits a list of set-top boxes. Both the source of the list and the way edits are saved
 * depend on the integer "from" extra, which setTitle reads. Mode 0 loads boxes from a device's
 * params JSON and sends each change through bindBoxByXiaoZhi. Mode 1 works on boxes stored in
 * SPUtils. Mode 2 restores a bind-info record and resends it with addXZData. Mode 3 edits a JSON
 * list passed in and returns it as the activity result. New boxes come from a QR scan after a
 * camera permission check, or from BoxAddActivity in mode 3, and server replies in
 * onSmartHomeServiceDataCallback reload the list.
 */
package com.solrolor.home.ui.activity.other;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.hjq.gson.factory.GsonFactory;
import com.huawei.hms.ml.scan.HmsScan;
import com.evtenor.sdk.entity.device.Box;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.entity.xz.XZBindInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.chart.ChartManager;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.activity.gateway.ScanActivity;
import com.solrolor.home.ui.adapter.BoxAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.dialog.PermissionDialog;
import com.solrolor.home.ui.popup.ListPopup;
import com.solrolor.home.utils.BoxUtils;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.PermissionUtils;
import com.solrolor.home.utils.StringUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

/**
 * description:机顶盒
 */
public class BoxActivity extends BaseRefreshActivity {


    //设备
    private DeviceInfo deviceInfo;
    /**
     * The same list instance is handed to BoxAdapter in initAdapter, so code changes it in place
     * and then notifies the adapter. In mode 2 it is briefly swapped for a copy while a save is
     * sent.
     */
    private List<Box> boxList;
    /**
     * Set when this screen has just sent a bindBoxByXiaoZhi request, so that only the next
     * svrDevAttributeSet reply hides the progress dialog and shows a result message; the callback
     * resets it to false.
     */
    private Boolean isSelf;
    private BoxAdapter boxAdapter;
    /**
     * Mode selector 0 to 3. It is assigned only in setTitle, and initData, initAdapter and every
     * click path compare against it, so setTitle must have run before them.
     */
    private Integer from;

    //相机权限
    private ActivityResultLauncher<String> requestPermissionLauncher;
    /**
     * Explanation dialog shown while the system camera request is pending; dismissPermissionDialog
     * clears it once the result arrives.
     */
    private PermissionDialog permissionDialog;

    //扫一扫
    private ActivityResultLauncher<Intent> intentLauncher;

    //添加机顶盒
    private ActivityResultLauncher<Intent> addBoxLauncher;


    //数据补丁
    private List<Integer> oldIds;
    /**
     * Room used when saving in mode 2. addXZData sends nothing unless this is above zero, so the
     * default 0 means no room was found.
     */
    private Integer roomId = 0;
    /**
     * Passed unchanged to addXZData; it stays empty unless the restored record supplies a value.
     */
    private String userSelectRoomId = "";

    /**
     * On grant it opens ScanActivity through intentLauncher, so registerIntent must also have run
     * before any request is launched; initData registers both first.
     */
    private void registerPermission() {
        requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            dismissPermissionDialog();
            if (isGranted) {
                Timber.e("相机权限被授予了");
                intentLauncher.launch(new Intent(getContext(), ScanActivity.class));
            } else {
                Timber.e("相机权限被拒绝了");
            }
        });
    }

    private void registerIntent() {
        intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), re -> {
            Timber.e("code:%d", re.getResultCode());
            Intent intent = re.getData();
            // Any result other than RESULT_OK, or a result with no data, such as a cancelled scan,
            // is ignored.
            if (intent == null || re.getResultCode() != RESULT_OK) {
                return;
            }
            // ScanActivity returns the decoded code as an HmsScan under "scanResult"; its original
            // value is the raw string that gets validated.
            HmsScan hmsScan = intent.getParcelableExtra("scanResult");
            if (hmsScan != null) {
                String scanResult = hmsScan.getOriginalValue();
                Timber.e("===========scanResult:%s", scanResult);
                dealWithScanResult(scanResult);
            }
        });

        // Used only in mode 3: the box returned under "box" is appended through the adapter unless
        // one with the same deviceSn is already listed.
        addBoxLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), re -> {
            Intent data = re.getData();
            if (data == null || re.getResultCode() != RESULT_OK) {
                return;
            }
            Box scanBox = data.getParcelableExtra("box");
            // A box with no serial cannot be checked for duplicates, so it is dropped.
            if (scanBox == null || scanBox.deviceSn == null) {
                return;
            }

            if (boxList != null && !boxList.isEmpty()) {
                for (Box box : boxList) {
                    if (scanBox.deviceSn.equals(box.deviceSn)) {
                        toast(getString(R.string.box_has_bound_tip));
                        return;
                    }
                }
            }
            boxAdapter.addData(scanBox);
            showTip();
        });
    }


    /**
     * Accepts only non-empty strings starting with "QWA". For example "QWA123" passes, while "ABC"
     * or an empty scan shows the invalid-code toast. A serial already present as some box's
     * deviceSn is rejected; anything else opens the note dialog for the new box.
     */
    private void dealWithScanResult(String scanResult) {
        if (TextUtils.isEmpty(scanResult) || !scanResult.startsWith("QWA")) {
            toast(getString(R.string.invalid_qr_code));
            return;
        }

        if (!boxList.isEmpty()) {
            for (Box box : boxList) {
                if (scanResult.equals(box.deviceSn)) {
                    toast(getString(R.string.device_exist));
                    return;
                }
            }
        }
        showAddDialog(scanResult);
    }


    /**
     * In mode 3 the current list is serialised under "params", the same key initData reads in mode
     * 3, so the caller can pass the list back in later unchanged.
     */
    @Override
    protected boolean clickReturnBeforeFinish() {
        if (from == 3) {
            String json = GsonFactory.getSingletonGson().toJson(boxList);
            setResult(RESULT_OK, new Intent().putExtra("params", json));
        }
        return super.clickReturnBeforeFinish();
    }

    /**
     * The launchers are registered and the adapter is created before any data source fills
     * boxList, because every loader appends to that list and notifies the adapter.
     */
    @Override
    protected void initData() {
        registerPermission();
        registerIntent();
        isSelf = false;
        initAdapter();
        if (from == 0) {
            deviceInfo = getParcelable("device");
            // If the passed device fails the DeviceUtils check, the screen closes at once and the
            // top-right button is never set.
            if (DeviceUtils.isDevice(deviceInfo)) {
                setData();
            } else {
                finish();
                return;
            }
        } else if (from == 1) {
            //本地的数据
            List<Box> boxes = SPUtils.getInstance().getBoxes();
            if (boxes != null && !boxes.isEmpty()) {
                boxList.addAll(boxes);
                boxAdapter.notifyDataSetChanged();
                showTip();
            }
        } else if (from == 2) {
            //小志恢复
            initXZFromLast();
            showTip();
        }

        // In mode 3 only boxes whose serial starts with "QWA" are kept, the same rule the scanner
        // applies. The add button here opens BoxAddActivity instead of the scanner.
        if (from == 3) {
            String string = getString("params");
            XLog.e("params:" + string);
            if (!TextUtils.isEmpty(string)) {
                Box[] boxes = GsonFactory.getSingletonGson().fromJson(string, Box[].class);
                if (boxes != null) {
                    for (Box box : boxes) {
                        if (box.deviceSn != null && box.deviceSn.startsWith("QWA")) {
                            boxList.add(box);
                        }
                    }
                    boxAdapter.notifyDataSetChanged();
                }
                showTip();
            }
            setTopRightButton(R.drawable.add, this::clickAdd);
        } else {
            setTopRightButton(R.drawable.add, this::startQrCode);
        }

    }


    private void clickAdd() {
        addBoxLauncher.launch(new Intent(getContext(), BoxAddActivity.class));
    }


    /**
     * Without "customDataJson", the room comes from the cached room list: the rooms are sorted by
     * sort value, so for sorts 3, 1, 2 the room with sort 1 is chosen. oldIds stays empty in that
     * case, so addXZData will not send. With JSON, the record is used only when its MAC matches
     * the stored device MAC. Its roomId, userSelectRoomId and rooms are then copied, and its boxes
     * are shown.
     */
    private void initXZFromLast() {
        oldIds = new ArrayList<>();
        String customDataJson = getString("customDataJson");
        if (TextUtils.isEmpty(customDataJson)) {
            //获取缓存
            List<RoomInfo> roomInfos = SPUtils.getInstance().getRoomList();
            if (roomInfos != null && !roomInfos.isEmpty()) {
                if (roomInfos.size() > 1) {
                    roomInfos.sort(Comparator.comparingInt(RoomInfo::getSort));
                }
                roomId = roomInfos.get(0).getRoomId();
                userSelectRoomId = "";
            }
        } else {
            XZBindInfo xzBindInfo = JSONObject.parseObject(customDataJson, XZBindInfo.class);
            String xzDeviceMac = SPUtils.getInstance().getXZDeviceMac();
            if (xzBindInfo != null && !TextUtils.isEmpty(xzBindInfo.getXzDevMac()) && xzBindInfo.getXzDevMac().equals(xzDeviceMac)) {

                String roomId1 = xzBindInfo.getRoomId();
                if (!TextUtils.isEmpty(roomId1)) {
                    roomId = StringUtils.toInt(roomId1);
                }

                String userSelectRoomId1 = xzBindInfo.getUserSelectRoomId();
                if (!TextUtils.isEmpty(userSelectRoomId1)) {
                    userSelectRoomId = userSelectRoomId1;
                }

                oldIds.clear();
                List<Integer> rooms = xzBindInfo.getRooms();
                if (rooms != null) {
                    oldIds.addAll(rooms);
                }
                showBoxList(xzBindInfo, xzDeviceMac);
            }
        }
    }

    /**
     * Drops the references to the list, adapter, device, launchers and room data after the base
     * class has torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceInfo = null;
        boxList = null;
        isSelf = null;
        boxAdapter = null;
        if (from != null) {
            from = null;
        }

        //相机权限
        if (requestPermissionLauncher != null) {
            requestPermissionLauncher = null;
        }

        //扫一扫
        if (intentLauncher != null) {
            intentLauncher = null;
        }

        //数据补丁
        if (oldIds != null) {
            oldIds = null;
        }

        if (roomId != null) {
            roomId = null;
        }

        if (userSelectRoomId != null) {
            userSelectRoomId = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * PermissionUtils.ALL_PERMISSIONS[1] is used as the camera permission here. If the system says
     * a rationale should be shown, the denied dialog appears and no request is made. Otherwise the
     * explanation dialog is shown and the request starts; its result closes the dialog in
     * registerPermission.
     */
    private void startQrCode() {
        boolean hasPermissions = PermissionUtils.hasPermissions(this, PermissionUtils.ALL_PERMISSIONS[1]);
        if (!hasPermissions) {
            if (shouldShowRequestPermissionRationale(PermissionUtils.ALL_PERMISSIONS[1])) {
                //权限被拒绝了
                showPermissionDeniedDialog(getString(R.string.camera));
            } else {
                //马上就要权限请求了
                showPermissionDialog();
                requestPermissionLauncher.launch(PermissionUtils.ALL_PERMISSIONS[1]);
            }
        } else {
            //拥有摄像相机权限
            intentLauncher.launch(new Intent(getContext(), ScanActivity.class));
        }
    }


    /**
     * The dialog is built lazily and shown only if it is not already visible, so repeated taps do
     * not stack dialogs.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog();
            permissionDialog.setTitle(getString(R.string.permission_camera));
            permissionDialog.setContent(getString(R.string.permission_camera_tip));
        }
        if (!permissionDialog.isVisible()) {
            permissionDialog.show(getSupportFragmentManager(), "camera");
        }
    }

    /**
     * Nulling the dialog makes the next request build a fresh one.
     */
    private void dismissPermissionDialog() {
        if (permissionDialog != null) {
            if (permissionDialog.isVisible()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
    }

    /**
     * The trimmed note must be non-empty, and each new box starts with status 1. Mode 0 sends the
     * whole list to the device. Mode 2 sends a copy with BoxUtils.appBox() appended, then restores
     * the shown list so that extra entry never reaches the adapter. Other modes refresh the list
     * and store it in SPUtils.
     */
    private void showAddDialog(String sn) {
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.modify_remark))
                .addTextChange(40)
                .setListener((dialog, content) -> {
                    if (TextUtils.isEmpty(content.trim())) {
                        toast(getString(R.string.name_not_empty));
                        return;
                    }

                    isSelf = from == 0;
                    Box box = new Box();
                    box.deviceSn = sn;
                    box.note = content.trim();
                    box.status = 1;
                    boxList.add(box);
                    if (from == 0) {
                        showDialog();
                        EvtenorHomeClient.getInstance().bindBoxByXiaoZhi(deviceInfo.getDevId(), boxList);
                    } else if(from == 2){
                        // addXZData reads the boxList field, so the field is pointed at the
                        // extended copy only while that call runs.
                        List<Box> shownList = boxList;
                        boxList = new ArrayList<>(shownList);
                        boxList.add(BoxUtils.appBox());
                        addXZData();
                        boxList = shownList;
                    }else {
                        boxAdapter.notifyDataSetChanged();
                        SPUtils.getInstance().setBoxes(boxList);
                    }

                }).show();
    }

    /**
     * Sends only when roomId is above zero and oldIds is not empty; otherwise the edit stays on
     * screen and nothing is sent. The progress dialog is hidden by the addUserCustomData reply.
     */
    private void addXZData() {
        if (roomId > 0) {
            if (!oldIds.isEmpty()) {
                showDialog();
                EvtenorHomeClient.getInstance().
                        addXZData(SPUtils.getInstance().getSelectHouseId(),
                                SPUtils.getInstance().getXZDeviceMac(),
                                String.valueOf(roomId),
                                userSelectRoomId,
                                oldIds, boxList
                        );
            }
        }
    }

    /**
     * Reads the "imgVD" string from the device params JSON and parses it as a Box array. The
     * parsed boxes are appended, so a reload must clear boxList first, as the svrDevAttributeSet
     * handler does.
     */
    private void setData() {
        String params = deviceInfo.getParams();
        if (TextUtils.isEmpty(params)) {
            return;
        }
        Timber.e("params:%s", params);
        String imgVD = JSON.parseObject(params).getString("imgVD");
        if (!TextUtils.isEmpty(imgVD)) {
            List<Box> boxes = JSON.parseArray(imgVD, Box.class);
            if (boxes != null && !boxes.isEmpty()) {
                boxList.addAll(boxes);
            }
            boxAdapter.notifyDataSetChanged();
            showTip();
        }
    }

    /**
     * Switches between the empty view and the list view based on boxList; it is called after every
     * change that can empty or fill the list.
     */
    private void showTip() {
        if (boxList.isEmpty()) {
            showEmpty();
        } else {
            showComplete();
        }
    }

    /**
     * Item taps are routed by mode: modes 0 and 2 get the full menu with power actions, mode 3
     * gets a remove dialog, and mode 1 gets the short local menu.
     */
    private void initAdapter() {
        boxList = new ArrayList<>();
        boxAdapter = new BoxAdapter(boxList);
        boxAdapter.setType(from);
        boxAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (from == 0 || from == 2) {
                clickItem(view, position);
            } else {
                if (from == 3) {
                    showDeleteDeviceFromSceneDialog(position);
                } else {
                    clickItemForLocal(view, position);
                }
            }
        });

        recyclerView.setAdapter(boxAdapter);
    }

    /**
     * Removal here only updates the on-screen list; nothing is sent to the server or written to
     * SPUtils.
     */
    private void showDeleteDeviceFromSceneDialog(int position) {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.device_delete))
                .setMessage(getString(R.string.dialog_delete_this_device_content))
                .setConfirmColor(getColor(R.color.red))
                .setListener(dialog -> {
                    boxAdapter.removeAt(position);
                    showTip();
                }).show();
    }

    /**
     * Menu index 0 edits the note and index 1 deletes; the indices follow the order in which the
     * entries are added.
     */
    private void clickItemForLocal(View view, int position) {
        List<Menu> list = new ArrayList<>();
        list.add(new Menu(getString(R.string.modify_remark)));
        list.add(new Menu(getString(R.string.info_delete_device)));
        new ListPopup.Builder(this)
                .setList(list)
                .setListener((basePopupWindow, position1, data) -> {
                    Timber.e("%d", position1);
                    if (position1 == 0) {
                        clickRemake(position);
                    } else if (position1 == 1) {
                        showDeleteDialog(position);
                    }
                }).showAtSpecifyLocation(view);
    }

    /**
     * Menu indices: 0 edits the note, 1 turns the box on, 2 turns it off and 3 deletes. Power
     * actions are skipped when the status already matches: status 1 for on and 0 for off.
     */
    private void clickItem(View view, int position) {
        List<Menu> list = new ArrayList<>();
        list.add(new Menu(getString(R.string.modify_remark)));
        list.add(new Menu(getString(R.string.picture_open)));
        list.add(new Menu(getString(R.string.picture_close)));
        list.add(new Menu(getString(R.string.info_delete_device)));
        new ListPopup.Builder(this)
                .setList(list)
                .setListener((basePopupWindow, position1, data) -> {
                    Timber.e("%d", position1);
                    if (position1 == 0) {
                        clickRemake(position);
                    } else if (position1 == 1) {
                        if (boxList.get(position).status != 1) {
                            dealWith(true, position);
                        }

                    } else if (position1 == 2) {
                        if (boxList.get(position).status != 0) {
                            dealWith(false, position);
                        }
                    } else if (position1 == 3) {
                        showDeleteDialog(position);
                    }
                }).showAtSpecifyLocation(view);
    }

    /**
     * After removing the entry, the list is saved the same way as in showAddDialog: sent to the
     * device in mode 0, sent as a copy with the app box in mode 2, otherwise refreshed and stored.
     */
    private void showDeleteDialog(int position) {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.info_delete_device))
                .setMessage(getString(R.string.dialog_delete_device_content))
                .setListener(dialog -> {

                    boxList.remove(boxList.get(position));
                    if (from == 0) {
                        isSelf = true;
                        showDialog();
                        EvtenorHomeClient.getInstance().bindBoxByXiaoZhi(deviceInfo.getDevId(), boxList);
                    } else if (from == 2) {
                        List<Box> shownList = boxList;
                        boxList = new ArrayList<>(shownList);
                        boxList.add(BoxUtils.appBox());
                        addXZData();
                        boxList = shownList;
                    }else {
                        boxAdapter.notifyDataSetChanged();
                        SPUtils.getInstance().setBoxes(boxList);
                    }
                }).show();
    }

    /**
     * Status 1 means on and 0 means off. The row is redrawn before the request is sent, so the
     * screen shows the new state while the server reply is pending.
     */
    private void dealWith(boolean power, int position) {
        isSelf = from == 0;
        boxList.get(position).status = power ? 1 : 0;
        boxAdapter.notifyItemChanged(position);
        if (from == 0) {
            showDialog();
            EvtenorHomeClient.getInstance().bindBoxByXiaoZhi(deviceInfo.getDevId(), boxList);
        } else if (from == 2) {
            addXZData();
        }
    }

    /**
     * The dialog opens pre-filled with the current note. An empty trimmed note is rejected before
     * anything changes. Mode 1 stores the edited list in SPUtils.
     */
    private void clickRemake(int position) {
        new InputDialog.Builder(this).setTitle(getString(R.string.modify_remark))
                .setContent(boxList.get(position).note)
                .addTextChange(40)
                .setListener((dialog, content) -> {
                    if (TextUtils.isEmpty(content.trim())) {
                        toast(getString(R.string.name_not_empty));
                        return;
                    }

                    boxList.get(position).note = content.trim();
                    boxAdapter.notifyItemChanged(position);
                    if (from == 0) {
                        isSelf = true;
                        showDialog();
                        EvtenorHomeClient.getInstance().bindBoxByXiaoZhi(deviceInfo.getDevId(), boxList);
                    } else if (from == 2) {
                        addXZData();
                    } else if (from == 1) {
                        SPUtils.getInstance().setBoxes(boxList);
                    }
                }).show();
    }

    /**
     * Reads "from" before returning the title, which is what sets the mode for the rest of the
     * screen.
     */
    @Override
    public String setTitle() {
        from = getInt("from");
        if (from == 3) {
            return getString(R.string.box_bound);
        }
        return getString(R.string.jdh);
    }

    /**
     * Mode 3 edits only the passed-in list, so all server replies are ignored there.
     */
    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if (from == 3) {
            return;
        }
        if ("svrDevAttributeSet".equals(api)) {
            if (isSelf) {
                isSelf = false;
                hideDialog();
                WUtils.dealWithCode(this, code, getString(R.string.common_modify_success), msg);
            }

            // Code 1 is handled as success. A reply for the same devId that carries params
            // replaces the list with the server's version, and replies for other devices are
            // ignored.
            if (code == 1) {
                // The payload is parsed once to confirm it is a JSON object, not an array or plain
                // value, before it is mapped to DeviceInfo.
                if (JSON.parse(data) instanceof JSONObject) {
                    DeviceInfo deviceInfo1 = JSON.parseObject(data, DeviceInfo.class);
                    if (deviceInfo1 == null || deviceInfo1.getDevId() == null) {
                        return;
                    }
                    if (deviceInfo != null && deviceInfo1.getDevId().equals(deviceInfo.getDevId())) {
                        if (deviceInfo1.getParams() != null) {
                            Timber.e("===========");
                            boxList.clear();
                            deviceInfo.setParams(deviceInfo1.getParams());
                            setData();
                        }
                    }
                }
            }
        } else if ("addUserCustomData".equals(api)) {
            // The reply to addXZData always hides the progress dialog. On code 1 it reloads the
            // list from the returned record and, if the chart connection is up, marks it as not
            // user-connected and disconnects it.
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.modify_control_room), msg);
            if (code == 1) {
                dealWithAdd(data);
                //先主动断开
                if (ChartManager.getInstance().isConnect()) {
                    ChartManager.getInstance().setUserConnected(false);
                    ChartManager.getInstance().disconnect();
                }
            }
        }
    }


    /**
     * Acts only on payloads with type "05" whose customData has the same MAC as the stored device.
     * That record then overwrites the cached bind info and is redrawn.
     */
    private void dealWithAdd(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject != null) {
            String type = jsonObject.getString("type");
            if ("05".equals(type)) {
                String customData = jsonObject.getString("customData");
                String deviceMac = SPUtils.getInstance().getXZDeviceMac();
                if (!TextUtils.isEmpty(customData) && !TextUtils.isEmpty(deviceMac)) {
                    XZBindInfo xzBindInfo = JSONObject.parseObject(customData, XZBindInfo.class);
                    if (xzBindInfo != null && deviceMac.equals(xzBindInfo.getXzDevMac())) {
                        //覆盖本地缓存
                        SPUtils.getInstance().setXZBindInfo(customData);
                        showBoxList(xzBindInfo, deviceMac);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds boxList in place from the record's imgVD and skips any entry whose deviceSn equals
     * the device MAC, so that entry is never shown or edited here.
     */
    private void showBoxList(XZBindInfo xzBindInfo, String deviceMac) {
        List<Box> list = xzBindInfo.getImgVD();
        boxList.clear();
        if (list != null && !list.isEmpty()) {
            for (Box box : list) {
                if (!deviceMac.equals(box.deviceSn)) {
                    boxList.add(box);
                }
            }
        }
        boxAdapter.notifyDataSetChanged();
        showTip();
    }

    /**
     * Pull-to-refresh and load-more are both turned off, so the empty handlers below are never
     * driven by user gestures.
     */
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
}
