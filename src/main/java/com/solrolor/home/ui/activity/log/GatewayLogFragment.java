/*
 * Shows a paged, date-grouped log for either the main gateway or one sub gateway picked from a
 * drop-down, inside a load-more list. initData reads the gateway MAC and requests the first page.
 * Replies arrive in onSmartHomeServiceDataCallback and are checked against the current selection
 * before they are parsed. showLog then groups the records by day, and getLogFromSameDate turns
 * each day's records into rows. pageNum, existDate, existTime and isLoadMore are shared by these
 * methods, and all four are reset when the selection changes, so the next source starts at page 1
 * with no date carried over.
 */
package com.solrolor.home.ui.activity.log;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.log.DeviceNewLog;
import com.evtenor.sdk.entity.log.DeviceRecords;
import com.evtenor.sdk.entity.log.GatewayLog;
import com.evtenor.sdk.entity.log.Record;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppSmartRefreshFragment;
import com.solrolor.home.model.menu.LogMenu;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.LogMultipleEntity;
import com.solrolor.home.ui.adapter.LogAdapter;
import com.solrolor.home.ui.popup.ListPopup;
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

/**
 * 网关日志列表
 */
public class GatewayLogFragment extends AppSmartRefreshFragment {

    private AppCompatTextView tv;
    private ConstraintLayout constraint;

    private List<LogMultipleEntity> entities;
    private LogAdapter logAdapter;
    private String gatewayMac;
    /**
     * Next page to request. It starts at 1 and only goes up after a non-empty page has been
     * appended.
     */
    private Integer pageNum;
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdfDate;
    /**
     * Date text of the last date header emitted. A record gets a new header only when its
     * formatted date differs from this value.
     */
    private String existDate;
    /**
     * HH:mm of the last row that showed a time. A following row with the same time hides its time.
     */
    private String existTime;
    /**
     * Scratch list reused by every getLogFromSameDate call, which clears it first.
     */
    private List<Record> tempList;
    /**
     * Set by onLoadMoreView. showLog clears it when the first record of the new page shares the
     * date of the last row already shown.
     */
    private Boolean isLoadMore;
    /**
     * 0 means the main gateway. Any other value is the index of a sub gateway in the drop-down
     * list built by clickHomeName.
     */
    private Integer clickPosition;
    /**
     * Id of the selected sub gateway, or empty for the main gateway. Device log replies for any
     * other id are dropped.
     */
    private String devId;

    public static GatewayLogFragment newInstance() {
        GatewayLogFragment fragment = new GatewayLogFragment();
        return fragment;
    }

    @Override
    protected void initData() {
        isLoadMore = false;
        pageNum = 1;
        clickPosition = 0;
        gatewayMac = "";
        existDate = "";
        existTime = "";
        tempList = new ArrayList<>();
        // Both formatters read a record time as epoch milliseconds. The date pattern comes from a
        // string resource, so headers follow the app language.
        sdfDate = new SimpleDateFormat(getString(R.string.date), Locale.getDefault());
        sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());

        upView.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_gateway, upView);
        tv = view.findViewById(R.id.tv);
        tv.setText(getString(R.string.main_gateway));
        constraint = view.findViewById(R.id.constraint);
        constraint.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                Timber.e("onClick");
                clickHomeName();
            }
        });

        // When "from" is 1 the selector is hidden, so only the main gateway log can be shown.
        int from = getInt("from");
        if (from == 1) {
            constraint.setVisibility(View.GONE);
        }
        initAdapter();
        gatewayMac = getString("gateway_mac");
        // Without a MAC, no request is sent and the empty view is shown at once.
        if (TextUtils.isEmpty(gatewayMac)) {
            toast(getString(R.string.bind_gateway_first));
            showEmpty();
        } else {
            showDialog();
            sendLog();
        }
    }

    /**
     * 发送请求
     */
    private void sendLog() {
        // Asks for 20 entries of page pageNum. This does nothing while gatewayMac is empty.
        if (!TextUtils.isEmpty(gatewayMac))
            EvtenorHomeClient.getInstance().queryMainGatewayLog(gatewayMac, pageNum, 20);
    }

    private void clickHomeName() {
        // Entry 0 is always the main gateway, so list indices line up with clickPosition.
        List<Menu> list = new ArrayList<>();
        list.add(new Menu(getString(R.string.main_gateway)));
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceInfo d : deviceList) {
                if (DeviceUtils.isSubGateway(d.getDevType()))
                    list.add(new Menu(d.getDevName(), d.getDevId()));
            }
        }
        // A list holding only the main entry means there are no sub gateways, so a toast is shown
        // instead of the popup.
        if (list.size() > 1)
            showListDialog(list);
        else
            toast(getString(R.string.no_sub_gateway));
    }

    private void showListDialog(List<Menu> menuList) {
        new ListPopup.Builder(getAttachActivity())
                .setList(menuList)
                .setListener((popupWindow, position, menu) -> {
                    tv.setText(menuList.get(position).name);
                    // Picking the entry already shown only sets the label again and keeps the list
                    // and paging as they are.
                    if (clickPosition != position) {
                        clickPosition = position;
                        pageNum = 1;
                        existDate = "";
                        existTime = "";
                        isLoadMore = false;
                        entities.clear();
                        logAdapter.notifyDataSetChanged();
                        showLongDialog();
                        // Position 0 goes back to the gateway query by MAC. Other positions query
                        // by the devId stored as the menu entry's content.
                        if (position == 0) {
                            devId = "";
                            sendLog();
                        } else {
                            devId = menuList.get(position).content;
                            EvtenorHomeClient.getInstance().queryDeviceLog(devId, pageNum, 20);
                        }
                    }
                })
                .showAsDropDown(constraint);
    }

    private void initAdapter() {
        entities = new ArrayList<>();
        logAdapter = new LogAdapter(entities);
        recyclerView.setAdapter(logAdapter);
    }

    @Override
    protected void setRecyclerView() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        params.topMargin = ViewUtils.dp2px(getAttachActivity(), 10.0F);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.setBackgroundResource(R.drawable.shape_white);
    }

    @Override
    protected void onRefreshView() {
    }

    @Override
    protected void onLoadMoreView() {
        // pageNum was already advanced by showLog, so this requests the next page for whichever
        // source is selected.
        isLoadMore = true;
        if (clickPosition == 0) {
            sendLog();
        } else {
            if (!TextUtils.isEmpty(devId)) {
                EvtenorHomeClient.getInstance().queryDeviceLog(devId, pageNum, 20);
            }
        }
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
        // Gateway replies are accepted while the main gateway is shown and by MAC in
        // dealWithGateway, and device replies by isSelfOpt and devId in dealWithDevice.
        if ("queryGatewayLogPageList".equals(api)) {
            hideDialog();
            // Code 1 marks success. While a sub gateway is shown, gateway replies are ignored, but
            // the loading dialog is still hidden.
            if (code == 1 && clickPosition == 0) {
                dealWithGateway(data);
            }
        } else if ("queryLogPageList".equals(api)) {
            hideDialog();
            if (code == 1 && WUtils.isSelfOpt(clientId)) {
                dealWithDevice(data);
            }
        }
    }

    /**
     * 子设备
     */
    private void dealWithDevice(String data) {
        try {
            DeviceNewLog log = JSON.parseObject(data, DeviceNewLog.class);
            // Only the reply for the sub gateway shown now is taken.
            if (log != null && TextUtils.equals(devId, log.getDevId())) {
                // Only replies of type "04" produce rows. Other types are ignored.
                if ("04".equals(log.getType())) {
                    List<DeviceRecords> records = log.getRecords();
                    if (records != null && records.size() > 0) {
                        List<Record> list = new ArrayList<>();
                        // Each record is copied into a Record holding content and time, so showLog
                        // and getLogFromSameDate serve both sources.
                        for (DeviceRecords record : records) {
                            Record r = new Record();
                            r.setLogContent(record.getLogContent());
                            r.setRecordTime(record.getRecordTime());
                            list.add(r);
                        }
                        showLog(list, log.getCurrent(), log.getPages());
                    } else {
                        // An empty page after the first leaves the list and pageNum unchanged.
                        if (pageNum == 1) {
                            showEmpty();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网关
     */
    private void dealWithGateway(String data) {
        try {
            GatewayLog log = JSON.parseObject(data, GatewayLog.class);
            if (log != null && gatewayMac.equals(log.getGatewayMac())) {
                List<Record> records = log.getRecords();
                int current = log.getCurrent();
                if (records == null || records.isEmpty()) {
                    if (pageNum == 1) {
                        showEmpty();
                    }
                } else {
                    showLog(records, current, log.getPages());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds rows and appends them on the main thread. For each record whose date differs
     * from existDate it emits, in order: a type-11 entry when this is not the first page (current
     * > 1), a type-5 entry holding the date, and then every record of that date. Later records on
     * that date add nothing unless isLoadMore is set.
     */
    private void showLog(List<Record> records, int current, int pages) {
        post(() -> {
            List<LogMultipleEntity> tempEntities = new ArrayList<>();
            for (Record record : records) {
                // recordTime is parsed as a millisecond count and formatted with the date pattern,
                // for example to compare two records from the same day.
                String newDate = sdfDate.format(Long.valueOf(record.getRecordTime()));
                boolean newDateEquals = existDate.equals(newDate);
                if (!newDateEquals) {
                    if (current > 1) {
                        //新的一天，不是第一条数据
                        tempEntities.add(new LogMultipleEntity(LogMultipleEntity.LOG_CONTENT_TEMP, new LogMenu()));
                    }
                    //两天数据的日期不同
                    existDate = newDate;
                    existTime = "";
                    tempEntities.add(new LogMultipleEntity(LogMultipleEntity.LOG_DATE, new LogMenu(existDate)));
                    // This adds every record of the date across the whole page in one call, which
                    // is why later records on that date are skipped.
                    getLogFromSameDate(tempEntities, records, false);
                } else if (isLoadMore) {
                    //如果是加载更多，取出新请求的第一条数据
                    isLoadMore = false;
                    // The last row already shown gets a line downwards, so it joins the same-date
                    // rows appended below it. Those new rows are built with haveUp true.
                    entities.get(entities.size() - 1).getLogMenu().haveDown = true;
                    post(() -> {
                        logAdapter.notifyItemChanged(entities.size() - 1);
                    });
                    getLogFromSameDate(tempEntities, records, true);
                }
            }
            // Rows are appended in one batch after the loop, and nothing is appended once the
            // activity is finishing.
            post(() -> {
                if (!getAttachActivity().isFinishing()) {
                    logAdapter.addData(tempEntities);
                    pageNum++;
                    // For example, with pages = 3, appending page 3 raises pageNum to 4, so
                    // load-more is closed with no more data.
                    if (pageNum > pages) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            });
        });
    }

    private void getLogFromSameDate(List<LogMultipleEntity> tempEntities, List<Record> records, boolean haveUp) {
        tempList.clear();
        for (Record record : records) {
            String cDate = sdfDate.format(Long.valueOf(record.getRecordTime()));
            if (existDate.equals(cDate)) {
                String logContent = record.getLogContent();
                if (!TextUtils.isEmpty(logContent)) {
                    // Only log codes "00" to "05" become rows. Any other content is dropped before
                    // the rows are built.
                    if (logContent.equals("00") ||
                            logContent.equals("01") ||
                            logContent.equals("02") ||
                            logContent.equals("03") ||
                            logContent.equals("04") ||
                            logContent.equals("05")) {
                        tempList.add(record);
                    }
                }
            }
        }
        for (int i = 0; i < tempList.size(); i++) {
            LogMenu logMenu = new LogMenu();
            String logContent = tempList.get(i).getLogContent();
            // The code is turned into display text by LogUtils.translateGatewayLog.
            logMenu.content = LogUtils.translateGatewayLog(getAttachActivity(), logContent);
            String time = sdf.format(Long.valueOf(tempList.get(i).getRecordTime()));
            logMenu.time = time;
            // Example for times 10:00, 10:00, 11:00 with haveUp false: row 0 shows its time and
            // has no up line, row 1 hides its time and has an up line, and row 2 shows its time
            // and has an up line.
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
            // Only the last row of the day has no down line, which also covers a single-row day.
            if (tempList.size() == 1 || (i == tempList.size() - 1)) {
                logMenu.haveDown = false;
            } else {
                logMenu.haveDown = true;
            }
            tempEntities.add(new LogMultipleEntity(LogMultipleEntity.LOG_CONTENT, logMenu));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // References are dropped after super.onDestroy.
        pageNum = null;
        gatewayMac = null;
        sdf = null;
        sdfDate = null;
        entities = null;
        logAdapter = null;
        existDate = null;
        existTime = null;
        tempList = null;
        isLoadMore = null;
    }
}
