/*
 * Hosts four pages behind a horizontal row of tabs: the air-conditioner control fragment, a TV
 * fragment and two scene fragments. Tab index equals page index, so clickTitle moves the tab
 * highlight and switches the pager to the same position. Every page receives the device through
 * one shared Bundle.
 */
package com.solrolor.home.ui.activity.air;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.TabAdapter;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.wm.base.FragmentPagerAdapter;
import com.wm.base.layout.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调学码
 */
public class AirConditionStudyActivity extends BaseDeviceActivity {

    private TabAdapter tabAdapter;
    private List<Menu> menuList;
    private NoScrollViewPager viewPager;


    @Override
    protected int setView() {
        return R.layout.activity_air_condition_study;
    }

    @Override
    protected void initNewView() {
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void initData() {
        initTabAdapter();
        Bundle bundle = new Bundle();
        // One Bundle instance goes to all four fragments. isSelfStudy is written into it only
        // after the first two fragments have it, first as false and then as true before the last
        // fragment gets it.
        bundle.putParcelable("device", mDevice);

        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter<>(this);
        AirConditionDeviceFragment airConditionDeviceFragment = AirConditionDeviceFragment.newInstance();
        airConditionDeviceFragment.setArguments(bundle);
        pagerAdapter.addFragment(airConditionDeviceFragment);
        TVFragment tvFragment = TVFragment.newInstance();
        tvFragment.setArguments(bundle);
        pagerAdapter.addFragment(tvFragment);
        AirConditionSceneFragment airConditionSceneFragment = AirConditionSceneFragment.newInstance();
        bundle.putBoolean("isSelfStudy", false);
        airConditionSceneFragment.setArguments(bundle);
        pagerAdapter.addFragment(airConditionSceneFragment);
        AirConditionSceneFragment airConditionSceneFragment2 = AirConditionSceneFragment.newInstance();
        bundle.putBoolean("isSelfStudy", true);
        airConditionSceneFragment2.setArguments(bundle);
        pagerAdapter.addFragment(airConditionSceneFragment2);

        viewPager.setAdapter(pagerAdapter);
        // Page 0 matches the tab list, where only the first tab starts selected.
        viewPager.setCurrentItem(0);
    }

    private void initTabAdapter() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        menuList = new ArrayList<>();
        // Tab order must match the page order added in initData, because clickTitle passes the tab
        // position straight to the pager.
        menuList.add(new Menu(getString(R.string.ac), true));
        menuList.add(new Menu(getString(R.string.tv), false));
        menuList.add(new Menu(getString(R.string.air_word), false));
        menuList.add(new Menu(getString(R.string.air_word_study), false));

        tabAdapter = new TabAdapter(menuList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> clickTitle(position));
        recyclerView.setAdapter(tabAdapter);
    }

    private void clickTitle(int position) {
        // Tapping the selected tab does nothing. Otherwise the previously selected tab is cleared
        // first, so only one tab stays highlighted.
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

    @Override
    protected void updateUI() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        menuList = null;
        tabAdapter = null;
    }

}
