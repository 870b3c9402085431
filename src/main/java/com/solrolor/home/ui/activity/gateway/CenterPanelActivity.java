/*
 * Shows a device's scene, device and group pages in a NoScrollViewPager, with a horizontal tab
 * strip above it; the group tab and page are left out when DeviceUtils.isHospital(parentType) is
 * true. initNewView builds the tab list and initData builds the pager. Both use the same hospital
 * check, so tab index i and page index i stay aligned, which clickTitle relies on when it moves
 * the pager to the tapped position. Every page gets the same argument Bundle.
 */
package com.solrolor.home.ui.activity.gateway;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.activity.music.MusicDeviceFragment;
import com.solrolor.home.ui.activity.music.MusicGroupFragment;
import com.solrolor.home.ui.activity.music.MusicSceneFragment;
import com.solrolor.home.ui.adapter.TabAdapter;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.DeviceUtils;
import com.wm.base.FragmentPagerAdapter;
import com.wm.base.layout.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CenterPanelActivity extends BaseDeviceActivity {

    private NoScrollViewPager viewPager;
    private List<Menu> menuList;
    private TabAdapter tabAdapter;

    /**
     * Read from the "parentType" extra in initNewView; it decides whether the group tab and page
     * exist and is forwarded to each fragment.
     */
    private String parentType;

    @Override
    protected void initData() {

        Timber.e("devType:%s", mDevice.getDevType());

        // One Bundle instance becomes the arguments of every fragment, so each gets the same
        // device, action flag and parentType under these keys; viewPager and parentType must
        // already be set by initNewView.
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", mDevice);
        bundle.putBoolean("is_device_action", isAction);
        bundle.putString("parentType", parentType);

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(this);
        MusicSceneFragment fragment = MusicSceneFragment.newInstance();
        fragment.setArguments(bundle);
        adapter.addFragment(fragment);

        MusicDeviceFragment musicDeviceFragment = MusicDeviceFragment.newInstance();
        musicDeviceFragment.setArguments(bundle);
        adapter.addFragment(musicDeviceFragment);

        // 医院类型不显示分组
        if (!DeviceUtils.isHospital(parentType)) {
            MusicGroupFragment musicGroupFragment = MusicGroupFragment.newInstance();
            musicGroupFragment.setArguments(bundle);
            adapter.addFragment(musicGroupFragment);
        }

        viewPager.setAdapter(adapter);
        // Page 0 matches the tab list, where only the first menu entry starts selected.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected int setView() {
        return R.layout.activity_center_panel;
    }

    @Override
    protected void initNewView() {
        viewPager = findViewById(R.id.viewPager);

        parentType = getString("parentType");

        initTabAdapter();
    }

    @Override
    protected void updateUI() {

    }

    private void initTabAdapter() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManagerWrapper layoutManagerWrapper = new LinearLayoutManagerWrapper(this);
        layoutManagerWrapper.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManagerWrapper);

        menuList = new ArrayList<>();
        // Only the scene entry starts selected; clickTitle assumes at most one entry has isSelect
        // true at any time.
        menuList.add(new Menu(getString(R.string.scene), true));
        menuList.add(new Menu(getString(R.string.device), false));

        // 医院类型不显示分组
        if (!DeviceUtils.isHospital(parentType)) {
            menuList.add(new Menu(getString(R.string.group), false));
        }

        tabAdapter = new TabAdapter(menuList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> clickTitle(position));
        recyclerView.setAdapter(tabAdapter);
    }

    /**
     * A tap on the tab that is already selected does nothing. Otherwise the single selected entry
     * is cleared (the backward scan stops at the first hit), the tapped entry is marked, only
     * those two rows are redrawn, and the pager moves to the same index. Example: with scene (0)
     * selected, tapping group (2) clears 0, sets 2 and shows page 2.
     */
    private void clickTitle(int position) {

        if (!menuList.get(position).isSelect) {
            for (int i = menuList.size() - 1; i >= 0; i--) {
                if (menuList.get(i).isSelect) {
                    menuList.get(i).isSelect = false;
                    tabAdapter.notifyItemChanged(i);
                    break;
                }
            }

            menuList.get(position).isSelect = true;
            tabAdapter.notifyItemChanged(position);

            viewPager.setCurrentItem(position);
        }
    }
    @Override protected void onDestroy() {
        super.onDestroy();
                // Drops the tab data and adapter references after the base teardown.
                menuList = null;
        tabAdapter = null;
    }

}
