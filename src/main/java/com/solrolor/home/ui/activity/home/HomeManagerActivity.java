/*
 * Lists every house stored by SPUtils with its room count and visible device count, reading
 * storage on a ThreadPoolManager worker and applying the rows through post. Tapping a row opens
 * HomeEditActivity with the house and device count as extras. Replies that add, update or delete a
 * house cause a fresh read from storage. Gateway unbind and push-flag replies first change the
 * stored house list.
 */
package com.solrolor.home.ui.activity.home;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.home.HouseInfo;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.HomeMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 用户-家庭管理
 * </pre>
 */
public class HomeManagerActivity extends BaseRefreshActivity {
    private BaseQuickAdapter<HomeMenu, BaseViewHolder> baseQuickAdapter;
    /**
     * Backing list of the adapter; getLocalData builds new rows on the worker and swaps them in
     * only inside post.
     */
    private List<HomeMenu> homeMenuList;

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected void initData() {
        initAdapter();
        getLocalData();
        setTopRightButton(R.drawable.add, this::clickAdd);
    }

    private void getLocalData() {
        ThreadPoolManager.getInstance().execute(() -> {
            List<HouseInfo> housList = SPUtils.getInstance().getHouseList();
            // Rows are built in a local list so the worker does not touch homeMenuList.
            List<HomeMenu> rows = new ArrayList<>();
            if (housList != null) {
                for (HouseInfo houseInfo : housList) {
                    HomeMenu homeMenu = new HomeMenu();
                    homeMenu.houseInfo = houseInfo;
                    List<RoomInfo> roomList = SPUtils.getInstance().getRoomList(houseInfo.getHouseId());
                    if (roomList != null) {
                        // roomCount and deviceCount keep HomeMenu's defaults when storage has no
                        // list for the house.
                        homeMenu.roomCount = roomList.size();
                    }
                    List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList(houseInfo.getHouseId());
                    if (deviceList != null) {
                        int count = 0;
                        for (DeviceInfo deviceInfo : deviceList) {
                            //只统计显示的设备,不统计 1401 类型
                            if ("1".equals(deviceInfo.getIsShow()) && !deviceInfo.getDevType().equals("1401")) {
                                count += 1;
                            }
                        }
                        homeMenu.deviceCount = count;
                    }
                    rows.add(homeMenu);
                }
            }
            post(() -> {
                // A null stored list keeps the old rows, while an empty list clears them and shows
                // the empty state.
                if (housList != null) {
                    homeMenuList.clear();
                    homeMenuList.addAll(rows);
                }
                if (homeMenuList.size() == 0) {
                    showEmpty();
                } else {
                    showComplete();
                }
                baseQuickAdapter.setList(homeMenuList);
            });

        });
    }

    /**
     * 添加家庭
     */
    private void clickAdd() {
        startActivity(HomeCreateActivity.class);
    }

    private void initAdapter() {
        homeMenuList = new ArrayList<>();
        (baseQuickAdapter = new BaseQuickAdapter<HomeMenu, BaseViewHolder>(R.layout.item_home) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, HomeMenu homeMenu) {
                AppCompatTextView tvTitle = baseViewHolder.getView(R.id.tvTitle);
                AppCompatTextView tvContent = baseViewHolder.getView(R.id.tvContent);
                tvTitle.setText(homeMenu.houseInfo.getName());
                // The currently selected house is drawn in orange, all others in black.
                if (homeMenu.houseInfo.getHouseId() == SPUtils.getInstance().getSelectHouseId()) {
                    tvTitle.setTextColor(getColor(R.color.orange));
                } else {
                    tvTitle.setTextColor(getColor(R.color.black));
                }
                tvContent.setText(getString(R.string.home_device_room_count, homeMenu.roomCount, homeMenu.deviceCount));
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            //家庭详情
            Intent intent = new Intent(this, HomeEditActivity.class);
            // These are the "home" and "devCount" extras HomeEditActivity reads in initData.
            intent.putExtra("home", homeMenuList.get(position).houseInfo);
            intent.putExtra("devCount", homeMenuList.get(position).deviceCount);
            startActivity(intent);
        });
        recyclerView.setAdapter(baseQuickAdapter);
    }

    @Override
    public String setTitle() {
        return getString(R.string.home_manager);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("updateHouse".equals(api) || "addHouse".equals(api) || "deleteHouse".equals(api)) {
            // Only success codes trigger the reload from storage.
            if (code == 1) {
                getLocalData();
            }
        } else if ("deleteUserGateway".equals(api)) {
            // There is no code check here; deleteUserGateway acts only when the data parses to a
            // house.
            deleteUserGateway(data);
        } else if ("updateGatewayPushFlag".equals(api)) {
            if (code == 1) {
                dealWithPush(data);
            }
        }
    }

    private void dealWithPush(String data) {
        JSONObject jsonobject = JSON.parseObject(data);
        String gatewayMac = jsonobject.getString("gatewayMac");
        Integer pushFlag = jsonobject.getInteger("pushFlag");
        // A reply missing either field changes nothing.
        if (TextUtils.isEmpty(gatewayMac) || pushFlag == null) {
            return;
        }
        // Only the first row whose house has this MAC is changed; the adapter is not refreshed, as
        // rows show only the name and counts.
        for (int i = 0; i < homeMenuList.size(); i++) {
            HomeMenu homeMenu = homeMenuList.get(i);
            if (gatewayMac.equals(homeMenu.houseInfo.getGwMac())) {
                homeMenu.houseInfo.setPushFlag(pushFlag);
                homeMenuList.set(i, homeMenu);
                break;
            }
        }
        // The stored house list is updated in place, so houses missing from the rows are kept.
        List<HouseInfo> list = SPUtils.getInstance().getHouseList();
        if (list == null) {
            return;
        }
        for (HouseInfo houseInfo : list) {
            if (gatewayMac.equals(houseInfo.getGwMac())) {
                houseInfo.setPushFlag(pushFlag);
                break;
            }
        }
        SPUtils.getInstance().setHouseList(list);
    }

    /**
     * 网关解绑
     *
     * @param data 家庭信息 JSON
     */
    private void deleteUserGateway(String data) {
        try {
            List<HouseInfo> localHomeList = SPUtils.getInstance().getHouseList();
            HouseInfo home = JSON.parseObject(data, HouseInfo.class);
            if (localHomeList == null || localHomeList.size() <= 0) {
                return;
            }
            if (home != null) {
                // The house is matched by id and only its MAC is cleared; the list is saved and
                // reloaded even when no id matches.
                for (int i = 0; i < localHomeList.size(); i++) {
                    HouseInfo h = localHomeList.get(i);
                    if (home.getHouseId() == h.getHouseId()) {
                        h.setGwMac("");
                        localHomeList.set(i, h);
                        break;
                    }
                }
                SPUtils.getInstance().setHouseList(localHomeList);
                getLocalData();
            }
        } catch (Exception e) {
            // A parse or storage failure is only printed and leaves the rows unchanged.
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected void onRefreshView() {

    }
}
