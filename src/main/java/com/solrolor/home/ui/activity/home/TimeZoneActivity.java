/*
 * Shows a single-choice list of time zones loaded from a string array resource and returns the
 * chosen zone as a GMT offset string. On start it marks the entry matching the saved zone and
 * scrolls to it when needed. Tapping an unselected entry moves the selection, looks up the offset
 * for that list position in a position-to-offset map, sets result code 1 with it and finishes.
 */
package com.solrolor.home.ui.activity.home;

import android.content.Intent;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.solrolor.home.R;
import com.solrolor.home.app.AppSmartRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 时区选择
 */
public class TimeZoneActivity extends AppSmartRefreshActivity {
    private List<Menu> menuList;
    private CommonAdapter<Menu> commonAdapter;

    /**
     * Maps list positions 0 to 23 to offsets from GMT-11:00 to GMT+12:00 in one-hour steps. It
     * only gives the right zone if R.array.time_zones lists its entries in the same order.
     */
    private Map<Integer,String> timeMap;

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
        smartRefreshLayout.setPadding(0, 0, 0, 0);
        initTimeMap();
        initAdapter();
        // Spaces are stripped before matching, and the first menu name that contains the result is
        // selected. If no name contains it, nothing is selected.
        String timeZone = getString("time_zone").replaceAll(" ","");
        Timber.e("timeZone:%s", timeZone);
        int selectPosition = -1;
        for(int i=0;i<menuList.size();i++){
            if(menuList.get(i).name.contains(timeZone)){
                selectPosition = i;
                menuList.get(i).isSelect = true;
                commonAdapter.notifyItemChanged(i);
                break;
            }
        }

        // The first seven rows, 0 to 6, are treated as visible without scrolling. For example, a
        // match at 19 scrolls there, while a match at 3 does not.
        if(selectPosition>6){
            recyclerView.scrollToPosition(selectPosition);
        }
    }

    /**
     * 时间和位置对应的数据
     */
    private void initTimeMap(){
        timeMap = new HashMap<>();
        timeMap.put(0,"GMT-11:00");
        timeMap.put(1,"GMT-10:00");
        timeMap.put(2,"GMT-09:00");
        timeMap.put(3,"GMT-08:00");
        timeMap.put(4,"GMT-07:00");
        timeMap.put(5,"GMT-06:00");
        timeMap.put(6,"GMT-05:00");
        timeMap.put(7,"GMT-04:00");
        timeMap.put(8,"GMT-03:00");
        timeMap.put(9,"GMT-02:00");
        timeMap.put(10,"GMT-01:00");
        timeMap.put(11,"GMT+00:00");
        timeMap.put(12,"GMT+01:00");
        timeMap.put(13,"GMT+02:00");
        timeMap.put(14,"GMT+03:00");
        timeMap.put(15,"GMT+04:00");
        timeMap.put(16,"GMT+05:00");
        timeMap.put(17,"GMT+06:00");
        timeMap.put(18,"GMT+07:00");
        timeMap.put(19,"GMT+08:00");
        timeMap.put(20,"GMT+09:00");
        timeMap.put(21,"GMT+10:00");
        timeMap.put(22,"GMT+11:00");
        timeMap.put(23,"GMT+12:00");
    }


    /**
     * 初始化适配器
     */
    private void initAdapter() {
        menuList = new ArrayList<>();
        String[] timeZones = getResources().getStringArray(R.array.time_zones);

        for(String zone:timeZones){
            menuList.add(new Menu(zone,false));
        }
        commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(10);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            clickItem(position);
        });
        recyclerView.setAdapter(commonAdapter);
    }

    private void clickItem(int position){
        // Tapping the already selected entry does nothing, so the screen stays open.
        if(!menuList.get(position).isSelect){
            // At most one entry is selected at a time, so the loop stops at the first one it
            // clears.
            for(int i=0;i<menuList.size();i++){
                if(menuList.get(i).isSelect){
                    menuList.get(i).isSelect = false;
                    commonAdapter.notifyItemChanged(i);
                    break;
                }
            }
            menuList.get(position).isSelect = true;
            commonAdapter.notifyItemChanged(position);

            // Scans the keys for the tapped position. A position with no key, such as 24 or
            // higher, sets no result and does not finish.
            Iterator<Integer> iterator = timeMap.keySet().iterator();
            while (iterator.hasNext()){
                Integer key = iterator.next();
                String value = timeMap.get(key);
                if(key==position){
                    Intent intent = new Intent();
                    intent.putExtra("time_zone",value);
                    setResult(1,intent);
                    finish();
                    break;
                }
            }
        }
    }

    @Override
    protected void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }


    @Override
    public String setTitle() {
        return getString(R.string.home_time_zone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        menuList = null;
        commonAdapter = null;
        timeMap = null;
    }

}
