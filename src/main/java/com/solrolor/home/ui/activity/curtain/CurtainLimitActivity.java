/*
 * Shows a fixed two-row list, up limit then down limit, and opens the limit-setting screen for the
 * tapped row. The row position, 0 for up and 1 for down, is passed as "curtain_limit". The device
 * from this screen's own intent is forwarded as "device". Pull-to-refresh and load-more are turned
 * off, so the refresh hooks are left empty.
 */
package com.solrolor.home.ui.activity.curtain;

import android.content.Intent;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.solrolor.home.R;
import com.solrolor.home.app.AppSmartRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class CurtainLimitActivity extends AppSmartRefreshActivity {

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

    @Override
    public String setTitle() {
        return getString(R.string.curtain_limit);
    }

    @Override
    protected void initData() {
        // Row order fixes the meaning of the position: CurtainLimitSetActivity treats 0 as up and
        // any other value as down.
        List<Menu> dataList = new ArrayList<>();
        dataList.add(new Menu(getString(R.string.curtain_limit_up)));
        dataList.add(new Menu(getString(R.string.curtain_limit_down)));
        CommonAdapter adapter = new CommonAdapter(dataList);
        adapter.setType(1);
        adapter.setOnItemClickListener((adapter1, view, position) -> clickItem(position));
        recyclerView.setAdapter(adapter);
    }

    private void clickItem(int position) {
        try {
            // The device is read again on every tap rather than kept in a field. Any exception
            // while building or starting the intent is printed, and the tap does nothing.
            DeviceInfo deviceInfo = getParcelable("device");
            Intent intent = new Intent(this,CurtainLimitSetActivity.class);
            intent.putExtra("device",deviceInfo);
            intent.putExtra("curtain_limit",position);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
