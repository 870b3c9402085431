/*
 * Zigbee music home screen built on MusicActivity: it fills the inherited view pager with a music
 * page and a scene page and the inherited horizontal tab list with matching titles. Both fragments
 * share one Bundle holding the device and the is_device_action flag, and tab taps go to
 * clickTitle.
 */
package com.solrolor.home.ui.activity.music;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.TabAdapter;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.wm.base.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Zigbee音乐 主页
 */
public class MusicZigbeeActivity extends MusicActivity {


    @Override
    protected void initData() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", mDevice);
        bundle.putBoolean("is_device_action", isAction);
        // Pager order, music then scene, matches the tab order built in initTabAdapter.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter<>(this);

        MusicZigbeeFragment fragment1 = MusicZigbeeFragment.newInstance();
        fragment1.setArguments(bundle);
        adapter.addFragment(fragment1);

        MusicSceneFragment fragment2 = MusicSceneFragment.newInstance();
        fragment2.setArguments(bundle);
        adapter.addFragment(fragment2);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initTabAdapter() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManagerWrapper linearLayoutManagerWrapper = new LinearLayoutManagerWrapper(this);
        linearLayoutManagerWrapper.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManagerWrapper);

        // Music starts selected, matching setCurrentItem(0) in initData.
        menuList = new ArrayList<>();
        menuList.add(new Menu(getString(R.string.music), true));
        menuList.add(new Menu(getString(R.string.scene), false));


        tabAdapter = new TabAdapter(menuList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> clickTitle(position));
        recyclerView.setAdapter(tabAdapter);
    }


}
