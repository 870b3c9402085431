/*
 * Shows a scene panel device's buttons as a list or grid and lets the user bind, run and unbind
 * scenes on each button. It also keeps each button's lit state in step with the gateway. initData
 * derives a panel type from the device type and icon type, builds the adapter for that type, fills
 * in the default buttons, overlays cached bindings and then asks the gateway for the current
 * bindings. Replies arrive in onSmartHomeServiceDataCallback, which rewrites button names and
 * scene ids through updateKeyList and clears pending countdowns when the device reports a status.
 * Clicking a bound button runs its scene and lights it at once, and a countdown turns the light
 * off again if no status arrives in time.
 */
package com.solrolor.home.ui.activity.panel;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.bind.MultiDeviceBind;
import com.evtenor.sdk.entity.device.DeviceCmd;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.entity.scene.SceneKey;
import com.evtenor.sdk.entity.scene.SceneKeyBind;
import com.evtenor.sdk.entity.scene.SceneKeyDelete;
import com.evtenor.sdk.entity.scene.SceneKeyList;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseDeviceActivity;
import com.solrolor.home.model.menu.SceneKeyUI;
import com.solrolor.home.ui.activity.scene.SceneStoreRoomActivity;
import com.solrolor.home.ui.adapter.SceneKeyAdapter;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;
import com.solrolor.home.ui.view.GridSpaceItemDecoration;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.utils.ControlCountDown;
import com.solrolor.home.utils.DeviceCountDown;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ScenePanelSixActivity extends BaseDeviceActivity {

    private RecyclerView recyclerView;
    private CardView c2;
    private SceneKeyAdapter sceneKeyAdapter;
    /**
     * Button models shown by sceneKeyAdapter; the adapter is built on this same list, so it is
     * cleared and refilled in place and never reassigned after initAdapter.
     */
    private List<SceneKeyUI> keyUIList;
    /**
     * Scenes loaded from local storage; doSceneAction searches them by id to check that a bound
     * scene has commands.
     */
    private List<SceneInfo> sceneArrayList;
    /**
     * Panel layout code chosen in initData; it decides both the default buttons and the item
     * layout and column count.
     */
    private Integer type;// 面板类型
    /**
     * One countdown per pressed button, matched by the button key stored as the countdown's devId;
     * an entry is reused on later presses of the same button rather than added again.
     */
    private List<DeviceCountDown> deviceCountDownList;
    /**
     * Written on a pool thread by judgeHasRelated; while true, tapping an unbound button shows a
     * toast instead of the bind dialog.
     */
    private Boolean isRelated;//该面板是否被沙盘关联

    @Override
    protected int setView() {
        return R.layout.activity_scene_panel_six;
    }

    @Override
    protected void initData() {
        deviceCountDownList = new ArrayList<>();
        isRelated = false;
        sceneArrayList = new ArrayList<>();
        // Device type 0111 splits further on the first character of the icon type: a digit gives 0
        // and hides c2, and d, a and c give 1, 5 and 7. Types 0121, 0143, 0117 and 0146 give 2, 3,
        // 4 and 6, and anything else falls back to 0.
        if ("0111".equals(mDevice.getDevType())) {
            String devIconType = mDevice.getDevIconType();
            if (Character.isDigit(devIconType.charAt(0))) {//三路开关
                type = 0;
                // c2 must already have been found by initNewView, since it is read here.
                c2.setVisibility(View.INVISIBLE);
            } else if (devIconType.startsWith("d")) {//加密门锁
                type = 1;
            } else if (devIconType.startsWith("a")) {//背景音乐
                type = 5;
            } else if (devIconType.startsWith("c")) {//二控开关
                type = 7;
            } else {
                type = 0;
            }
        } else if ("0121".equals(mDevice.getDevType())) {//场景模式
            type = 2;
        } else if ("0143".equals(mDevice.getDevType())) {
            type = 3;
        } else if ("0117".equals(mDevice.getDevType())) {
            type = 4;
        } else if ("0146".equals(mDevice.getDevType())) {//可视对讲门锁
            type = 6;
        } else {
            type = 0;
        }
        // Order matters: initAdapter creates keyUIList and sceneKeyAdapter, which defaultDataOfKey
        // fills and refreshes, and getLocalData loads the scenes that doSceneAction later
        // searches.
        initAdapter();
        //优先显示本地存储的数据
        getLocalData();

        // Shows the defaults plus cached bindings at once; the queryScenePanel reply that arrives
        // later replaces them with the gateway's data.
        defaultDataOfKey();
        // 查询场景面板按键绑定关系
        EvtenorHomeClient.getInstance().queryScenePanel(mDevice.getDevId(), 0);

        judgeHasRelated();
    }

    /**
     * 判断该面板是否配置过沙盘
     */
    private void judgeHasRelated() {
        // Reads the stored bindings off the main thread; only the flag is written and nothing on
        // screen changes.
        ThreadPoolManager.getInstance().execute(() -> {
            List<MultiDeviceBind> multiDeviceBindList = SPUtils.getInstance().getMultiDeviceBindList();
            if (multiDeviceBindList != null && multiDeviceBindList.size() > 0) {
                List<MultiDeviceBind> keyMultiDeviceBindList = new ArrayList<>();
                for (MultiDeviceBind multiDeviceBind : multiDeviceBindList) {
                    // Only bindings whose bind type is "3" are considered.
                    if ("3".equals(multiDeviceBind.getDevBindType())) {
                        keyMultiDeviceBindList.add(multiDeviceBind);
                    }
                }

                if (keyMultiDeviceBindList.size() > 0) {
                    for (MultiDeviceBind multiDeviceBind : keyMultiDeviceBindList) {
                        // This is a substring test, so a trigger id string that holds several ids
                        // also matches as long as it contains this device's id.
                        if (multiDeviceBind.getTriggerDevId() != null && multiDeviceBind.getTriggerDevId().contains(mDevice.getDevId())) {
                            Timber.e("--multiDeviceBind.getTriggerDevId()-%s", multiDeviceBind.getTriggerDevId());
                            isRelated = true;
                            // Returns from the lambda at the first match; if no binding matches,
                            // isRelated stays false.
                            return;
                        }
                    }
                }
            }
        });
    }

    //优先显示本地存储的数据
    private void getLocalData() {
        List<SceneInfo> sceneList = SPUtils.getInstance().getSceneList();
        if (sceneList != null && sceneList.size() > 0) {
            // Appends to the list created in initData. A null or empty cache leaves it empty, and
            // then every bound button reports that its scene has no action.
            sceneArrayList.addAll(sceneList);
        }
    }

    /**
     * Rebuilds the buttons from scratch in three steps: the defaults for the type, then the lit
     * flag from the device status, then names and scene ids from the cached binding list.
     */
    private void defaultDataOfKey() {
        keyUIList.clear();
        // Keys are button codes, not display order; for type 1 the sixth cell sends "04". A type
        // with no branch leaves the list empty.
        if (type == 1 || type == 0 || type == 6) {
            keyUIList.add(new SceneKeyUI("01", getString(R.string.go_home)));
            keyUIList.add(new SceneKeyUI("02", getString(R.string.visit)));
            keyUIList.add(new SceneKeyUI("03", getString(R.string.movie)));
            keyUIList.add(new SceneKeyUI("06", getString(R.string.have_dinner)));
            keyUIList.add(new SceneKeyUI("05", getString(R.string.reading)));
            keyUIList.add(new SceneKeyUI("04", getString(R.string.out_home)));
        } else if (type == 2) {
            keyUIList.add(new SceneKeyUI("01", getString(R.string.go_home)));
            keyUIList.add(new SceneKeyUI("02", getString(R.string.out_home)));
        } else if (type == 3) {
            keyUIList.add(new SceneKeyUI("01", getString(R.string.go_home)));
            keyUIList.add(new SceneKeyUI("02", getString(R.string.visit)));
            keyUIList.add(new SceneKeyUI("03", getString(R.string.out_home)));
        } else if (type == 4) {
            keyUIList.add(new SceneKeyUI("01", getString(R.string.visit)));
            keyUIList.add(new SceneKeyUI("02", getString(R.string.movie)));
            keyUIList.add(new SceneKeyUI("03", getString(R.string.sleep)));
            keyUIList.add(new SceneKeyUI("04", getString(R.string.romance)));
        } else if (type == 5) {
            keyUIList.add(new SceneKeyUI("01", getString(R.string.go_home)));
            keyUIList.add(new SceneKeyUI("06", getString(R.string.out_home)));
            keyUIList.add(new SceneKeyUI("02", getString(R.string.have_dinner)));
            keyUIList.add(new SceneKeyUI("05", getString(R.string.visit)));
            keyUIList.add(new SceneKeyUI("03", getString(R.string.reading)));
            keyUIList.add(new SceneKeyUI("04", getString(R.string.movie)));
        } else if (type == 7) {
            keyUIList.add(new SceneKeyUI("01", getString(R.string.sleep)));
            keyUIList.add(new SceneKeyUI("06", getString(R.string.get_up_key)));
            keyUIList.add(new SceneKeyUI("02", getString(R.string.go_home)));
            keyUIList.add(new SceneKeyUI("05", getString(R.string.out_home)));
            keyUIList.add(new SceneKeyUI("03", getString(R.string.open_key)));
            keyUIList.add(new SceneKeyUI("04", getString(R.string.close_key)));
        }
        //设置按键是否点亮
        //按键状态取前两位为按键值
        String status = mDevice.getDevStatus();
        Timber.e("status:%s", status);
        //按键状态是否点亮
        if (status != null) {
            // Only the first two characters are the key code: a status of "0301" lights the button
            // with key "03", and at most one button is lit.
            if (status.length() > 1) {
                String codeKey = status.substring(0, 2);
                for (SceneKeyUI sceneKeyUI : keyUIList) {
                    if (codeKey.equals(sceneKeyUI.key)) {
                        sceneKeyUI.light = true;
                        break;
                    }
                }
            }
        }

        List<SceneKeyList> sceneKeyList = SPUtils.getInstance().getSceneKeyList();
        if (sceneKeyList != null) {
            for (SceneKeyList list : sceneKeyList) {
                // Uses only the cached entry for this device, and the first match wins.
                if (list.getDevId().equals(mDevice.getDevId())) {
                    updateKeyList(list.getButtonList());
                    break;
                }
            }
        }
        sceneKeyAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        keyUIList = new ArrayList<>();
        // Type 2 is a one-column list, types 4, 5 and 7 are a two-column grid, and every other
        // type is a three-column grid, each with 1 dp spacing.
        if (type == 2) {
            sceneKeyAdapter = new SceneKeyAdapter(R.layout.item_scene_key_twe, keyUIList);
            recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
            recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 1)));
        } else if (type == 3) {
            sceneKeyAdapter = new SceneKeyAdapter(R.layout.item_scene_key_three, keyUIList);
            recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 3));
            recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, ViewUtils.dp2px(getContext(), 1), ViewUtils.dp2px(getContext(), 1)));
        } else if (type == 4) {
            sceneKeyAdapter = new SceneKeyAdapter(R.layout.item_scene_key_four, keyUIList);
            recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 2));
            recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, ViewUtils.dp2px(getContext(), 1), ViewUtils.dp2px(getContext(), 1)));
        } else if (type == 5 || type == 7) {
            sceneKeyAdapter = new SceneKeyAdapter(R.layout.item_scene_key_four, keyUIList);
            recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 2));
            recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, ViewUtils.dp2px(getContext(), 1), ViewUtils.dp2px(getContext(), 1)));
        } else {
            sceneKeyAdapter = new SceneKeyAdapter(R.layout.item_scene_key, keyUIList);
            recyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 3));
            recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, ViewUtils.dp2px(getContext(), 1), ViewUtils.dp2px(getContext(), 1)));
        }
        // A tap on a bound button runs it and starts or restarts its countdown. A tap on an
        // unbound button opens the bind flow, unless isRelated is set.
        sceneKeyAdapter.setOnItemClickListener((adapter, view, position) -> {
            sceneKeyAdapter.setTargetPosition(position);
            if (!TextUtils.isEmpty(keyUIList.get(position).sceneId)) {//执行场景(可能是多个)
                doSceneAction(position);
                boolean hasContain = false;
                for (DeviceCountDown deviceCountDown : deviceCountDownList) {
                    // The countdown's devId holds the button key, so pressing "03" twice reuses
                    // the same countdown.
                    if (deviceCountDown.getDevId().equals(keyUIList.get(position).key)) {
                        setDevCountDown(deviceCountDown, position);
                        hasContain = true;
                        break;
                    }
                }

                if (!hasContain) {
                    DeviceCountDown deviceCountDown;
                    // Types 3 and 6 pass 500 and 1000 to the countdown, while other types use the
                    // two-argument constructor.
                    if (type == 3 || type == 6) {
                        deviceCountDown = new DeviceCountDown(keyUIList.get(position).key, true, 500, 1000);
                    } else {
                        deviceCountDown = new DeviceCountDown(keyUIList.get(position).key, true);
                    }
                    setDevCountDown(deviceCountDown, position);
                    deviceCountDownList.add(deviceCountDown);
                }

            } else {//绑定场景
                Timber.e("准备绑定场景");

                if (isRelated) {
                    toast(getString(R.string.key_not_scene));
                } else {
                    showBoundDialog(position);
                }
            }
        });

        sceneKeyAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (!TextUtils.isEmpty(keyUIList.get(position).sceneId)) {//解绑场景
                showUnboundSceneDialog(position);
            }
            // Returning true consumes every long press, so a long press on an unbound button does
            // nothing.
            return true;
        });
        recyclerView.setAdapter(sceneKeyAdapter);
    }

    /**
     * Restarts the countdown and marks it as waiting. onFinish turns the button's light off only
     * if no matching device status has cleared the flag first.
     */
    private void setDevCountDown(DeviceCountDown deviceCountDown, int position) {
        deviceCountDown.reStart();
        deviceCountDown.setClick(true);
        deviceCountDown.setOnCallback(new ControlCountDown.OnCallback() {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Timber.e("onFinish");
                if (deviceCountDown.isClick()) {//倒计时结束后还没有数据返回
                    Timber.e("倒计时结束后还没有数据返回");
                    deviceCountDown.setClick(false);
                    // position is captured when the callback is set; pressing the same button
                    // again installs a new callback with the new position.
                    keyUIList.get(position).light = false;
                    sceneKeyAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onBegin(long millisUntilFinished) {
                Timber.e("onBegin isClick:%s", String.valueOf(deviceCountDown.isClick()));
            }
        });
    }

    /**
     * On confirm, sends an unbind request for this button key and its scene id; keyUIList itself
     * is not changed here.
     */
    private void showUnboundSceneDialog(int position) {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.update_bound_scene))
                .setMessage(getString(R.string.update_bound_scene_tip))
                .setListener(dialog -> {
                    SceneKeyDelete sceneKeyDelete = new SceneKeyDelete();
                    sceneKeyDelete.setButton(keyUIList.get(position).key);
                    sceneKeyDelete.setSceId(keyUIList.get(position).sceneId);
                    SceneKeyDelete[] santiSceneKeyDeletes = {sceneKeyDelete};
                    EvtenorHomeClient.getInstance().unbindSceneOfKey(mDevice.getDevId(), santiSceneKeyDeletes);
                })
                .show();
    }

    /**
     * Runs a button's scene only if at least one of its bound scenes has commands. Scene ids may
     * be comma-separated, such as "12,15", and the first of them found locally with a non-empty
     * command list is enough.
     */
    private void doSceneAction(int position) {
        SceneKeyUI sceneKeyUI = keyUIList.get(position);
        String sceneId = sceneKeyUI.sceneId;
        boolean noAction = true;
        if (sceneId.contains(",")) {
            String[] split = sceneId.split(",");
            for (String sceId : split) {
                SceneInfo sceneBySceneId = WUtils.getSceneBySceneId(sceId, sceneArrayList);
                if (sceneBySceneId != null) {
                    List<DeviceCmd> cmd = sceneBySceneId.getCmd();
                    if (cmd != null && cmd.size() > 0) {
                        noAction = false;
                        break;
                    }
                }
            }
        } else {
            SceneInfo sceneBySceneId = WUtils.getSceneBySceneId(sceneId, sceneArrayList);
            if (sceneBySceneId != null) {
                List<DeviceCmd> cmd = sceneBySceneId.getCmd();
                if (cmd != null && cmd.size() > 0) {
                    noAction = false;
                }
            }
        }

        if (noAction) {//当前的场景没有执行动作
            toast(getString(R.string.scene_need_action));
            return;
        }

        //执行场景调用
        EvtenorHomeClient.getInstance().exeSceneOfKey(mDevice.getDevId(), sceneKeyUI.key);
        toast(getString(R.string.have_done));
        ViewUtils.setVibrate(this);
        //翻转之前点亮的按键的背景为未选中的样式
        for (int i = keyUIList.size() - 1; i >= 0; i--) {
            if (keyUIList.get(i).light) {
                keyUIList.get(i).light = false;
                break;
            }
        }
        //先去翻转本地数据 等待网关状态改变，然后再刷新界面
        keyUIList.get(position).light = true;
        sceneKeyAdapter.notifyDataSetChanged();
    }

    /**
     * Confirm opens the scene picker. A result code of 1 with data yields a list of scene ids,
     * which is joined with commas: [12, 15] becomes "12,15," and then "12,15". That string is sent
     * as the binding for this button.
     */
    private void showBoundDialog(int position) {
        //绑定场景
        new MessageDialog.Builder(ScenePanelSixActivity.this)
                .setTitle(keyUIList.get(position).name)
                .setMessage(getString(R.string.sure_bounding_tip))
                .setConfirm(getString(R.string.bounding))
                .setConfirmColor(getColor(R.color.edit_color))
                .setListener(dialog -> {

                    Intent intent = new Intent(getActivity(), SceneStoreRoomActivity.class);
                    intent.putExtra("to_scene_storeroom", 6);
                    startActivityForResult(intent, (resultCode, data) -> {
                        if (resultCode == 1) {//代表绑定场景数据
                            if (data != null) {
                                ArrayList<Integer> integerArrayListExtra = data.getIntegerArrayListExtra("scene_list_id");
                                StringBuilder stringBuilder = new StringBuilder();
                                for (Integer s : integerArrayListExtra) {
                                    stringBuilder.append(s).append(",");
                                }
                                String sId = stringBuilder.toString();
                                //去掉最后一个,
                                String sceneId = sId.length() > 0 ? sId.substring(0, sId.length() - 1) : "";
                                // An empty selection sends nothing.
                                if (sceneId.length() > 0) {
                                    SceneKeyBind sceneKeyBind = new SceneKeyBind();
                                    sceneKeyBind.setButton(keyUIList.get(position).key);
                                    sceneKeyBind.setButtonName(keyUIList.get(position).name);
                                    sceneKeyBind.setSceId(sceneId);
                                    SceneKeyBind[] santiSceneKeyBinds = {sceneKeyBind};
                                    EvtenorHomeClient.getInstance().bindSceneOfKey(mDevice.getDevId(), santiSceneKeyBinds);
                                }
                            }
                        }
                    });
                })
                .show();
    }

    /**
     * 初始化操作
     */
    @Override
    protected void initNewView() {
        c2 = findViewById(R.id.c2);
        recyclerView = findViewById(R.id.recyclerView);
        // Opens the button editing screen with the current buttons serialized to JSON and the
        // device, so it sees the local names and scene ids as they now stand.
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScenePanelKeyActivity.class);
                JSONArray array = new JSONArray();
                array.addAll(keyUIList);
                intent.putExtra("key_list_json", array.toJSONString());
                intent.putExtra("device", mDevice);
                startActivity(intent);
            }
        });
    }

    /**
     * 更新显示
     */
    @Override
    protected void updateUI() {

    }

    /**
     * 数据的回调
     *
     * @param api      接口名称
     * @param ver      接口版本号
     * @param json     JSON 字符串
     * @param clientId 客户端标识
     * @param code     状态码（1表示成功）
     * @param message  提示信息
     * @param data     返回数据
     */
    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json,
                                                  String clientId, int code, String msg, String data) {
        // Bind and unbind replies only show a result through dealWithCode. Query replies rewrite
        // the buttons, and device status pushes clear pending countdowns.
        if ("boundScenePanelButton".equals(api))  //绑定场景面板按键
        {
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.bound_success), msg);
        } else if ("deleteScenePanelButton".equals(api))   //解绑场景面板按键
        {
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.unbound_success), msg);
        } else if ("queryScenePanel".equals(api))  //查询场景面板按键绑定关系
        {
            if (code == 1) {
                SceneKeyList sceneKeyList = JSON.parseObject(data, SceneKeyList.class);
                if (sceneKeyList != null) {
                    // Replies for other panels are ignored.
                    if (!mDevice.getDevId().equals(sceneKeyList.getDevId())) return;
                    List<SceneKey> buttonList = sceneKeyList.getButtonList();
                    if (buttonList != null) {
                        // A non-empty list updates the buttons in place. An empty list rebuilds
                        // the defaults, which also reapplies the cached bindings, and a null list
                        // changes nothing.
                        if (buttonList.size() > 0) {
                            updateKeyList(buttonList);
                            sceneKeyAdapter.notifyDataSetChanged();
                        } else {
                            defaultDataOfKey();
                        }
                    }
                }
            }
        } else if ("svrDevControl".equals(api)) {//设备改变状态
            if (code == 1) {//去更新该设备的按键的状态
                JSONObject jsonObject = JSONObject.parseObject(data);
                if (jsonObject != null) {
                    String devId = jsonObject.getString("devId");
                    String devStatus = jsonObject.getString("devStatus");
                    if (devId != null && devId.equals(mDevice.getDevId())) {
                        //加入状态判断
                        if (devStatus != null && devStatus.length() == 4) {
                            mDevice.setDevStatus(devStatus);
                            for (DeviceCountDown deviceCountDown : deviceCountDownList) {
                                if (devStatus.substring(0, 2).equals(deviceCountDown.getDevId())) {
                                    if (deviceCountDown.isClick()) {//当前倒计时还有返回数据
                                        Timber.e("在倒计时结束之前获取到了数据");
                                        deviceCountDown.setClick(false);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches each server button to a local button by key and copies its name and scene id. Local
     * buttons the server does not mention keep their values, and server keys with no local button
     * are skipped.
     */
    private void updateKeyList(List<SceneKey> buttonList) {
        for (SceneKey key : buttonList) {
            for (SceneKeyUI ui : keyUIList) {
                if (key.getButton().equals(ui.key)) {
                    ui.name = key.getButtonName();
                    ui.sceneId = key.getSceId();
                    break;
                }
            }
        }
    }
}
