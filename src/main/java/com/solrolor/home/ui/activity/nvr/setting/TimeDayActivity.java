/*
 * Lists the recordings of one day for the chosen channel and opens TimeActivity for the tapped
 * one. The day arrives as the "time" extra; setTitle stores it, searchRecord parses it, and
 * clickItem forwards it as "date". When play succeeds, dealWithPlaySuccess requests the timezone
 * and searchRecord cancels any running search. searchRecord then turns the day into a GMT
 * 00:00:00–23:59:59 range in seconds and starts a new search. Its listener builds "HH:mm~HH:mm"
 * GMT rows and posts them into the adapter's list. isShow stops later play-success calls from
 * searching again once a result with records has arrived.
 */
package com.solrolor.home.ui.activity.nvr.setting;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elvishew.xlog.XLog;
import com.zenmevan.basemodule.device.base.MonitorCamera;
import com.zenmevan.basemodule.device.event.EventProperty;
import com.zenmevan.basemodule.device.event.Events;
import com.zenmevan.basemodule.device.event.SearchSession;
import com.zenmevan.basemodule.device.option.Options;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.pojo.SettingItemInfo;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeDayActivity extends BaseMonitorSetActivity {

    private CommonAdapter<Menu> commonAdapter;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; rows are added to it only on the main thread.
     */
    private List<Menu> timeList;
    /**
     * Becomes true when a search returns a non-null record list; dealWithPlaySuccess then skips
     * further searches.
     */
    private Boolean isShow = false;
    private MonitorCamera mCamera;
    /**
     * Day string in "yyyy-MM-dd" form, as passed by the date list screen.
     */
    private String time;
    private SimpleDateFormat sdf;

    @Override
    public String setTitle() {
        // Stores the day that searchRecord parses, so this must run before a search starts.
        time = getString("time");
        return time;
    }

    @Override
    protected void initData() {
        super.initData();
        mCamera = mDevice.getCamera(mChannel);
        if (mCamera == null) {
            finish();
            return;
        }
        timeList = new ArrayList<>();
        commonAdapter = new CommonAdapter<>(timeList);
        commonAdapter.setType(3);
        commonAdapter.setOnItemClickListener((adapter, view, position) -> {
            Menu data = (Menu) adapter.getItem(position);
            if (data != null) {
                clickItem(data);
            }
        });
        // Relies on initNewView having already assigned recyclerView.
        recyclerView.setAdapter(commonAdapter);
    }

    private void clickItem(Menu menu) {
        Intent intent = new Intent(this, TimeActivity.class);
        intent.putExtra("device", normalDevice);
        intent.putExtra("date", time);
        // TimeActivity matches this Menu's name against the camera's records to find the clip to
        // play.
        intent.putExtra("menu", menu);
        startActivity(intent);
    }

    @Override
    public void onItemClick(View view, SettingItemInfo settingInfo, int position) {

    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo settingInfo, int position) {

    }

    @Override
    protected void initNewView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
    }

    @Override
    protected void dealWithPlaySuccess() {
        XLog.e("dealWithPlaySuccess");
        // The dialog is hidden even when the isShow check then skips the search.
        hideDialog();
        if (isShow)
            return;

        requestTimezone();
        searchRecord();
    }

    private void searchRecord() {
        SearchSession historySession = mCamera.getEvents().getExistSession();
        if (historySession != null) {
            XLog.e("是否存在检索，存在的话先取消");
            // Only one search per camera is kept; an earlier session is cancelled before a new one
            // starts.
            historySession.cancel();
        }
        try {
            // Parsed in GMT at 08:00, then reduced to its GMT date, so the range is 00:00 GMT on
            // the same date in every phone zone.
            SimpleDateFormat startFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            startFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date startDate = startFormat.parse(time+" 08:00:00");

            if (startDate != null) {
                long recordingTime = startDate.getTime();
                XLog.e("recordingTime:" + recordingTime + "\t" + System.currentTimeMillis());
                // The day is turned into a GMT start and end second, so the search always spans
                // exactly one GMT day.
                int[] interval = getSearchTimeInterval(recordingTime);
                XLog.e(interval[0] + "\t" + interval[1]);
                mCamera.getEvents().newSession()
                        .from(interval[0])
                        .to(interval[1])
                        .addListener((camera, resultCode) -> {
                            // Result 0 builds rows, 1 shows the empty-search toast, and any other
                            // code shows the failure toast.
                            if (resultCode == 0) {
                                try {
                                    Events event = camera.getEvents();
                                    List<EventProperty> records = event.getAllRecords();
                                    if (records == null) {
                                        return;
                                    }
                                    isShow = true;
                                    // Appends to timeList without clearing it, on the main thread.
                                    // Each label takes the record's index.
                                    List<Menu> rows = new ArrayList<>();
                                    for (int i = 0; i < records.size(); i++) {
                                        EventProperty eventProperty = records.get(i);
                                        int startTime = eventProperty.getStartTime();
                                        int endTime = eventProperty.getEndTime();

                                        String text = formatTimeGMT(startTime) + "~" + formatTimeGMT(endTime);
                                        XLog.e("time:" + text);
                                        // Each row keeps the record's position in the list
                                        // returned by the search.
                                        rows.add(new Menu(text, i));
                                    }
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideDialog();
                                            timeList.addAll(rows);
                                            commonAdapter.notifyDataSetChanged();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (resultCode == 1) {
                                hideDialog();
                                toast(getString(R.string.search_empty));
                            } else {
                                hideDialog();
                                toast(getString(R.string.search_fail));
                            }
                        }).commit();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The dialog is shown after the search is committed; each listener branch hides it again.
        showDialog();
    }

    /**
     * Truncates a millisecond time to the start of its GMT day by formatting to "yy-MM-dd" and
     * parsing back. For example, 115200000 ms becomes 86400000 ms, which gives [86400, 172799].
     */
    private static int[] getSearchTimeInterval(long time) {
        SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd", Locale.ENGLISH);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String startStrDay = df.format(time);
        Date startDate = null;
        try {
            startDate = df.parse(startStrDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 设置搜索时间为当天的00:00:00到23:59:59
        int startTimeSec = (int) (startDate.getTime() / 1000);
        // Adding 86400 − 1 makes the end inclusive at 23:59:59 of the same day.
        int endTimeSec = startTimeSec + (3600 * 24) - 1;
        return new int[]{startTimeSec, endTimeSec};
    }

    /**
     * Starts a connection only when the camera is neither connecting nor connected. It returns
     * true only if the camera is already connected, and in that case also requests the timezone.
     */
    private boolean checkConnection() {
        boolean connected = false;
        if (!mCamera.isConnecting()) {
            if (!mCamera.isConnected()) {
                mCamera.connect();
            } else {
                connected = true;
            }
        }
        if (connected) {
            requestTimezone();
        }
        return connected;
    }

    /**
     * GMT时区格式化，用于录像文件事件展示
     */
    private String formatTimeGMT(int sec) {
        // The formatter is created on first use and then reused for every row label.
        if (sdf == null) {
            sdf = new SimpleDateFormat("HH:mm", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        return sdf.format(new Date(sec * 1000L));
    }
    /**
     * 请求应用配置，主要是时区
     */
    private void requestTimezone() {
        // Nothing is sent when options are missing or a timezone is already stored.
        Options options = mDevice.getOptions();
        if (options == null){
            return;
        }
        if (options.getTimezone(false) == null) {
            options.newGetSession()
                    .appendDeviceInfo()
                    .appendSystemOperation(false)
                    .closeAfterFinish()
                    .commit();
        }
    }
}
