/*
 * Pages through a scene panel's device log, 20 records per request, and writes each key press as
 * text. The panel's saved key names are loaded once in init, and every record is matched against
 * them in addLogMenu.
 */
package com.solrolor.home.ui.activity.log;

import com.evtenor.sdk.entity.log.DeviceRecords;
import com.evtenor.sdk.entity.scene.SceneKey;
import com.evtenor.sdk.entity.scene.SceneKeyList;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.LogMenu;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Log of a scene panel. Each record is a key press ("0301" is key "03"); the key is shown by the
 * name saved for it, or else by the panel's default key name.
 */
public class SceneKeyLogActivity extends LogActivity {

    private List<SceneKey> keyList;

    @Override
    protected void init() {
        super.init();
        keyList = new ArrayList<>();
        // A null stored list leaves keyList empty, so every record falls back to the panel's
        // default key name.
        List<SceneKeyList> sceneKeyLists = SPUtils.getInstance().getSceneKeyList();
        if (sceneKeyLists != null) {
            for (SceneKeyList list : sceneKeyLists) {
                // Only the first stored list whose devId matches this panel is used; the loop
                // stops there.
                if (mDevice.getDevId().equals(list.getDevId()) && list.getButtonList() != null) {
                    keyList.addAll(list.getButtonList());
                    break;
                }
            }
        }
    }

    @Override
    protected void queryLogPageList() {
        // The loading dialog is shown only for the first page, not for later pages loaded on
        // scroll.
        if (pageNum == 1) {
            showDialog();
        }
        EvtenorHomeClient.getInstance().queryDeviceLog(mDevice.getDevId(), pageNum, 20);
    }

    @Override
    protected void addLogMenu(LogMenu logMenu, DeviceRecords deviceRecords) {
        // Expects logContent to begin with the two-character key.
        String key = deviceRecords.getLogContent().substring(0, 2);
        for (SceneKey sceneKey : keyList) {
            if (key.equals(sceneKey.getButton())) {
                logMenu.content = getString(R.string.panel_custom_click, sceneKey.getButtonName());
                return;
            }
        }
        // The key has no saved name, so WUtils gives the default wording for this panel and key.
        logMenu.content = WUtils.getSceneKeyClick(this, mDevice, key);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keyList = null;
    }
}
