/*
 * Lists the sub-modules of the passed device and opens the matching control screen when one is
 * tapped. getData takes the entries in SPUtils's stored device list that share this device's MAC
 * and have isShow "0". It places them by port and appends them to deviceInfos, which the adapter
 * from initAdapter displays. initAdapter must run first because getData fills that list and
 * notifies that adapter, and initAdapter needs recyclerView from initNewView.
 */
package com.solrolor.home.ui.activity.gateway;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceActivity;
import com.solrolor.home.ui.activity.panel.ScenePanelSixActivity;
import com.solrolor.home.ui.activity.speak.SpeakStudyActivity;
import com.solrolor.home.ui.activity.speak.SpeakerActivity;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * 触摸屏网关关联专属面板
 * */
public class ScreenGatewayActivity extends BaseDeviceActivity {

    private RecyclerView recyclerView;
    private CommonAdapter<DeviceInfo> commonAdapter;
    /**
     * Backs commonAdapter directly; a null entry marks a port slot with no matching module.
     */
    private List<DeviceInfo> deviceInfos;

    @Override protected void initData() {

        initAdapter();

        getData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void getData() {
        // "EE03" and "EE04" get two slots (port "02" at index 0, port "04" at index 1), other
        // types one slot (port "02"). Unfilled slots stay null and are still added to the list.
        // A voice module on port "03" follows them, when there is one.
        DeviceInfo voice = null;
        DeviceInfo[] deviceInfoArray;
        if ("EE03".equals(mDevice.getDevType()) || "EE04".equals(mDevice.getDevType())) {
            deviceInfoArray = new DeviceInfo[2];
        } else {
            deviceInfoArray = new DeviceInfo[1];
        }

        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        // With no stored devices nothing is added, and the list stays empty.
        if (deviceList != null && !deviceList.isEmpty()) {
            // When several stored entries match the same port, the last one in the list wins.
            for (DeviceInfo p : deviceList) {
                if (p.getDevMac().equals(mDevice.getDevMac())) {
                    if ("0".equals(p.getIsShow())) {
                        String devPort = p.getDevPort();
                        if ("02".equals(devPort)) {
                            deviceInfoArray[0] = p;
                        }
                        if ("03".equals(devPort)) {
                            voice = p;
                        }

                        if ("EE03".equals(mDevice.getDevType()) || "EE04".equals(mDevice.getDevType())) {
                            if ("04".equals(devPort)) {
                                deviceInfoArray[1] = p;
                            }
                        }
                    }
                }
            }

            // Example: an "EE03" device with stored ports "02" and "03" but no "04" yields [module
            // 02, null, voice].
            deviceInfos.addAll(Arrays.asList(deviceInfoArray));
            if (voice != null) {
                deviceInfos.add(voice);
            }
            commonAdapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        deviceInfos = new ArrayList<>();

        commonAdapter = new CommonAdapter<>(deviceInfos);
        ///给adapter标记成22
        commonAdapter.setType(22);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {

            DeviceInfo d = deviceInfos.get(position);
            // Tapping an empty slot does nothing.
            if (d == null) {
                return;
            }
            String port = d.getDevPort();
            Timber.e("getDevType:%s devPort:%s", d.getDevType(), port);

            if ("02".equals(port)) {
                // 每个面板模块
                Intent intent = new Intent(this, CenterPanelActivity.class);
                intent.putExtra("device", d);
                // This device's type becomes parentType, which CenterPanelActivity uses to decide
                // whether to show its group tab.
                intent.putExtra("parentType", mDevice.getDevType());
                startActivity(intent);
            } else if ("03".equals(port)) {
                // 音乐
                if ("0608".equals(d.getDevType())) {
                    // 音乐学习
                    toOtherActivity(SpeakStudyActivity.class, d);
                } else {
                    // Any port "03" type other than "0608" opens the speaker screen. Ports other
                    // than "02", "03" and "04" ignore the tap.
                    toOtherActivity(SpeakerActivity.class, d);
                }
            } else if ("04".equals(port)) {
                // 六路专属面板
                toOtherActivity(ScenePanelSixActivity.class, d);
            }

        });

        recyclerView.setAdapter(commonAdapter);
    }

    /**
     * Starts the given activity with only the "device" extra.
     */
    private void toOtherActivity(Class<?> activity, DeviceInfo d) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("device", d);
        startActivity(intent);
    }

    @Override
    protected int setView() {
        return R.layout.activity_screen_gateway;
    }

    @Override
    protected void initNewView() {

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManagerWrapper layoutManagerWrapper = new LinearLayoutManagerWrapper(getContext());
        recyclerView.setLayoutManager(layoutManagerWrapper);
        recyclerView.addItemDecoration(
                new SpacesItemDecoration(ViewUtils.dp2px(this, 10.0F)));

        SmartRefreshLayout smartRefresh = findViewById(R.id.smartRefresh);
        // Both pull gestures are off, so the list changes only when getData runs during setup.
        smartRefresh.setEnableLoadMore(false);
        smartRefresh.setEnableRefresh(false);
    }

    @Override
    protected void updateUI() {

    }
}
