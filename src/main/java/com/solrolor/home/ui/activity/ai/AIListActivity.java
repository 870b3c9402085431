/*
 * Shows a fixed list of two AI entries with refresh and load-more turned off, and opens
 * AIMsgActivity for the tapped entry. The tapped row's position becomes the "from" extra that
 * AIMsgActivity uses to choose its title and form. The "from" value this screen received is passed
 * on as "where".
 */
package com.solrolor.home.ui.activity.ai;

import android.content.Intent;

import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * AI列表
 */
public class AIListActivity extends BaseRefreshActivity {

    @Override
    public String setTitle() {
        return getString(R.string.ai_content);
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
    protected void initData() {
        // Row order matters: position 0 is the message entry and position 1 is the device entry,
        // which match the from values 0 and 1 that AIMsgActivity checks.
        List<Menu> menuList = new ArrayList<>();
        menuList.add(new Menu(getString(R.string.ai_msg), ""));
        menuList.add(new Menu(getString(R.string.ai_device), ""));
        CommonAdapter<Menu> commonAdapter = new CommonAdapter(menuList);
        commonAdapter.setType(1);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            clickToNext(position);
        });
        recyclerView.setAdapter(commonAdapter);
    }

    /**
     * Left empty because setEnableRefresh and setEnableLoadMore both return false.
     */
    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }

    private void clickToNext(int from) {
        Intent intent = new Intent(this, AIMsgActivity.class);
        // The incoming "from" is forwarded under the key "where", and "from" is reused for the
        // clicked position, so tapping the second row sends from=1.
        intent.putExtra("where", getInt("from"));
        intent.putExtra("from", from);
        startActivity(intent);
    }
}
