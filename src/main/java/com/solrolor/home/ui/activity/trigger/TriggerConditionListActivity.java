/*
 * Shows and edits a trigger's condition list: an optional time condition plus device conditions,
 * limited to six rows. getDataFromLastPage rebuilds the list from the EffectTime, DeviceConditions
 * and DevConditionAll strings. Whenever a time trigger exists, it keeps an empty DeviceCondition
 * at index 0 as a placeholder row. New rows arrive through com.action.add_action and
 * com.action.add_trigger broadcasts, and edits come back through an activity result. The confirm
 * button returns the same three keys as the result and finishes. A scene panel query sent at start
 * causes a redraw only when some condition's device is a scene key.
 */
package com.solrolor.home.ui.activity.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.hjq.gson.factory.GsonFactory;
import com.evtenor.sdk.entity.Trigger;
import com.evtenor.sdk.entity.device.DeviceCondition;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.other.AppConfig;
import com.solrolor.home.ui.activity.device.DeviceActionActivity;
import com.solrolor.home.ui.adapter.CommonActionAdapter;
import com.solrolor.home.ui.dialog.MenuDialog;
import com.solrolor.home.ui.popup.ListPopup;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class TriggerConditionListActivity extends BaseNormalActivity {

    private RecyclerView recyclerView;
    private CommonActionAdapter<DeviceCondition> commonActionAdapter;
    /**
     * Cached devices used to turn a condition's devId into a device, both for editing and for the
     * scene key check.
     */
    private List<DeviceInfo> deviceInfoList;

    /**
     * When trigger is non-null, index 0 is an empty placeholder for the time condition and the
     * device conditions follow it.
     */
    private List<DeviceCondition> deviceConditionList;

    private AppCompatTextView tvCondition;

    /**
     * Adapter index of the last tapped row, or -1 before any tap. The popup's edit and delete both
     * act on it.
     */
    private Integer clickPosition = -1;

    private Trigger trigger;

    /**
     * "1" means every condition must hold, and anything else means any one of them. A null value
     * is saved as "0".
     */
    private String devConditionAll;

    @Override
    protected void initData() {

        // Must run before initAdapter, which uses the list and trigger built here. It also writes
        // to tvCondition, so initNewView must already have run.
        getDataFromLastPage();

        initAdapter();

        registerConditionReceiver();

        setTopRightButton(getString(R.string.common_confirm),this::clickSave);

        // The reply arrives in onSmartHomeServiceDataCallback with api queryScenePanel.
        EvtenorHomeClient.getInstance().queryScenePanelAll(0);
    }

    private void stopRecyclerView(){
        if(recyclerView!=null)
            recyclerView.stopScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRecyclerView();
    }

    private void registerConditionReceiver(){
        IntentFilter mFilter = new IntentFilter("com.action.add_action");
        mFilter.addAction("com.action.add_trigger");
        AppConfig.registerReceiver(this, receiver, mFilter);
    }

    private void clickSave() {

        // The count includes the time placeholder, so a time trigger plus six device conditions
        // (size 7) is refused.
        if(deviceConditionList.size()>6){
            toast(getString(R.string.device_selected_max_limited, 6));
            return;
        }

        Intent intent = new Intent();
        if(trigger != null){
            // EffectTime is sent only while a time trigger is still present. Deleting the time row
            // sets trigger to null, which leaves it out.
            intent.putExtra("EffectTime",trigger.getEffectTime());

            // The placeholder is dropped before serializing, so only device conditions are saved.
            // Example: the placeholder plus two devices gives size 3, and the JSON holds two
            // entries. With only the placeholder (size 1), no DeviceConditions extra is written at
            // all.
            if(deviceConditionList.size() > 1) {
                deviceConditionList.remove(0);
                intent.putExtra("DeviceConditions", GsonFactory.getSingletonGson().toJson(deviceConditionList));
            }
        } else {
            intent.putExtra("DeviceConditions", GsonFactory.getSingletonGson().toJson(deviceConditionList));
        }

        if(devConditionAll != null){
            intent.putExtra("DevConditionAll",devConditionAll);
        } else {
            intent.putExtra("DevConditionAll","0");
        }

        setResult(RESULT_OK,intent);
        finish();
    }

    private void getDataFromLastPage() {

        deviceInfoList = new ArrayList<>();
        List<DeviceInfo> deviceInfos = SPUtils.getInstance().getDeviceList();
        if (deviceInfos != null) {
            deviceInfoList.addAll(deviceInfos);
        }

        devConditionAll = getString("DevConditionAll");
        tvCondition.setText(getString("1".equals(devConditionAll)?R.string.related_meet_all_condition:R.string.related_meet_one_condition));
        deviceConditionList = new ArrayList<>();
        String effectTime = getString("EffectTime");
        // A string of two characters or fewer counts as no time condition. The trigger is all-day
        // when the second and third fields split on ";" are equal, as in "p;q;q". With fewer than
        // three fields, allDay is left unset.
        if (effectTime != null && effectTime.length() > 2) {
            String[] split = effectTime.split(";");

            trigger = new Trigger();
            if (split.length > 2) {
                trigger.setAllDay(split[1].equals(split[2]));
            }
            trigger.setEffectTime(effectTime);

            // empty entry at index 0 stands for the time trigger
            deviceConditionList.add(new DeviceCondition());
        }

        String deviceConditions = getString("DeviceConditions");
        if (!TextUtils.isEmpty(deviceConditions)) {

            Timber.e("deviceConditions:%s", deviceConditions);
            // fastjson parses the array into DeviceCondition objects. A null or empty result keeps
            // whatever was gathered above.
            List<DeviceCondition> conditionList = JSONArray.parseArray(deviceConditions, DeviceCondition.class);
            if (conditionList != null && conditionList.size() > 0) {
                // A non-empty saved list replaces everything gathered so far. The placeholder is
                // kept at index 0 while a trigger exists.
                deviceConditionList.clear();
                if (trigger != null) {
                    deviceConditionList.add(new DeviceCondition());
                }
                deviceConditionList.addAll(conditionList);
            }
        }
    }

    private void initAdapter() {

        commonActionAdapter = new CommonActionAdapter<>(deviceConditionList);
        commonActionAdapter.setType(4);
        Timber.e("deviceInfoList.size():%d", deviceInfoList.size());
        commonActionAdapter.setDeviceInfos(deviceInfoList);

        if (trigger != null) {
            commonActionAdapter.setTrigger(trigger);
        }

        commonActionAdapter.setOnItemClickListener((adapter, view, position) -> {
            clickPosition = position;
            clickItem(view);
        });

        recyclerView.setAdapter(commonActionAdapter);
    }

    private void clickItem(View view) {
        List<Menu> menuList = new ArrayList<>();
        menuList.add(new Menu(getString(R.string.edit_action)));
        menuList.add(new Menu(getString(R.string.delete_action)));
        // Popup index 0 edits the tapped row and index 1 deletes it.
        new ListPopup.Builder(this)
                .setList(menuList)
                .setListener((basePopupWindow, position, menu) -> {
                    Timber.e("%d", position);
                    if (position == 0) {
                        clickEdit();
                    } else if (position == 1) {
                        clickDelete();
                    }
                })
                .showAtSpecifyLocation(view);

    }

    private void clickDelete() {
        // Deleting row 0 while a trigger exists removes the time condition. After that, clickSave
        // no longer sends EffectTime, and clickAdd passes null so a new time condition is allowed.
        if(clickPosition == 0 && trigger != null){
            trigger = null;
        }
        // The size check skips a stale position, such as a row that was already removed.
        if (deviceConditionList.size() > clickPosition) {
            commonActionAdapter.removeAt(clickPosition);
        }
    }

    private void clickEdit() {

        // Row 0 with a trigger is the time placeholder, which has no devId. It therefore opens the
        // time page with where 0 instead of the device page.
        if (clickPosition == 0 && trigger != null) {
            Intent intent = new Intent(this, TriggerConditionTimeActivity.class);
            intent.putExtra("time_trigger", trigger);
            intent.putExtra("time_trigger_where", 0);
            intent.putExtra("from", getIntent().getIntExtra("from", 0));
            startActivity(intent);
        } else {

            DeviceCondition deviceCondition = deviceConditionList.get(clickPosition);
            // If no cached device has this devId, nothing opens.
            DeviceInfo deviceInfo = WUtils.getDeviceById(deviceInfoList, deviceCondition.getDevId());
            if (deviceInfo != null) {
                Intent intent = new Intent(this, DeviceActionActivity.class);
                intent.putExtra("device", deviceInfo);
                intent.putExtra("isEditor", true);
                intent.putExtra("ActionType", 0);
                startActivityForResult(intent, (resultCode, data) -> {

                    // Only result code 1 with a device extra updates the row. Only the device
                    // status is copied back; the condition's devId stays the same.
                    if (resultCode == 1) {
                        if (data != null) {
                            DeviceInfo device = data.getParcelableExtra("device");
                            if (device != null) {
                                // Checked again because the list may have shrunk while the device
                                // page was open.
                                if (deviceConditionList.size() > clickPosition) {
                                    DeviceCondition condition = deviceConditionList.get(clickPosition);
                                    condition.setDevStatus(device.getDevStatus());
                                    deviceConditionList.set(clickPosition, condition);
                                    commonActionAdapter.notifyItemChanged(clickPosition);
                                }

                            }
                        }
                    }

                });
            }
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.condition_list);
    }

    @Override
    protected int setView() {
        return R.layout.activity_trigger_condition_list;
    }

    @Override
    protected void initNewView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10)));

        tvCondition = findViewById(R.id.tvCondition);

        setOnClickListener(R.id.tvCondition, R.id.add);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerConditionReceiver.
        if(receiver != null){
            unregisterReceiver(receiver);
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCondition) {
            clickCondition();
        } else if (v.getId() == R.id.add) {
            clickAdd();
        }
    }

    private void clickAdd() {
        // Passing trigger lets the add page refuse a second time condition; from is forwarded
        // unchanged.
        Intent intent = new Intent(this, TriggerConditionAddActivity.class);
        intent.putExtra("time_trigger", trigger);
        intent.putExtra("from", getIntent().getIntExtra("from", 0));
        startActivity(intent);
    }

    private void clickCondition() {
        new MenuDialog.Builder(this)
                .setList(new String[]{getString(R.string.related_meet_one_condition), getString(R.string.related_meet_all_condition)})
                .setListener((dialog, position, string) -> {
                    Timber.e("position:%d", position);
                    // Position 0 is the meet-one entry and stores "0"; any other position stores
                    // "1".
                    if (position == 0) {
                        tvCondition.setText(getString(R.string.related_meet_one_condition));
                        devConditionAll = "0";
                    } else {
                        tvCondition.setText(getString(R.string.related_meet_all_condition));
                        devConditionAll = "1";
                    }
                }).show();
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Acts only on a successful (code 1) queryScenePanel reply to a request from this client.
        // It also needs both conditions and cached devices to compare.
        if("queryScenePanel".equals(api)){
            if(code == 1) {
                if (WUtils.isSelfOpt(clientId)) {
                    if (deviceConditionList.size() > 0) {
                        if (deviceInfoList.size() > 0){
                            // A copy is scanned off the UI thread, so the broadcast and popup
                            // handlers can keep changing deviceConditionList in the meantime.
                            List<DeviceCondition> conditions = new ArrayList<>(deviceConditionList);
                            ThreadPoolManager.getInstance().execute(() -> {

                                boolean find = false;

                                for (DeviceCondition deviceCondition : conditions) {

                                    for (DeviceInfo deviceInfo : deviceInfoList) {

                                        // Stops at the first condition whose device is a scene
                                        // key, because one match is enough to trigger a full
                                        // redraw.
                                        if(!TextUtils.isEmpty(deviceCondition.getDevId()) && deviceCondition.getDevId().equals(deviceInfo.getDevId())){
                                            if(deviceInfo.getDevType()!=null && DeviceUtils.isSceneKey(deviceInfo.getDevType())){
                                                find = true;
                                                break;
                                            }
                                        }
                                    }

                                    if(find){
                                        break;
                                    }
                                }

                                if(find){
                                    // The adapter is only touched on the UI thread, through post.
                                    post(() -> {
                                        commonActionAdapter.notifyDataSetChanged();
                                    });
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered in initData for both actions and unregistered in onDestroy.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Timber.e("action:%s", action);
            // Only broadcasts carrying a device with ActionType 0 become conditions; other action
            // types are ignored here.
            if ("com.action.add_action".equals(action)) {
                DeviceInfo device = intent.getParcelableExtra("device");

                int actionType = intent.getIntExtra("ActionType", -1);
                if (device != null && actionType == 0) {
                    // Adding stops at six rows, and the count includes the time placeholder.
                    if (deviceConditionList.size() >= 6) {
                        toast(getString(R.string.condition_count));
                        return;
                    }

                    DeviceCondition deviceCondition = new DeviceCondition();
                    deviceCondition.setDevId(device.getDevId());
                    deviceCondition.setDevStatus(device.getDevStatus());

                    // The new condition holds only the device id and the device's status at the
                    // time of the broadcast.
                    commonActionAdapter.addData(deviceCondition);
                    Timber.e("addData:");

                    // Scrolls to the newly appended last row.
                    recyclerView.smoothScrollToPosition(deviceConditionList.size() - 1);
                }
            } else if ("com.action.add_trigger".equals(action)) {
                try {
                    Trigger trigger = intent.getParcelableExtra("timing");
                    if (trigger != null) {

                        // This check runs before the old time row is removed, so replacing an
                        // existing time condition is also refused at six rows.
                        if (deviceConditionList.size() >= 6) {
                            toast(getString(R.string.condition_count));
                            return;
                        }

                        // A new time condition replaces any existing one. The old placeholder at
                        // index 0 is removed before a fresh one is inserted there, so there is
                        // never more than one.
                        if (TriggerConditionListActivity.this.trigger!= null) {
                            if (deviceConditionList.size() > 0) {
                                deviceConditionList.remove(0);
                            }
                        }
                        TriggerConditionListActivity.this.trigger = trigger;
                        deviceConditionList.add(0, new DeviceCondition());


                        commonActionAdapter.setTrigger(TriggerConditionListActivity.this.trigger);
                        commonActionAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception while reading the extra is printed, and the broadcast is
                    // dropped.
                    e.printStackTrace();
                }

            }
        }
    };
}
