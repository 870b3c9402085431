/*
 * Collects a name, time zone and location for a new home in three list rows and sends them with
 * EvtenorHomeClient.addHouse. The name comes from an input dialog, the time zone from
 * TimeZoneActivity (result code 1) and the location from HomePositionActivity (result code 2).
 * Each result updates a field and redraws its row. Save shows a progress dialog and sends the
 * request; the addHouse reply hides it, reports the outcome and closes the screen on code 1.
 */
package com.solrolor.home.ui.activity.home;

import android.content.Intent;
import android.text.TextUtils;

import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.location.DistrictEntity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * <pre>
 *     desc   : HomeCreateActivity
 * </pre>
 */

public class HomeCreateActivity extends BaseRefreshActivity {

    private CommonAdapter<Menu> commonAdapter;
    private List<Menu> menuList;
    private String timeZone;
    private String districtCode;
    private String districtPath;
    private String districtName;

    @Override
    protected void initData() {
        // This zone is sent when the user does not pick one; row 1 starts with its own resource
        // text rather than this value.
        timeZone = "GMT+08:00";
        initAdapter();
        setTopRightButton(getString(R.string.common_save),this::addHome);
    }

    /**
     * 添加家
     */
    private void addHome() {
        // Row 0's content starts as the tip text, so non-empty content alone proves nothing. In
        // this class isSelect is set true only when the rename dialog accepts a non-blank name.
        // Tapping save before that shows the tip as a toast.
        Menu name = menuList.get(0);
        if (!TextUtils.isEmpty(name.content) && name.isSelect) {
            showDialog();
            // Without a chosen location the shorter overload is used; otherwise the district code,
            // path and name from the position screen are sent too.
            if (TextUtils.isEmpty(districtName)) {
                EvtenorHomeClient.getInstance().addHouse(name.content,timeZone);
            } else {
                EvtenorHomeClient.getInstance().addHouse(name.content,timeZone,districtCode,districtPath,districtName);
            }
        } else {
            toast(getString(R.string.home_name_tip));
        }
    }

    private void initAdapter() {
        menuList = new ArrayList<>();
        // Row order is fixed: the click handler and result callbacks address rows by index 0, 1
        // and 2.
        menuList.add(new Menu(getString(R.string.home_name), getString(R.string.home_name_tip),false));
        menuList.add(new Menu(getString(R.string.home_time_zone), getString(R.string.home_time_zone_txt),true));
        menuList.add(new Menu(getString(R.string.home_position), "",true));
        commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(2);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position == 0) {
                showRenameDialog();
            } else if (position ==1){
                Intent intent = new Intent(this, TimeZoneActivity.class);
                intent.putExtra("time_zone",timeZone);
                startActivityForResult(intent,(resultCode, data) -> {
                    if (resultCode == 1) {
                        if (data != null) {
                            // This local shadows the field, hence the explicit this.timeZone; an
                            // empty or missing result leaves the old zone in place.
                            String timeZone = data.getStringExtra("time_zone");
                            if (!TextUtils.isEmpty(timeZone)) {
                                this.timeZone = timeZone;
                                menuList.get(1).content = timeZone;
                                commonAdapter.notifyItemChanged(1);
                            }
                        }
                    }
                });
            }else if (position ==2){
                Intent intent = new Intent(this, HomePositionActivity.class);
                // The current location name is passed in only once one has been chosen.
                if (!TextUtils.isEmpty(districtName)) {
                    intent.putExtra("home_location",districtName);
                }
                startActivityForResult(intent,(resultCode, data) -> {
                    if (resultCode == 2) {
                        if (data != null) {
                            // districtName is taken from "name" even when "district" is absent.
                            // Code and path change only with a non-null entity, so otherwise they
                            // keep their earlier values.
                            DistrictEntity entity = (DistrictEntity) data.getSerializableExtra("district");
                            districtName = data.getStringExtra("name");
                            if (entity != null) {
                                districtCode = entity.getDistrictCode();
                                districtPath = entity.getDistrictPath();
                                Timber.e("DistrictPath:"+districtPath+"\ncode:"+districtCode+"\nname:"+districtName);
                            }
                            menuList.get(2).content = districtName;
                            commonAdapter.notifyItemChanged(2);
                        }

                    }
                });
            }
        });
        recyclerView.setAdapter(commonAdapter);
    }

    /**
     * 重命名
     */
    private void showRenameDialog() {
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.home_name_tip))
                .addTextChange(40)
                .setListener((dialog,content) -> {
                    // Blank or whitespace-only input is rejected, but accepted text is stored
                    // untrimmed; e.g. " Home " keeps its spaces.
                    if (TextUtils.isEmpty(content.trim())) {
                        toast(getString(R.string.name_not_empty));
                    } else {
                        menuList.get(0).content = (content);
                        menuList.get(0).isSelect = (true);
                        commonAdapter.notifyItemChanged(0);
                    }
                }).show();
    }

    @Override
    public String setTitle() {
        return getString(R.string.home_create);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // hideDialog closes the progress dialog opened in addHome. WUtils.dealWithCode gets the
        // success text and the server message. Only code 1 closes the screen, so after a failure
        // the form stays open for another try.
        if ("addHouse".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this,api,clientId,code,getString(R.string.common_save_success),msg);
            if (code == 1) {
                finish();
            }
        }
    }

    /**
     * 下拉刷新控制
     */
    @Override
    protected boolean setEnableRefresh() {
        // Neither pull-to-refresh nor load-more is enabled here, and both matching callbacks below
        // are empty.
        return false;
    }

    /**
     * 是否需要加载更多，如果false，默认不需要
     */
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
