/*
 * Hosts two pager pages for a light device: a CCTNewFragment page and an HSVFragment page,
 * switched from a horizontal tab list. initNewView finds the views and sets up the list, then
 * initData builds the tabs and gives both fragments one shared argument bundle with the device,
 * its status and the launch "from" code. When that code is 2, a save button forwards the save to
 * whichever tab is marked selected.
 */
package com.solrolor.home.ui.activity.light;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppBaseActivity;
import com.solrolor.home.app.LightDeviceActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.TabAdapter;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.wm.base.FragmentPagerAdapter;
import com.wm.base.layout.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class CCTHSVActivity extends LightDeviceActivity {

    private TabAdapter tabAdapter;
    /**
     * Holds the tab selection state; exactly one entry is marked isSelect, and the save button
     * reads it to choose which fragment saves.
     */
    private List<Menu> menuList;
    /**
     * Launch code from the "from" extra, defaulting to 0; it is boxed, so it must be set before
     * onCreate compares it.
     */
    private Integer from;

    private RecyclerView rv;

    private NoScrollViewPager viewPager;
    private CCTNewFragment cctFragment;
    private HSVFragment hsvFragment;

    @Override
    protected void initData() {
        initAdapter();


        FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter<>(this);
        // The same Bundle instance goes to both fragments, so both receive the same device,
        // status, from value and from_cct_rgb = true.
        Bundle bundle = new Bundle();
        // Also stores the extra in the from field, which onCreate reads later.
        bundle.putInt("from", from = getIntent().getIntExtra("from", 0));
        bundle.putString("dev_status", getIntent().getStringExtra("dev_status"));
        bundle.putParcelable("device", mDevice);
        bundle.putBoolean("from_cct_rgb", true);
        cctFragment = CCTNewFragment.newInstance();
        cctFragment.setArguments(bundle);
        // Pages are added in tab order: index 0 is the CCT fragment and index 1 the HSV fragment,
        // matching the menuList positions.
        mPagerAdapter.addFragment(cctFragment);

        hsvFragment = HSVFragment.newInstance();
        hsvFragment.setArguments(bundle);
        mPagerAdapter.addFragment(hsvFragment);
        viewPager.setAdapter(mPagerAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // from must already hold a value here, because unboxing a null Integer throws; this
        // depends on initData having run inside super.onCreate.
        if (from == 2) {
            setTopRightButton(
                    getString(R.string.common_save),
                    new AppBaseActivity.OnClickListener() {
                        @SingleClick
                        @Override
                        public void onClick() {
                            // Finds the first selected tab; if none is marked, index stays -1.
                            int index = -1;
                            for (int i = 0; i < menuList.size(); i++) {
                                if (menuList.get(i).isSelect) {
                                    index = i;
                                    break;
                                }
                            }

                            // Index 0 saves the CCT page; any other value, including -1, goes to
                            // the HSV page.
                            if (index == 0) {
                                cctFragment.clickSave();
                            } else {
                                hsvFragment.clickSave();
                            }
                        }
                    });
        }
    }

    private void initAdapter() {
        // Tab 0 starts selected so the highlighted tab matches the pager's first page.
        menuList = new ArrayList<>();
        menuList.add(new Menu(getString(R.string.cct), true));
        menuList.add(new Menu(getString(R.string.rgb), false));
        tabAdapter = new TabAdapter(menuList);
        tabAdapter.setOnItemClickListener(
                (adapter, view, position) -> {
                    viewPager.setCurrentItem(position);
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
        // rv must already be assigned by initNewView, so that method has to run before initData.
        rv.setAdapter(tabAdapter);
    }

    @Override
    protected int setView() {
        return R.layout.activity_cctrgbactivity;
    }

    @Override
    protected void initNewView() {
        viewPager = findViewById(R.id.viewPager);
        rv = findViewById(R.id.rv);
        // The horizontal orientation puts the tabs in a single row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManagerWrapper(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        title.setBackgroundColor(getColor(R.color.white));
    }

    @Override
    protected void updateUI() {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fields are cleared after super.onDestroy, so the activity no longer holds the adapter,
        // the views or the fragments.
        tabAdapter = null;
        menuList = null;
        from = null;
        rv = null;
        viewPager = null;
        cctFragment = null;
        hsvFragment = null;
    }
}
