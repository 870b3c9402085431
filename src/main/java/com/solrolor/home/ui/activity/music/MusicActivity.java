/*
 * Builds a four-page screen for one device: a non-scrolling view pager holding the play-list,
 * scene, device and group fragments, with a horizontal strip of four tabs above it that selects
 * the page. Every fragment receives the same arguments: the device and the action flag. initData
 * sets the pager's adapter, so it depends on initNewView having already assigned viewPager. Each
 * tab's index in menuList is the index of its page, so a tap on tab i opens page i.
 */
package com.solrolor.home.ui.activity.music;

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
 * 背景音乐
 */
public class MusicActivity extends BaseDeviceActivity {
    protected NoScrollViewPager viewPager;
    protected TabAdapter tabAdapter;
    protected List<Menu> menuList;

    @Override
    protected void initData() {
        // One Bundle is shared by all four fragments; mDevice and isAction are inherited, not
        // declared in this class.
        Bundle args = new Bundle();
        args.putParcelable("device", mDevice);
        args.putBoolean("is_device_action", isAction);

        // The order of the addFragment calls fixes the page indices 0 to 3, and it must match the
        // order of menuList so that clickTitle(position) opens the matching page.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter<>(this);
        MusicPlayFragment playFragment = MusicPlayFragment.newInstance();
        playFragment.setArguments(args);
        pagerAdapter.addFragment(playFragment);//背景音乐播放列表

        MusicSceneFragment musicScene = MusicSceneFragment.newInstance();//背景音乐服务配置场景列表
        musicScene.setArguments(args);
        pagerAdapter.addFragment(musicScene);

        MusicDeviceFragment musicDevice = MusicDeviceFragment.newInstance();//背景音乐桌面设备列表
        musicDevice.setArguments(args);
        pagerAdapter.addFragment(musicDevice);

        MusicGroupFragment musicGroup = MusicGroupFragment.newInstance();//背景音乐群组列表
        musicGroup.setArguments(args);
        pagerAdapter.addFragment(musicGroup);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected int setView() {
        return R.layout.activity_music;
    }

    @Override
    protected void initNewView() {
        viewPager = findViewById(R.id.viewPager);
        initTabAdapter();
    }

    /**
     * 注册tab
     */
    protected void initTabAdapter() {
        RecyclerView titleRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManagerWrapper linearLayoutManagerWrapper = new LinearLayoutManagerWrapper(this);
        linearLayoutManagerWrapper.setOrientation(LinearLayoutManager.HORIZONTAL);
        titleRecyclerView.setLayoutManager(linearLayoutManagerWrapper);

        // Only the first entry starts selected, which matches page 0 being made current in
        // initData.
        menuList = new ArrayList<>();
        menuList.add(new Menu(getString(R.string.music), true));
        menuList.add(new Menu(getString(R.string.scene), false));
        menuList.add(new Menu(getString(R.string.device), false));
        menuList.add(new Menu(getString(R.string.group), false));

        tabAdapter = new TabAdapter(menuList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> clickTitle(position));
        titleRecyclerView.setAdapter(tabAdapter);
    }

    /**
     * 标题点击
     */
    protected void clickTitle(int position) {
        // Tapping the tab that is already selected does nothing. Otherwise the scan clears the
        // first selected entry it finds from the end and redraws only that row, which keeps
        // exactly one tab marked. For example, with tab 0 selected, tapping tab 2 clears and
        // redraws 0, marks and redraws 2, and moves the pager to page 2.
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
    protected void onDestroy() {
        super.onDestroy();
        menuList = null;
        tabAdapter = null;
    }

    @Override
    protected void updateUI() {

    }

}
