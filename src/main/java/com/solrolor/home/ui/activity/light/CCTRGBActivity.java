/*
 * Shows a light device's settings as two pages, a CCT fragment and an RGB fragment, switched by a
 * horizontal row of tabs. initNewView finds the pager and the tab list, and initData then builds
 * the tabs and the pager adapter. Both fragments get one shared argument bundle built from the
 * launching intent and the device. A save tap goes to the fragment whose tab is marked selected.
 */
package com.solrolor.home.ui.activity.light;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.LightDeviceActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.TabAdapter;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.wm.base.FragmentPagerAdapter;
import com.wm.base.layout.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 冷暖RGB展示页面
 */
public class CCTRGBActivity extends LightDeviceActivity {
    private List<Menu> menuList;
    private TabAdapter tabAdapter;
    private Integer from;
    private NoScrollViewPager viewPager;
    private RecyclerView rv;
    private CCTFragment cctFragment;
    private RGBFragment rgbFragment;

    @Override
    protected int setView() {
        return R.layout.activity_cctrgbactivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The save button is added only when from equals 2; from is assigned from the intent's
        // "from" extra in initData.
        if (from == 2) {
            setTopRightButton(getString(R.string.common_save), new OnClickListener() {
                @SingleClick
                @Override
                public void onClick() {
                    int index = -1;
                    for (int i = 0; i < menuList.size(); i++) {
                        if (menuList.get(i).isSelect) {
                            index = i;
                            break;
                        }
                    }
                    // Index 0 sends the save to the CCT page, and any other value, including -1
                    // when no tab is marked, goes to the RGB page.
                    if (index == 0) {
                        cctFragment.clickSave();
                    } else {
                        rgbFragment.clickSave();
                    }
                }
            });
        }
    }

    @Override
    protected void initNewView() {
        viewPager = findViewById(R.id.viewPager);
        rv = findViewById(R.id.rv);
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        title.setBackgroundColor(getColor(R.color.white));
    }

    /**
     * 切换用
     */
    private void initAdapter() {
        // Uses rv, so initNewView must already have run. The CCT tab starts selected to match the
        // pager's first page.
        menuList = new ArrayList<>();
        menuList.add(new Menu(getString(R.string.cct), true));
        menuList.add(new Menu(getString(R.string.rgb), false));
        tabAdapter = new TabAdapter(menuList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tab positions map straight to pager pages, so menuList order must match the order in
            // which initData adds the fragments.
            viewPager.setCurrentItem(position);
            // Clears the first selected entry before marking the tapped one. Tapping the tab that
            // is already selected clears it and marks it again, so it stays selected.
            for (int i = 0; i < menuList.size(); i++) {
                if (menuList.get(i).isSelect) {
                    menuList.get(i).isSelect = false;
                    tabAdapter.notifyItemChanged(i);
                    break;
                }
            }
            menuList.get(position).isSelect = true;
            tabAdapter.notifyItemChanged(position);
        });
        rv.setAdapter(tabAdapter);
    }

    @Override
    protected void initData() {
        initAdapter();
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(this);
        // The same bundle object goes to both fragments, so both see the same from, dev_status,
        // device and from_cct_rgb values.
        Bundle bundle = new Bundle();
        // A missing "from" extra yields 0.
        from = getIntent().getIntExtra("from", 0);
        bundle.putInt("from", from);
        bundle.putString("dev_status", getIntent().getStringExtra("dev_status"));
        bundle.putParcelable("device", mDevice);
        bundle.putBoolean("from_cct_rgb", true);

        cctFragment = CCTFragment.newInstance();
        cctFragment.setArguments(bundle);
        adapter.addFragment(cctFragment);

        rgbFragment = RGBFragment.newInstance();
        rgbFragment.setArguments(bundle);
        adapter.addFragment(rgbFragment);

        viewPager.setAdapter(adapter);
    }

    @Override
    protected void updateUI() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tabAdapter = null;
        menuList = null;
        from = null;
        rv = null;
        viewPager = null;
        cctFragment = null;
        rgbFragment = null;
    }
}
