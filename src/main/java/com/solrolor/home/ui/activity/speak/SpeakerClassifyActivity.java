/*
 * Shows the voice-command categories found in the device's cached pool, and opens
 * SpeakerThesaurusActivity for a tapped category. initData checks the device, builds the full
 * category table and the adapter, then reads the pool from SPUtils, but only for device type
 * "0610". Other device types get an empty list. Refresh and load-more are both turned off.
 */
package com.solrolor.home.ui.activity.speak;

import android.content.Intent;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.speak.SpeakContent;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpeakerClassifyActivity extends BaseRefreshActivity {

    private DeviceInfo device;

    private List<Menu> menuList;
    private CommonAdapter<Menu> commonAdapter;
    /**
     * Holds the distinct vcType codes from the pool. As a HashSet, it collapses duplicates and
     * does not keep the table's order.
     */
    private Set<String> typeList;
    private List<Menu> totalList;
    /**
     * Set to 6 only for "0610"; it stays null for the other types that still pass it on a tap.
     */
    private Integer speakType;

    @Override
    protected void initData() {
        device = getParcelable("device");
        if (!DeviceUtils.isDevice(device)) {
            finish();
            return;
        }
        typeList = new HashSet<>();
        initClass();
        initAdapter();
        if ("0610".equals(device.getDevType())) {
            speakType = 6;
            getData(SPUtils.getInstance().getPoolFromVirtual());
        }
    }

    /**
     * For each distinct type, adds the first totalList entry whose content equals it and skips
     * types with no entry. For example, types "02", "02", "06" and "99" give the drawing-room and
     * light rows. A null or empty pool leaves the list empty and skips the notify.
     */
    private void getData(List<SpeakContent> pool) {
        if (pool != null && pool.size() > 0) {
            for (SpeakContent speakContent : pool) {
                typeList.add(speakContent.getVcType());
            }
            for (String key : typeList) {
                for (Menu menu : totalList) {
                    if (key.equals(menu.content)) {
                        menuList.add(menu);
                        break;
                    }
                }
            }
            commonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A fixed table of category names and the two-digit codes that vcType values are matched
     * against.
     */
    private void initClass() {
        totalList = new ArrayList<>();
        totalList.add(new Menu(getString(R.string.scene), "01"));
        totalList.add(new Menu(getString(R.string.drawing_room), "02"));
        totalList.add(new Menu(getString(R.string.master_bedroom), "03"));
        totalList.add(new Menu(getString(R.string.guest_bedroom), "04"));
        totalList.add(new Menu(getString(R.string.dining_room), "05"));
        totalList.add(new Menu(getString(R.string.set_light), "06"));
        totalList.add(new Menu(getString(R.string.curtain_name), "07"));
        totalList.add(new Menu(getString(R.string.action_common), "08"));
        totalList.add(new Menu(getString(R.string.tv), "09"));
        totalList.add(new Menu(getString(R.string.self_study), "10"));
    }

    private void initAdapter() {
        menuList = new ArrayList<>();
        commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(20);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Types "0610", "0602", "0604" and "0605" also pass speakType; "0609" and "0608" pass
            // only the device and vcType; any other type ignores the tap.
            if (device.getDevType().equals("0610") || device.getDevType().equals("0602") || device.getDevType().equals("0604") || device.getDevType().equals("0605")) {
                Intent intent = new Intent(SpeakerClassifyActivity.this, SpeakerThesaurusActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("speakType", speakType);
                intent.putExtra("vcType", menuList.get(position).content);
                startActivity(intent);
            } else if (device.getDevType().equals("0609") || device.getDevType().equals("0608")) {
                Intent intent = new Intent(SpeakerClassifyActivity.this, SpeakerThesaurusActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("vcType", menuList.get(position).content);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(commonAdapter);
    }


    @Override
    public String setTitle() {
        return getString(R.string.speak_classify);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the screen's references once it is destroyed.
        device = null;
        menuList = null;
        commonAdapter = null;
        typeList = null;
        totalList = null;
        speakType = null;
    }
}
