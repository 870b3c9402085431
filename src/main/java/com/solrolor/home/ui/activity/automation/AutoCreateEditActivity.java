/*
 * Runs the screen that creates a home automation or edits an existing one, and sends the result to
 * the client as an add or an update. The screen holds three parts: a condition list, whose row 0
 * may be an empty-devId placeholder standing for the timing trigger; an action list; and a
 * settings list with three rows for execute-once, extra judge conditions and effective time.
 * Picker screens return their choices mostly through local broadcasts handled in receiver, and
 * some through activity results. These choices live in fields until setTempAutomation merges them
 * into tempAutomation, which happens before a save and before an edit-mode change check.
 * tempAutomation is loaded from the "Automation" extra only in setTitle, and initJson treats a
 * null value there as create mode. initData then builds the adapters, and those adapters read
 * isCreate and tempAutomation.
 */
package com.solrolor.home.ui.activity.automation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.hjq.gson.factory.GsonFactory;
import com.evtenor.sdk.entity.Trigger;
import com.evtenor.sdk.entity.ac.TVSet;
import com.evtenor.sdk.entity.automation.AndConditionInfo;
import com.evtenor.sdk.entity.automation.AutomationInfo;
import com.evtenor.sdk.entity.automation.IfConditionInfo;
import com.evtenor.sdk.entity.automation.MeetAICondition;
import com.evtenor.sdk.entity.automation.ThenControlInfo;
import com.evtenor.sdk.entity.automation.TimingInfo;
import com.evtenor.sdk.entity.device.DeviceCondition;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.entity.scene.Spirit;
import com.evtenor.sdk.entity.security.Security;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.QuickMultipleEntity;
import com.solrolor.home.other.AppConfig;
import com.solrolor.home.ui.activity.ai.AIMsgActivity;
import com.solrolor.home.ui.activity.device.DeviceActionActivity;
import com.solrolor.home.ui.activity.other.DelayActivity;
import com.solrolor.home.ui.activity.other.PushMsgActivity;
import com.solrolor.home.ui.activity.scene.SceneStoreRoomActivity;
import com.solrolor.home.ui.activity.security.SecurityActionActivity;
import com.solrolor.home.ui.activity.trigger.TriggerConditionListActivity;
import com.solrolor.home.ui.activity.trigger.TriggerConditionTimeActivity;
import com.solrolor.home.ui.adapter.CommonActionAdapter;
import com.solrolor.home.ui.adapter.MultipleItemQuickAdapter;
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

import timber.log.Timber;

/**
 * desc   : 自动化创建和编辑
 */
public class AutoCreateEditActivity extends BaseNormalActivity {

    /**
     * The automation being built. It is null until setTitle finds the "Automation" extra, and in
     * create mode initJson replaces null with an empty AutomationInfo. The save path and the
     * change check fill it from the other fields.
     */
    private AutomationInfo tempAutomation;
    private RecyclerView conditionRecyclerView;
    private RecyclerView thenRecyclerView;
    /**
     * Condition rows shown by conditionAdapter. A row with an empty devId is the timing
     * placeholder, kept at index 0. setTempAutomation drops that row, because the timing itself is
     * stored separately in timingInfo.
     */
    private List<DeviceCondition> devConditionList;
    private CommonActionAdapter<DeviceCondition> conditionAdapter;
    private CommonActionAdapter<ThenControlInfo> thenAdapter;
    private AppCompatTextView etName;
    private RecyclerView settingDeviceRecyclerView;
    /**
     * Boxed flag for whether the settings panel is visible. initData sets it to false before any
     * click can reach clickAutoSetting, because unboxing a null value there would throw.
     */
    private Boolean isSettingExpanded;
    private MultipleItemQuickAdapter multipleItemQuickAdapter;
    private List<DeviceInfo> deviceInfos;
    private List<SceneInfo> sceneInfos;
    private List<QuickMultipleEntity> settingData;
    /**
     * Timing trigger for the condition list, where null means no timing. It is set from the
     * add_auto_timing broadcast or from the saved automation, and cleared when the row at index 0
     * is deleted.
     */
    private TimingInfo timingInfo;
    private IfConditionInfo ifConditionInfo;
    /**
     * Set only by initJson. initSettingAdapter, initConditionAdapter, isDataChange and clickSave
     * all unbox it, so initJson must run first.
     */
    private Boolean isCreate;
    /**
     * JSON snapshot of the automation as it was opened, used by isDataChange for comparison. In
     * create mode it is "".
     */
    private String oldJson;
    private List<ThenControlInfo> thenControlList;
    /**
     * Index of the action row whose edit menu was opened last, or -1 before any edit.
     * clickPopControlEdit sets it, and dealWithEditDeviceFromBroadcast uses it to decide which row
     * an edit_device broadcast updates.
     */
    private Integer editPosition;
    /**
     * Key lists from getTVList replies, keyed by devId. Each new entry causes the whole map to be
     * handed to thenAdapter again.
     */
    private Map<String, List<TVSet>> tvMap = new HashMap<>();
    /**
     * Devices for which DeviceUtils.hasTV is true. getKeyAllHouse fills this list on a pool
     * thread, and dealWithGetKeyList reads it on reply.
     */
    private List<DeviceInfo> acDeviceList = new ArrayList<>();

    @Override
    protected void initData() {
        // Starts at -1 so that an edit_device broadcast arriving before any edit menu was opened
        // matches no row.
        editPosition = -1;
        isSettingExpanded = false;
        settingDeviceRecyclerView.setVisibility(View.GONE);
        // The save button in the top bar runs clickSave, which validates the input before anything
        // is sent.
        setTopRightButton(getString(R.string.common_save), this::clickSave);
        this.setOnClickListener(R.id.cName, R.id.ivSetting, R.id.ivAdd, R.id.iv, R.id.tvSetting);
        // Runs before the adapters are built, because both adapters receive the deviceInfos and
        // sceneInfos lists created here.
        getLocalData();
        ifConditionInfo = new IfConditionInfo();
        // Must run before the three init*Adapter calls, since they branch on isCreate and read
        // tempAutomation.
        initJson();
        initSettingAdapter();
        initConditionAdapter();
        initThenAdapter();
        // Registered after the adapters exist, because every receiver branch writes to
        // conditionAdapter or thenAdapter.
        registerReceiver();
        // Asks for scene panel data. A queryScenePanel reply in onSmartHomeServiceDataCallback may
        // redraw the condition list.
        EvtenorHomeClient.getInstance().queryScenePanelAll(0);
        getKeyAllHouse();
    }

    /**
     * Runs on a pool thread. It collects the devices that pass DeviceUtils.hasTV from the stored
     * device list into acDeviceList, then calls getBindKeyOfAC once for each of them. If the
     * stored list is null or empty, nothing is requested.
     */
    private void getKeyAllHouse() {
        ThreadPoolManager.getInstance().execute(() -> {
            List<DeviceInfo> deviceInfos = SPUtils.getInstance().getDeviceList();
            if (deviceInfos != null && !deviceInfos.isEmpty()) {
                for (DeviceInfo deviceInfo : deviceInfos) {
                    if (DeviceUtils.hasTV(deviceInfo.getDevType())) {
                        acDeviceList.add(deviceInfo);
                    }
                }
                if (!acDeviceList.isEmpty()) {
                    for (DeviceInfo deviceInfo : acDeviceList) {
                        EvtenorHomeClient.getInstance().getBindKeyOfAC(deviceInfo.getDevId());
                    }
                }
            }
        });
    }

    /**
     * 初始化json
     */
    private void initJson() {
        // In edit mode the JSON snapshot is taken before any field is merged, so isDataChange
        // compares later edits against the automation exactly as it was received.
        if (tempAutomation != null) {
            isCreate = false;
            oldJson = JSON.toJSONString(tempAutomation);
            Timber.e("oldJson:%s", oldJson);
            etName.setText(tempAutomation.getAutomationName());
        } else {
            isCreate = true;
            tempAutomation = new AutomationInfo();
            oldJson = "";
            Timber.e("创建 oldJson:%s", oldJson);
        }
    }

    /**
     * 设置temp 数据
     */
    private void setTempAutomation() {
        // Guarantees a non-null timing object, so the if-condition always carries one even when no
        // timing row exists.
        if (timingInfo == null) {
            timingInfo = new TimingInfo();
        }
        ifConditionInfo.setTiming(timingInfo);
        // "0" is used only when no conditionAll value is set yet, so a loaded value is kept.
        if (ifConditionInfo.getConditionAll() == null) {
            ifConditionInfo.setConditionAll("0");
        }
        // Copies only the rows with a device id into the if-condition. For example, a timing
        // placeholder plus two device rows gives a list of two conditions, and the timing goes out
        // through setTiming.
        List<DeviceCondition> conditions = new ArrayList<>();
        for (DeviceCondition devCondition : devConditionList) {
            if (!TextUtils.isEmpty(devCondition.getDevId())) {
                conditions.add(devCondition);
            }
        }
        ifConditionInfo.setDevConditionList(conditions);
        tempAutomation.setIfCondition(ifConditionInfo);
        // Stores the live action list itself, so delays, edits and removals made later are part of
        // the saved automation.
        tempAutomation.setThenControlList(thenControlList);
        // These defaults fill only fields that are still null, so values loaded in edit mode or
        // set from the settings rows are kept.
        if (tempAutomation.getAndCondition() == null) {
            tempAutomation.setAndCondition(new AndConditionInfo());
        }
        if (tempAutomation.getEffectTime() == null) {
            // Default effect time in the same semicolon form that dealWithEffectTimeFromBroadcast
            // splits: day indices 0 to 6, then a start time and an end time, both 00:00.
            tempAutomation.setEffectTime("0,1,2,3,4,5,6;00:00;00:00");
        }
        if (tempAutomation.getExecuteOnce() == null) {
            tempAutomation.setExecuteOnce("0");
        }
        if (tempAutomation.getOpen() == null) {
            tempAutomation.setOpen("1");
        }
        // The automation type and the currently selected house id are overwritten on every call,
        // whether creating or editing.
        tempAutomation.setAutomationType("2");
        tempAutomation.setHouseId(SPUtils.getInstance().getSelectHouseId());
    }

    @Override
    protected boolean clickReturnBeforeFinish() {
        // Returning true keeps the screen open while the exit dialog is shown, and the dialog's
        // cancel button finishes the activity.
        if (isDataChange()) {
            showMessageDialog();
            return true;
        }
        return super.clickReturnBeforeFinish();
    }

    /**
     * 数据是否改变
     */
    private boolean isDataChange() {
        // In create mode there is no snapshot, so any name, any condition row (including the
        // timing placeholder) or any action counts as a change.
        if (isCreate) {
            if (TextUtils.isEmpty(tempAutomation.getAutomationName()) && devConditionList.size() <= 0 && thenControlList.size() <= 0) {
                return false;
            }
            return true;
        }
        // Edit mode: merges the current fields into tempAutomation first, so that the JSON built
        // below reflects every pending edit.
        setTempAutomation();
        AutomationInfo old = null;
        if (!TextUtils.isEmpty(oldJson)) {
            old = JSON.parseObject(oldJson, AutomationInfo.class);
        }
        // Rebuilds the AI met-conditions only when the saved automation already had some.
        // Otherwise it sets an empty list in their place before serializing.
        if (old != null && old.getIfCondition() != null && old.getIfCondition().getMetConditions() != null && old.getIfCondition().getMetConditions().size() > 0) {
            Timber.e("如果原来有ai数据就继续设置数据");
            setAICondition();
        } else {
            ifConditionInfo.setMetConditions(new ArrayList<>());
        }
        String json = JSON.toJSONString(tempAutomation);
        Timber.e("json:%s", json);
        Timber.e("=============");
        Timber.e("old:%s", oldJson);
        // Plain string comparison. Any difference in serialized fields, including defaults that
        // setTempAutomation filled in, reports a change.
        return !oldJson.equals(json);
    }

    /**
     * 显示退出提示
     */
    private void showMessageDialog() {
        // Exit confirmation: the cancel button is labeled as quitting the edit and finishes the
        // activity, while the confirm button, labeled as continuing, runs no code.
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_sure_exit))
                .setMessage(getString(R.string.dialog_content_sure_exit))
                .setCancel(getString(R.string.dialog_quit_edit))
                .setConfirm(getString(R.string.dialog_continue_edit))
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onCancel(BaseDialog dialog) {
                        finish();
                    }

                    @Override
                    public void onConfirm(BaseDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // Each action registered here has a branch in receiver, and the filter goes through
        // AppConfig.registerReceiver. The receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.action.add_action");
        intentFilter.addAction("com.action.add_auto_timing");
        intentFilter.addAction("com.action.add_trigger");
        intentFilter.addAction("com.action.add_scene");
        intentFilter.addAction("com.action.change_action");
        intentFilter.addAction("com.action.edit_device");
        intentFilter.addAction("com.action.add_multiple_actions");
        intentFilter.addAction("com.action.add_music_song_voice");
        AppConfig.registerReceiver(this, receiver, intentFilter);
    }

    /**
     * 广播接收器
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        // Dispatches on the intent action. Every branch changes one of the two lists or one of the
        // settings rows, and actions not listed are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Timber.e("--广播接收器---action:%s", action);
            if ("com.action.add_action".equals(action)) {
                // ActionType 2 adds or edits a condition and 1 adds an action. Any other value,
                // including the default of -1 when the extra is missing, does nothing.
                int doType = intent.getIntExtra("ActionType", -1);
                Timber.e("DoType:%d", doType);
                if (doType == 2) {
                    dealWithConditionFromBroadcast(intent);
                } else if (doType == 1) {
                    dealWithActionFromBroadcast(intent);
                }
            } else if ("com.action.add_multiple_actions".equals(action)) {
                int doType = intent.getIntExtra("ActionType", -1);
                if (doType == 1) {
                    // DeviceList carries a JSON array of devices, and each device becomes one
                    // action with sleep "0" and a lowercased status. A null or empty array adds
                    // nothing.
                    List<DeviceInfo> deviceInfoList = JSON.parseArray(intent.getStringExtra("DeviceList"), DeviceInfo.class);
                    if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
                        for (DeviceInfo deviceInfo : deviceInfoList) {
                            ThenControlInfo thenControlInfo = new ThenControlInfo();
                            thenControlInfo.setDevId(deviceInfo.getDevId());
                            thenControlInfo.setDevStatus(deviceInfo.getDevStatus().toLowerCase());
                            thenControlInfo.setSleep("0");
                            // Device types beginning with "02" get action type "3", and all others
                            // get "1". clickPopControlEdit opens the same device editor for both
                            // types.
                            if (deviceInfo.getDevType().startsWith("02")) {
                                thenControlInfo.setType("3");
                            } else {
                                thenControlInfo.setType("1");
                            }
                            thenAdapter.addData(thenControlInfo);
                        }
                        // Scrolls once, after the whole batch has been added, to the last action
                        // row.
                        thenRecyclerView.smoothScrollToPosition(thenControlList.size() - 1);
                    }
                }
            } else if ("com.action.add_auto_timing".equals(action)) {
                dealWithTimerFromBroadcast(intent);
            } else if ("com.action.add_scene".equals(action)) {
                dealWithAddSceneFromBroadcast(intent);
            } else if ("com.action.add_trigger".equals(action)) {
                // 添加生效时间
                dealWithEffectTimeFromBroadcast(intent);
            } else if ("com.action.edit_device".equals(action)) {
                Timber.e("编辑音乐设备的音量或者是歌曲");
                dealWithEditDeviceFromBroadcast(intent);
            } else if ("com.action.add_music_song_voice".equals(action)) {
                Timber.e("音乐增加歌曲和声音");
                // Adds up to two rows for one device. If music_voice is non-empty, a row with that
                // lowercased value comes first. A row with the device's own lowercased status
                // always follows. Both rows use sleep "" rather than the "0" used by the other
                // branches.
                DeviceInfo deviceInfo = intent.getParcelableExtra("device");
                if (deviceInfo != null) {
                    String voice = intent.getStringExtra("music_voice");
                    if (!TextUtils.isEmpty(voice)) {
                        Timber.e("添加音量");
                        ThenControlInfo control = new ThenControlInfo();
                        control.setDevId(deviceInfo.getDevId());
                        control.setDevStatus(voice.toLowerCase());
                        control.setSleep("");
                        if (deviceInfo.getDevType().startsWith("02")) {
                            control.setType("3");
                        } else {
                            control.setType("1");
                        }
                        thenAdapter.addData(control);
                    }

                    Timber.e("添加歌曲");
                    ThenControlInfo control = new ThenControlInfo();
                    control.setDevId(deviceInfo.getDevId());
                    control.setDevStatus(deviceInfo.getDevStatus().toLowerCase());
                    control.setSleep("");
                    if (deviceInfo.getDevType().startsWith("02")) {
                        control.setType("3");
                    } else {
                        control.setType("1");
                    }
                    thenAdapter.addData(control);
                    thenRecyclerView.smoothScrollToPosition(thenControlList.size() - 1);
                }
            }
        }
    };

    /**
     * 添加生效时间
     */
    private void dealWithEffectTimeFromBroadcast(Intent intent) {
        // Only from == 0 is handled. The new effect time is stored on tempAutomation, then split
        // on ";". For example "0,1;08:00;18:00" gives three parts, so settings row 2 shows the
        // formatted time. A value with fewer than three parts is stored but not displayed. Any
        // exception is printed and the rest of the update is skipped.
        try {
            int from = intent.getIntExtra("from", 0);
            if (from == 0) {
                Trigger timing = intent.getParcelableExtra("timing");
                if (timing != null) {
                    Timber.e("add_trigger:%s", timing.toString());
                    if (tempAutomation == null) {
                        tempAutomation = new AutomationInfo();
                    }
                    tempAutomation.setEffectTime(timing.getEffectTime());
                    String[] effectTimes = tempAutomation.getEffectTime().split(";");
                    WUtils.showTime(this, effectTimes, 1, 2);
                    if (effectTimes.length > 2) {
                        String showTime = WUtils.showTime(getContext(), effectTimes, 1, 2);
                        settingData.get(2).getMenu().content = showTime;
                        multipleItemQuickAdapter.notifyItemChanged(2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or non-positive scene_id reads as 0 and adds nothing. A valid id becomes a type
     * "2" action with sleep "".
     */
    private void dealWithAddSceneFromBroadcast(Intent intent) {
        try {
            int sceneId = intent.getIntExtra("scene_id", 0);
            if (sceneId > 0) {
                ThenControlInfo control = new ThenControlInfo();
                control.setScenesId(String.valueOf(sceneId));
                control.setSleep("");
                control.setType("2");
                thenAdapter.addData(control);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row 0 holds the timing. In an edit, that row is only redrawn with the new timing. Otherwise
     * an empty DeviceCondition is inserted at index 0 to serve as the timing placeholder.
     */
    private void dealWithTimerFromBroadcast(Intent intent) {
        Timber.e("dealWithTimerFromBroadcast");
        TimingInfo timing = intent.getParcelableExtra("timing");
        if (timing != null) {
            timingInfo = timing;
            boolean isEdit = intent.getBooleanExtra("isEditor", false);
            conditionAdapter.setTiming(timing);
            if (isEdit) {
                conditionAdapter.notifyItemChanged(0);
            } else {
                conditionAdapter.addData(0, new DeviceCondition());
            }
        }
    }

    /**
     * Updates only the action row at editPosition, and only when its device id equals the
     * broadcast device's id. If nothing has been edited yet, or the index is out of range, the
     * broadcast is ignored.
     */
    private void dealWithEditDeviceFromBroadcast(Intent intent) {
        try {
            DeviceInfo deviceInfo = intent.getParcelableExtra("device");
            if (deviceInfo != null) {
                if (editPosition > -1) {
                    if (thenControlList.size() > editPosition) {
                        ThenControlInfo action = thenControlList.get(editPosition);
                        if (action != null) {
                            if (action.getDevId().equals(deviceInfo.getDevId())) {
                                action.setDevStatus(deviceInfo.getDevStatus().toLowerCase());
                                thenAdapter.notifyDataSetChanged();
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
     * 处理执行动作
     */
    private void dealWithActionFromBroadcast(Intent intent) {
        // Only the first non-null payload is used, in this order: device, security, push message,
        // then AI spirit. An intent carrying several payloads adds only one action.
        Timber.e("dealWithActionFromBroadcast");
        String pushMsg = intent.getStringExtra("push_msg");
        Security security = (Security) intent.getSerializableExtra("security");
        DeviceInfo deviceInfo = intent.getParcelableExtra("device");
        Spirit spirit = intent.getParcelableExtra("AI");

        if (deviceInfo != null) {
            ThenControlInfo control = new ThenControlInfo();
            control.setDevId(deviceInfo.getDevId());
            control.setDevStatus(deviceInfo.getDevStatus().toLowerCase());
            control.setSleep("0");
            // Device types beginning with "02" get action type "3", and all others get "1". This
            // matches the multiple-actions branch.
            if (deviceInfo.getDevType().startsWith("02")) {
                control.setType("3");
            } else {
                control.setType("1");
            }
            thenAdapter.addData(control);
            thenRecyclerView.smoothScrollToPosition(thenControlList.size() - 1);
        } else if (security != null) {
            ThenControlInfo control = new ThenControlInfo();
            control.setSecurityId(String.valueOf(security.getSecurityId()));
            control.setSecurityMode(security.getSecurityType());
            control.setType("4");
            control.setSleep("0");
            thenAdapter.addData(control);
            thenRecyclerView.smoothScrollToPosition(thenControlList.size() - 1);
        } else if (!TextUtils.isEmpty(pushMsg)) {
            ThenControlInfo control = new ThenControlInfo();
            control.setSleep("0");
            control.setPushMsg(pushMsg);
            control.setType("5");
            thenAdapter.addData(control);
            thenRecyclerView.smoothScrollToPosition(thenControlList.size() - 1);
        } else if (spirit != null) {
            ThenControlInfo control = new ThenControlInfo();
            // The from extra picks the AI action type: 0 gives "6" and 1 gives "7". editAIMsg
            // later passes the same from value back, 0 for type 6 and 1 for type 7.
            int from = intent.getIntExtra("from", 0);
            if (from == 0) {
                control.setType("6");
                control.setSleep("0");
                control.setAIReport(spirit);
            } else if (from == 1) {
                control.setType("7");
                control.setSleep("0");
                control.setAIReport(spirit);
            }
            thenAdapter.addData(control);
            thenRecyclerView.smoothScrollToPosition(thenControlList.size() - 1);
        }
    }


    private void dealWithConditionFromBroadcast(Intent intent) {
        Timber.e("dealWithConditionFromBroadcast");
        // The limit counts every row, including the timing placeholder. For example, a timing row
        // plus five devices makes six, so a seventh row is refused with a toast. The check runs
        // before the edit flag is read.
        if (devConditionList.size() >= 6) {
            toast(getString(R.string.device_selected_max_limited, 6));
            return;
        }
        DeviceInfo deviceInfo = intent.getParcelableExtra("device");
        if (deviceInfo != null) {
            boolean isEdit = intent.getBooleanExtra("isEditor", false);
            Timber.e("isEdit:%s", isEdit);
            // Only edits of device type "0701" update an existing row in place. For any other
            // type, an edit broadcast appends a new condition row like an add does.
            if (isEdit && deviceInfo.getDevType().equals("0701")) {
                updateConditionDataAfterEdit(deviceInfo);
                return;
            }
            DeviceCondition deviceCondition = new DeviceCondition();
            deviceCondition.setDevId(deviceInfo.getDevId());
            deviceCondition.setDevStatus(deviceInfo.getDevStatus().toLowerCase());
            conditionAdapter.addData(deviceCondition);
            conditionRecyclerView.smoothScrollToPosition(devConditionList.size() - 1);
        }
    }

    /**
     * Updates the first row whose devId matches and redraws only that row. Unlike the add path,
     * the status is stored as received, not lowercased.
     */
    private void updateConditionDataAfterEdit(DeviceInfo deviceInfo) {
        for (int i = 0; i < devConditionList.size(); i++) {
            if (deviceInfo.getDevId().equals(devConditionList.get(i).getDevId())) {
                devConditionList.get(i).setDevStatus(deviceInfo.getDevStatus());
                conditionAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is a final field initialised at construction, so this check always passes.
        // Unregistering it here ends the broadcasts registered in registerReceiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 初始化数据
     */
    private void getLocalData() {
        // Builds fresh lists, so a null device or scene list from SPUtils leaves an empty list
        // rather than null. The adapters and lookups can therefore iterate these lists without
        // null checks.
        deviceInfos = new ArrayList<>();
        List<DeviceInfo> homeDevs = SPUtils.getInstance().getDeviceList();
        if (homeDevs != null) {
            Timber.e("本地设备");
            deviceInfos.addAll(homeDevs);
        }
        sceneInfos = new ArrayList<>();
        List<SceneInfo> localScenes = SPUtils.getInstance().getSceneList();
        if (localScenes != null) {
            sceneInfos.addAll(localScenes);
        }
    }

    /**
     * 条件控制列表
     */
    private void initConditionAdapter() {
        // The adapter is built over devConditionList. The device lookups it gets read from the
        // deviceInfos list filled in getLocalData.
        conditionRecyclerView = findViewById(R.id.conditionRecyclerView);
        conditionRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        conditionRecyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10)));
        devConditionList = new ArrayList<>();
        conditionAdapter = new CommonActionAdapter<>(devConditionList);
        conditionAdapter.setType(2);
        conditionAdapter.setDeviceInfos(this.deviceInfos);
        conditionAdapter.setOnItemClickListener((adapter, view, position) -> clickItemOfCondition(view, position));
        conditionRecyclerView.setAdapter(conditionAdapter);
        // Edit mode: inserts a placeholder row at index 0 when the saved timing has a non-empty
        // type, then appends the saved device conditions, keeping the timing-first order.
        if (!isCreate) {
            IfConditionInfo ifCondition = tempAutomation.getIfCondition();
            if (ifCondition != null) {
                timingInfo = ifCondition.getTiming();
                if (timingInfo != null) {
                    if (!TextUtils.isEmpty(timingInfo.getType())) {
                        devConditionList.add(new DeviceCondition());
                        conditionAdapter.setTiming(ifCondition.getTiming());
                    }
                }
                devConditionList.addAll(ifCondition.getDevConditionList());
                conditionAdapter.setList(devConditionList);
            }
        }
    }

    /**
     * 添加条件点击事件
     */
    private void clickItemOfCondition(View view, int position) {
        // The popup offers edit (index 0) and delete (index 1). Its listener captures the position
        // from when the row was tapped.
        List<Menu> menus = new ArrayList<>();
        menus.add(new Menu(getString(R.string.edit_action)));
        menus.add(new Menu(getString(R.string.delete_action)));
        new ListPopup.Builder(this)
                .setList(menus)
                .setListener((window, which, menu) -> {
                    Timber.e("%d", which);
                    if (which == 0) {
                        clickEditCondition(position);
                    } else if (which == 1) {
                        // Deleting row 0 while a timing exists clears both copies of the timing
                        // before the row is removed, so save and AI building no longer include it.
                        if (position == 0 && timingInfo != null) {
                            timingInfo = null;
                            conditionAdapter.setTiming(null);
                        }
                        conditionAdapter.removeAt(position);
                    }
                })
                .showAtSpecifyLocation(view);
    }

    /**
     * 编辑条件
     */
    private void clickEditCondition(int position) {
        // Rows with a device id open the device action editor for that device. Rows without one
        // are the timing placeholder.
        DeviceCondition deviceCondition = devConditionList.get(position);
        if (deviceCondition.getDevId() != null && deviceCondition.getDevId().length() > 0) {
            DeviceInfo deviceInfo = WUtils.getDeviceById(deviceInfos, deviceCondition.getDevId());
            if (deviceInfo != null) {
                // Passes the row's current status to the editor through the DeviceInfo found in
                // deviceInfos.
                deviceInfo.setDevStatus(deviceCondition.getDevStatus());
                Intent intent = new Intent(this, DeviceActionActivity.class);
                intent.putExtra("ActionType", 2);
                intent.putExtra("device", deviceInfo);
                intent.putExtra("isEditor", true);
                startActivityForResult(intent, (resultCode, data) -> {
                    // The device editor reports success with result code 1. Only the returned
                    // status is copied into the row.
                    if (resultCode == 1) {
                        if (data != null) {
                            DeviceInfo deviceInfo1 = data.getParcelableExtra("device");
                            if (deviceInfo1 != null) {
                                deviceCondition.setDevStatus(deviceInfo1.getDevStatus());
                                conditionAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                });
            }
        } else {
            // Timing type "2" opens the repeat editor and "3" the custom editor, and other types
            // open nothing. These screens start without a result callback, and their isEditor flag
            // is the one dealWithTimerFromBroadcast reads to redraw row 0 instead of inserting.
            if (timingInfo != null && !TextUtils.isEmpty(timingInfo.getType())) {
                String type = timingInfo.getType();
                if (type.equals("2")) {
                    Intent intent = new Intent(this, AutoTimingRepeatSetActivity.class);
                    intent.putExtra("timing", timingInfo);
                    intent.putExtra("isEditor", true);
                    startActivity(intent);
                } else if (type.equals("3")) {
                    Intent intent = new Intent(this, AutoTimingCustomActivity.class);
                    intent.putExtra("timing", timingInfo);
                    intent.putExtra("isEditor", true);
                    startActivity(intent);
                }
            }
        }
    }


    /**
     * 初始化执行动作数据
     */
    private void initThenAdapter() {
        // The action adapter gets device, scene and security lookups plus the tv_show string
        // array. The security list is passed only when it is non-empty.
        thenRecyclerView = findViewById(R.id.thenRecyclerView);
        thenRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        thenRecyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10)));
        thenControlList = new ArrayList<>();
        thenAdapter = new CommonActionAdapter<>(thenControlList);
        thenAdapter.setType(1);
        thenAdapter.setDeviceInfos(this.deviceInfos);
        thenAdapter.setSceneInfos(this.sceneInfos);
        List<String> tvDatas = Arrays.asList(getResources().getStringArray(R.array.tv_show));
        thenAdapter.setTvShowList(tvDatas);
        List<Security> securityInfos = SPUtils.getInstance().getSecurityList();
        if (securityInfos != null && securityInfos.size() > 0) {
            thenAdapter.setSecurityList(securityInfos);
        }
        thenAdapter.setOnItemClickListener((adapter, view, position) -> clickItemOfThen(view, position));
        // Dragging is turned on, and all three drag callbacks are left empty, so this screen adds
        // no handling of its own to a reorder.
        thenAdapter.getDraggableModule().setDragEnabled(true);
        thenAdapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

            }
        });
        thenRecyclerView.setAdapter(thenAdapter);
        // tempAutomation is never null here, because initJson has run. In create mode the saved
        // list is null, so nothing is added.
        if (tempAutomation != null) {
            List<ThenControlInfo> thenControlList = tempAutomation.getThenControlList();
            Timber.e("--%d", this.thenControlList.size());
            if (thenControlList != null) {
                thenAdapter.addData(thenControlList);
            }
            Timber.e("after--%d", this.thenControlList.size());
        }
    }

    /**
     * 添加执行点击事件
     */
    private void clickItemOfThen(View view, int position) {
        // The popup offers delay (0), edit (1) and delete (2). Each choice acts on the position
        // that was tapped.
        List<Menu> menus = new ArrayList<>();
        menus.add(new Menu(getString(R.string.delayed)));
        menus.add(new Menu(getString(R.string.edit_action)));
        menus.add(new Menu(getString(R.string.delete_action)));
        new ListPopup.Builder(this)
                .setList(menus)
                .setListener((window, which, menu) -> {
                    Timber.e("%d", which);
                    if (which == 0) {
                        clickDelay(position);
                    } else if (which == 1) {
                        clickPopControlEdit(position);
                    } else if (which == 2) {
                        thenAdapter.removeAt(position);
                    }
                })
                .showAtSpecifyLocation(view);
    }

    /**
     * 点击设置延时操作
     */
    private void clickDelay(int position) {
        // Sends the row's current sleep string to the delay editor.
        Intent intent = new Intent(this, DelayActivity.class);
        intent.putExtra("sleep", thenControlList.get(position).getSleep());
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == 1) {
                if (data != null) {
                    // The returned float is stored as its string form. For example, 1.5 becomes
                    // "1.5" and 2 becomes "2.0". Result code 1 means confirmed.
                    float delay = data.getFloatExtra("sleep", 0);
                    ThenControlInfo control = thenControlList.get(position);
                    control.setSleep(String.valueOf(delay));
                    thenControlList.set(position, control);
                    thenAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    private void editDevice(ThenControlInfo control, int position) {
        // The device is looked up in deviceInfos. If it is not found, the editor is not opened.
        DeviceInfo deviceInfo = WUtils.getDeviceById(deviceInfos, control.getDevId());
        if (deviceInfo != null) {
            deviceInfo.setDevStatus(control.getDevStatus());
            Intent intent = new Intent(this, DeviceActionActivity.class);
            // ActionType 1 marks this as an action edit, while clickEditCondition sends 2 for a
            // condition edit.
            intent.putExtra("ActionType", 1);
            intent.putExtra("isEditor", true);
            intent.putExtra("device", deviceInfo);
            startActivityForResult(intent, (resultCode, data) -> {
                if (resultCode == 1) {
                    if (data != null) {
                        DeviceInfo deviceInfo1 = data.getParcelableExtra("device");
                        if (deviceInfo1 != null) {
                            control.setDevStatus(deviceInfo1.getDevStatus());
                            thenAdapter.notifyItemChanged(position);
                        }
                    }
                }
            });
        }
    }

    private void editScene(ThenControlInfo control, int position) {
        // An empty scene id falls back to 0. The picker opens only when that id is found in
        // sceneInfos. A positive id returned from the picker replaces the old one.
        int sceneId = 0;
        if (!TextUtils.isEmpty(control.getScenesId())) {
            sceneId = Integer.parseInt(control.getScenesId());
        }
        SceneInfo sceneInfo = WUtils.getSceneById(sceneInfos, sceneId);
        if (sceneInfo != null) {
            Intent intent = new Intent(this, SceneStoreRoomActivity.class);
            intent.putExtra("to_scene_storeroom", 5);
            startActivityForResult(intent, (resultCode, data) -> {
                if (resultCode == 1) {
                    if (data != null) {
                        int newSceneId = data.getIntExtra("scene_id", 0);
                        if (newSceneId > 0) {
                            control.setScenesId(String.valueOf(newSceneId));
                            thenAdapter.notifyItemChanged(position);
                        }
                    }
                }
            });
        }
    }

    private void editSecurity(ThenControlInfo control, int position) {
        // The security editor opens only for rows that carry a security id. A confirmed result
        // replaces both the id and the mode.
        String securityId = control.getSecurityId();
        if (!TextUtils.isEmpty(securityId)) {
            Intent intent = new Intent(this, SecurityActionActivity.class);
            intent.putExtra("isEditor", true);
            intent.putExtra("id", securityId);
            startActivityForResult(intent, (resultCode, data) -> {
                if (resultCode == 1) {
                    if (data != null) {
                        Security security = (Security) data.getSerializableExtra("security");
                        if (security != null) {
                            control.setSecurityId(String.valueOf(security.getSecurityId()));
                            control.setSecurityMode(security.getSecurityType());
                            thenAdapter.notifyItemChanged(position);
                        }
                    }
                }
            });
        }
    }

    private void editMsg(ThenControlInfo control, int position) {
        // The message editor opens only when the row already has a message. A blank reply leaves
        // the old text in place.
        String pushMsg = control.getPushMsg();
        if (!TextUtils.isEmpty(pushMsg)) {
            Intent intent = new Intent(this, PushMsgActivity.class);
            intent.putExtra("isEditor", true);
            intent.putExtra("from", 0);
            intent.putExtra("push_msg", pushMsg);
            startActivityForResult(intent, (resultCode, data) -> {
                if (resultCode == 1) {
                    if (data != null) {
                        String pushMsgNew = data.getStringExtra("push_msg");
                        if (!TextUtils.isEmpty(pushMsgNew)) {
                            control.setPushMsg(pushMsgNew);
                            thenAdapter.notifyItemChanged(position);
                        }
                    }
                }
            });
        }
    }

    /**
     * The AI editor opens for every AI row. Unlike the other editors here, which expect 1, it
     * checks for RESULT_OK.
     */
    private void editAIMsg(ThenControlInfo control, int position, int from) {
        Spirit spirit = control.getAIReport();
        Intent intent1 = new Intent(this, AIMsgActivity.class);
        intent1.putExtra("AI", spirit);
        intent1.putExtra("from", from);
        intent1.putExtra("isEditor", true);
        startActivityForResult(intent1, (resultCode, data) -> {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Spirit spiritNew = data.getParcelableExtra("AI");
                    if (spiritNew != null) {
                        control.setAIReport(spiritNew);
                        thenAdapter.notifyItemChanged(position);
                    }
                }
            }
        });
    }

    /**
     * 弹出控制列表的编辑点击事件
     */
    private void clickPopControlEdit(int position) {
        // Records the position before opening any editor, so an edit_device broadcast can find the
        // row being edited. The branch is chosen by the action's type string.
        if (thenControlList.size() > position) {
            editPosition = position;
            ThenControlInfo control = thenControlList.get(position);
            String type = control.getType();
            if ("1".equals(type) || "3".equals(type)) {
                editDevice(control, position);
            } else if ("2".equals(type)) {
                editScene(control, position);
            } else if ("4".equals(type)) {
                editSecurity(control, position);
            } else if ("5".equals(type)) {
                editMsg(control, position);
            } else if ("6".equals(type)) {
                editAIMsg(control, position, 0);
            } else if ("7".equals(type)) {
                editAIMsg(control, position, 1);
            } else if ("8".equals(type)) {
                editAIMsg(control, position, 2);
            }
        }
    }

    /**
     * 初始化设置区域的列表
     */
    private void initSettingAdapter() {
        // The three settings rows are addressed by index elsewhere: 0 is execute-once, 1 is judge
        // conditions and 2 is effective time.
        settingData = new ArrayList<>();
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TWE_LINE_TXT_TXT_IMG, new Menu(getString(R.string.auto_execute_once), 0, getString(R.string.auto_execute_tip))));
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.auto_set_condition), "")));
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.set_effective_time), getString(R.string.time_hour))));
        // Edit mode: shows the saved settings. An executeOnce of "1" sets the switch drawable to
        // 1, and anything else, including null, sets it to 0.
        if (!isCreate) {
            String executeOnce = tempAutomation.getExecuteOnce();
            if (executeOnce != null && executeOnce.equals("1")) {
                settingData.get(0).getMenu().drawable = 1;
            } else {
                settingData.get(0).getMenu().drawable = 0;
            }
            getAndConditionContentByCount(tempAutomation.getAndCondition());
            // Row 2 shows the formatted effect time only when the stored string splits into at
            // least three parts.
            String[] effectTimes = tempAutomation.getEffectTime().split(";");
            if (effectTimes.length > 2) {
                String showTime = WUtils.showTime(getContext(), effectTimes, 1, 2);
                settingData.get(2).getMenu().content = showTime;
            }
        }
        multipleItemQuickAdapter = new MultipleItemQuickAdapter(settingData);
        // Tapping row 1 opens the judge conditions editor and row 2 the effective time editor. Row
        // 0 reacts only through its child switch.
        multipleItemQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == 1) {
                clickSetTriggerCondition();
            } else if (position == 2) {
                clickEffectTime();
            }
        });
        multipleItemQuickAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ivExecute) {
                int drawable = settingData.get(position).getMenu().drawable;
                // Flips the switch and stores the opposite value. For example, drawable 1 becomes
                // 0 and executeOnce "0", while drawable 0 becomes 1 and executeOnce "1".
                settingData.get(position).getMenu().drawable = (drawable == 1 ? 0 : 1);
                tempAutomation.setExecuteOnce((drawable == 1 ? "0" : "1"));
                adapter.notifyItemChanged(position);
            }
        });
        settingDeviceRecyclerView.setAdapter(multipleItemQuickAdapter);
    }

    /**
     * The count is the number of device conditions plus 1 when the effect time is longer than one
     * character. For example, two devices with effect time "1;08:00" count 3. A count of 0 clears
     * row 1's text.
     */
    private void getAndConditionContentByCount(AndConditionInfo andConditionInfo) {
        int sum = 0;
        List<DeviceCondition> deviceConditions = andConditionInfo.getDevConditionList();
        if (deviceConditions != null) {
            sum += deviceConditions.size();
        }
        String effectTime = andConditionInfo.getEffectTime();
        if (effectTime != null && effectTime.length() > 1) {
            sum += 1;
        }

        if (sum > 0) {
            settingData.get(1).getMenu().content = getString(R.string.judge_count, sum);
        } else {
            settingData.get(1).getMenu().content = "";
        }
    }

    /**
     * 处理判定条件数据返回
     */
    private void dealWithSetJudgeCondition(Intent data) {
        // Missing EffectTime or DevConditionAll extras become "". Gson yields null for a null
        // DeviceConditions string, which leaves an empty device list. The whole and-condition is
        // then replaced, and row 1 is recounted.
        try {
            Timber.e("dealWithSetJudgeCondition");
            AndConditionInfo andConditionInfo = new AndConditionInfo();
            String effectTime = data.getStringExtra("EffectTime");
            if (effectTime == null) {
                effectTime = "";
            }
            String conditionAll = data.getStringExtra("DevConditionAll");
            if (conditionAll == null) {
                conditionAll = "";
            }
            String result = data.getStringExtra("DeviceConditions");
            DeviceCondition[] array = GsonFactory.getSingletonGson().fromJson(result, DeviceCondition[].class);
            List<DeviceCondition> devicesList = new ArrayList<>();
            if (array != null) {
                Collections.addAll(devicesList, array);
            }
            andConditionInfo.setDevConditionList(devicesList);
            andConditionInfo.setConditionAll(conditionAll);
            andConditionInfo.setEffectTime(effectTime);
            if (tempAutomation == null) {
                tempAutomation = new AutomationInfo();
            }
            tempAutomation.setAndCondition(andConditionInfo);
            getAndConditionContentByCount(andConditionInfo);
            multipleItemQuickAdapter.notifyItemChanged(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置触发条件
     */
    private void clickSetTriggerCondition() {
        // Sends the current judge conditions, with the device list as Gson JSON, so the editor
        // starts from them. A RESULT_OK reply is applied through dealWithSetJudgeCondition.
        try {
            Intent intent = new Intent(this, TriggerConditionListActivity.class);
            if (tempAutomation != null) {
                AndConditionInfo andCondition = tempAutomation.getAndCondition();
                if (andCondition != null) {
                    intent.putExtra("DevConditionAll", andCondition.getConditionAll());
                    intent.putExtra("EffectTime", andCondition.getEffectTime());
                    List<DeviceCondition> devConditionList = andCondition.getDevConditionList();
                    intent.putExtra("DeviceConditions", GsonFactory.getSingletonGson().toJson(devConditionList));
                }
            }
            intent.putExtra("from", 1);
            startActivityForResult(intent, (resultCode, data) -> {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        dealWithSetJudgeCondition(data);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clickEffectTime() {
        // Passes the current effect time inside a Trigger. The screen starts without a result
        // callback, so a chosen time can reach this screen only through the add_trigger broadcast,
        // where only from == 0 is handled.
        Intent intent = new Intent(this, TriggerConditionTimeActivity.class);
        if (tempAutomation != null) {
            Trigger trigger = new Trigger();
            trigger.setEffectTime(tempAutomation.getEffectTime());
            intent.putExtra("time_trigger", trigger);
        }
        intent.putExtra("time_trigger_where", 0);
        startActivity(intent);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Handles every view id registered in initData, with ivSetting and tvSetting sharing one
        // handler.
        int viewId = view.getId();
        if (viewId == R.id.cName) {
            clickEditName();
        } else if (viewId == R.id.ivSetting || viewId == R.id.tvSetting) {
            clickAutoSetting();
        } else if (viewId == R.id.ivAdd) {
            clickAddCondition();
        } else if (viewId == R.id.iv) {
            clickAddAction();
        }
    }

    private void clickAddAction() {
        // The chosen actions return to this screen only through the broadcasts handled in
        // receiver.
        startActivity(AutoControlCreateActivity.class);
    }

    private void clickAddCondition() {
        // Applies the same six-row limit as dealWithConditionFromBroadcast before opening the
        // condition picker, and passes the current timing.
        if (devConditionList.size() >= 6) {
            toast(getString(R.string.device_selected_max_limited, 6));
            return;
        }
        Intent intent = new Intent(this, AutoConditionCreateActivity.class);
        intent.putExtra("timing", conditionAdapter.getTiming());
        startActivity(intent);
    }

    private void clickAutoSetting() {
        // Toggles the settings panel between visible and gone. It starts hidden because initData
        // sets the flag to false.
        isSettingExpanded = !isSettingExpanded;
        settingDeviceRecyclerView.setVisibility(isSettingExpanded ? View.VISIBLE : View.GONE);
    }

    /**
     * 编辑自动化名称
     */
    private void clickEditName() {
        // Starts the dialog from the name on screen. A blank or whitespace-only entry is refused
        // with a toast. An accepted entry goes both to the label and to tempAutomation, untrimmed.
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.auto_name_tip))
                .setContent(etName.getText().toString())
                .addTextChange(40)
                .setListener((dialog, content) -> {
                    if (TextUtils.isEmpty(content.trim())) {
                        toast(getString(R.string.name_not_empty));
                        return;
                    }
                    etName.setText(content);
                    tempAutomation.setAutomationName(content);
                })
                .show();
    }

    private void clickSave() {
        // The checks run in this order: admin permission, a non-blank name, at least one condition
        // row (a lone timing placeholder counts), and at least one action. The first failure shows
        // a toast and stops.
        if (!GatewayManager.getInstance().hasAdminPermission()) {
            toast(getString(R.string.toaster_no_permission));
            return;
        }
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            toast(getString(R.string.auto_name_tip));
            return;
        }
        if (devConditionList.size() < 1) {
            toast(getString(R.string.auto_at_least_one_condition));
            return;
        }
        if (thenControlList.size() < 1) {
            toast(getString(R.string.auto_at_least_one_action));
            return;
        }
        // The progress dialog shown here is hidden in onSmartHomeServiceDataCallback when the
        // addAutomation or updateAutomation reply arrives.
        showDialog();
        // Merging must come before setAICondition, because that method reads the if-condition
        // which setTempAutomation attaches.
        setTempAutomation();
        setAICondition();
        if (isCreate) {
            EvtenorHomeClient.getInstance().addAutomation(tempAutomation);
        } else {
            EvtenorHomeClient.getInstance().updateAutomation(tempAutomation);
        }
    }

    private void setAICondition() {
        // Replaces the met-conditions list with a new one, holding the timing entry first when a
        // timing exists and then one entry per device condition. The old list is cleared first.
        IfConditionInfo ifConditionInfo = tempAutomation.getIfCondition();
        if (ifConditionInfo != null) {
            List<MeetAICondition> metDatas = ifConditionInfo.getMetConditions();
            if (metDatas != null && metDatas.size() > 0) {
                metDatas.clear();
            }
            List<MeetAICondition> metConditionList = new ArrayList<>();
            addTimingToAI(metConditionList);
            addDeviceToAI(metConditionList);
            ifConditionInfo.setMetConditions(metConditionList);
        }
    }


    private void addTimingToAI(List<MeetAICondition> metDatas) {
        try {
            // Adds one type 2 entry when a timing exists. Timing type "2" builds its text from the
            // first two effect-time parts plus the intervals. Type "3" builds it from the weekdays
            // and time of a "days;time" custom string.
            if (timingInfo != null) {
                MeetAICondition condition = new MeetAICondition();
                condition.setType(2);
                int type = Integer.parseInt(timingInfo.getType());
                Timber.e("type:%d", type);
                if (type == 2) {
                    String[] timer = timingInfo.getEffectTime().split(";");
                    String intervals = timingInfo.getIntervals();
                    String content = getString(R.string.ai_device_condition_time_loop, timer[0], timer[1], intervals);
                    condition.setCondition(content);
                } else if (type == 3) {
                    String[] customTime = timingInfo.getCustomTime().split(";");
                    if (customTime.length > 1) {
                        String content = getString(R.string.ai_device_condition_time_custom, WUtils.getWeek(this, customTime[0], ",", new StringBuilder()), customTime[1]);
                        condition.setCondition(content);
                    }
                }
                Timber.e("在添加动作时添加定时");
                // The entry is added even when no text was built, for example when the timing type
                // is neither 2 nor 3. A non-numeric type throws before this line, so no entry is
                // added in that case.
                metDatas.add(condition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addDeviceToAI(List<MeetAICondition> metDatas) {
        try {
            if (devConditionList.size() > 0) {
                for (DeviceCondition action : devConditionList) {
                    // Skips the timing placeholder. Each device row becomes a type 1 entry with
                    // its id and status. Text built from room name, device name and status
                    // description is added only when the device is found in deviceInfos.
                    if (!TextUtils.isEmpty(action.getDevId())) {
                        MeetAICondition condition = new MeetAICondition();
                        condition.setType(1);
                        condition.setDevId(action.getDevId());
                        condition.setDevStatus(action.getDevStatus());
                        DeviceInfo deviceInfo = WUtils.getDeviceById(deviceInfos, action.getDevId());
                        if (deviceInfo != null) {
                            String description = WUtils.getAutoConditionDescription(this, deviceInfo.getDevType(), action.getDevStatus());
                            String content = getString(R.string.ai_device_condition_met, deviceInfo.getRoomName(), deviceInfo.getDevName(), description);
                            condition.setCondition(content);
                        }
                        Timber.e("添加设备");
                        metDatas.add(condition);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String setTitle() {
        // Besides choosing the title, this is the only place that loads the passed automation into
        // tempAutomation.
        tempAutomation = getParcelable("Automation");
        if (tempAutomation != null) {
            return getString(R.string.auto_edit);
        } else {
            return getString(R.string.auto_create);
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_auto_create_edit;
    }

    @Override
    protected void initNewView() {
        // Looks up the name label and the settings list, and gives the list its layout manager.
        // initSettingAdapter later attaches the adapter to this list.
        etName = findViewById(R.id.etName);
        settingDeviceRecyclerView = findViewById(R.id.settingDeviceRecyclerView);
        settingDeviceRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        settingDeviceRecyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10)));
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Save replies always hide the progress dialog and go to WUtils.dealWithCode. The screen
        // finishes only when the code is 1 and the reply is for this client's own request.
        if ("updateAutomation".equals(api) || "addAutomation".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_save_success), msg);
            if (code == 1 && WUtils.isSelfOpt(clientId)) {
                finish();
            }
        } else if ("queryScenePanel".equals(api) && code == 1 && WUtils.isSelfOpt(clientId)
                && devConditionList.size() > 0 && deviceInfos.size() > 0) {
            // Copies the list so the pool thread never iterates devConditionList while the main
            // thread changes it.
            List<DeviceCondition> conditionSnapshot = new ArrayList<>(devConditionList);
            ThreadPoolManager.getInstance().execute(() -> {
                boolean isAddCondition = false;
                // Stops at the first condition whose device is a scene key. Both loops then break,
                // and a single full redraw is posted to the main thread.
                for (DeviceCondition action : conditionSnapshot) {
                    for (DeviceInfo item : deviceInfos) {
                        if (!TextUtils.isEmpty(action.getDevId())
                                && action.getDevId().equals(item.getDevId())) {
                            if (item.getDevType() != null) {
                                if (DeviceUtils.isSceneKey(item.getDevType())) {
                                    isAddCondition = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (isAddCondition) {
                        break;
                    }
                }
                if (isAddCondition) {
                    post(()->conditionAdapter.notifyDataSetChanged());
                }
            });
        } else if ("getTVList".equals(api)) {
            // TV key lists are handled only for code 1 and while the activity is not finishing.
            if (code == 1) {
                if (!isFinishing()) {
                    dealWithGetKeyList(data);
                }
            }
        }
    }

    /**
     * 解析内容
     */
    private void dealWithGetKeyList(String data) {
        // Stores the reply's key list under its devId, hands the whole map to the action adapter,
        // then looks for an action row that uses this device.
        JSONObject json = JSONObject.parseObject(data);
        String values = json.getString("tvSet");
        String devId = json.getString("devId");
        if (values != null && !StringUtils.isEmpty(devId)) {
            List<TVSet> tvSets = JSON.parseArray(values, TVSet.class);
            if (tvSets != null) {
                tvMap.put(devId, tvSets);
                thenAdapter.setTvMap(tvMap);
                if (!acDeviceList.isEmpty()) {
                    for (DeviceInfo deviceInfo : acDeviceList) {
                        for (int i = 0; i < thenControlList.size(); i++) {
                            ThenControlInfo info = thenControlList.get(i);
                            if ("1".equals(info.getType())) {
                                if (devId.equals(deviceInfo.getDevId()) && info.getDevId().equals(deviceInfo.getDevId())) {
                                    thenAdapter.notifyItemChanged(i);
                                    // Stops at the first type "1" action bound to the reply's
                                    // device, so at most one row is redrawn per reply.
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
