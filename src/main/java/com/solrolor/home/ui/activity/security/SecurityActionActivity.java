/*
 * Shows the cached security modes as a single-choice list and passes the tapped mode back to the
 * screen that opened it. initData reads the "isEditor" flag, builds the adapter and fills it from
 * SPUtils, then calls querySecurity; a later "querySecurity" callback rebuilds the rows from the
 * cache. In edit mode the returned value is an activity result with code 1. Otherwise it is a
 * "com.action.add_action" broadcast followed by finishToActivity(2).
 */
package com.solrolor.home.ui.activity.security;

import android.content.Intent;
import android.text.TextUtils;

import com.evtenor.sdk.entity.security.Security;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.SecurityChoose;
import com.solrolor.home.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择一个联动中的安防模式
 */
public class SecurityActionActivity extends BaseRefreshActivity {

    private List<SecurityChoose> securityChooseList;
    private CommonAdapter<SecurityChoose> commonAdapter;
    private Boolean isEdit;

    @Override
    protected void initData() {
        // Defaults to false when the extra is absent. This flag decides both where addAction sends
        // the choice and whether getLocalData preselects a row.
        isEdit = getIntent().getBooleanExtra("isEditor", false);

        initAdapter();
        // Must follow initAdapter, because getLocalData adds to the list and adapter that
        // initAdapter creates. Loading from the cache first fills the screen before the
        // querySecurity reply arrives.
        getLocalData();

        EvtenorHomeClient.getInstance().querySecurity();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        securityChooseList = null;
        commonAdapter = null;
        isEdit = null;
    }

    private void initAdapter() {
        securityChooseList = new ArrayList<>();
        commonAdapter = new CommonAdapter<>(securityChooseList);
        commonAdapter.setType(19);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> addAction(position));
        recyclerView.setAdapter(commonAdapter);
    }

    private void addAction(int position) {
        // The mode is read before any selection flags change, so it is always the tapped row's
        // mode.
        Security security = securityChooseList.get(position).security;
        // Clears only the first selected row found and then stops, so at most one row is expected
        // to be marked at a time.
        for (int i = 0; i < securityChooseList.size(); i++) {
            if (securityChooseList.get(i).isSelect) {
                securityChooseList.get(i).isSelect = false;
                commonAdapter.notifyItemChanged(i);
                break;
            }
        }

        securityChooseList.get(position).isSelect = true;
        commonAdapter.notifyItemChanged(position);

        // Both branches send ActionType 1 with the chosen Security. Edit mode returns them to the
        // caller; otherwise any registered receiver gets them.
        if (isEdit) {
            Intent intent = new Intent();
            intent.putExtra("ActionType", 1);
            intent.putExtra("security", security);

            setResult(1, intent);
            finish();
        } else {
            Intent intent = new Intent("com.action.add_action");
            intent.putExtra("ActionType", 1);
            intent.putExtra("security", security);
            sendBroadcast(intent);

            //返回到特定的Activity
            ActivityManager.getInstance().finishToActivity(2);
        }
    }

    private void getLocalData() {
        // Clearing first makes a reload after querySecurity replace the rows instead of appending
        // a second copy of every mode.
        securityChooseList.clear();
        List<Security> securityList = SPUtils.getInstance().getSecurityList();
        if (securityList != null && securityList.size() > 0) {
            for (Security security : securityList) {
                securityChooseList.add(new SecurityChoose(security));
            }

            if (isEdit) {
                // The "id" value is compared as text with the numeric security id, e.g. "7"
                // matches id 7. Only the first match is marked.
                String id = getString("id");
                if (!TextUtils.isEmpty(id)) {
                    for (SecurityChoose choose : securityChooseList) {
                        if (id.equals(String.valueOf(choose.security.getSecurityId()))) {
                            choose.isSelect = true;
                            break;
                        }
                    }
                }

            }


            commonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.action_warning_mode);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Callbacks for any other api are ignored here.
        if ("querySecurity".equals(api)) {
            getLocalData();
        }
    }
}
