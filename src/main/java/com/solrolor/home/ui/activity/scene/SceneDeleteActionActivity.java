/*
 * Shows a scene's device actions as a selectable list so the user can choose several for batch
 * deletion, and returns the chosen positions to the caller. initData builds one unselected
 * DeviceCmdMenu per DeviceCmd parsed from the "deviceCmdList" JSON string and hands that same list
 * to the adapter. Item clicks, the select-all button and the done button all change the isSelect
 * flags on that shared list, then refresh the adapter and the count label. The first item click
 * slides in the select-all bar and the bottom bar; done or back hides them and clears every
 * selection. Confirming the delete dialog returns the selected indices with RESULT_OK and closes
 * the screen.
 */
package com.solrolor.home.ui.activity.scene;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hjq.gson.factory.GsonFactory;
import com.evtenor.sdk.entity.device.DeviceCmd;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.security.Security;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppBaseActivity;
import com.solrolor.home.model.menu.DeviceCmdMenu;
import com.solrolor.home.ui.adapter.CommonActionAdapter;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.utils.AnimUtils;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景 - 批量删除动作
 */
public class SceneDeleteActionActivity extends AppBaseActivity {
    private AppCompatTextView deviceNum;
    private RecyclerView recyclerView;
    private CommonActionAdapter<DeviceCmdMenu> actionAdapter;
    /**
     * True while the select-all bar and bottom bar are shown; onBackPressed reads it to decide
     * between hiding the bars and leaving the screen.
     */
    private Boolean isShowTopAndBottomView;
    private AppCompatTextView all;
    private ConstraintLayout cl_all;
    private ConstraintLayout bottomLayout;
    /**
     * Backs the adapter and keeps its row order, so a list position is also the index returned to
     * the caller.
     */
    private List<DeviceCmdMenu> deviceCmdList;
    private List<DeviceInfo> devices;

    @Override
    protected void initData() {
        isShowTopAndBottomView = false;
        deviceCmdList = new ArrayList<>();
        devices = new ArrayList<>();

        // Device list passed to the adapter; a null result leaves it empty.
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        if (deviceList != null) devices.addAll(deviceList);

        // An empty or missing string leaves the list empty without closing the screen, but a JSON
        // array that parses to nothing closes it at once.
        String json = getString("deviceCmdList");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = GsonFactory.getSingletonGson();
            DeviceCmd[] cmdList = gson.fromJson(json, DeviceCmd[].class);
            if (cmdList == null || cmdList.length == 0) {
                finish();
                return;
            }

            for (int i = 0; i < cmdList.length; i++) {
                deviceCmdList.add(new DeviceCmdMenu(false, cmdList[i]));
            }
        }

        initAdapter();
    }

    private void initAdapter() {
        actionAdapter = new CommonActionAdapter<>(deviceCmdList);
        // The adapter is given the stored security list only when it is non-null and non-empty.
        actionAdapter.setType(5);
        List<Security> securityList = SPUtils.getInstance().getSecurityList();
        if (securityList != null && securityList.size() > 0) {
            actionAdapter.setSecurityList(securityList);
        }
        actionAdapter.setDeviceInfos(devices);
        actionAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Toggles the tapped row, then recounts every selected row from scratch rather than
            // keeping a running total.
            deviceCmdList.get(position).isSelect = !deviceCmdList.get(position).isSelect;
            adapter.notifyItemChanged(position);

            if (!isShowTopAndBottomView) {
                isShowTopAndBottomView = true;
                showTopAndBottomView();
            }

            int i = 0;
            for (DeviceCmdMenu item : deviceCmdList) {
                if (item.isSelect) i++;
            }
            deviceNum.setText(getString(R.string.select_num_action, i));
            // With 3 actions all selected, i == 3 == size, so the button offers cancel-select-all;
            // deselecting one gives 2 and it offers select-all again.
            all.setText(getString(i == deviceCmdList.size()
                    ? R.string.common_cancel_select_all : R.string.common_select_all));
        });

        recyclerView.setAdapter(actionAdapter);
    }


    // 显示上下布局
    private void showTopAndBottomView() {
        // Swaps the base-class title for the select-all bar while selecting is active.
        title.setVisibility(View.GONE);

        cl_all.setVisibility(View.VISIBLE);
        AnimUtils.animBottomByTopView(cl_all);
        bottomLayout.setVisibility(View.VISIBLE);
        AnimUtils.animUpByBottomView(bottomLayout);
    }

    // 隐藏上下布局
    private void hideTopAndBottomView() {
        isShowTopAndBottomView = false;

        // 全选
        all.setText(getString(R.string.common_select_all));
        // 取消选中
        for (DeviceCmdMenu item : deviceCmdList) {
            // Clears every flag in place so the next entry into selection mode starts from zero.
            if (item.isSelect) item.isSelect = false;
        }
        actionAdapter.notifyDataSetChanged();

        AnimUtils.animUpByTopView(cl_all);
        // Hides the views after 500 ms, giving the slide-out animations time to play before the
        // views are gone.
        postDelayed(() -> {
            cl_all.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        }, 500);

        AnimUtils.animDownByBottomView(bottomLayout);
        postDelayed(() -> {
            bottomLayout.setVisibility(View.GONE);
        }, 500);
    }

    @Override
    public String setTitle() {
        return getString(R.string.delete_action_batch);
    }

    @Override
    protected int setView() {
        return R.layout.activity_scene_delete_action;
    }

    @Override
    protected void initNewView() {
        cl_all = findViewById(R.id.cl_all);
        all = findViewById(R.id.all);
        deviceNum = findViewById(R.id.deviceNum);
        bottomLayout = findViewById(R.id.layout);
        findViewById(R.id.left).setVisibility(View.INVISIBLE);
        ((AppCompatTextView) findViewById(R.id.tvDelete)).setText(getString(R.string.delete_action));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10)));

        // The right button starts deletion, while tvDone only leaves selection mode.
        setOnClickListener(R.id.tvDone, R.id.all, R.id.right);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.all) {
            // 全选
            clickAll();
        } else if (v.getId() == R.id.tvDone) {
            hideTopAndBottomView();
        } else if (v.getId() == R.id.right) {
            clickDelete();
        }
    }

    // 点击删除
    private void clickDelete() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.delete_action))
                .setMessage(getString(R.string.delete_action_content))
                .setListener(dialog -> {
                    ArrayList<Integer> list = new ArrayList<>();
                    // Walks backwards, so the indices are collected in descending order. For rows
                    // 0 and 2 selected, the list is [2, 0], and removing them one at a time in
                    // that order keeps the lower index valid.
                    for (int i = deviceCmdList.size() - 1; i >= 0; i--) {
                        DeviceCmdMenu item = deviceCmdList.get(i);
                        if (item.isSelect) {
                            list.add(i);
                        }
                    }

                    Intent intent = new Intent();
                    intent.putIntegerArrayListExtra("index", list);
                    setResult(RESULT_OK, intent);
                    finish();
                })
                .show();
    }

    // 点击全选
    private void clickAll() {
        // The button's current label is the only record of select-all state, so it must stay one
        // of the two strings set here and in the item-click handler.
        String str = all.getText().toString();

        // 如果是全选，点击之后全部设置为true
        if (getString(R.string.common_select_all).equals(str)) {
            all.setText(getString(R.string.common_cancel_select_all));
            for (DeviceCmdMenu item : deviceCmdList) {
                if (!item.isSelect) item.isSelect = true;
            }
            actionAdapter.notifyDataSetChanged();
            // Every row is now selected, so the count is simply the list size.
            deviceNum.setText(getString(R.string.select_num_action, deviceCmdList.size()));
        }
        // 取消全选，点击之后全部设置为false
        else {
            all.setText(getString(R.string.common_select_all));
            deviceNum.setText(getString(R.string.select_num_action, 0));
            for (DeviceCmdMenu item : deviceCmdList) {
                if (item.isSelect) item.isSelect = false;
            }
            actionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // While selection mode is on, back only leaves that mode and clears the selections instead
        // of closing the screen.
        if (isShowTopAndBottomView) hideTopAndBottomView();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        devices = null;
        deviceCmdList = null;
        actionAdapter = null;
        isShowTopAndBottomView = null;
    }
}
