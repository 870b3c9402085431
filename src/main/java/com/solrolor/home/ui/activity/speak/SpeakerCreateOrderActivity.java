/*
 * Lets the user build one voice command for a speaker device, pairing one spoken phrase with one
 * action, either a device state or a scene, and saves it through EvtenorHomeClient. setTitle reads
 * the device and an optional existing VoiceCommand, and a non-null VoiceCommand switches the
 * screen into edit mode. initData loads cached devices and scenes, builds both adapters, pre-fills
 * them in edit mode and registers a broadcast receiver. Picking a phrase or an action opens other
 * screens, and their choices come back as broadcasts that fill the two lists. Saving sends an add
 * or update request, and the reply in onSmartHomeServiceDataCallback hides the progress dialog and
 * closes the screen on success.
 */
package com.solrolor.home.ui.activity.speak;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.sdk.entity.automation.ThenControlInfo;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.entity.security.Security;
import com.evtenor.sdk.entity.speak.SpeakContent;
import com.evtenor.sdk.entity.speak.VoiceCommand;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.other.AppConfig;
import com.solrolor.home.ui.activity.automation.AutoControlCreateActivity;
import com.solrolor.home.ui.activity.device.DeviceActionActivity;
import com.solrolor.home.ui.activity.scene.SceneStoreRoomActivity;
import com.solrolor.home.ui.adapter.CommonActionAdapter;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.popup.ListPopup;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * 新建或编辑音箱的语音指令：
 * 1、新建
 * 2、编辑
 */
public class SpeakerCreateOrderActivity extends BaseNormalActivity {

    /**
     * Tappable rows that start adding a command (command) or an action (action), routed through
     * onClick.
     */
    private ConstraintLayout command, action;
    private RecyclerView commandRecyclerview, actionRecyclerview;
    /**
     * Local copies of the cached device and scene lists, used to look up actions when saving,
     * editing and pre-filling, and handed to the action adapter.
     */
    private List<DeviceInfo> deviceInfos;
    private List<SceneInfo> sceneInfos;
    //指令
    private List<SpeakContent> orderList;
    /**
     * Adapter over orderList; clickCommand refuses to add when the list is non-empty and the
     * receiver clears it before adding, so it normally holds one phrase.
     */
    private CommonAdapter<SpeakContent> orderCommonAdapter;
    //那么-动作
    private List<ThenControlInfo> thenControlList;
    /**
     * Adapter over thenControlList; only the first entry is ever saved.
     */
    private CommonActionAdapter<ThenControlInfo> thenAdapter;
    /**
     * Filled from intent extras, defaulting to 1, and later formatted into a four-digit
     * region-area string.
     */
    private Integer regionId, areaId;
    private DeviceInfo mDevice;
    //仅编辑模式才有值，从上一级传入
    private VoiceCommand mVoiceCommand;

    @Override
    public String setTitle() {
        // Besides the title, this loads mDevice and mVoiceCommand; a missing or invalid device
        // closes the screen and returns an empty title.
        mDevice = getParcelable("device");
        if (DeviceUtils.isDevice(mDevice)) {
            Timber.e("devType:%s", mDevice.getDevType());
        } else {
            finish();
            return "";
        }
        // Edit mode is decided only by whether this serializable extra is present; in create mode
        // it stays null.
        mVoiceCommand = (VoiceCommand) getIntent().getSerializableExtra("VoiceCommand");
        if (mVoiceCommand != null) {
            return getString(R.string.speak_word_edit);
        }
        return getString(R.string.speak_word_create_new);
    }

    @Override
    protected int setView() {
        return R.layout.activity_speaker_create_order;
    }

    @Override
    protected void initNewView() {
        command = findViewById(R.id.command);
        action = findViewById(R.id.action);
        commandRecyclerview = findViewById(R.id.commandRecyclerview);
        commandRecyclerview.setLayoutManager(new LinearLayoutManagerWrapper(this));
        commandRecyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        actionRecyclerview = findViewById(R.id.actionRecyclerview);
        actionRecyclerview.setLayoutManager(new LinearLayoutManagerWrapper(this));
        actionRecyclerview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        setOnClickListener(command, action);

        // The top-right button runs clickSave directly.
        setTopRightButton(getString(R.string.common_save), this::clickSave);
    }

    /**
     * Validates and saves the first command and the first action. A device action gives type "01"
     * with its devId and devStatus; a scene action gives type "03" and sends the scene id in
     * devStatus with an empty devId. For example, an action whose scenesId is "7" sends type "03",
     * devId "" and devStatus "7".
     */
    private void clickSave() {
        if (orderList.size() <= 0) {
            toast(getString(R.string.ac_command_add_tip));
            return;
        }
        if (thenControlList.size() <= 0) {
            toast(getString(R.string.ac_command_action_tip));
            return;
        }
        SpeakContent content = orderList.get(0);
        ThenControlInfo info = thenControlList.get(0);

        String devId = "";
        //01：设备 03：情景
        String type = "02", devStatus = "";
        // A device action counts only if the device is still in the cached list; otherwise devId
        // and devStatus stay empty and the check below rejects the save.
        if (info.getDevId() != null && info.getScenesId() == null) {
            DeviceInfo device = WUtils.getDeviceById(deviceInfos, info.getDevId());
            if (device != null) {
                devId = info.getDevId();
                devStatus = info.getDevStatus();
                type = "01";
            }
        } else if (info.getDevId() == null && info.getScenesId() != null) {
            devStatus = info.getScenesId();
            type = "03";
        }
        // Rejects actions with neither a known device nor a scene id, as well as any entry that
        // sets both devId and scenesId.
        if (devId.length() == 0 && devStatus.length() == 0) {
            toast(getString(R.string.unknown_state));
            return;
        }
        // The dialog is hidden either when the server reply arrives or right away in the
        // unsupported-type branch.
        showDialog();
        if (mVoiceCommand == null) {
            //新建模式
            String devType = mDevice.getDevType();
            // Only device type "0610" can create commands; any other type closes the dialog
            // without sending anything.
            switch (devType) {
                case "0610":
                    // Two zero-padded two-digit fields: regionId 3 and areaId 12 give "0312".
                    String regionArea = String.format(Locale.getDefault(), "%02d%02d", regionId, areaId);
                    EvtenorHomeClient.getInstance().addVoiceCommand(mDevice.getDevId(),
                            regionArea, "6", content.getCmdId(), type, content.getCmdWord(), devId, devStatus);
                    break;
                default:
                    hideDialog();
                    break;
            }

        } else {
            //编辑模式
            String regionArea = String.format(Locale.getDefault(), "%02d%02d", regionId, areaId);
            // Edit mode updates by the existing command's vcId and does not check the device type.
            EvtenorHomeClient.getInstance().updateVoiceCommand(mVoiceCommand.getVcId(),
                    regionArea, content.getCmdId(), type, content.getCmdWord(), devId, devStatus);
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // Compares view identity against the two rows registered in initNewView.
        if (v == command) {
            clickCommand();
        } else if (v == action) {
            clickAction();
        }
    }

    //------------------------------------------------------------------指令------------------------------------------------------------------

    private void clickCommand() {
        // Enforces a single phrase; the user must delete the current one before adding another.
        if (orderList.size() >= 1) {
            toast(getString(R.string.just_add_one));
            return;
        }
        // Nothing is read back from this start; a phrase chosen further along in
        // SpeakerThesaurusActivity returns as the "com.action.add_voice_cmd" broadcast.
        Intent intent = new Intent(this, SpeakerClassifyActivity.class);
        intent.putExtra("device", mDevice);
        startActivity(intent);
    }

    private void clickAction() {
        // Blocks adding through this row once any action exists; the broadcast handlers below
        // still append without this check.
        if (thenControlList.size() >= 1) {
            toast(getString(R.string.just_add_one));
            return;
        }
        // No result is read from this screen; actions enter the list only through the receiver's
        // add_action and add_scene handlers.
        Intent intent = new Intent(this, AutoControlCreateActivity.class);
        intent.putExtra("from", 2);
        startActivity(intent);
    }

    //------------------------------------------------------------------初始化数据------------------------------------------------------------------

    @Override
    protected void initData() {
        // Missing extras default to region 1 and area 1.
        regionId = getIntent().getIntExtra("RegionId", 1);
        areaId = getIntent().getIntExtra("AreaId", 1);
        // Copying into new lists means a null cache yields empty lists instead of null.
        deviceInfos = new ArrayList<>();
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        if (deviceList != null) {
            deviceInfos.addAll(deviceList);
        }
        sceneInfos = new ArrayList<>();
        List<SceneInfo> sceneList = SPUtils.getInstance().getSceneList();
        if (sceneList != null) {
            sceneInfos.addAll(sceneList);
        }

        // The adapters must exist before the edit-mode fill, which appends to their lists; the
        // receiver is registered last, after the lists exist.
        initOrderAdapter();
        initThenAdapter();
        if (mVoiceCommand != null) {
            editingCommand();
            editingAction();
        }
        registerMReceiver();
    }

    /**
     * 如果是编辑模式，则把将命令添加到adapter中
     */
    private void editingCommand() {
        // Rebuilds a SpeakContent from the stored command so it shows in the same adapter as a
        // newly picked phrase.
        SpeakContent speakContent = new SpeakContent();
        speakContent.setCmdId(mVoiceCommand.getCmdId());
        speakContent.setCmdType(mVoiceCommand.getCmdType());
        speakContent.setCmdWord(mVoiceCommand.getCmdWord());
        orderList.add(speakContent);
        orderCommonAdapter.notifyDataSetChanged();
    }

    /**
     * 如果是编辑模式，则把动作添加到adapter中
     */
    private void editingAction() {
        //查找符合条件的数据添加到adapter中
        String cmdType = mVoiceCommand.getCmdType();
        int id;
        // For a scene command, cmdContent holds the scene id as text, and the action is restored
        // only if a cached scene has that id.
        if ("03".equals(cmdType)) {
            String cmdContent = mVoiceCommand.getCmdContent();
            //cmdContent有值才去匹配
            if (!TextUtils.isEmpty(cmdContent)) {
                for (SceneInfo info : sceneInfos) {
                    id = info.getSceId();
                    if (cmdContent.equals(String.valueOf(id))) {
                        ThenControlInfo temp = new ThenControlInfo();
                        temp.setScenesId(String.valueOf(id));
                        temp.setType("2");
                        thenControlList.add(temp);
                        thenAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if ("01".equals(cmdType)) {
            // For a device command, the device must be in the cached list; its saved state comes
            // from cmdContent. Any other command type leaves the action list empty.
            String devId = mVoiceCommand.getDevId();
            if (!TextUtils.isEmpty(devId)) {
                for (DeviceInfo info : deviceInfos) {
                    if (info.getDevId().equals(devId)) {
                        ThenControlInfo temp = new ThenControlInfo();
                        temp.setDevId(info.getDevId());
                        // Type "1" marks a device action; clickEditAction treats any type other
                        // than "2" as a device.
                        temp.setType("1");
                        temp.setDevStatus(mVoiceCommand.getCmdContent());
                        thenControlList.add(temp);
                        thenAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    private void initOrderAdapter() {
        orderList = new ArrayList<>();
        orderCommonAdapter = new CommonAdapter<>(orderList);
        orderCommonAdapter.setType(21);
        orderCommonAdapter.setOnItemClickListener((adapter, view, pos) -> clickItemOfCommand(view, pos));
        commandRecyclerview.setAdapter(orderCommonAdapter);
    }

    private void clickItemOfCommand(View itemView, int position) {
        List<Menu> menuList = new ArrayList<>();
        Menu menu = new Menu(getString(R.string.ac_edit_command));
        menuList.add(menu);
        menu = new Menu(getString(R.string.ac_delete_command));
        menuList.add(menu);
        // Menu index 0 reopens the phrase picker and index 1 deletes the phrase. Editing skips the
        // one-phrase limit because the receiver clears the list before adding the new choice.
        new ListPopup.Builder(this).setList(menuList).setListener((popupWindow, pos, data) -> {
            Timber.e("%d", pos);
            if (pos == 0) {
                //进入指令编辑界面
                Intent intent = new Intent(this, SpeakerClassifyActivity.class);
                intent.putExtra("device", mDevice);
                startActivity(intent);
            } else if (pos == 1) {
                orderCommonAdapter.removeAt(position);
            }
        }).showAtSpecifyLocation(itemView);
    }

    //------------------------------------------------------------------那么------------------------------------------------------------------

    private void initThenAdapter() {
        thenControlList = new ArrayList<>();
        thenAdapter = new CommonActionAdapter<>(thenControlList);
        thenAdapter.setType(8);
        // The action adapter gets the same device and scene lists that the lookups use; the
        // security list is set only when the cache holds at least one entry.
        thenAdapter.setDeviceInfos(deviceInfos);
        thenAdapter.setSceneInfos(sceneInfos);
        List<Security> securityList = SPUtils.getInstance().getSecurityList();
        if (securityList != null && securityList.size() > 0) {
            thenAdapter.setSecurityList(securityList);
        }
        thenAdapter.setOnItemClickListener((adapter, view, pos) -> clickItemOfAction(view, pos));
        actionRecyclerview.setAdapter(thenAdapter);
    }

    /**
     * 点击动作，弹出编辑、删除菜单
     */
    private void clickItemOfAction(View itemView, int position) {
        List<Menu> menuList = new ArrayList<>();
        Menu menu = new Menu(getString(R.string.edit_action));
        menuList.add(menu);
        menu = new Menu(getString(R.string.delete_action));
        menuList.add(menu);
        new ListPopup.Builder(this).setList(menuList).setListener((popupWindow, pos, data) -> {
            Timber.e("%d", pos);
            if (pos == 0) {
                clickEditAction(position);
            } else if (pos == 1) {
                thenAdapter.removeAt(position);
            }
        }).showAtSpecifyLocation(itemView);
    }

    private void clickEditAction(final int position) {
        ThenControlInfo info = thenControlList.get(position);
        // Type "2" is a scene; "1", "3" and any other value go to the device editor.
        if ("2".equals(info.getType())) {
            editScene(info, position);
        } else {
            editDevice(info, position);
        }
    }

    private void editDevice(ThenControlInfo thenControl, int position) {
        // Writes the action's saved state into the cached device object so the editor opens on it.
        // A device missing from the cache makes the edit do nothing.
        DeviceInfo device = WUtils.getDeviceById(deviceInfos, thenControl.getDevId());
        if (device != null) {
            device.setDevStatus(thenControl.getDevStatus());

            Intent intent = new Intent(this, DeviceActionActivity.class);
            intent.putExtra("ActionType", 1);
            intent.putExtra("isEditor", true);
            intent.putExtra("device", device);
            startActivityForResult(intent, (resultCode, data) -> {
                // Only result code 1 with a returned device updates the state, and only that row
                // is refreshed.
                if (resultCode == 1 && data != null) {
                    DeviceInfo editedDevice = data.getParcelableExtra("device");
                    if (editedDevice != null) {
                        thenControl.setDevStatus(editedDevice.getDevStatus());
                        thenAdapter.notifyItemChanged(position);
                    }
                }
            });
        }
    }

    private void editScene(ThenControlInfo thenControl, int position) {
        // An empty scenesId leaves the id at 0; a non-numeric id makes Integer.parseInt throw
        // NumberFormatException.
        int sceneId = 0;
        if (!TextUtils.isEmpty(thenControl.getScenesId())) {
            sceneId = Integer.parseInt(thenControl.getScenesId());
        }
        // The current scene must still exist in the cache for the picker to open. The picker is
        // not told the current scene, and any returned id above 0 replaces it.
        SceneInfo scene = WUtils.getSceneById(sceneInfos, sceneId);
        if (scene != null) {
            Intent intent = new Intent(this, SceneStoreRoomActivity.class);
            intent.putExtra("to_scene_storeroom", 5);
            startActivityForResult(intent, (resultCode, data) -> {
                if (resultCode == 1 && data != null) {
                    int scene_id = data.getIntExtra("scene_id", 0);
                    if (scene_id > 0) {
                        thenControl.setScenesId(String.valueOf(scene_id));
                        thenAdapter.notifyItemChanged(position);
                    }
                }
            });
        }
    }
    //------------------------------------------------------------------那么------------------------------------------------------------------

    //------------------------------------------------------------------注册广播------------------------------------------------------------------

    private void registerMReceiver() {
        // The same receiver instance is registered here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("com.action.add_voice_cmd");
        filter.addAction("com.action.edit_device");
        filter.addAction("com.action.add_action");
        filter.addAction("com.action.add_scene");
        filter.addAction("com.action.add_study_voice_cmd");
        AppConfig.registerReceiver(this, receiver, filter);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Timber.e("action:%s", action);
            if ("com.action.add_voice_cmd".equals(action)) {
                // The chosen phrase arrives as a Serializable under the "SpeakerThesaurus" key,
                // which SpeakerThesaurusActivity uses when sending.
                SpeakContent speaker = (SpeakContent) intent.getSerializableExtra("SpeakerThesaurus");
                if (speaker != null) {
                    //只能选一个指令
                    orderList.clear();
                    orderList.add(speaker);
                    orderCommonAdapter.notifyDataSetChanged();
                }
            } else if ("com.action.add_action".equals(action)) {
                dealWithActionFromBroadcast(intent);
            } else if ("com.action.edit_device".equals(action)) {
                dealWithEditDeviceFromBroadcast(intent);
            } else if ("com.action.add_scene".equals(action)) {
                dealWithAddSceneFromBroadcast(intent);
            }
        }
    };

    /**
     * Applies an edited device state only to the first action, and only when its devId matches;
     * the state is lower-cased. Any exception, such as a null devId, is caught and printed.
     */
    private void dealWithEditDeviceFromBroadcast(Intent intent) {
        try {
            DeviceInfo device = intent.getParcelableExtra("device");
            if (device == null || thenControlList.size() <= 0) {
                return;
            }
            ThenControlInfo info = thenControlList.get(0);
            if (info != null && info.getDevId().equals(device.getDevId())) {
                info.setDevStatus(device.getDevStatus().toLowerCase());
                thenAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a scene action (type "2", empty sleep) and ignores ids of 0 or less. It does not
     * check whether an action already exists.
     */
    private void dealWithAddSceneFromBroadcast(Intent intent) {
        try {
            int sceneId = intent.getIntExtra("scene_id", 0);
            if (sceneId <= 0) {
                return;
            }
            ThenControlInfo info = new ThenControlInfo();
            info.setScenesId(String.valueOf(sceneId));
            info.setSleep("");
            info.setType("2");
            thenAdapter.addData(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a device action with sleep "0" and a lower-cased state. Device types starting with
     * "02" get type "3", all others "1", and both are edited and saved as device actions.
     */
    private void dealWithActionFromBroadcast(Intent intent) {
        Timber.e("dealWithActionFromBroadcast");
        DeviceInfo deviceInfo = intent.getParcelableExtra("device");
        if (deviceInfo != null) {
            ThenControlInfo thenControlInfo = new ThenControlInfo();
            thenControlInfo.setDevId(deviceInfo.getDevId());
            thenControlInfo.setDevStatus(deviceInfo.getDevStatus().toLowerCase());
            thenControlInfo.setSleep("0");
            if (deviceInfo.getDevType().startsWith("02")) {
                thenControlInfo.setType("3");
            } else {
                thenControlInfo.setType("1");
            }
            thenAdapter.addData(thenControlInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Handles only replies to the add and update calls. The screen closes only when the reply
        // is for this client's own request and the code is 1.
        if ("addVoiceCommand".equals(api) || "updateVoiceCommand".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_modify_success), msg);
            if(WUtils.isSelfOpt(clientId) && code == 1){
                finish();
            }
        }
    }
}
