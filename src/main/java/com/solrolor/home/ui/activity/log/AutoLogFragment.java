/*
 * Automation log tab of the log screen. It pages automation records from the service, 20 per page,
 * and turns each record into a sentence naming the automation. Automation names come from the
 * locally saved automation list that init copies. Records whose automation or code is not
 * recognised keep their default text. clearLog empties the shown list only while this tab is the
 * one selected in the host SmartLogActivity.
 */
package com.solrolor.home.ui.activity.log;

import android.text.TextUtils;

import com.evtenor.sdk.entity.automation.AutomationInfo;
import com.evtenor.sdk.entity.log.DeviceRecords;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.LogMenu;

import java.util.ArrayList;
import java.util.List;

public class AutoLogFragment extends LogFragment {
    public static AutoLogFragment newInstance() {
        return new AutoLogFragment();
    }

    private List<AutomationInfo> automationList;

    @Override
    protected void init() {
        super.init();
        automationList = new ArrayList<>();
        // A snapshot taken at init; a null saved list leaves it empty, and addLogMenu then changes
        // nothing.
        List<AutomationInfo> list = SPUtils.getInstance().getAutomationList();
        if (list != null) {
            automationList.addAll(list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        automationList = null;
    }

    @Override
    protected void queryLogPageList() {
        if (pageNum == 1) {
            showDialog();
        }
        EvtenorHomeClient.getInstance().queryAutoLog(pageNum, 20);
    }

    @Override
    protected void addLogMenu(LogMenu logMenu, DeviceRecords deviceRecords) {
        String executeId = deviceRecords.getExecuteId();
        String logContent = deviceRecords.getLogContent();
        // Both the executeId and the log code must be present for any lookup.
        if (automationList.size() > 0 && !TextUtils.isEmpty(executeId)&&!TextUtils.isEmpty(logContent)) {
            for (AutomationInfo automationInfo : automationList) {
                // Ids are compared as text, so automation id 12 matches executeId "12".
                if (executeId.equals(String.valueOf(automationInfo.getAutomationId()))) {//找到自动化
                    String description = "";
                    // Code "01" means triggered, "02" opened and "03" closed; any other code
                    // leaves the record text as it was.
                    if ("01".equals(logContent)) {
                        description = getString(R.string.auto_log_triggered, automationInfo.getAutomationName());
                    } else if ("02".equals(logContent)) {
                        description = getString(R.string.auto_log_opened, automationInfo.getAutomationName());
                    } else if ("03".equals(logContent)) {
                        description = getString(R.string.auto_log_closed, automationInfo.getAutomationName());
                    }
                    if (!TextUtils.isEmpty(description)) {
                        logMenu.content = description;
                    }
                    // The search stops at the first matching automation, even if its code gave no
                    // description.
                    return;
                }
            }
        }
    }

    @Override
    protected void clearLog() {
        // The automation tab is index 2 in the host; the cast means this fragment must be attached
        // to a SmartLogActivity.
        int autoTabPosition = 2;
        if (autoTabPosition == ((SmartLogActivity) getAttachActivity()).getClickPosition()) {
            // The shared list is emptied and handed back to the adapter, then the empty view is
            // shown.
            entities.clear();
            logAdapter.setList(entities);
            showEmpty();
        }
    }
}
