/*
 * Fills a paged log of scene edits with text that names the affected scene. init copies the stored
 * scene list from SPUtils, so that list must be loaded before addLogMenu runs. queryLogPageList
 * requests pages of 20 edit records. addLogMenu matches each record's executeId against the scene
 * ids and chooses between added, updated and deleted text based on the record type.
 */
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

public class EditLogFragment extends LogFragment{

    private List<SceneInfo> sceneInfoList;

    public static EditLogFragment newInstance() {
        return new EditLogFragment();
    }

    @Override
    protected void init() {
        super.init();
        // This starts as an empty list, so the lookups in addLogMenu never see null even when
        // SPUtils has no stored scenes.
        sceneInfoList = new ArrayList<>();
        List<SceneInfo> sceneList = SPUtils.getInstance().getSceneList();
        if (sceneList != null) {
            sceneInfoList.addAll(sceneList);
        }
    }

    @Override
    protected void queryLogPageList() {
        if(pageNum == 1){
            showDialog();
        }
        EvtenorHomeClient.getInstance().querySceneEditLog(pageNum, 20);
    }

    @Override
    protected void addLogMenu(LogMenu logMenu, DeviceRecords deviceRecords) {
        String type = deviceRecords.getType();
        String executeId = deviceRecords.getExecuteId();
        String createdBy = deviceRecords.getCreatedBy();
        // A scene is looked up only when the list is non-empty and both executeId and createdBy
        // are set. The id is compared as a string, so an executeId of "12" matches a scene whose
        // sceId is 12.
        if ("05".equals(type)) {
            if (sceneInfoList.size() > 0 && !TextUtils.isEmpty(executeId)
                    && !TextUtils.isEmpty(createdBy)) {
                for (SceneInfo info : sceneInfoList) {
                    if (executeId.equals(String.valueOf(info.getSceId()))) {
                        logMenu.content = getString(R.string.scene_has_add, info.getSceName());
                        break;
                    }
                }
            }
        } else if ("06".equals(type)) {
            boolean find = false;
            if (sceneInfoList.size() > 0 && !TextUtils.isEmpty(executeId)
                    && !TextUtils.isEmpty(createdBy)) {
                for (SceneInfo info : sceneInfoList) {
                    if (executeId.equals(String.valueOf(info.getSceId()))) {
                        find = true;
                        logMenu.content = getString(R.string.scene_has_update, info.getSceName());
                        break;
                    }
                }
            }
            // When an updated scene is no longer in the local list, the record is shown as a
            // deletion using the raw executeId instead of the scene name.
            if (!find) {
                if (!TextUtils.isEmpty(executeId)) {
                    logMenu.content = getString(R.string.scene_has_delete, executeId);
                }
            }
        } else if ("07".equals(type)) {
            // For "07" records there is no lookup, because the scene no longer has a name to show,
            // so only the executeId is used.
            if (!TextUtils.isEmpty(executeId)) {
                logMenu.content = getString(R.string.scene_has_delete, executeId);
            }
        }
    }
}
