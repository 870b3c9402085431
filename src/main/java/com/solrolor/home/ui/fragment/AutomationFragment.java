/*
 * Shows the home's automations in a pull-to-refresh list and lets the user switch each one on or
 * off, open it for editing, or delete it with a long press. The list is filled from locally stored
 * data on every resume. A refresh asks the client to query all automations. Replies for query,
 * add, update and delete arrive through onSmartHomeServiceDataCallback and are applied to the
 * adapter only while the fragment is resumed. Three lists are kept in step: automations backs the
 * adapter, menuList pairs each id with its last confirmed open value, and deviceCountDownList
 * holds the timers that roll a toggle back if no update reply comes in time.
 */
package com.solrolor.home.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.evtenor.sdk.entity.automation.AutomationInfo;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.AppSmartRefreshFragment;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.activity.automation.AutoCreateEditActivity;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.ControlCountDown;
import com.solrolor.home.utils.DeviceCountDown;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动化
 */
public class AutomationFragment extends AppSmartRefreshFragment {

    /**
     * This is the list handed to the adapter, and it is read afterwards as the adapter's current
     * rows. Adapter calls such as setList, addData and remove are expected to change it in place.
     */
    private List<AutomationInfo> automations;
    private BaseQuickAdapter<AutomationInfo, BaseViewHolder> baseQuickAdapter;
    /**
     * Holds one Menu per automation, pairing its id (drawable) with the open value last received
     * from the server. A timed-out toggle is rolled back to this value.
     */
    private List<Menu> menuList;
    /**
     * Timers are matched by automation id as a string. clickOpen only adds to this list, one entry
     * per id, the first time that id is toggled.
     */
    private List<DeviceCountDown> deviceCountDownList;

    public static AutomationFragment newInstance() {
        return new AutomationFragment();
    }

    @Override
    protected void onRefreshView() {
        // Only sends the request; the list changes later, when the queryAutomation reply reaches
        // onSmartHomeServiceDataCallback.
        EvtenorHomeClient.getInstance().queryAllAutomation();
    }

    @Override
    protected void initData() {
        // These lists are created before the adapter because every later handler iterates them
        // without null checks.
        deviceCountDownList = new ArrayList<>();
        menuList = new ArrayList<>();
        initAdapter();
    }

    private void getLocalData() {
        // The stored copy is shown first; a later query reply replaces it only if it differs.
        List<AutomationInfo> automationList = SPUtils.getInstance().getAutomationList();
        refreshAutomation(automationList);
    }

    private void initAdapter() {
        automations = new ArrayList<>();
        baseQuickAdapter = new BaseQuickAdapter<AutomationInfo, BaseViewHolder>(R.layout.item_automation_main, automations) {

            @Override
            protected void convert(BaseViewHolder recyclerItem, AutomationInfo automation) {
                AppCompatTextView name = recyclerItem.getView(R.id.content);
                CheckBox cbOpen = recyclerItem.getView(R.id.cbOpen);
                // Only the string "1" counts as on; null or any other value shows the box
                // unchecked.
                cbOpen.setChecked("1".equals(automation.getOpen()));
                name.setText(automation.getAutomationName());
            }
        };

        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            XLog.e("onItemClick");
            // Guards against a stale position, for example a tap landing after a delete has shrunk
            // the list.
            if (automations.size() > position) {
                Intent intent = new Intent(getActivity(), AutoCreateEditActivity.class);
                intent.putExtra("Automation", automations.get(position));
                startActivity(intent);
            }
        });

        // Registering the checkbox as a child view sends its taps to clickOpen instead of the row
        // click.
        baseQuickAdapter.addChildClickViewIds(R.id.cbOpen);
        baseQuickAdapter.setOnItemChildClickListener((adapter, view, position) -> clickOpen(position, view));

        baseQuickAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            showMessageDialog(position);
            return true;
        });

        recyclerView.setAdapter(baseQuickAdapter);
    }

    /**
     * The CheckBox has already toggled itself when this runs. With admin permission, the model
     * flips too ("1" becomes "0", anything else becomes "1") and the update is sent. The id's
     * timer is then restarted, reusing an existing one or creating and storing a new one. Without
     * permission, the box is set back from the unchanged model value.
     */
    private void clickOpen(int position, View view) {
        AutomationInfo aut = automations.get(position);
        String open = aut.getOpen();
        boolean hasAdminPermission = GatewayManager.getInstance().hasAdminPermission();
        if (hasAdminPermission) {
            if ("1".equals(open)) {
                aut.setOpen("0");
            } else {
                aut.setOpen("1");
            }
            EvtenorHomeClient.getInstance().updateAutomation(aut);
            // Searching by id keeps one timer per automation; the return skips the add below.
            for (DeviceCountDown deviceCountDown : deviceCountDownList) {
                if (deviceCountDown.getDevId().equals(String.valueOf(aut.getAutomationId()))) {
                    setDevCountDown(deviceCountDown, position);
                    return;
                }
            }
            DeviceCountDown deviceCountDown = new DeviceCountDown(String.valueOf(aut.getAutomationId()), true);
            setDevCountDown(deviceCountDown, position);
            deviceCountDownList.add(deviceCountDown);
        } else {
            CheckBox cbOpen = view.findViewById(R.id.cbOpen);
            cbOpen.setChecked("1".equals(open));
            toast(getString(R.string.only_manager_have_permission));
        }
    }

    /**
     * Marks a pending click, which dealWithUpdate clears when the reply comes in. The row is
     * looked up again by id when the timer finishes.
     */
    private void setDevCountDown(final DeviceCountDown deviceCountDown, final int position) {
        deviceCountDown.reStart();
        deviceCountDown.setClick(true);
        deviceCountDown.setOnCallback(new ControlCountDown.OnCallback() {
            @Override
            public void onBegin(long millisInFuture) {
                XLog.e("onBegin isClick:%s", String.valueOf(deviceCountDown.isClick()));
            }

            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                XLog.e("onFinish");
                // If isClick is still true, no update reply arrived before the timer ended. The
                // row is put back to the menuList value, for example an automation stored as "1"
                // that the user toggled to "0" returns to "1" and is redrawn.
                if (deviceCountDown.isClick()) {
                    XLog.e("倒计时结束后还没有数据返回");
                    deviceCountDown.setClick(false);
                    for (int i = 0; i < automations.size(); i++) {
                        AutomationInfo aut = automations.get(i);
                        if (!deviceCountDown.getDevId().equals(String.valueOf(aut.getAutomationId()))) {
                            continue;
                        }
                        for (Menu menu : menuList) {
                            if (menu.drawable == aut.getAutomationId()) {
                                aut.setOpen(menu.content);
                                baseQuickAdapter.notifyItemChanged(i);
                                return;
                            }
                        }
                        // If the id matches but has no Menu entry, the row is left as the user set
                        // it.
                        return;
                    }
                }
            }
        });
    }

    private void showMessageDialog(final int position) {
        new MessageDialog.Builder(getContext())
                .setTitle(getString(R.string.auto_delete_title))
                .setMessage(getString(R.string.auto_delete_content))
                .setListener(dialog -> {
                    // The position is re-checked at confirm time because the list may have changed
                    // while the dialog was open. The row itself is removed only when the
                    // deleteAutomation reply arrives.
                    if (automations != null && automations.size() > position) {
                        showDialog();
                        EvtenorHomeClient.getInstance().deleteAutomation(automations.get(position).getAutomationId());
                    }
                })
                .show();
    }

    @Override
    protected void onLoadMoreView() {
    }

    private void refreshAutomation(List<AutomationInfo> list) {
        if (list != null) {
            // menuList is rebuilt from the new list so rollback values match what was just loaded.
            // A null list leaves every list and the view state untouched.
            menuList.clear();
            for (AutomationInfo bean : list) {
                menuList.add(new Menu(bean.getAutomationId(), bean.getOpen()));
            }
            baseQuickAdapter.setList(list);
            // This is checked after setList, once automations holds the new rows.
            if (automations.isEmpty()) {
                showMainEmpty();
            } else {
                showComplete();
            }
        }
    }

    @Override
    protected boolean setEnableRefresh() {
        return true;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Replies arriving while the fragment is not resumed are dropped, including delete
        // replies, so hideDialog is not reached for them.
        if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            return;
        }
        //查询
        if ("queryAutomation".equals(api)) {
            if (code == 1) {
                dealWithQuery(data);
            }
        } else if ("deleteAutomation".equals(api)) {
            hideDialog();
            // Only delete replies go through hideDialog and WUtils.dealWithCode, for every code;
            // the other APIs act only on code 1.
            WUtils.dealWithCode(getAttachActivity(), api, clientId, code, getString(R.string.common_delete_success), msg);
            if (code == 1) {
                dealWithDelete(data);
            }
        } else if ("updateAutomation".equals(api)) {
            if (code == 1) {
                dealWithUpdate(data);
            }
        } else if ("addAutomation".equals(api)) {
            if (code == 1) {
                dealWithAdd(data);
            }
        }
    }

    private void dealWithQuery(String data) {
        List<AutomationInfo> list = JSON.parseArray(data, AutomationInfo.class);
        if (list != null) {
            if (list.isEmpty()) {
                // An empty reply clears the rows and calls showEmpty, not showMainEmpty, and
                // leaves menuList unchanged.
                baseQuickAdapter.setList(list);
                showEmpty();
            }else {
                // A snapshot copy is compared off the main thread, so later changes to automations
                // cannot disturb the comparison.
                final List<AutomationInfo> current = new ArrayList<>(automations);
                ThreadPoolManager.getInstance().execute(() -> {
                    // No refresh happens only when the sizes match and every element is equal. For
                    // example, with three items where the second differs, the loop breaks at i=1
                    // and falls through to the refresh. Any size difference always refreshes.
                    if (list.size() == current.size()) {
                        for (int i = 0; i < list.size(); i++) {
                            AutomationInfo automation = list.get(i);
                            if (!automation.equals(current.get(i))) {
                                XLog.e("数据不同:%s", automation.getAutomationName());
                                break;
                            }
                            if (i == list.size() - 1) {
                                XLog.e("数据同");
                                return;
                            }
                        }
                    }
                    XLog.e("数据不同");
                    // post returns to the UI thread before the adapter is touched.
                    post(() -> refreshAutomation(list));
                });
            }
        }
    }

    private void dealWithAdd(String data) {
        AutomationInfo bean = JSON.parseObject(data, AutomationInfo.class);
        if (bean != null) {
            // This is checked before addData, while the list is still empty, to leave the empty
            // state.
            if (automations.isEmpty()) {
                showComplete();
            }
            baseQuickAdapter.addData(bean);
            menuList.add(new Menu(bean.getAutomationId(), bean.getOpen()));
        }
    }

    private void dealWithUpdate(String data) {
        XLog.e("dealWithUpdate");
        AutomationInfo bean = JSON.parseObject(data, AutomationInfo.class);
        if (bean == null) {
            return;
        }

        // menuList takes the server's value first, so any later rollback uses the confirmed state.
        for (Menu menu : menuList) {
            if (menu.drawable == bean.getAutomationId()) {
                menu.content = bean.getOpen();
                XLog.e("---");
                break;
            }
        }

        boolean flag = true;
        //已点击状态下在倒计时结束前收到数据，取消点击状态且不刷新列表
        for (DeviceCountDown deviceCountDown : deviceCountDownList) {
            if (String.valueOf(bean.getAutomationId()).equals(deviceCountDown.getDevId()) && deviceCountDown.isClick()) {
                XLog.e("在倒计时结束之前获取到了数据");
                flag = false;
                deviceCountDown.setClick(false);
            }
        }
        if (flag) {
            // The scan runs from the end and replaces only the first match it finds.
            for (int i = automations.size() - 1; i >= 0; i--) {
                if (bean.getAutomationId() == automations.get(i).getAutomationId()) {
                    XLog.e("setData");
                    baseQuickAdapter.setData(i, bean);
                    return;
                }
            }
        }
    }

    private void dealWithDelete(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject == null) return;
        // The reply carries only the deleted id; a missing id or an already empty list ends
        // handling here.
        Integer id = jsonObject.getInteger("automationId");
        if (id == null || automations.isEmpty()) {
            return;
        }

        for (int i = automations.size() - 1; i >= 0; i--) {
            if (id == automations.get(i).getAutomationId()) {
                baseQuickAdapter.remove(automations.get(i));
                break;
            }
        }
        if (automations.isEmpty()) {
            // After the last row is deleted, showMainEmpty is called, matching refreshAutomation.
            showMainEmpty();
        }
        if (menuList.isEmpty()) {
            return;
        }
        // The matching Menu is dropped as well, so no rollback value is kept for a deleted id.
        for (int i = menuList.size() - 1; i >= 0; i--) {
            if (menuList.get(i).drawable == id) {
                menuList.remove(menuList.get(i));
                break;
            }
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        XLog.tag("life").v("onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XLog.tag("life").v("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        XLog.tag("life").v("onStart");
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        XLog.tag("life").v("onViewCreated");
    }

    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        XLog.tag("life").v("onActivityResume");
    }

    @Override
    protected void onFragmentResume(final boolean first) {
        super.onFragmentResume(first);
        XLog.tag("life").v("onFragmentResume");
    }

    @Override
    public void onResume() {
        super.onResume();
        XLog.tag("life").v("onResume");
        // The stored list is reloaded on every resume, not only the first, after the base class's
        // resume work.
        getLocalData();
    }

    @Override
    public void onPause() {
        super.onPause();
        XLog.tag("life").v("onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        XLog.tag("life").v("onStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        XLog.tag("life").v("onDetach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XLog.tag("life").v("onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XLog.tag("life").v("onDestroy");
    }
}
