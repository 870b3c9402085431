/*
 * Shows one device's log as date-grouped rows in a load-more list, and can clear that log.
 * initData runs setRightTile, init, initAdapter and then queryLogPageList. Subclasses send the
 * actual requests in queryLogPageList and fill each row's text in addLogMenu.
 * onSmartHomeServiceDataCallback accepts replies for this device only, drops stale or repeated
 * pages, and filters and builds rows on a ThreadPoolManager thread. It then posts them to the main
 * thread, where they are appended and pageNum is advanced. A successful clear reply empties the
 * list.
 */
package com.solrolor.home.ui.activity.log;

import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.elvishew.xlog.XLog;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.log.DeviceNewLog;
import com.evtenor.sdk.entity.log.DeviceRecords;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.LogMenu;
import com.solrolor.home.model.multiple.LogMultipleEntity;
import com.solrolor.home.ui.adapter.LogAdapter;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.LogUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class LogActivity extends BaseRefreshActivity {

    protected DeviceInfo mDevice;
    protected List<LogMultipleEntity> entities;
    protected LogAdapter logAdapter;
    /**
     * Next page to request. It is advanced on the main thread after a non-empty page has been
     * appended.
     */
    protected Integer pageNum;
    private SimpleDateFormat sdf;

    protected SimpleDateFormat sdfDate;
    protected String existDate;
    protected String existTime;
    private List<DeviceRecords> tempList;
    protected Boolean isLoadMore;
    /**
     * Highest page number already taken. A reply at or below it is dropped, so a repeated reply
     * cannot add rows twice.
     */
    protected int acceptedPage;

    @Override
    protected void initData() {
        // setRightTile reads mDevice, and init must come before the query because the query uses
        // pageNum and the formatters.
        setRightTile();
        init();
        initAdapter();
        queryLogPageList();
    }

    /**
     * The clear button is offered only for devices that are not gateways and whose type does not
     * start with "02".
     */
    protected void setRightTile() {
        if (!DeviceUtils.isGateway(mDevice.getDevType()) &&
                !mDevice.getDevType().startsWith("02")) {
            setTopRightButton(getString(R.string.clear_log), this::showClearDialog);
        }
    }

    private void showClearDialog() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.clear_log_title))
                .setMessage(getString(R.string.clear_log_content))
                .setListener(dialog -> {
                    showDialog();
                    // Types starting with "02" use the security clear call. The reply then arrives
                    // as deleteSecurityLog instead of deleteLog.
                    if (mDevice.getDevType().startsWith("02")) {
                        EvtenorHomeClient.getInstance().clearSecurityDeviceLog(mDevice.getDevId());
                    } else {
                        EvtenorHomeClient.getInstance().clearDeviceLog(mDevice.getDevId());
                    }
                })
                .show();
    }

    /**
     * The base class sends nothing here. Subclasses send the request for page pageNum.
     */
    protected void queryLogPageList() {
    }

    private void initAdapter() {
        entities = new ArrayList<>();
        logAdapter = new LogAdapter(entities);
        recyclerView.setAdapter(logAdapter);
    }

    @Override
    protected void setRecyclerView() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        params.topMargin = ViewUtils.dp2px(this, 10.0F);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.setBackgroundResource(R.drawable.shape_white);
    }

    protected void init() {
        isLoadMore = false;
        pageNum = 1;
        acceptedPage = 0;
        existDate = "";
        existTime = "";
        tempList = new ArrayList<>();
        sdfDate = new SimpleDateFormat(getString(R.string.date), Locale.getDefault());
        sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    @Override
    public String setTitle() {
        // mDevice is assigned here, and setRightTile, the queries and the devId check all read it.
        mDevice = getParcelable("device");
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
        }
        return mDevice.getDevName();
    }

    @Override
    protected void onRefreshView() {
    }

    @Override
    protected void onLoadMoreView() {
        // Marks the next page as a continuation, so rows sharing the last shown date can join it.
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
        if ("queryLogPageList".equals(api) || "querySecurityLogPageList".equals(api)) {
            hideDialog();
            // Code 1 marks success, and WUtils.isSelfOpt(clientId) must also hold before the reply
            // is parsed. The loading dialog is hidden either way.
            if (code == 1 && WUtils.isSelfOpt(clientId)) {
                DeviceNewLog log = JSON.parseObject(data, DeviceNewLog.class);
                if (log != null) {
                    if (mDevice.getDevId().equals(log.getDevId())) {
                        if (log.getRecords() != null) {
                            List<DeviceRecords> records = log.getRecords();
                            int current = log.getCurrent();
                            // Example: with pageNum 2, a reply for page 1 is stale and dropped.
                            // After page 2 has been taken (acceptedPage 2), a second reply for
                            // page 2 is also dropped.
                            if (pageNum > current || current <= acceptedPage) {
                                return;
                            }
                            if (records == null || records.isEmpty()) {
                                if (pageNum == 1) {
                                    showEmpty();
                                }
                            } else {
                                // acceptedPage is set before the rows are built, so a duplicate
                                // reply arriving during that work is already rejected.
                                acceptedPage = current;
                                //1.筛选日志
                                ThreadPoolManager.getInstance().execute(() -> {
                                    List<DeviceRecords> filterList = new ArrayList<>();
                                    for (DeviceRecords temp : records) {
                                        // LogUtils.filterLog decides, per record and per device,
                                        // which entries are listed.
                                        if (LogUtils.filterLog(temp, mDevice)) {
                                            filterList.add(temp);
                                        }
                                    }
                                    Timber.d("%d ", filterList.size());
                                    //2.判断日志是否需要显示
                                    List<LogMultipleEntity> tempEntities = new ArrayList<>();
                                    for (DeviceRecords record : filterList) {
                                        String newDate = sdfDate.format(Long.valueOf(record.getRecordTime()));
                                        boolean newDateEquals = existDate.equals(newDate);
                                        Timber.d("%s", String.valueOf(isLoadMore));
                                        if (!newDateEquals) {
                                            Timber.d("existDate:%s newDate:%s", existDate, newDate);
                                            // Every date after the first page gets a spacer row of
                                            // type LOG_CONTENT_TEMP before its date header.
                                            if (current > 1) {
                                                //新的一天，不是第一条数据
                                                tempEntities.add(new LogMultipleEntity(LogMultipleEntity.LOG_CONTENT_TEMP, new LogMenu()));
                                            }
                                            Timber.d("-日期不同--");
                                            //两天数据的日期不同
                                            existDate = newDate;
                                            existTime = "";
                                            tempEntities.add(new LogMultipleEntity(LogMultipleEntity.LOG_DATE, new LogMenu(existDate)));
                                            // All records of this date from the filtered page are
                                            // added at once. Later records with the same date add
                                            // nothing unless isLoadMore is still set.
                                            getLogFromSameDate(tempEntities, filterList, false);
                                        } else if (isLoadMore) {
                                            //如果是加载更多，取出新请求的第一条数据
                                            Timber.d("----新请求后第一条数据的日期与上一条的相同:%s", entities.get(entities.size() - 1).getLogMenu().time);
                                            // The last shown row gets a down line, because the
                                            // same-date rows appended below it are built with
                                            // haveUp true.
                                            entities.get(entities.size() - 1).getLogMenu().haveDown = true;
                                            post(() -> {
                                                logAdapter.notifyItemChanged(entities.size() - 1);
                                            });
                                            getLogFromSameDate(tempEntities, filterList, true);
                                        }
                                    }

                                    post(() -> {
                                        if (!isFinishing()) {
                                            logAdapter.addData(tempEntities);
                                            pageNum++;
                                            // For example, with 3 pages, appending page 3 makes
                                            // pageNum 4, and load-more is closed with no more
                                            // data.
                                            if (pageNum > log.getPages()) {
                                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                                            }
                                        }
                                    });
                                });
                            }
                        }
                    }
                }
            }
        } else if ("deleteLog".equals(api) || "deleteSecurityLog".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.clear_success), msg);
            if (code == 1 && WUtils.isSelfOpt(clientId)) {
                clearLog();
            }
        }
    }

    /**
     * Clears the rows shown and switches to the empty view. pageNum and the date state are left as
     * they are.
     */
    protected void clearLog() {
        entities.clear();
        logAdapter.setList(entities);
        showEmpty();
    }

    protected void getLogFromSameDate(List<LogMultipleEntity> tempEntities, List<DeviceRecords> records, boolean haveUp) {
        try {
            // Clearing isLoadMore here means only the first same-date record after a load-more
            // joins the previous rows.
            isLoadMore = false;
            tempList.clear();
            for (DeviceRecords record : records) {
                String cDate = sdfDate.format(Long.valueOf(record.getRecordTime()));
                // The whole list is scanned, so the records of one date are collected even when
                // they are not adjacent.
                if (existDate.equals(cDate)) {
                    tempList.add(record);
                }
            }
            Timber.d("同一日期下的日志:%d:", tempList.size());
            // A single record sets time, haveTime and existTime, and takes haveUp from the
            // argument. haveDown keeps LogMenu's default, unlike the multi-record path.
            if (tempList.size() == 1) {
                Timber.d("只有一个数据");
                LogMenu logMenu = new LogMenu();
                addLogMenu(logMenu, tempList.get(0));
                String time = sdf.format(Long.valueOf(tempList.get(0).getRecordTime()));
                logMenu.time = time;
                logMenu.haveTime = true;
                logMenu.haveUp = haveUp;
                existTime = time;
                tempEntities.add(new LogMultipleEntity(LogMultipleEntity.LOG_CONTENT, logMenu));
            } else {
                Timber.d("多条数据");
                // Example for times 10:00, 10:00, 11:00 with haveUp false: row 0 shows its time
                // and has no up line, row 1 hides its time and has an up line, and row 2 shows its
                // time and has an up line. Only row 2 has no down line.
                for (int i = 0; i < tempList.size(); i++) {
                    LogMenu logMenu = new LogMenu();
                    addLogMenu(logMenu, tempList.get(i));
                    String time = sdf.format(Long.valueOf(tempList.get(i).getRecordTime()));
                    logMenu.time = time;
                    if (!existTime.equals(time)) {
                        logMenu.haveTime = true;
                        if (haveUp) {
                            logMenu.haveUp = true;
                        } else {
                            logMenu.haveUp = i != 0;
                        }
                        existTime = time;
                    } else {
                        logMenu.haveTime = false;
                        logMenu.haveUp = true;
                    }
                    if (tempList.size() == 1 || (i == tempList.size() - 1)) {
                        logMenu.haveDown = false;
                    } else {
                        logMenu.haveDown = true;
                    }
                    Timber.d("添加数据");
                    tempEntities.add(new LogMultipleEntity(LogMultipleEntity.LOG_CONTENT, logMenu));
                }
            }
        } catch (Exception e) {
            // A failure while building rows is logged, and the rows built so far stay in
            // tempEntities.
            XLog.e("---", e);
        }
    }

    /**
     * The hook for row text. The base class leaves logMenu.content unset, and subclasses such as
     * LockLogActivity fill it.
     */
    protected void addLogMenu(LogMenu logMenu, DeviceRecords deviceRecords) {
    }
}
