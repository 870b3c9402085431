/*
 * Lets the user create a new scene or edit an existing one: its name, group, background image,
 * remark, bound boxes, and an ordered, draggable list of actions shown through
 * CommonActionAdapter. An existing scene arrives as the "scene" extra, which setTitle reads.
 * initData then fills the fields and keeps a JSON copy of the original actions, so leaving the
 * screen can detect unsaved edits. Actions are added through broadcasts sent by the picker
 * screens, and they are edited through sub-activities whose results are applied to the row at
 * clickPosition. Saving runs on the thread pool through EvtenorHomeClient, and its outcome, along
 * with TV key lists and scene snapshots, comes back through onSmartHomeServiceDataCallback.
 */
package com.solrolor.home.ui.activity.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.elvishew.xlog.XLog;
import com.hjq.gson.factory.GsonFactory;
import com.evtenor.sdk.entity.ac.TVSet;
import com.evtenor.sdk.entity.device.ActionDescribe;
import com.evtenor.sdk.entity.device.Box;
import com.evtenor.sdk.entity.device.ConditionsDescribe;
import com.evtenor.sdk.entity.device.DeviceCmd;
import com.evtenor.sdk.entity.device.DeviceCondition;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.scene.SceneGroup;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.entity.scene.Spirit;
import com.evtenor.sdk.entity.security.Security;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.other.AppConfig;
import com.solrolor.home.ui.activity.ai.AIMsgActivity;
import com.solrolor.home.ui.activity.device.DeviceActionActivity;
import com.solrolor.home.ui.activity.other.BoxActivity;
import com.solrolor.home.ui.activity.other.DelayActivity;
import com.solrolor.home.ui.activity.other.PushMsgActivity;
import com.solrolor.home.ui.activity.security.SecurityActionActivity;
import com.solrolor.home.ui.activity.trigger.TriggerConditionListActivity;
import com.solrolor.home.ui.adapter.CommonActionAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.popup.ListPopup;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.StringUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;
import com.wm.base.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneCreateEditActivity extends BaseNormalActivity {

    /**
     * Scene remark; it is null until it is loaded or entered, and when editing only a non-null
     * value can count as a change.
     */
    private String describe;
    /**
     * Null means create mode; it is assigned only in setTitle from the "scene" extra, so initData
     * relies on setTitle having run first.
     */
    private SceneInfo sceneInfo;
    /**
     * Working copy of the stored device list, used to resolve action device ids and passed to the
     * adapter and to sub-screens as JSON.
     */
    private List<DeviceInfo> devices;
    private RecyclerView recyclerView;

    /**
     * Selected scene group; 0 shows the all-houses label and is the default for a new scene.
     */
    private Integer groupId;
    /**
     * Created in initAdapter and handed to the adapter; the code treats it as the adapter's
     * backing list, reading its size after addData and mutating it directly before notify calls.
     */
    private List<DeviceCmd> deviceCmdList;
    private CommonActionAdapter<DeviceCmd> actionAdapter;
    /**
     * Index of the last tapped action row; every single-row edit, delay, condition and delete
     * callback targets this index, so a row must have been tapped before those run.
     */
    private Integer clickPosition = -1;
    private String bgImgUrl;

    /**
     * JSON of the actions the scene was loaded with; it stays null when there were none, which
     * isDataChange treats as "[]".
     */
    private String json;
    private AppCompatImageView ivBg;
    private AppCompatTextView etGroup;
    private AppCompatTextView etName;

    /**
     * TV key sets keyed by device id, filled as getTVList replies arrive and shared with the
     * adapter after each update.
     */
    private final Map<String, List<TVSet>> tvMap = new HashMap<>();
    private ActivityResultLauncher<Intent> boxLauncher;
    /**
     * Devices for which DeviceUtils.hasTV is true, filled on a pool thread by getKeyAllHouse.
     */
    private List<DeviceInfo> acDeviceList = new ArrayList<>();
    /**
     * Bound boxes, seeded from the loaded scene, replaced wholesale by the BoxActivity result and
     * sent with the save.
     */
    private List<Box> boxList = new ArrayList<>();

    @Override
    protected void initData() {
        // devices is created before anything else because the adapter and later lookups need a
        // list even when storage holds none.
        devices = new ArrayList<>();
        setTopRightButton(getString(R.string.common_save), this::clickSave);
        // The result launcher is registered during setup because the Activity Result API requires
        // registration before the activity is started.
        registerIntent();
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        if (deviceList != null) {
            devices.addAll(deviceList);
        }
        // Edit mode: copy each stored field into the views and the working fields.
        if (sceneInfo != null) {
            etName.setText(sceneInfo.getSceName());
            groupId = sceneInfo.getGroupId();
            List<Box> imgVD = sceneInfo.getImgVD();
            if (imgVD != null) {
                boxList.addAll(imgVD);
            }
            // A positive group id is matched by id against the stored group list to show its name;
            // if nothing matches, the label is not set here.
            if (groupId > 0) {
                List<SceneGroup> sceneGroupList = SPUtils.getInstance().getSceneGroupList();
                if (sceneGroupList != null && !sceneGroupList.isEmpty()) {
                    for (SceneGroup g: sceneGroupList) {
                        if (g.getGroupId() == groupId.intValue()){
                            etGroup.setText(g.getGroupName());
                            break;
                        }
                    }
                }
            }else {
                etGroup.setText(getString(R.string.all_house));
            }
            if (!TextUtils.isEmpty(sceneInfo.getBgImgUrl())) {
                bgImgUrl = sceneInfo.getBgImgUrl();
                showSceneBg(bgImgUrl);
            }
            if (!TextUtils.isEmpty(sceneInfo.getRemark())) {
                describe = sceneInfo.getRemark();
            }

            // The original actions are serialized once here so isDataChange can later compare the
            // current list in the same JSON form.
            List<DeviceCmd> cmd = sceneInfo.getCmd();
            if (cmd != null && !cmd.isEmpty()) {
                JSONArray array = new JSONArray();
                array.addAll(cmd);
                json = array.toJSONString();
                XLog.e("动作 json:%s", json);
            }
        }else {
            // Create mode starts with group 0, an empty name and a hint.
            groupId = 0;
            etName.setHint(getString(R.string.scene_name_input));
            etName.setHintTextColor(getColor(R.color.common_text_hint_color));
        }
        setOnClickListener(R.id.name, R.id.alia, R.id.sceneGroup, R.id.sceneBg,
                R.id.add, R.id.describe, R.id.addAction, R.id.bindBox);
        // initAdapter creates deviceCmdList and loads the scene's actions, so it must run before
        // the receiver is registered and before any reply can touch that list.
        initAdapter();
        initBroadcast();
        // TV key requests go out last; their replies refresh rows that by then already exist.
        getKeyAllHouse();
    }

    private void registerIntent() {
        // On RESULT_OK with a non-empty "params" JSON array, the returned boxes replace the
        // current list rather than merge with it; any other result leaves the list unchanged.
        boxLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            if (data != null && result.getResultCode() == RESULT_OK) {
                String params = data.getStringExtra("params");
                if (!TextUtils.isEmpty(params)) {
                    Box[] boxs = GsonFactory.getSingletonGson().fromJson(params, Box[].class);
                    if (boxs != null) {
                        boxList.clear();
                        boxList.addAll(Arrays.asList(boxs));
                    }
                }
            }
        });
    }

    /**
     * Runs on the pool: it collects TV-capable devices from storage and asks the client for each
     * one's bound keys. The replies arrive as getTVList in onSmartHomeServiceDataCallback and are
     * handled by dealWithGetKeyList.
     */
    private void getKeyAllHouse() {
        ThreadPoolManager.getInstance().execute(() -> {
            List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
            if (deviceList == null || deviceList.isEmpty()) {
                return;
            }
            for (DeviceInfo device :
                    deviceList) {
                if (DeviceUtils.hasTV(device.getDevType())) {
                    acDeviceList.add(device);
                }
            }
            if (acDeviceList.isEmpty()) {
                return;
            }
            for (DeviceInfo ac: acDeviceList ) {
                EvtenorHomeClient.getInstance().getBindKeyOfAC(ac.getDevId());
            }
        });
    }

    @Override
    protected boolean clickReturnBeforeFinish() {
        // Returning true stops the default finish, so the confirm dialog decides whether to leave.
        if (isDataChange()) {
            showMessageDialog();
            return true;
        }
        return super.clickReturnBeforeFinish();
    }

    /**
     * Edit mode compares each field against the loaded scene; create mode reports a change as soon
     * as anything has been filled in or added.
     */
    private boolean isDataChange() {
        if (sceneInfo != null) {
            if (!etName.getText().toString().equals(sceneInfo.getSceName())) {
                return true;
            }
            // A null background or remark means the user never set one, so it does not count as a
            // change.
            if (bgImgUrl != null && !bgImgUrl.equals(sceneInfo.getBgImgUrl())) {
                return true;
            }
            if (describe != null && !describe.equals(sceneInfo.getRemark())) {
                return true;
            }
            if (groupId.intValue()!= sceneInfo.getGroupId()) {
                return true;
            }
            // Actions are compared as serialized JSON against the snapshot taken in initData.
            // Example: a scene loaded with no actions has json null, so an empty list serializes
            // to "[]" and matches, while adding one action makes the strings differ; reordering
            // rows also changes the string.
            JSONArray array = new JSONArray();
            array.addAll(deviceCmdList);
            String data = array.toJSONString();
            XLog.e("json:%s", json);
            XLog.e("data:%s", data);
            if (!data.equals(json == null ? "[]" : json)) {
                return true;
            }
        }else {
            // Without a loaded scene, any name, background, remark, non-zero group or at least one
            // action counts as unsaved work.
            if (!TextUtils.isEmpty(etName.getText().toString())
                    || !TextUtils.isEmpty(bgImgUrl)
                    || !TextUtils.isEmpty(describe)
                    || groupId > 0
                    || (deviceCmdList != null && deviceCmdList.size() > 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Confirm is labelled continue editing and does nothing, so the screen stays open; cancel is
     * labelled quit editing and finishes without saving.
     */
    private void showMessageDialog() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_sure_exit))
                .setMessage(getString(R.string.dialog_content_sure_exit))
                .setCancel(getString(R.string.dialog_quit_edit))
                .setConfirm(getString(R.string.dialog_continue_edit))
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {

                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        finish();
                    }
                }).show();
    }

    private void initBroadcast() {
        // Intent actions sent by the picker and editor screens; the receiver below dispatches on
        // the action string.
        IntentFilter intentFilter = new IntentFilter("com.action.add_action");
        intentFilter.addAction("com.action.change_action");
        intentFilter.addAction("com.action.edit_device");
        intentFilter.addAction("com.action.add_multiple_actions");
        intentFilter.addAction("com.action.add_music_song_voice");
        AppConfig.registerReceiver(this, receiver, intentFilter);
    }

    /**
     * Set to null in onDestroy after unregistering, so the null check there prevents a second
     * unregister.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            XLog.e("action:%s", action);
            // Single adds go through broadcastAction, which reads the kind of action from the
            // extras.
            if ("com.action.add_action".equals(action)) {
                broadcastAction(intent);
            }else if ("com.action.edit_device".equals(action)) {
                XLog.e("编辑广播");
                DeviceInfo deviceInfo = intent.getParcelableExtra("device");
                if (deviceInfo != null) {
                    if (deviceCmdList.size() > clickPosition) {
                        DeviceCmd deviceCmd = deviceCmdList.get(clickPosition);
                        if (deviceCmd != null) {
                            if (deviceCmd.getDevId().equals(deviceInfo.getDevId())) {
                                deviceCmd.setDevStatus(deviceInfo.getDevStatus().toLowerCase());
                                actionAdapter.notifyItemChanged(clickPosition);
                                // For music devices the song title from the extra is stored on the
                                // command as well as the status.
                                if (DeviceUtils.isMusic(deviceInfo.getDevType())) {
                                    String songTitle = intent.getStringExtra("songTitle");
                                    XLog.e("songTitle:%s", songTitle);
                                    deviceCmd.setSongName(songTitle);
                                }
                            }
                        }
                    }
                }
            }else if ("com.action.add_music_song_voice".equals(action)) {
                XLog.e("音乐增加歌曲和声音");
                DeviceInfo deviceInfo = intent.getParcelableExtra("device");
                if (deviceInfo != null) {
                    String musicVoice = intent.getStringExtra("music_voice");
                    if (!TextUtils.isEmpty(musicVoice)) {
                        XLog.e("添加音量");
                        DeviceCmd musicVoiceCmd = new DeviceCmd();
                        musicVoiceCmd.setDevId(deviceInfo.getDevId());
                        musicVoiceCmd.setDevStatus(musicVoice);
                        musicVoiceCmd.setEffectTime("");

                        // New commands start with no delay ("0"), type "1", conditionAll "0", an
                        // empty effect time and an empty condition list; clickDelay and clickJudge
                        // change these later.
                        List<DeviceCondition> conditionList = new ArrayList<>();
                        musicVoiceCmd.setSleep("0");
                        musicVoiceCmd.setType("1");
                        musicVoiceCmd.setConditionAll("0");
                        musicVoiceCmd.setDevCondition(conditionList);
                        actionAdapter.addData(musicVoiceCmd);
                    }

                    XLog.e("添加歌曲");
                    DeviceCmd cmd = new DeviceCmd();
                    cmd.setDevId(deviceInfo.getDevId());
                    cmd.setDevStatus(deviceInfo.getDevStatus().toLowerCase());
                    cmd.setEffectTime("");
                    if (DeviceUtils.isMusic(deviceInfo.getDevType())) {
                        String songTitle = intent.getStringExtra("songTitle");
                        cmd.setSongName(songTitle);
                    }
                    List<DeviceCondition> conditionList = new ArrayList<>();
                    cmd.setSleep("0");
                    cmd.setType("1");
                    cmd.setConditionAll("0");
                    cmd.setDevCondition(conditionList);
                    actionAdapter.addData(cmd);
                }
                // Scrolls to the last row so the new action is visible; this also runs when no
                // device extra was present.
                recyclerView.smoothScrollToPosition(deviceCmdList.size() -1 );
            }else if ("com.action.add_multiple_actions".equals(action)) {
                // Only ActionType 1 is handled. Each device in the "DeviceList" JSON becomes one
                // type "1" command with the usual defaults, appended in the order received.
                int actionType = intent.getIntExtra("ActionType", -1);
                if (actionType == 1) {
                    String deviceList = intent.getStringExtra("DeviceList");
                    List<DeviceInfo> devices = JSON.parseArray(deviceList, DeviceInfo.class);
                    if (devices != null && devices.size() > 0) {
                        XLog.e("before:%d", deviceCmdList.size());
                        for (DeviceInfo device : devices) {
                            DeviceCmd cmd = new DeviceCmd();
                            cmd.setDevId(device.getDevId());
                            cmd.setDevStatus(device.getDevStatus().toLowerCase());
                            cmd.setEffectTime("");

                            List<DeviceCondition> conditionList = new ArrayList<>();
                            cmd.setSleep("0");
                            cmd.setConditionAll("0");
                            cmd.setDevCondition(conditionList);
                            cmd.setType("1");
                            actionAdapter.addData(cmd);
                        }
                        XLog.e("after:%d", deviceCmdList.size());
                        recyclerView.smoothScrollToPosition(deviceCmdList.size() -1 );
                    }
                }
            }
        }
    };
    /**
     * One intent can carry several kinds of action, and each extra is checked on its own. If
     * device, security, push message and AI extras are all present, four commands are appended in
     * that order.
     */
    private void broadcastAction(Intent intent) {
        int actionType = intent.getIntExtra("ActionType", -1);
        if (actionType == 1) {
            DeviceInfo deviceInfo = intent.getParcelableExtra("device");
            if (deviceInfo != null) {
                XLog.e("添加设备:");
                DeviceCmd cmd = new DeviceCmd();
                cmd.setDevId(deviceInfo.getDevId());
                cmd.setDevStatus(deviceInfo.getDevStatus().toLowerCase());
                cmd.setEffectTime("");

                List<DeviceCondition> conditionList = new ArrayList<>();
                cmd.setSleep("0");
                // Device types starting with "02" get action type "2" and all others get "1";
                // clickEdit sends both types to editDevice.
                if (deviceInfo.getDevType().startsWith("02")) {
                    cmd.setType("2");
                }else{
                    cmd.setType("1");
                }
                if (DeviceUtils.isMusic(deviceInfo.getDevType())) {
                    String songTitle = intent.getStringExtra("songTitle");
                    cmd.setSongName(songTitle);
                }
                cmd.setConditionAll("0");
                cmd.setDevCondition(conditionList);
                XLog.e("deviceCmdList.size()：%d", deviceCmdList.size());
                actionAdapter.addData(cmd);
            }

            Security security = (Security) intent.getSerializableExtra("security");
            if (security != null) {
                XLog.e("添加安防模式:");
                // Security actions store the id as a string and the mode from the security type,
                // under type "3".
                DeviceCmd cmd = new DeviceCmd();
                int securityId = security.getSecurityId();
                cmd.setSleep("0");
                cmd.setSecurityId(String.valueOf(securityId));
                cmd.setSecurityMode(security.getSecurityType());
                cmd.setType("3");
                actionAdapter.addData(cmd);
            }

            String pushMsg = intent.getStringExtra("push_msg");
            if (!TextUtils.isEmpty(pushMsg)) {
                XLog.e("推送消息:");
                int from = intent.getIntExtra("from", 0);
                DeviceCmd cmd = new DeviceCmd();
                cmd.setSleep("0");
                cmd.setPushMsg(pushMsg);
                // A from value of 1 stores the message as type "100", and any other value gives
                // type "4"; editMsg applies the same mapping when the message is edited.
                if (from == 1) {
                    cmd.setType("100");
                }else{
                    cmd.setType("4");
                }
                actionAdapter.addData(cmd);
            }

            Spirit ai = intent.getParcelableExtra("AI");
            if (ai != null) {
                XLog.e("===AI=");
                DeviceCmd cmd = new DeviceCmd();
                cmd.setSleep("0");
                cmd.setAIReport(ai);
                int from = intent.getIntExtra("from", 0);
                // AI actions use type "5" for from 0 and type "6" for from 1; clickEdit maps them
                // back to editAIMsg with the same from value.
                if (from == 0) {
                    cmd.setType("5");
                }else if (from == 1) {
                    cmd.setType("6");
                }
                actionAdapter.addData(cmd);
            }
            // Scrolls to the new last row after any of the adds above.
            recyclerView.smoothScrollToPosition(deviceCmdList.size() -1 );
        }
    }

    private void showActionTip(DeviceCmd cmd) {
        new MessageDialog.Builder(this)
                    .setTitle(getString(R.string.ac_title))
                    .setMessage("该动作与上一条动作完全相同，是否添加")
                    .setConfirm(getString(R.string.add))
                    .setListener(dialog -> actionAdapter.addData(cmd)).show();
    }
    private boolean actionDifferent(DeviceCmd cmd, DeviceCmd deviceCmd) {
        XLog.e("devId:" + deviceCmd.getDevId()
                + " DevStatus" + deviceCmd.getDevStatus()
                + " Sleep" + deviceCmd.getSleep()
                + " SongName:" + deviceCmd.getSongName()
                + " condition size" + deviceCmd.getDevCondition().size());
        XLog.e("devId:" + cmd.getDevId()
                + " DevStatus" + cmd.getDevStatus()
                + " Sleep" + cmd.getSleep()
                + " SongName:" + cmd.getSongName()
                + " condition size" + cmd.getDevCondition().size());
        if (!cmd.getDevId().equals(deviceCmd.getDevId()))return true;
        if (!cmd.getDevStatus().equals(deviceCmd.getDevStatus()))return true;
        if (!cmd.getSleep().equals(deviceCmd.getSleep()))return true;
        if(cmd.getSongName() != null && !cmd.getSongName().equals(deviceCmd.getSongName()))return true;
        if (cmd.getDevCondition().size() != deviceCmd.getDevCondition().size()) return true;
        return false;
    }

    /**
     * The adapter is given the device list, the tv_show string array and, when stored, the
     * security list, which it uses to resolve what each row refers to.
     */
    private void initAdapter() {
        deviceCmdList = new ArrayList<>();
        actionAdapter = new CommonActionAdapter<>(deviceCmdList);
        actionAdapter.setType(6);
        actionAdapter.setDeviceInfos(devices);
        List<String> tvShowList = Arrays.asList(getResources().getStringArray(R.array.tv_show));
        actionAdapter.setTvShowList(tvShowList);
        List<Security> securityList = SPUtils.getInstance().getSecurityList();
        if (securityList != null && securityList.size() > 0) {
            actionAdapter.setSecurityList(securityList);
        }
        // A tap records the row index before the menu is shown, because every menu handler reads
        // clickPosition.
        actionAdapter.setOnItemClickListener((adapter, view, position) -> {
            clickPosition = position;
            clickItem(view);
        });
        // Drag-to-reorder is enabled; since saving sends deviceCmdList as it is, the order after
        // dragging is the order that gets saved.
        actionAdapter.getDraggableModule().setDragEnabled(true);
        actionAdapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                XLog.e("onItemDragMoving from:" + from + "\tto:" + to);
            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

            }
        });
        recyclerView.setAdapter(actionAdapter);
        // Existing actions are added after setAdapter; json was already captured in initData from
        // the same commands, so an untouched list compares equal.
        if (sceneInfo != null && sceneInfo.getCmd() != null) {
            actionAdapter.addData(sceneInfo.getCmd());
        }
    }

    /**
     * Menu positions map directly to handlers: 0 delay, 1 condition, 2 edit, 3 delete and 4 batch
     * delete. Reordering the menu entries requires reordering these cases.
     */
    private void clickItem(View view) {
        List<Menu> list = new ArrayList<>();
        list.add(new Menu(getString(R.string.delayed)));
        list.add(new Menu(getString(R.string.judge)));
        list.add(new Menu(getString(R.string.edit_action)));
        list.add(new Menu(getString(R.string.delete_action)));
        list.add(new Menu(getString(R.string.delete_action_batch)));
        new ListPopup.Builder(this).setList(list)
                .setListener((menu, position, data) -> {
                    XLog.e("%d", position);
                    switch (position) {
                        case 0:
                            clickDelay();
                            break;
                        case 1:
                            clickJudge();
                            break;
                        case 2:
                            clickEdit();
                            break;
                        case 3:
                            clickDelete();
                            break;
                        case 4:
                            clickBatchDelete();
                            break;
                    }
                }).showAtSpecifyLocation(view);
    }

    /**
     * Opens DelayActivity with the row's current sleep value. A result code of 1, not RESULT_OK,
     * writes the returned float back as text. Example: a returned 1.5f is stored as "1.5", and 2f
     * as "2.0".
     */
    private void clickDelay() {
        Intent intent = new Intent(this, DelayActivity.class);
        intent.putExtra("Position", clickPosition);
        intent.putExtra("sleep", deviceCmdList.get(clickPosition).getSleep());
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == 1 && data != null && deviceCmdList.size() > clickPosition) {
                Float sleep = data.getFloatExtra("sleep", 0.0f);
                deviceCmdList.get(clickPosition).setSleep(String.valueOf(sleep));
                actionAdapter.notifyItemChanged(clickPosition);
            }
        });
    }

    /**
     * Sends the row's conditions as a JSON array, its match-all flag, its effect time and all
     * devices to the condition editor; a RESULT_OK reply goes to dealWithJudgeCondition.
     */
    private void clickJudge() {
        Intent intent = new Intent(this, TriggerConditionListActivity.class);
        DeviceCmd deviceCmd = deviceCmdList.get(clickPosition);
        List<DeviceCondition> devCondition = deviceCmd.getDevCondition();
        intent.putExtra("DevConditionAll", deviceCmd.getConditionAll());
        intent.putExtra("EffectTime", deviceCmd.getEffectTime());
        if (devCondition != null) {
            JSONArray array = new JSONArray();
            array.addAll(devCondition);
            String json = array.toJSONString();
            XLog.e("json:%s", json);
            if (json != null) {
                intent.putExtra("DeviceConditions", json);
            }
        }
        intent.putExtra("device_list", GsonFactory.getSingletonGson().toJson(devices));
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK && data != null) {
                dealWithJudgeCondition(data);
            }
        });
    }

    /**
     * Replaces the row's conditions, effect time and match-all flag with the returned values. If
     * "DeviceConditions" is absent, Gson returns null for a null string, so the row ends up with
     * an empty condition list.
     */
    private void dealWithJudgeCondition(Intent intent) {
        String effectTime = intent.getStringExtra("EffectTime");
        String devConditionAll = intent.getStringExtra("DevConditionAll");
        String json = intent.getStringExtra("DeviceConditions");
        XLog.e("json:%s \neffectTime:%s  \ndevConditionAll:%s", json, effectTime, devConditionAll);
        List<DeviceCondition> list = new ArrayList<>();

        DeviceCondition[] deviceConditions = GsonFactory.getSingletonGson().fromJson(json, DeviceCondition[].class);
        if (deviceConditions != null) {
            Collections.addAll(list, deviceConditions);
        }
        // The size check skips the update when the row at clickPosition no longer exists.
        if (deviceCmdList != null && deviceCmdList.size() > clickPosition) {
            DeviceCmd cmd = deviceCmdList.get(clickPosition);
            cmd.setDevCondition(list);
            cmd.setEffectTime(effectTime);
            cmd.setConditionAll(devConditionAll);
            actionAdapter.setData(clickPosition, cmd);
        }
    }
    /**
     * Before launching, the matched device is given the command's status so the editor opens on
     * the current action. A result code of 1 with a device rewrites the type by the "02" prefix
     * and the lowercased status, then replaces the row.
     */
    private void editDevice(DeviceCmd deviceCmd) {
        DeviceInfo device = WUtils.getDeviceById(devices, deviceCmd.getDevId());
        if (device != null) {
            device.setDevStatus(deviceCmd.getDevStatus());
            Intent intent = new Intent(this, DeviceActionActivity.class);
            intent.putExtra("ActionType", 1);
            intent.putExtra("device", device);
            intent.putExtra("isEditor", true);
            startActivityForResult(intent, (resultCode, data) -> {
                if (resultCode == 1 && data != null) {
                    DeviceInfo deviceInfo = data.getParcelableExtra("device");
                    if (deviceInfo != null) {
                        // The id is resolved again because the callback runs later; the row is
                        // updated only if the id still matches a device.
                        if (WUtils.getDeviceById(devices, deviceCmd.getDevId()) != null) {
                            if (deviceInfo.getDevType().startsWith("02")) {
                                deviceCmd.setType("2");
                            }else{
                                deviceCmd.setType("1");
                            }
                            deviceCmd.setDevStatus(deviceInfo.getDevStatus().toLowerCase());
                            actionAdapter.setData(clickPosition, deviceCmd);
                        }
                    }
                }
            });
        }
    }

    /**
     * Nothing is opened when the row has no security id; a result code of 1 with a security object
     * rewrites the id and mode of the tapped row.
     */
    private void editSecurity(DeviceCmd deviceCmd) {
        String securityId = deviceCmd.getSecurityId();
        if (!TextUtils.isEmpty(securityId)) {
            Intent intent = new Intent(this, SecurityActionActivity.class);
            intent.putExtra("ActionType", 1);
            intent.putExtra("id", securityId);
            intent.putExtra("isEditor", true);
            startActivityForResult(intent, (resultCode, data) -> {
                if (resultCode == 1 && data != null) {
                    Security security = (Security) data.getSerializableExtra("security");
                    if (security != null) {
                        DeviceCmd cmd = deviceCmdList.get(clickPosition);
                        cmd.setSecurityId(String.valueOf(security.getSecurityId()));
                        cmd.setSecurityMode(security.getSecurityType());
                        actionAdapter.setData(clickPosition, cmd);
                    }
                }
            });
        }
    }
    /**
     * from is passed to the editor and read back from its reply. The returned value, not the one
     * sent, decides whether the row becomes type "100" or "4"; an empty returned message leaves
     * the row unchanged.
     */
    private void editMsg(DeviceCmd deviceCmd, int from) {
        String pushMsg = deviceCmd.getPushMsg();
        Intent intent = new Intent(this, PushMsgActivity.class);
        intent.putExtra("push_msg", pushMsg);
        intent.putExtra("from", from);
        intent.putExtra("isEditor", true);
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == 1 && data != null) {
                String msg = data.getStringExtra("push_msg");
                if (!TextUtils.isEmpty(msg)) {
                    int fromBack = data.getIntExtra("from", 0);
                    DeviceCmd cmd = deviceCmdList.get(clickPosition);
                    cmd.setPushMsg(msg);
                    if (fromBack == 1) {
                        cmd.setType("100");
                    }else {
                        cmd.setType("4");
                    }
                    actionAdapter.setData(clickPosition, cmd);
                }
            }
        });
    }

    /**
     * Unlike the device, security and message editors, this one treats RESULT_OK as success; only
     * the AI payload is replaced, and the type is kept.
     */
    private void editAIMsg(DeviceCmd deviceCmd, int from) {
        Spirit ai = deviceCmd.getAIReport();
        Intent intent = new Intent(this, AIMsgActivity.class);
        intent.putExtra("AI", ai);
        intent.putExtra("from", from);
        intent.putExtra("isEditor", true);
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK && data != null) {
                Spirit spirit = data.getParcelableExtra("AI");
                if (spirit != null) {
                    DeviceCmd cmd = deviceCmdList.get(clickPosition);
                    cmd.setAIReport(spirit);
                    actionAdapter.setData(clickPosition, cmd);
                }
            }
        });
    }
    /**
     * Dispatches on the action type string; a type not listed here, including null, does nothing.
     */
    private void clickEdit() {
        if (deviceCmdList.size() > clickPosition) {
            DeviceCmd deviceCmd = deviceCmdList.get(clickPosition);
            String type = deviceCmd.getType();
            if ("1".equals(type) || "2".equals(type)) {
                editDevice(deviceCmd);
            }else if ("3".equals(type)) {
                editSecurity(deviceCmd);
            }else if ("4".equals(type)) {
                editMsg(deviceCmd, 0);
            }else if ("100".equals(type)) {
                editMsg(deviceCmd, 1);
            }else if ("5".equals(type)) {
                editAIMsg(deviceCmd, 0);
            }else if ("6".equals(type)) {
                editAIMsg(deviceCmd, 1);
            }
        }
    }

    /**
     * The size check keeps a stale clickPosition past the end of the list from being removed.
     */
    private void clickDelete() {
        if (deviceCmdList.size() > clickPosition) {
            actionAdapter.removeAt(clickPosition);
        }
    }


    /**
     * The delete screen receives the actions and devices as JSON and returns the chosen positions
     * as an integer list under "index".
     */
    private void clickBatchDelete() {
        Intent intent = new Intent(this, SceneDeleteActionActivity.class);
        intent.putExtra("device_list", GsonFactory.getSingletonGson().toJson(devices));
        intent.putExtra("deviceCmdList", GsonFactory.getSingletonGson().toJson(deviceCmdList));
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK && data != null) {
                dealWithDeleteBatch(data);
            }
        });
    }

    /**
     * Each returned index is matched by scanning the current positions from the end, and the
     * element at that position is removed. Any exception is printed, and the adapter is still
     * reset to the remaining list.
     */
    private void dealWithDeleteBatch(Intent data) {
        ArrayList<Integer> integerArrayListExtra = data.getIntegerArrayListExtra("index");
        if (integerArrayListExtra != null) {
            try {
                for (Integer index : integerArrayListExtra) {
                    for (int i = this.deviceCmdList.size() -1; i >= 0; i--) {
                        if (index == i) {
                            this.deviceCmdList.remove(this.deviceCmdList.get(i));
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            actionAdapter.setList(this.deviceCmdList);
        }
    }

    /**
     * Each branch keys on a view id registered in initData.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.name) {
            clickEditName();
        } else if (v.getId() == R.id.alia) {
            // Aliases can only be edited for a scene that already exists, so create mode shows a
            // toast instead.
            if (sceneInfo != null) {
                Intent intent = new Intent(this, SceneAliaActivity.class);
                intent.putExtra("scene", sceneInfo);
                startActivity(intent);
            }else {
                toast(getString(R.string.common_not_opt));
            }
        }else if (v.getId() == R.id.sceneBg) {
            // The background picker replies with result code 1; an empty "SceneIconBg" keeps the
            // current background.
            startActivityForResult(SceneBackgroundActivity.class, (resultCode, data) -> {
                if (resultCode == 1 && data != null) {
                    String sceneIconBg = data.getStringExtra("SceneIconBg");
                    if (!TextUtils.isEmpty(sceneIconBg)) {
                        bgImgUrl = sceneIconBg;
                        showSceneBg(sceneIconBg);
                    }
                }
            });
        }else if (v.getId() == R.id.describe) {
            // The remark editor is PushMsgActivity with from 3. On result code 1 the remark is
            // replaced by the returned text, which is null if the extra is missing.
            Intent intent = new Intent(this, PushMsgActivity.class);
            intent.putExtra("from", 3);
            intent.putExtra("push_msg", describe);
            startActivityForResult(intent, (resultCode, data) -> {
                if (resultCode == 1 && data != null) {
                    describe = data.getStringExtra("push_msg");
                }
            });
        }
        else if (v.getId() == R.id.sceneGroup) {
            clickGroup();
        }else if (v.getId() == R.id.add || v.getId() == R.id.addAction) {
            clickAddAction();
        }else if (v.getId() == R.id.bindBox) {
            clickBox();
        }
    }

    /**
     * The current boxes are sent as JSON with from 3; the reply is handled by the launcher
     * registered in registerIntent.
     */
    private void clickBox() {
        Intent intent = new Intent(getContext(), BoxActivity.class);
        intent.putExtra("from", 3);
        intent.putExtra("params", GsonFactory.getSingletonGson().toJson(boxList));
        boxLauncher.launch(intent);
    }

    /**
     * Values that do not start with "http" are treated as icon names and expanded with the stored
     * prefix, the config flag and "APP_", so "bg1" loads prefix + flag + "APP_bg1". The image is
     * loaded as a bitmap with 10dp rounded corners, and the transformed resource is cached on
     * disk.
     */
    private void showSceneBg(String sceneIconBg) {
        if (!TextUtils.isEmpty(sceneIconBg)) {
            if (!sceneIconBg.startsWith("http")) {
                sceneIconBg = SPUtils.getInstance().getIconUrlPrefix()
                        + AppConfig.getIconUrlFlag() + "APP_" + sceneIconBg;
            }
            Glide.with(this).asBitmap().load(sceneIconBg)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new RoundedCorners(ViewUtils.dp2px(getContext(), 10)))
                    .into(ivBg);
        }
    }

    /**
     * Starts without a result callback; the chosen actions come back through the broadcasts
     * registered in initBroadcast.
     */
    private void clickAddAction() {
        startActivity(SceneDeviceListActivity.class);
    }

    /**
     * The group screen is opened with from 2; a RESULT_OK reply with a group updates both the
     * label and groupId.
     */
    private void clickGroup() {
        Intent intent = new Intent(this, SceneGroupManagerActivity.class);
        intent.putExtra("from", 2);
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == RESULT_OK && data != null) {
                SceneGroup group = data.getParcelableExtra("group");
                if (group != null) {
                    etGroup.setText(group.getGroupName());
                    groupId = group.getGroupId();
                }
            }
        });
    }

    /**
     * The dialog starts from the current name and the entry is trimmed; a blank entry shows a
     * toast and keeps the previous name.
     */
    private void clickEditName() {
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.scene_name_tv))
                .setContent(etName.getText())
                .addTextChange(40)
                .setListener((dialog, content) -> {
                    if (TextUtils.isEmpty(content.trim())) {
                        toast(getString(R.string.name_not_empty));
                        return ;
                    }
                    etName.setText(content.trim());
                }).show();
    }

    /**
     * Validation runs on the UI thread. The request itself runs on the pool, and the progress
     * dialog stays up until the addScene or updateScene reply arrives in
     * onSmartHomeServiceDataCallback.
     */
    private void clickSave() {
        String sceName = etName.getText().toString().trim();
        if (TextUtils.isEmpty(sceName)) {
            toast(getString(R.string.scene_name_input));
            return;
        }

        showDialog();
        ThreadPoolManager.getInstance().execute(() -> {
            if (sceneInfo != null){
                // An update sends a new SceneInfo holding the edited fields plus the original
                // scene id and house id.
                SceneInfo updatedScene = new SceneInfo();
                updatedScene.setSceName(sceName);
                updatedScene.setRemark(describe);
                updatedScene.setSceId(sceneInfo.getSceId());
                updatedScene.setHouseId(sceneInfo.getHouseId());
                updatedScene.setBgImgUrl(bgImgUrl);
                updatedScene.setGroupId(groupId);
                updatedScene.setImgVD(boxList);
                updatedScene.setCmd(deviceCmdList);
                EvtenorHomeClient.getInstance().updateScene(updatedScene);
            }else {
                // A new scene is sent as arrays built from the current action and box lists.
                DeviceCmd[] cmds = deviceCmdList.toArray(new DeviceCmd[0]);
                Box[] boxs = boxList.toArray(new Box[0]);
                EvtenorHomeClient.getInstance().addScene(sceName, describe, bgImgUrl, groupId, boxs, cmds);
            }
        });
    }

    private void addActionDescribe() {
        for (DeviceCmd cmd : deviceCmdList) {
            if (cmd.getDevId() == null) continue;
            if (devices.size() <= 0 ) continue;
            for (DeviceInfo device : devices) {
                if (cmd.getDevId().equals(device.getDevId())) {
                    ActionDescribe describe = new ActionDescribe();
                    String detail = WUtils.getActionDescription(this, device.getDevType(), cmd.getDevStatus());
                    XLog.e("detail:%s", detail);
                    if (getString(R.string.music_action_song_special).equals(detail)) {
                        describe.setAction(getString(R.string.scene_music_describe,
                                device.getRoomName(),
                                String.valueOf(device.getRoomId()),
                                device.getDevName(),
                                device.getDevId(),
                                device.getDevType(),
                                detail,
                                cmd.getSongName(),
                                cmd.getDevStatus()));
                    }else if (getString(R.string.music_action_song_menu_special).equals(detail)) {
                        describe.setAction(getString(R.string.scene_music_menu_describe,
                                device.getRoomName(),
                                String.valueOf(device.getRoomId()),
                                device.getDevName(),
                                device.getDevId(),
                                device.getDevType(),
                                detail,
                                cmd.getSongName(),
                                cmd.getDevStatus()));
                    }else if (getString(R.string.music_action_volume_change).equals(detail)) {
                        String devStatus = cmd.getDevStatus();
                        if (devStatus != null && devStatus.startsWith("07") && devStatus.length() == 10) {
                            int pos = Integer.parseInt(devStatus.substring(2, 4), 16);
                            int t = Integer.parseInt(devStatus.substring(4, 6), 16);
                            int v = Integer.parseInt(devStatus.substring(6, 10), 16);
                            describe.setAction(getString(R.string.scene_music_gradient_describe,
                                    device.getRoomName(),
                                    String.valueOf(device.getRoomId()),
                                    device.getDevName(),
                                    device.getDevId(),
                                    device.getDevType(),
                                    detail,
                                    pos,
                                    t,
                                    v,
                                    cmd.getDevStatus()));
                        }
                    }else {
                        describe.setAction(getString(R.string.scene_action_describe,
                                device.getRoomName(),
                                String.valueOf(device.getRoomId()),
                                device.getDevName(),
                                device.getDevId(),
                                device.getDevType(),
                                detail,
                                cmd.getDevStatus()));
                    }

                    cmd.setActionDesc(describe);

                    List<DeviceCondition> devCondition = cmd.getDevCondition();
                    if (devCondition != null && devCondition.size() > 0) {
                        String conditionAll = cmd.getConditionAll();
                        if ("1".equals(conditionAll)) {
                            describe.setMeet(getString(R.string.scene_action_meet,
                                    getString(R.string.related_meet_all_condition), conditionAll));
                        }else {
                            describe.setMeet(getString(R.string.scene_action_meet,
                                    getString(R.string.related_meet_one_condition), conditionAll));
                        }
                        XLog.e("time:%s", cmd.getEffectTime());
                        List<ConditionsDescribe> conditions = new ArrayList<>();
                        if (cmd.getEffectTime() != null) {
                            XLog.e("触发时间段");
                            ConditionsDescribe conditionsDescribe = new ConditionsDescribe();
                            String effectTime = cmd.getEffectTime();
                            String[] split = effectTime.split(";");
                            if (split.length > 1) {
                                conditionsDescribe.setCondition(getString(R.string.scene_action_time,
                                        WUtils.getWeek(this, split[0], ",", new StringBuilder()),
                                        WUtils.showTime(this, split, 1, 2),
                                        cmd.getEffectTime()));
                            }
                            conditions.add(conditionsDescribe);
                        }
                        for (DeviceCondition condition : devCondition) {
                            if (condition.getDevId() == null) continue;
                            if (condition.getDevStatus() == null)continue;
                            XLog.e("设备");
                            for (DeviceInfo info : devices) {
                                if (condition.getDevId().equals(info.getDevId())) {
                                    String meetDetail = WUtils.getActionDescription(this,
                                            info.getDevType(),
                                            condition.getDevStatus());
                                    ConditionsDescribe conditionsDescribe = new ConditionsDescribe();
                                    conditionsDescribe.setCondition(
                                            getString(R.string.scene_action_describe,
                                                    info.getRoomName(),
                                                    String.valueOf(info.getRoomId()),
                                                    info.getDevName(),
                                                    info.getDevId(),
                                                    info.getDevType(),
                                                    meetDetail,
                                                    condition.getDevStatus()));
                                    conditions.add(conditionsDescribe);
                                    break;
                                }
                            }
                        }
                        describe.setConditions(conditions);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Also loads sceneInfo from the "scene" extra, which decides both the title and whether the
     * rest of the screen works in edit or create mode.
     */
    @Override
    public String setTitle() {
        sceneInfo = getParcelable("scene");
        if (sceneInfo != null) {
            return getString(R.string.scene_edit);
        }
        return getString(R.string.scene_create);
    }


    @Override
    protected int setView() {
        return R.layout.activity_scene_create_edit;
    }
    /**
     * Binds the views and gives the action list a linear layout with 10dp spacing between rows.
     */
    @Override
    protected void initNewView() {
        ivBg = findViewById(R.id.ivBg);
        etGroup = findViewById(R.id.etGroup);
        etName = findViewById(R.id.etName);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10)));
    }

    /**
     * Snapshot replies are used only when code is 1 and WUtils.isSelfOpt accepts the client id; TV
     * key lists are ignored once the activity is finishing.
     */
    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json
            , String clientId, int code, String msg, String data) {
        // The progress dialog is hidden on both success and failure. The screen finishes only when
        // the save succeeded (code 1) and the request came from this client.
        if ("addScene".equals(api) || "updateScene".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_save_success), msg);
            if (code == 1) {
                if (WUtils.isSelfOpt(clientId)) {
                    finish();
                }
            }
        } else if ("sceneSnapshot".equals(api) && code == 1 && WUtils.isSelfOpt(clientId)) {
            dealWithSceneSnapshot(data);
        }else if ("getTVList".equals(api) && code == 1 && !isFinishing()) {
            dealWithGetKeyList(data);
        }
    }

    /**
     * Expects a JSON object with a "tvSet" array and a "devId"; when either is missing, the map
     * and the rows stay unchanged.
     */
    private void dealWithGetKeyList(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String tvSet = jsonObject.getString("tvSet");
        String devId = jsonObject.getString("devId");
        if (tvSet != null && !StringUtils.isEmpty(devId)) {
            List<TVSet> tvSetList = JSON.parseArray(tvSet, TVSet.class);
            if (tvSetList != null) {
                tvMap.put(devId, tvSetList);
                actionAdapter.setTvMap(tvMap);
                if (acDeviceList.isEmpty()) {
                    return;
                }
                // Refresh only the first action that belongs to a TV-capable device
                for (DeviceInfo deviceInfo :acDeviceList) {
                    for (int i = 0; i < deviceCmdList.size(); i++) {
                        if (deviceInfo.getDevId().equals(deviceCmdList.get(i).getDevId())) {
                            actionAdapter.notifyItemChanged(i);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends snapshot actions only when the reply's house id matches the selected house. A
     * snapshot equal to the tail of the current list is refused with a toast so the same snapshot
     * is not appended twice; parse errors are printed and ignored.
     */
    private void dealWithSceneSnapshot(String data) {
        try {
            JSONObject object = JSONObject.parseObject(data);
            if (object != null) {
                Integer houseId = object.getInteger("houseId");
                if (houseId != null) {
                    if (SPUtils.getInstance().getSelectHouseId() == houseId.intValue()) {
                        String cmd = object.getString("cmd");
                        if (cmd != null) {
                            List<DeviceCmd> cmdList = JSON.parseArray(cmd, DeviceCmd.class);
                            if (cmdList != null) {
                                if (isRepeatFromSceneSnapshot(cmdList)) {
                                    toast(getString(R.string.repeat_snapshot));
                                    return;
                                }
                                toast(getString(R.string.common_modify_success));
                                deviceCmdList.addAll(cmdList);
                                actionAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the last cmdList.size() actions using List.equals, so element equality comes from
     * DeviceCmd.equals. Example: with 5 actions and a 2-action snapshot, positions 3 and 4 are
     * compared; an empty current list, or one shorter than the snapshot, is never a repeat.
     */
    private boolean isRepeatFromSceneSnapshot(List<DeviceCmd> cmdList) {
        boolean isRepeat =  false;
        if (this.deviceCmdList.size() > 0) {
            if (this.deviceCmdList.size() >= cmdList.size()) {
                List<DeviceCmd> subList = this.deviceCmdList.subList(this.deviceCmdList.size() - cmdList.size(), this.deviceCmdList.size());
                isRepeat = subList.equals(cmdList);
            }
        }
        return isRepeat;
    }

    /**
     * The receiver is unregistered once and then cleared, so broadcasts stop reaching a destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
