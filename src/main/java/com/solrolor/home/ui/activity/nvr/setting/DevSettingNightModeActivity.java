/*
 * Shows a single-choice list of night-vision modes and sends the chosen one to the device.
 * initData builds the options from the light mode returned by JALightHelper for this device and
 * channel. Each Menu pairs a label with the mode string sent to setIRCutMode. After playback
 * succeeds, updateData marks the entry matching the mode the device reports. initNewView uses its
 * own layout manager and a CommonAdapter instead of the base settings adapter, so the inherited
 * listener methods stay empty.
 */
package com.solrolor.home.ui.activity.nvr.setting;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmevan.option.JALightHelper;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.pojo.SettingItemInfo;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 夜视模式
 */
public class DevSettingNightModeActivity extends BaseMonitorSetActivity {

    /**
     * Each entry's isSelect flag drives its selected state in the adapter.
     */
    private List<Menu> menuList;
    private RecyclerView recyclerView;
    private CommonAdapter<Menu> commonAdapter;

    @Override
    public String setTitle() {
        return "夜视模式";
    }

    /**
     * Left empty because this screen's rows come from commonAdapter, which reports taps through
     * its own listener.
     */
    @Override
    public void onItemClick(View view, SettingItemInfo info, int position) {

    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo info, int position) {

    }

    @Override
    protected void initData() {
        super.initData();

        menuList = new ArrayList<>();
        int mLightMode = new JALightHelper(mDevice).getLightMode(mChannel);
        Timber.e("mLightMode:%d", mLightMode);
        // Light mode 4 offers five options, 1 offers three and 3 offers two. Any other value
        // leaves the list empty.
        if (mLightMode == 4) {
            menuList.add(new Menu("智能夜视", "smart"));
            menuList.add(new Menu("全彩夜视", "light"));
            menuList.add(new Menu("红外夜视", "ir"));
            menuList.add(new Menu("红外常开", "night"));
            menuList.add(new Menu("夜视关闭", "daylight"));
        } else if (mLightMode == 1) {
            menuList.add(new Menu("自动夜视", "auto"));
            menuList.add(new Menu("夜视关闭", "daylight"));
            menuList.add(new Menu("夜视常开", "night"));
        } else if (mLightMode == 3) {
            menuList.add(new Menu("全彩夜视", "light"));
            menuList.add(new Menu("红外夜视", "ir"));
        }

        commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(6);

        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps do nothing while the device is disconnected, when isCanOpt() is false, or on
            // the entry already selected.
            if (!isDeviceConnected() || !isCanOpt())
                return;
            if (menuList.get(position).isSelect) {
                return;
            }
            showDialog();
            mDeviceOptionHelper.setter().setIRCutMode(
                    menuList.get(position).content,
                success -> {
                    // The result is applied in a posted task. On success, the first selected entry
                    // is cleared and the tapped one marked, each refreshed on its own. On failure,
                    // the selection stays as it was.
                    post(() -> {
                        hideDialog();
                        if (success){
                            toast(getString(R.string.opt_success));
                            for (int i = 0; i < menuList.size(); i++) {
                                if (menuList.get(i).isSelect) {
                                    menuList.get(i).isSelect = false;
                                    commonAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                            menuList.get(position).isSelect = true;
                            commonAdapter.notifyItemChanged(position);
                        }
                        else {
                            toast(getString(R.string.opt_fail));
                        }
                    });
                });

        });
        recyclerView.setAdapter(commonAdapter);
    }

    @Override
    protected void dealWithPlaySuccess() {
        // The selection is synced here instead of in initData, once playback has succeeded.
        updateData();
    }

    private void updateData() {
        try {
            // The progress dialog is hidden before reading, even when no mode is reported.
            hideDialog();
            String mode = mDeviceOptionHelper.getter().getIRCutMode();
            // A null or empty mode leaves every entry unselected.
            if (TextUtils.isEmpty(mode))
                return;
            for (int i = 0; i < menuList.size(); i++) {
                // Entries are matched on their mode string, not their label. For example, "ir"
                // marks the entry whose content is "ir", while a light-mode-1 list has no such
                // entry, so nothing is marked.
                if (mode.equals(menuList.get(i).content)) {
                    menuList.get(i).isSelect = true;
                    commonAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initNewView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        // Adds 10dp of spacing, converted to pixels, between rows.
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this,10)));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the list and adapter references when the screen is destroyed.
        menuList = null;
        commonAdapter = null;
    }
}
