/*
 * Lists the cached devices that are lights and have isShow "0", loaded on a worker thread. Tapping
 * a row opens DeviceActionActivity with ActionType 1 for that device. Each row's Menu stores the
 * device ID as its content, and toDeviceAction uses that ID to find the matching DeviceInfo in a
 * parallel list.
 */
package com.solrolor.home.ui.activity.group;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.AppSmartRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.activity.device.DeviceActionActivity;
import com.solrolor.home.ui.adapter.CommonImgAdapter;
import com.solrolor.home.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：群详情
 */
public class GroupActionActivity extends AppSmartRefreshActivity {

    /**
     * Devices behind the rows, kept so a tapped row's ID can be mapped back to its full record.
     */
    private List<DeviceInfo> devices;
    private CommonImgAdapter<Menu> commonImgAdapter;
    private List<Menu> menuList;

    @Override
    public String setTitle() {
        return getString(R.string.group);
    }

    @Override
    protected void initData() {
        // Created before loading starts, because the posted block adds to it.
        devices = new ArrayList<>();

        initAdapter();

        getLocalData();
    }

    private void getLocalData() {
        ThreadPoolManager.getInstance().execute(() -> {
            List<DeviceInfo> dbDevices = SPUtils.getInstance().getDeviceList();
            List<DeviceInfo> foundDevices = new ArrayList<>();
            List<Menu> foundMenus = new ArrayList<>();
            if (dbDevices != null) {
                for (DeviceInfo device : dbDevices) {
                    // Keeps only devices whose isShow is "0" and whose type DeviceUtils counts as
                    // a light; each Menu takes the name and device ID.
                    if ("0".equals(device.getIsShow()) && DeviceUtils.isLight(device.getDevType())) {
                        foundDevices.add(device);
                        foundMenus.add(new Menu(device.getDevName(), device.getDevId()));
                    }
                }
            }

            // Both lists are appended on the main thread, and an empty result shows the empty
            // view.
            post(() -> {
                devices.addAll(foundDevices);
                menuList.addAll(foundMenus);
                commonImgAdapter.setList(menuList);
                if (menuList.size() == 0) {
                    showEmpty();
                }
            });
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        menuList = new ArrayList<>();
        commonImgAdapter = new CommonImgAdapter<>(menuList);
        commonImgAdapter.setType(3);
        commonImgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                toDeviceAction(position);
            }
        });
        recyclerView.setAdapter(commonImgAdapter);
    }

    private void toDeviceAction(int position) {
        Intent intent = new Intent(GroupActionActivity.this, DeviceActionActivity.class);
        // Matches the row's stored device ID; if nothing matches, the screen opens without a
        // "device" extra.
        for (DeviceInfo device : devices) {
            if (device.getDevId().equals(menuList.get(position).content)) {
                intent.putExtra("device", device);
                break;
            }
        }
        intent.putExtra("ActionType", 1);
        startActivity(intent);
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }
}
