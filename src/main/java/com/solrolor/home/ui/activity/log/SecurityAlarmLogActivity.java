/*
 * Shows the current home's security alarm log, 20 records per request, naming each record's sensor
 * from the stored device list and wording its code through getAlarm. It replaces LogActivity's
 * handling of the page reply: rows are built on a thread-pool thread and then added on the main
 * thread, and pageNum advances only after they are added. deleteSecurityLog replies are forwarded
 * to LogActivity; any other api is ignored here.
 */
package com.solrolor.home.ui.activity.log;

import com.alibaba.fastjson.JSON;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.log.DeviceNewLog;
import com.evtenor.sdk.entity.log.DeviceRecords;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.LogMenu;
import com.solrolor.home.model.multiple.LogMultipleEntity;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm log of the current home: the security log of type 01, with no device of its own. Each
 * record's executeId names the sensor, whose name comes from the locally stored device list.
 */
public class SecurityAlarmLogActivity extends LogActivity {

    /**
     * A copy of the stored device list, used to turn a record's executeId into a device name and
     * type.
     */
    private List<DeviceInfo> deviceInfoList;

    @Override
    public String setTitle() {
        return getString(R.string.security_alarm_log);
    }

    @Override
    protected void setRightTile() {
        // The clear button asks for confirmation first; only confirming shows the loading dialog
        // and sends the request to clear the alarm log.
        setTopRightButton(getString(R.string.clear_log), () -> new MessageDialog.Builder(this)
                .setTitle(getString(R.string.clear_log_title))
                .setMessage(getString(R.string.clear_log_content))
                .setListener(dialog -> {
                    showDialog();
                    EvtenorHomeClient.getInstance().clearSecurityWarnLog();
                })
                .show());
    }

    @Override
    protected void init() {
        super.init();
        // A null stored list leaves this empty, so every record shows its alarm text with no
        // device name.
        deviceInfoList = new ArrayList<>();
        List<DeviceInfo> list = SPUtils.getInstance().getDeviceList();
        if (list != null) {
            deviceInfoList.addAll(list);
        }
    }

    @Override
    protected void queryLogPageList() {
        // The loading dialog is shown only for the first page, which is also the only page that
        // can show the empty view.
        if (pageNum == 1) {
            showDialog();
        }
        EvtenorHomeClient.getInstance().querySecurityWarnLog(pageNum, 20);
    }

    /**
     * Pages are grouped as in LogActivity, but a reply is matched by its type (01) instead of a
     * device id, and no record is filtered out. Clear replies go to LogActivity.
     */
    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("querySecurityLogPageList".equals(api)) {
            hideDialog();
            // Only replies with code 1 that pass WUtils.isSelfOpt are handled; anything else just
            // hides the dialog.
            if (code == 1 && WUtils.isSelfOpt(clientId)) {
                DeviceNewLog log = JSON.parseObject(data, DeviceNewLog.class);
                // Replies for another log type, or with no record list, are ignored.
                if (log != null && "01".equals(log.getType()) && log.getRecords() != null) {
                    List<DeviceRecords> records = log.getRecords();
                    // For example, with pageNum 3 and acceptedPage 2, a late reply for page 2 is
                    // dropped by the check below, and a reply for page 3 goes on.
                    int current = log.getCurrent();
                    // Drops a page that was already appended, as LogActivity does.
                    if (pageNum > current || current <= acceptedPage) {
                        return;
                    }
                    // An empty later page changes nothing, and pageNum stays where it is.
                    if (records.isEmpty()) {
                        if (pageNum == 1) {
                            showEmpty();
                        }
                        return;
                    }
                    // acceptedPage is set before the background work, so a repeated reply for this
                    // page is dropped even while its rows are still being built.
                    acceptedPage = current;
                    ThreadPoolManager.getInstance().execute(() -> {
                        List<LogMultipleEntity> tempEntities = new ArrayList<>();
                        for (DeviceRecords record : records) {
                            // existDate carries the last date across pages, so a page that
                            // continues the previous day adds no new date header.
                            String newDate = sdfDate.format(record.getRecordTime());
                            if (!existDate.equals(newDate)) {
                                // A LOG_CONTENT_TEMP row is added before a new date header on
                                // every page after the first, but never at the top of the list.
                                if (current > 1) {
                                    tempEntities.add(new LogMultipleEntity(LogMultipleEntity.LOG_CONTENT_TEMP, new LogMenu()));
                                }
                                existDate = newDate;
                                existTime = "";
                                tempEntities.add(new LogMultipleEntity(LogMultipleEntity.LOG_DATE, new LogMenu(existDate)));
                                getLogFromSameDate(tempEntities, records, false);
                            } else if (isLoadMore) {
                                // On load more, the last row already in the list is flagged
                                // haveDown, and its redraw is posted to the main thread.
                                entities.get(entities.size() - 1).getLogMenu().haveDown = true;
                                post(() -> logAdapter.notifyItemChanged(entities.size() - 1));
                                getLogFromSameDate(tempEntities, records, true);
                            }
                        }
                        // Rows are added on the main thread, and only while the activity is not
                        // finishing.
                        post(() -> {
                            if (!isFinishing()) {
                                logAdapter.addData(tempEntities);
                                pageNum++;
                                // For example, with 3 pages, adding page 3 makes pageNum 4, which
                                // ends load more with no more data.
                                if (pageNum > log.getPages()) {
                                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        });
                    });
                }
            }
        } else if ("deleteSecurityLog".equals(api)) {
            // Clear replies use LogActivity's handling unchanged.
            super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        }
    }

    @Override
    protected void addLogMenu(LogMenu logMenu, DeviceRecords deviceRecords) {
        String executeId = deviceRecords.getExecuteId();
        String devType = "";
        String devName = "";
        for (DeviceInfo deviceInfo : deviceInfoList) {
            // The first device whose devId equals executeId names the sensor. When none matches,
            // devType and devName stay empty.
            if (deviceInfo.getDevId().equals(executeId)) {
                devType = deviceInfo.getDevType();
                devName = deviceInfo.getDevName() + "  ";
                break;
            }
        }
        // Two spaces separate the name from the alarm text. With no match, code "60" reads as a
        // gas alarm.
        logMenu.content = devName + getAlarm(devType, deviceRecords.getLogContent());
    }

    /**
     * The security log codes worded as in DeviceLogNewActivity; only "60" depends on the type
     * (CO for 0207, gas otherwise). Other codes are shown as they are.
     */
    private String getAlarm(String devType, String logContent) {
        switch (logContent) {
            case "70":
                return getString(R.string.main_smoke_alarm);
            case "71":
                return getString(R.string.main_smoke_dismantle);
            // Only this code depends on devType.
            case "60":
                if ("0207".equals(devType)) {
                    return getString(R.string.main_co_alarm);
                }
                return getString(R.string.main_gas_alarm);
            case "30":
                return getString(R.string.main_water_alarm);
            case "31":
                return getString(R.string.main_water_relive);
            case "10":
                return getString(R.string.main_men_move);
            case "11":
                return getString(R.string.main_no_men_move);
            case "20":
                return getString(R.string.main_door_open);
            case "21":
                return getString(R.string.main_door_close);
            case "22":
                return getString(R.string.main_sensor_dismantle);
            case "40":
                return getString(R.string.main_click_button);
            case "97":
                return getString(R.string.enable_security);
            case "98":
                return getString(R.string.disable_security);
            case "99":
                return getString(R.string.connect_ok);
            default:
                // An unknown code is shown as its raw text.
                return logContent;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy.
        deviceInfoList = null;
    }
}
