/*
 * Lists OTA upgrade records for the selected house, 20 per page, grouped under date headers with
 * time-linked rows in the same way as LogFragment. initData copies the cached device list for
 * naming, resets paging state, builds the adapter and requests page 1, and each load-more requests
 * pageNum again. A queryDeviceOtaLogPageList reply to this client goes to dealWithLog, which
 * builds rows on a pool thread, posts them to the adapter on the UI thread and then advances
 * pageNum. existDate and existTime persist across pages, so a page continuing the last shown day
 * extends it instead of adding a header.
 */
package com.solrolor.home.ui.activity.log;

import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.LogMenu;
import com.solrolor.home.model.multiple.LogMultipleEntity;
import com.solrolor.home.model.ota.OTALogContent;
import com.solrolor.home.model.ota.OTALogResponse;
import com.solrolor.home.ui.adapter.LogAdapter;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class OTALogActivity extends BaseRefreshActivity {

    protected List<LogMultipleEntity> entities;
    protected LogAdapter logAdapter;

    /**
     * Next page to request; starts at 1 and is incremented only after a page's rows are appended.
     */
    protected Integer pageNum;

    /**
     * Last date header and last time label emitted, kept across pages; existTime is emptied at
     * each new date.
     */
    private String existDate, existTime;
    //是否是加载更多
    private Boolean isLoadMore;
    private List<OTALogContent> tempList;

    private SimpleDateFormat sdfDate, sdf;

    /**
     * Snapshot of the cached devices taken once in initData, used to turn a record's MAC into a
     * device name.
     */
    private List<DeviceInfo> devices;


    @Override
    protected void initData() {
        devices = new ArrayList<>();
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        // A missing cache leaves the list empty, and rows then show the raw MAC.
        if (deviceList != null) {
            devices.addAll(deviceList);
        }
        // init runs before the first request so pageNum is 1 and the formatters exist when the
        // reply is handled.
        init();
        initAdapter();
        queryLogPageList();
    }

    @Override
    protected void setRecyclerView() {
        // The cast requires FrameLayout layout params on the RecyclerView, otherwise it throws
        // ClassCastException.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        p.topMargin = ViewUtils.dp2px(this, 10f);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.setBackgroundResource(R.drawable.shape_white);

    }

    //请求页面数据
    protected void queryLogPageList() {
        if (pageNum == 1) {
            showDialog();
        }
        // Pages hold 20 records and are scoped to the house id currently saved as selected.
        EvtenorHomeClient.getInstance().queryOTALog(pageNum, 20, SPUtils.getInstance().getSelectHouseId());
    }

    private void initAdapter() {
        entities = new ArrayList<>();

        logAdapter = new LogAdapter(entities);
        recyclerView.setAdapter(logAdapter);

    }

    protected void init() {
        isLoadMore = false;
        pageNum = 1;
        existDate = "";
        existTime = "";
        tempList = new ArrayList<>();
        sdfDate = new SimpleDateFormat(getString(R.string.date), Locale.getDefault());
        sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
    }


    @Override
    public String setTitle() {
        return getString(R.string.ota_log);
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {
        // Lets the first record of the next page continue the last shown date.
        isLoadMore = true;
        queryLogPageList();
    }

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return true;
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("queryDeviceOtaLogPageList".equals(api)) {
            hideDialog();
            // Only successful replies to this client's own request are built into rows.
            if (code == 1 && WUtils.isSelfOpt(clientId)) {
                dealWithLog(data);
            }
        }
    }


    private void dealWithLog(String data) {
        OTALogResponse otaLogResponse = JSON.parseObject(data, OTALogResponse.class);
        if (otaLogResponse != null) {
            List<OTALogContent> deviceRecordsList = otaLogResponse.getRecords();
            // current is the page number the server returned; it alone decides whether a spacer
            // precedes a new date.
            int current = otaLogResponse.getCurrent();

            if (deviceRecordsList != null && !deviceRecordsList.isEmpty()) {

                // Rows are built off the UI thread; existDate, existTime and isLoadMore are read
                // and changed there.
                ThreadPoolManager.getInstance().execute(() -> {
                    Timber.d("%d ", deviceRecordsList.size());
                    List<LogMultipleEntity> temp = new ArrayList<>();

                    // Only the first record of each date acts: getLogFromSameDate emits that whole
                    // date at once and clears isLoadMore, so later records of the same date match
                    // neither branch.
                    for (OTALogContent deviceRecords : deviceRecordsList) {
                        String newDate = sdfDate.format(deviceRecords.getRecordTime());
                        Timber.d("%s", String.valueOf(isLoadMore));
                        if (!existDate.equals(newDate)) {//日期不同
                            Timber.d("existDate:%s newDate:%s", existDate, newDate);
                            //非第一页时，新日期前加个间距
                            if (current > 1) {
                                // From page 2 on, a spacer row precedes each new date header.
                                temp.add(new LogMultipleEntity(LogMultipleEntity.LOG_CONTENT_TEMP, new LogMenu()));
                            }
                            Timber.d("-日期不同--");
                            existDate = newDate;
                            existTime = "";

                            temp.add(new LogMultipleEntity(LogMultipleEntity.LOG_DATE, new LogMenu(existDate)));

                            getLogFromSameDate(temp, deviceRecordsList, false);


                        } else if (isLoadMore) {
                            Timber.d("----新请求后第一条数据的日期与上一条的相同:%s", entities.get(entities.size() - 1).getLogMenu().time);
                            // The page continues the shown date: the last shown row gains a
                            // downward link, no header is added, and the new rows all get haveUp.
                            entities.get(entities.size() - 1).getLogMenu().haveDown = true;
                            // The change is announced on the UI thread.
                            OTALogActivity.this.post(() -> logAdapter.notifyItemChanged(entities.size() - 1));


                            getLogFromSameDate(temp, deviceRecordsList, true);
                        }
                    }
                    // Rows are appended on the UI thread unless the activity is finishing; with
                    // getPages 2, appending page 2 makes pageNum 3 and ends load-more.
                    post(() -> {
                        if (!isFinishing()) {
                            logAdapter.addData(temp);
                            //已到最后一页
                            pageNum++;
                            if (pageNum > otaLogResponse.getPages()) {
                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    });
                });

            } else {
                // An empty page shows the empty view whatever its page number.
                showEmpty();
            }

        }

    }

    //同一日期下的日志
    private void getLogFromSameDate(List<LogMultipleEntity> temp,
                                    List<OTALogContent> deviceRecordsList, boolean haveUp) {

        // Clearing here means only the first date group of a loaded page can use the continuation
        // branch.
        isLoadMore = false;

        tempList.clear();


        // Collects, in page order, every record of the page dated existDate.
        for (OTALogContent r : deviceRecordsList) {
            String thatDate = sdfDate.format(r.getRecordTime());
            if (existDate.equals(thatDate)) {
                tempList.add(r);
            }
        }

        Timber.d("同一日期下的日志:%d:", tempList.size());
        // A single record sets time, haveTime and existTime, and takes haveUp from its argument.
        // haveDown is left untouched, unlike the multi-record path.
        if (tempList.size() == 1) {
            Timber.d("只有一个数据");
            LogMenu logMenu = new LogMenu();

            addLogMenu(logMenu, tempList.get(0));

            String newTime = sdf.format(tempList.get(0).getRecordTime());

            logMenu.time = newTime;
            logMenu.haveTime = true;
            logMenu.haveUp = haveUp;
            existTime = newTime;

            temp.add(new LogMultipleEntity(LogMultipleEntity.LOG_CONTENT, logMenu));


        } else {
            Timber.d("多条数据");
            for (int i = 0; i < tempList.size(); i++) {
                LogMenu logMenu = new LogMenu();

                addLogMenu(logMenu, tempList.get(i));

                String newTime = sdf.format(tempList.get(i).getRecordTime());

                logMenu.time = newTime;
                // Records at 09:00, 09:00, 09:30 give haveTime true, false, true; haveUp false,
                // true, true (all true with haveUp); and haveDown true, true, false.
                if (!existTime.equals(newTime)) {
                    //新时间
                    logMenu.haveTime = true;
                    if (haveUp) {
                        logMenu.haveUp = true;
                    } else {
                        logMenu.haveUp = i != 0;
                    }
                    existTime = newTime;
                } else {
                    //同时间下的
                    logMenu.haveTime = false;
                    logMenu.haveUp = true;
                }

                if (tempList.size() == 1) {
                    logMenu.haveDown = false;
                } else {
                    logMenu.haveDown = i != tempList.size() - 1;
                }

                LogMultipleEntity time = new LogMultipleEntity(LogMultipleEntity.LOG_CONTENT, logMenu);
                Timber.d("添加数据");
                temp.add(time);
            }


        }
    }

    protected void addLogMenu(LogMenu logMenu, OTALogContent deviceRecords) {

        // The name is that of the first cached device with the same MAC and port 01; without one,
        // the MAC itself is shown.
        String devName = deviceRecords.getDevMac();
        if (devices.size() > 0) {
            for (DeviceInfo deviceInfo : devices) {
                if (deviceInfo.getDevMac().equals(deviceRecords.getDevMac())) {
                    if ("01".equals(deviceInfo.getDevPort())) {
                        devName = deviceInfo.getDevName();
                        break;
                    }
                }
            }
        }


        // Step 0 gives the ota_update_ok text, 1 gives ota_update, and any other step gives
        // ota_update_fail, each after the name and two spaces.
        int step = deviceRecords.getStep();
        if (step == 0) {
            logMenu.content = devName + "  " + getString(R.string.ota_update_ok);
        } else if (step == 1) {
            logMenu.content = devName + "  " + getString(R.string.ota_update);
        } else {
            logMenu.content = devName + "  " + getString(R.string.ota_update_fail);
        }
    }
}
