/*
 * Shows a paged device log as date headers, spacer rows and rows linked by time, while subclasses
 * send the request in queryLogPageList, fill each row's text in addLogMenu and react to a
 * successful deleteLog in clearLog. initData prepares state, builds the adapter and asks for page
 * 1, and each load-more asks again for pageNum. A matching queryLogPageList reply is turned into
 * rows on a pool thread and appended on the UI thread, which then advances pageNum. existDate and
 * existTime carry over between pages, so a page that continues the last shown day extends it
 * rather than repeating its header.
 */
package com.solrolor.home.ui.activity.log;

import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.evtenor.sdk.entity.log.DeviceNewLog;
import com.evtenor.sdk.entity.log.DeviceRecords;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.solrolor.home.R;
import com.solrolor.home.app.AppSmartRefreshFragment;
import com.solrolor.home.model.menu.LogMenu;
import com.solrolor.home.model.multiple.LogMultipleEntity;
import com.solrolor.home.ui.adapter.LogAdapter;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public  class LogFragment extends AppSmartRefreshFragment {




    protected List<LogMultipleEntity> entities;
    protected LogAdapter logAdapter;

    /**
     * Next page to request; starts at 1 and rises by one only after a page's rows are appended.
     */
    protected Integer pageNum;
    /**
     * Highest page number whose rows were taken; 0 means none yet.
     */
    private int acceptedPage;


    protected String logType;

    /**
     * Last date header and last time label emitted; both outlive a page, and existTime resets to
     * empty at each new date.
     */
    private String existDate, existTime;
    //是否是加载更多
    private Boolean isLoadMore;
    private List<DeviceRecords> tempList;

    /**
     * sdfDate strings decide when a new date header starts; sdf strings, at minute resolution,
     * decide when a row shows its time.
     */
    private SimpleDateFormat sdfDate, sdf;

    /**
     * init runs before the request so pageNum is 1 and the formatters exist when the reply
     * arrives.
     */
    @Override
    protected void initData() {
        init();
        initAdapter();
        queryLogPageList();
    }



    private void initAdapter(){
        entities = new ArrayList<>();

        logAdapter = new LogAdapter(entities);
        recyclerView.setAdapter(logAdapter);

    }

    @Override
    protected void setRecyclerView() {
        // The cast requires the RecyclerView's layout params to be FrameLayout params, otherwise
        // it throws ClassCastException.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        p.topMargin = ViewUtils.dp2px(getAttachActivity(), 10f);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.setBackgroundResource(R.drawable.shape_white);

    }

    //请求页面数据
    protected void queryLogPageList(){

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

        // logType is compared with each reply's type, so replies for other log types are ignored.
        logType = getString("logType");
        Timber.e("logType:%s",logType);
    }


    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {
        // The flag lets the first record of the next page continue the last shown date instead of
        // opening a new one.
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
        if ("queryLogPageList".equals(api)) {
            hideDialog();
            //获取请求日志
            if (code == 1 && WUtils.isSelfOpt(clientId)) {


                DeviceNewLog log = JSON.parseObject(data, DeviceNewLog.class);
                if (log != null && log.getType().equals(logType)) {

                    if (log.getRecords() != null) {
                        List<DeviceRecords> deviceRecordsList = log.getRecords();
                        int current = log.getCurrent();
                        // Drops a page that was already appended, as LogActivity does.
                        if (pageNum > current || current <= acceptedPage) {
                            // Returns here when, say, pageNum is 2 and a page-1 reply arrives, or
                            // page 2 comes again after acceptedPage became 2.
                            return;
                        }
                        if (deviceRecordsList != null && !deviceRecordsList.isEmpty()) {
                            // Set before the background work, so a repeat of this page arriving
                            // meanwhile is already refused.
                            acceptedPage = current;
                            ThreadPoolManager.getInstance().execute(() -> {
                                List<LogMultipleEntity> temp = new ArrayList<>();

                                // Only the first record of each date acts: getLogFromSameDate
                                // emits every record of that date at once, and later records with
                                // the same date match neither branch.
                                for (DeviceRecords deviceRecords : deviceRecordsList) {
                                    String newDate = sdfDate.format(deviceRecords.getRecordTime());
                                    if (!existDate.equals(newDate)) {//日期不同

                                        //非第一页时，新日期前加个间距
                                        if (current > 1) {
                                            // On page 2 or later a spacer row precedes the new
                                            // date header.
                                            temp.add(new LogMultipleEntity(LogMultipleEntity.LOG_CONTENT_TEMP, new LogMenu()));
                                        }

                                        existDate = newDate;
                                        existTime = "";
                                        // Cleared so only the first record of a loaded page can
                                        // take the continuation branch.
                                        isLoadMore = false;

                                        temp.add(new LogMultipleEntity(LogMultipleEntity.LOG_DATE, new LogMenu(existDate)));

                                        getLogFromSameDate(temp, deviceRecordsList, false);



                                    } else if (isLoadMore) {
                                        // The page starts on the date already shown: no header is
                                        // added, the last shown row gets haveDown so its line runs
                                        // on, and the rows here start with haveUp; existTime still
                                        // holds the last shown time, so a record in that same
                                        // minute hides its time.
                                        isLoadMore = false;
                                        entities.get(entities.size() - 1).getLogMenu().haveDown = true;
                                        // The item change is posted so the adapter is notified on
                                        // the UI thread.
                                        LogFragment.this.post(()->logAdapter.notifyItemChanged(entities.size() - 1));

                                        getLogFromSameDate(temp, deviceRecordsList, true);
                                    }
                                }



                                // Rows are added back on the UI thread and skipped if the activity
                                // is finishing; with getPages 3, appending page 3 raises pageNum
                                // to 4 and ends load-more.
                                post(()-> {
                                    if (!getAttachActivity().isFinishing()) {
                                        logAdapter.addData(temp);
                                        //已到最后一页
                                        pageNum++;
                                        if(pageNum > log.getPages()){
                                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                                        }
                                    }
                                });

                            });
                        } else {
                            // An empty later page changes nothing; only an empty first page shows
                            // the empty view.
                            if(pageNum == 1){
                                showEmpty();
                            }
                        }


                    }
                }


            }
        }else if("deleteLog".equals(api)){
            hideDialog();
            WUtils.dealWithCode(getAttachActivity(), api, clientId, code, getString(R.string.clear_success), msg);
            // clearLog runs only for a successful delete this client issued, after the result
            // message is handled.
            if (code == 1 && WUtils.isSelfOpt(clientId)) {
                clearLog();
            }
        }
    }

    //同一日期下的日志
    private void getLogFromSameDate(List<LogMultipleEntity> temp,
                                       List<DeviceRecords> deviceRecordsList, boolean haveUp){

        // tempList is shared by every call and rebuilt here.
        tempList.clear();


        // Gathers, in page order, every record of the page whose date equals existDate.
        for (DeviceRecords r : deviceRecordsList) {
            String thatDate = sdfDate.format(r.getRecordTime());
            if (existDate.equals(thatDate)) {
                tempList.add(r);
            }
        }


        // Records at 10:00, 10:00, 10:05 on a fresh date give haveTime true, false, true; haveUp
        // false, true, true; and haveDown true, true, false. With haveUp, the first row also gets
        // haveUp, linking it to the previous page.
        for (int i = 0; i < tempList.size(); i++) {
            LogMenu logMenu = new LogMenu();

            addLogMenu(logMenu,tempList.get(i));

            String newTime = sdf.format(tempList.get(i).getRecordTime());

            logMenu.time = newTime;
            if (!existTime.equals(newTime)) {
                //新时间
                logMenu.haveTime = true;
                if(haveUp){
                    logMenu.haveUp = true;
                }else {
                    logMenu.haveUp = i != 0;
                }
                existTime = newTime;
            } else {
                //同时间下的
                logMenu.haveTime = false;
                logMenu.haveUp = true;
            }

            // A lone record gets no downward link, the same result the general rule gives for the
            // last index.
            if(tempList.size() == 1){
                logMenu.haveDown = false;
            }else {
                logMenu.haveDown = i != tempList.size() - 1;
            }

            temp.add(new LogMultipleEntity(LogMultipleEntity.LOG_CONTENT, logMenu));
        }
    }

    /**
     * Hook for row text; this class leaves the row's content unset.
     */
    protected void addLogMenu(LogMenu logMenu, DeviceRecords deviceRecords){

    }

    /**
     * Hook run after a successful deleteLog; this class does nothing.
     */
    protected void clearLog(){

    }
}
