/*
 * Shows the dates on which the channel's camera has recordings, newest first, and opens
 * TimeDayActivity for the tapped date. The first play-success callback hides the dialog and calls
 * requestTimezone, which always ends by calling showTime. showTime uses the record schedule at
 * once when it is loaded, or loads it and continues on success. showRecordSchedule formats each
 * entry's start second as a GMT "yyyy-MM-dd" string and replaces the list on the main thread.
 */
package com.solrolor.home.ui.activity.nvr.setting;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elvishew.xlog.XLog;
import com.zenmevan.basemodule.device.base.MonitorCamera;
import com.zenmevan.basemodule.device.event.EventProperty;
import com.zenmevan.basemodule.device.event.Events;
import com.zenmevan.basemodule.device.option.Options;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.pojo.SettingItemInfo;
import com.solrolor.home.ui.adapter.CommonAdapter;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimeListActivity extends BaseMonitorSetActivity {

    private CommonAdapter<Menu> commonAdapter;
    private RecyclerView recyclerView;
    private List<Menu> timeList;
    /**
     * Guards dealWithPlaySuccess so only the first call loads the schedule.
     */
    private Boolean isShow = false;
    private MonitorCamera mCamera;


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
        recyclerView.setAdapter(commonAdapter);
    }

    private void clickItem(Menu menu) {
        Intent intent = new Intent(this,TimeDayActivity.class);
        intent.putExtra("device",normalDevice);
        // The date string becomes the next screen's title and the day it searches.
        intent.putExtra("time",menu.name);
        startActivity(intent);
    }
    @Override
    public void onItemClick(View view, SettingItemInfo settingInfo, int position) {
        XLog.e("-----");
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo settingInfo, int position) {

    }

    @Override
    protected void dealWithPlaySuccess() {
        if (isShow)
            return;
        // Set before any work, so repeat callbacks do nothing even if loading the schedule later
        // fails.
        isShow = true;
        hideDialog();
        requestTimezone();
    }
    /**
     * 请求应用配置，主要是时区
     */
    private void requestTimezone() {
        XLog.e("requestTimezone");
        Options options = mDevice.getOptions();
        if (options == null){
            XLog.e("option == null");
            return;
        }
        if (options.getTimezone(false) == null) {
            XLog.e("已经请求过了，不再请求");
            options.newGetSession()
                    .appendDeviceInfo()
                    .appendSystemOperation(false)
                    .closeAfterFinish()
                    .commit();
        }
        // Runs whether or not a timezone request was sent.
        showTime();
    }

    /**
     * 展示录像时间
     */
    private void showTime() {
        try {
            Events event = mCamera.getEvents();
            if (event == null){
                return;
            }
            boolean loaded = event.isRecordScheduleLoaded();
            // A loaded schedule is shown at once; otherwise it is loaded first, and any non-zero
            // result leaves the list unchanged.
            if (loaded) {
                XLog.e("判断录像⾏程是否加载完毕");
                showRecordSchedule();
            } else {
                event.loadRecordSchedule((camera, resultCode) -> {
                    XLog.e("resultCode:%d", resultCode);
                    if (resultCode == 0) {
                        showRecordSchedule();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示有录像记录的日期
     */
    private void showRecordSchedule() {
        // A fresh list keeps repeated calls from duplicating dates.
        List<Menu> dates = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder sb = new StringBuilder(getString(R.string.these_date_has_record));
        List<EventProperty> records = mCamera.getEvents().getRecordSchedule();
        if (records != null) {
            // Sorts the returned list in place by start second, descending, so the newest date
            // comes first; Integer.compare avoids overflow from subtraction.
            Collections.sort(records, (t1, t2) -> Integer.compare(t2.getStartTime(), t1.getStartTime()));
            for (EventProperty event : records) {
                // Seconds are widened to long milliseconds before formatting, and the GMT zone
                // matches the day range TimeDayActivity searches.
                String text = sdf.format(event.getStartTime() * 1000L);
                dates.add(new Menu(text));
                // The joined text is used only for the log line below.
                sb.append(text).append('、');
            }
            post(() -> {
                timeList.clear();
                timeList.addAll(dates);
                // The list is cleared and refilled on the main thread before being handed to the
                // adapter.
                commonAdapter.setList(timeList);
            });
        }
        XLog.e(sb.toString());
    }

    @Override
    protected void initNewView() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
    }

    @Override
    public String setTitle() {
        return getString(R.string.record_time);
    }
}
