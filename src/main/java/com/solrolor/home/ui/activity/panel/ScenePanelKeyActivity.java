/*
 * Shows a device's scene-panel keys as a list and lets the user rename one. A JSON key list is
 * read when the screen opens and parsed into rows, and each row's sceneId is overwritten with a
 * label for its position. Tapping a row opens an input dialog, which sends the new name to the
 * server through the home client. The row index and the new name wait in fields until the
 * updateSceneButton reply arrives. Only a successful reply for this device and this client updates
 * that row in place.
 */
package com.solrolor.home.ui.activity.panel;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.SceneKeyUI;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.view.CustomItemDecoration;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景面板按键
 */
public class ScenePanelKeyActivity extends BaseRefreshActivity {
    private List<SceneKeyUI> menuList;
    private CommonAdapter<SceneKeyUI> commonAdapter;

    private DeviceInfo mDevice;
    /**
     * Index of the row whose rename was last submitted; it stays -1 until a row is tapped.
     */
    private Integer clickPosition;//点击位置
    private String tempName;//名称修改

    @Override
    protected void initData() {
        mDevice = getParcelable("device");
        // Without a valid device there is no id to send updates to, so the screen closes before
        // the list is built.
        if(!DeviceUtils.isDevice(mDevice)){
            finish();
            return;
        }
        smartRefreshLayout.setPadding(0, 0, 0, 0);
        clickPosition = -1;
        tempName = "";
        initAdapter();
    }

    private void initAdapter(){
        menuList = new ArrayList<>();
        final String keyListJson = getString("key_list_json");
        if(!TextUtils.isEmpty(keyListJson)){
            // If parsing returns null, the list stays empty.
            List<SceneKeyUI> list = JSON.parseArray(keyListJson, SceneKeyUI.class);
            if(list!=null){
                menuList.addAll(list);
            }
        }

        // Labels follow position: with three parsed keys, rows 0, 1 and 2 get the one-, two- and
        // three-key labels. Rows past index 5 keep the sceneId parsed from JSON.
        if(menuList.size()>0){
            for(int i=0;i<menuList.size();i++){
                if(i==0){
                    menuList.get(i).sceneId = getString(R.string.one_key);
                }else if(i==1){
                    menuList.get(i).sceneId = getString(R.string.two_key);
                }else if(i==2){
                    menuList.get(i).sceneId = getString(R.string.three_key);
                }else if(i==3){
                    menuList.get(i).sceneId = getString(R.string.four_key);
                }else if(i==4){
                    menuList.get(i).sceneId = getString(R.string.five_key);
                }else if(i==5){
                    menuList.get(i).sceneId = getString(R.string.six_key);
                }
            }
        }

        commonAdapter = new CommonAdapter<>(menuList);
        commonAdapter.setType(13);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            this.showRenameDialog(position);
        });

        recyclerView.setAdapter(commonAdapter);
    }

    private void showRenameDialog(int position){
        // Stored so the later server reply in onSmartHomeServiceDataCallback knows which row to
        // update.
        clickPosition = position;
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.modify_name))
                .setContent(menuList.get(clickPosition).name)
                .setListener((dialog, tempName) -> {
                    // An empty name only shows a toast, and no request is sent.
                    if (TextUtils.isEmpty(tempName)) {
                        toast(getString(R.string.name_not_empty));
                        return;
                    }
                    // The name is held until the reply, so the row shows it only after the server
                    // confirms.
                    this.tempName = tempName;
                    this.showDialog();
                    // The request names the row by its key and the device id, not by its list
                    // position.
                    EvtenorHomeClient.getInstance().updateSceneOfKey(
                            mDevice.getDevId(), menuList.get(clickPosition).key, tempName);
                })
                .show();
    }

    @Override
    protected void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new CustomItemDecoration(this, 1));
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected boolean setEnableRefresh(){
        return false;
    }

    @Override
    protected void onRefreshView(){}

    @Override
    protected void onLoadMoreView(){}

    @Override
    public String setTitle() {
        return getString(R.string.sticker_key_name);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId,
                                                  int code, String msg, String data){
        if("updateSceneButton".equals(api)){
            // Any reply for this api hides the progress dialog, whether it succeeded or not.
            this.hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_modify_success), msg);
            // Code 1 is taken as success, and replies caused by other clients do not touch the
            // list.
            if(code == 1 && WUtils.isSelfOpt(clientId)) {
                final JSONObject object = JSONObject.parseObject(data);
                if (object != null) {
                    final String devId = object.getString("devId");
                    // The reply's devId must match this screen's device, so an update for another
                    // panel leaves the list unchanged.
                    if(devId!=null && devId.equals(mDevice.getDevId())){//本次操作修改的
                        // If several renames are sent before their replies arrive, each reply
                        // applies the most recent name to the most recently tapped row.
                        if(clickPosition > -1&&!TextUtils.isEmpty(tempName)){
                            menuList.get(clickPosition).name = tempName;
                            commonAdapter.notifyItemChanged(clickPosition);
                        }
                    }
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are dropped only after the base class teardown has run.
        mDevice = null;
        menuList = null;
        commonAdapter = null;

        clickPosition = null;
        tempName = null;
    }
}
