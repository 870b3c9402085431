/*
 * Lets the user pick devices whose id starts with "qw_group" from the stored device list, and
 * returns the chosen ids. The incoming "device_list_id" extra seeds deviceIds, which marks rows as
 * selected once getLocalData has built them. So deviceIds must be filled before getLocalData, and
 * initAdapter must create menuList before rows are added. Each tap flips a row and adds or removes
 * its id, and Save returns deviceIds under the same key with result code 1.
 */
package com.solrolor.home.ui.activity.group;

import android.content.Intent;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonImgAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 选择群设备Activity
 * </pre>
 */

public class GroupSelectActivity extends BaseRefreshActivity {

    private List<Menu> menuList;
    private CommonImgAdapter<Menu> commonImgAdapter;
    private ArrayList<String> deviceIds;

    @Override
    protected void initData() {
        deviceIds = new ArrayList<>();
        // Ids that match no row stay in deviceIds untouched and are returned again on save.
        ArrayList<String> arrayList = getIntent().getStringArrayListExtra("device_list_id");
        if (arrayList != null) {
            deviceIds.addAll(arrayList);
        }
        initAdapter();
        getLocalData();
        setTopRightButton(getString(R.string.common_save), this::clickSave);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        menuList = null;
        commonImgAdapter = null;
        deviceIds = null;
    }

    /**
     * 保存数据
     */
    private void clickSave() {
        setResult(1, new Intent().putStringArrayListExtra("device_list_id",deviceIds));
        finish();
    }

    private void getLocalData() {
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        if (deviceList != null) {
            for (DeviceInfo info : deviceList) {
                // Null ids are skipped. Each kept device becomes a row whose content the rest of
                // this class treats as the device id: it is compared with and added to deviceIds.
                if (info.getDevId() != null && info.getDevId().startsWith("qw_group")) {
                    menuList.add(new Menu(info.getDevName(),info.getDevId()));
                }
            }
        }

        if (menuList.size() == 0) {
            showEmpty();
        } else {
            showComplete();
            // Each preselected id marks at most one row, the first whose content equals it.
            if (deviceIds.size() > 0 ) {
                for (String id:deviceIds) {
                    for (Menu menu :menuList) {
                        if (id.equals(menu.content)) {
                            menu.isSelect = ( true );
                            break;
                        }
                    }
                }
            }
        }
        commonImgAdapter.setList(menuList);
    }

    private void initAdapter() {
        menuList = new ArrayList<>();
        commonImgAdapter = new CommonImgAdapter<>(menuList);
        commonImgAdapter.setType(7);
        commonImgAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The row is flipped and redrawn first, then deviceIds follows the new state:
            // selecting appends the id and deselecting removes one matching entry. For example,
            // deviceIds [a, b] with b deselected becomes [a]. Any exception during removal is
            // printed and ignored.
            menuList.get(position).isSelect = (!menuList.get(position).isSelect);
            commonImgAdapter.notifyItemChanged(position);
                    if (menuList.get(position).isSelect) {
                        deviceIds.add(menuList.get(position).content);
                    } else {
                        try {
                            for (int i = deviceIds.size() - 1; i >= 0; i--) {
                                if (menuList.get(position).content.equals(deviceIds.get(i))) {
                                    deviceIds.remove(deviceIds.get(i));
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        recyclerView.setAdapter(commonImgAdapter);
    }

    @Override
    public String setTitle() {
        return getString(R.string.title_choose_group_device);
    }



    /**
     * 下拉刷新控制
     */
    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    /**
     * 是否需要加载更多，如果false，默认不需要
     */
    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }
}
