package com.solrolor.home.ui.activity.log;

import android.text.TextUtils;

import com.evtenor.sdk.entity.log.DeviceRecords;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.LogMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene run log (type 01). executeId is the id of the scene that ran; its name comes from the
 * locally stored scene list.
 */
public class SceneLogFragment extends LogFragment {

    private List<SceneInfo> sceneInfoList;

    public static SceneLogFragment newInstance() {
        return new SceneLogFragment();
    }

    @Override
    protected void init() {
        super.init();
        sceneInfoList = new ArrayList<>();
        List<SceneInfo> sceneList = SPUtils.getInstance().getSceneList();
        if (sceneList != null) {
            sceneInfoList.addAll(sceneList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sceneInfoList = null;
    }

    @Override
    protected void queryLogPageList() {
        if (pageNum == 1) {
            showDialog();
        }
        EvtenorHomeClient.getInstance().querySceneLog(pageNum, 20);
    }

    @Override
    protected void addLogMenu(LogMenu logMenu, DeviceRecords deviceRecords) {
        String executeId = deviceRecords.getExecuteId();
        if (TextUtils.isEmpty(executeId)) {
            return;
        }
        for (SceneInfo info : sceneInfoList) {
            if (executeId.equals(String.valueOf(info.getSceId()))) {
                logMenu.content = getString(R.string.scene_log_execute, info.getSceName());
                return;
            }
        }
        // A scene that is no longer in the list has been deleted, as in EditLogFragment.
        logMenu.content = getString(R.string.scene_has_delete, executeId);
    }
}
