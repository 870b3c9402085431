/*
 * Shows the cached voice phrases of one vcType for a speaker of type "0610" and, on tap,
 * broadcasts the chosen SpeakContent as "com.action.add_voice_cmd", which
 * SpeakerCreateOrderActivity's receiver puts into its command list. Pull-to-refresh and load-more
 * are turned off, so the list is filled once in initData. After a tap, the screen either closes
 * itself or asks ActivityManager to unwind the activity stack.
 */
package com.solrolor.home.ui.activity.speak;

import android.content.Intent;
import android.text.TextUtils;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.speak.SpeakContent;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.AppSmartRefreshActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeakerThesaurusActivity extends AppSmartRefreshActivity {

    /**
     * menuList and virtualList are filled in the same loop, so the tapped position indexes
     * straight into virtualList.
     */
    private List<Menu> menuList;
    private CommonAdapter<Menu> commonAdapter;
    //与menuList一一对应的指令
    private List<SpeakContent> virtualList;
    private String devType, vcType;

    @Override
    public String setTitle() {
        return getString(R.string.command_collection);
    }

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
        DeviceInfo device = getParcelable("device");
        vcType = getIntent().getStringExtra("vcType");
        // A missing or invalid device, or an empty vcType, closes the screen at once.
        if (DeviceUtils.isDevice(device) && !TextUtils.isEmpty(vcType)) {
            virtualList = new ArrayList<>();
            initAdapter();
            devType = device.getDevType();
            // Other device types get an empty list.
            if ("0610".equals(devType)) {
                List<SpeakContent> poolFromVirtual = SPUtils.getInstance().getPoolFromVirtual();
                if (poolFromVirtual != null && poolFromVirtual.size() > 0) {
                    for (SpeakContent speak : poolFromVirtual) {
                        if (vcType.equals(speak.getVcType())) {
                            virtualList.add(speak);
                            menuList.add(new Menu(speak.getCmdWord()));
                        }
                    }
                    commonAdapter.notifyDataSetChanged();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected void onRefreshView() {

    }

    private void initAdapter() {
        menuList = new ArrayList<>();
        commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(20);
        commonAdapter.setOnItemClickListener((adapter, view, pos) -> {
            // Only "0610" devices broadcast a choice, but the screen closes after any tap.
            if ("0610".equals(devType)) {
                SpeakContent speaker = virtualList.get(pos);
                Intent intent = new Intent("com.action.add_voice_cmd");
                intent.putExtra("SpeakerThesaurus", speaker);
                sendBroadcast(intent);
            }
            // vcType "10" closes only this screen; any other value calls ActivityManager's
            // finishToActivity with 2.
            if (vcType.equals("10")) {
                finish();
            } else {
                ActivityManager.getInstance().finishToActivity(2);
            }
        });

        recyclerView.setAdapter(commonAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fields are cleared after the superclass teardown.
        devType = null;
        vcType = null;
        menuList = null;
        commonAdapter = null;
        virtualList = null;
    }
}
