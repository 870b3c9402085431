/*
 * Lets the user pick one of five fixed delays (0, 5, 15, 30, 60) and returns it to the caller with
 * result code 1. The incoming "delayTime" preselects the matching row. Each Menu carries its delay
 * value in its drawable field.
 */
package com.solrolor.home.ui.activity.security;

import android.content.Intent;

import com.solrolor.home.R;
import com.solrolor.home.app.AppSmartRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置安防延时
 */
public class SecurityDelayActivity extends AppSmartRefreshActivity {

    private List<Menu> menuList;
    private CommonAdapter<Menu> commonAdapter;

    @Override
    protected void initData() {
        // Compared below with each row's drawable value; if it is not one of the five values, no
        // row starts selected.
        int delayTime = getInt("delayTime");

        menuList = new ArrayList<>();
        // The first constructor argument is the delay value, which the click handler reads back
        // from drawable.
        menuList.add(new Menu(0, getString(R.string.security_name_time_soon), ""));
        menuList.add(new Menu(5, getString(R.string.security_name_time_five), ""));
        menuList.add(new Menu(15, getString(R.string.security_name_time_fifteen), ""));
        menuList.add(new Menu(30, getString(R.string.security_name_time_thirty), ""));
        menuList.add(new Menu(60, getString(R.string.security_name_time_sixty), ""));

        for (Menu menu : menuList) {
            if (menu.drawable == delayTime) {
                menu.isSelect = true;
            }
        }

        commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(6);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the already selected row does nothing: no result is set and the screen stays
            // open.
            if (!menuList.get(position).isSelect) {
                // Unmarks the first selected row and stops, since at most one row is selected at a
                // time.
                for (int i = 0; i < menuList.size(); i++) {
                    if (menuList.get(i).isSelect) {
                        menuList.get(i).isSelect = false;
                        commonAdapter.notifyItemChanged(i);
                        break;
                    }
                }

                menuList.get(position).isSelect = true;
                commonAdapter.notifyItemChanged(position);

                Intent intent = new Intent();
                // Returns the tapped row's value, e.g. the third row returns 15. The caller reads
                // it only when the result code is 1.
                intent.putExtra("delayTime", menuList.get(position).drawable);
                setResult(1, intent);
                finish();
            }
        });
        recyclerView.setAdapter(commonAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        menuList = null;
        commonAdapter = null;
    }

    @Override
    public String setTitle() {
        return getString(R.string.security_countdown);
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
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }
}
