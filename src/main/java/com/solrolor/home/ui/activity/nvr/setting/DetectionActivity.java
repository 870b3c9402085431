/*
 * Builds the detection settings list from device option values read through
 * mDeviceOptionHelper.getter() once playback succeeds, and writes the user's changes back through
 * setter(). updateUI rebuilds the section lists under a lock and registers them in mTypeData. A
 * posted task then flattens the non-empty sections into mData and hands them to the adapter.
 * Clicks and checkbox changes are routed by comparing each row's title with localised strings.
 * Sensitivity and push-schedule rows open a ListDialogFragment, and toggles send enable calls with
 * showTip as the callback. After a dialog choice, the affected row's text is updated and only that
 * row is refreshed, found by its index in the adapter data.
 */
package com.solrolor.home.ui.activity.nvr.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zenmevan.option.ScheduleHelper;
import com.solrolor.home.R;
import com.solrolor.home.model.pojo.SettingItemInfo;
import com.solrolor.home.ui.adapter.SettingItemRecyclerAdapter;
import com.solrolor.home.ui.dialog.ListDialogFragment;
import com.solrolor.home.utils.SettingUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 检测
 */

public class DetectionActivity extends BaseMonitorSetActivity {

    /**
     * Created the first time a non-null level is read, then reused on later rebuilds. This keeps
     * the same object in the adapter data, so indexOf in the sensitivity dialog can find it.
     */
    private SettingItemInfo mMotionSensitivityInfo;

    /**
     * Set to true only by updateUI(true). Nothing in this class resets it to false.
     */
    protected boolean mIsOptionGot = false;
    private List<SettingItemInfo> mData;
    private List<SettingItemInfo> mIntelligentDetectionInfoData;//智能侦测列表
    private List<SettingItemInfo> mCameraSettingData;//摄像头设置列表
    private List<SettingItemInfo> mSeniorSettingData; //高级设置列表
    /**
     * Holds references to the section lists themselves, not copies. Rows appended to a section
     * after it is registered therefore still show up, and sections display in the order
     * setTitleOfType registers them.
     */
    private List<List<SettingItemInfo>> mTypeData; //每种类型的列表
    private static final String TAG = "DetectionActivity";
    /**
     * Matched in onActivityResult before the push row is refreshed from the device.
     */
    private static final int CODE_REQUEST_PUSH_SCHEDULE = 101;
    private ListDialogFragment mDialogFragment;
    /**
     * 推送时间段item
     */
    private SettingItemInfo pushScheduleInfo;
    private final Object mLock = new Object();


    @Override
    protected void initData() {
        super.initData();
        mDialogFragment = new ListDialogFragment();
        mData = new ArrayList<>();
        mIntelligentDetectionInfoData = new ArrayList<>();
        mCameraSettingData = new ArrayList<>();
        mSeniorSettingData = new ArrayList<>();
        mTypeData = new ArrayList<>();
    }

    @Override
    protected void dealWithPlaySuccess() {
        super.dealWithPlaySuccess();
        updateUI(true);
    }

    protected void updateUI(boolean isUpdateData){
        // Serialises rebuilds, because every call clears and refills the same shared lists.
        synchronized (mLock) {
            if (isUpdateData) {
                mIsOptionGot = isUpdateData;
            }
            try {
                // The lists are cleared in place rather than replaced, because mTypeData and any
                // earlier posted task point at these same objects.
                mData.clear();
                mTypeData.clear();
                mIntelligentDetectionInfoData.clear();
                mCameraSettingData.clear();
                mSeniorSettingData.clear();
                // Must run first. It puts a header row at the front of the detection and senior
                // sections and registers both in mTypeData, so later rows land after their header.
                setTitleOfType();
                setItemOfDetector();
                setItemOfCamera();
                setItemOfHigh();

                // The flattening runs in a task given to post, not while holding the lock.
                // Example: detection [header, alarm, sensitivity] and senior [header] become four
                // rows in that order.
                post(() -> {
                    hideDialog();
                    mData.clear();
                    for (int i = 0; i < mTypeData.size(); i++) {
                        List<SettingItemInfo> infos = mTypeData.get(i);
                        // A section with no rows adds nothing. Those built here always hold at
                        // least their header.
                        if (infos.size() > 0) {
                            mData.addAll(infos);
                        }
                    }
                    mAdapter.setItemData(mData);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置标题
     */
    private void setTitleOfType(){
        SettingItemInfo isi = new SettingItemInfo();
        isi.setTitle(getString(R.string.setting_detector_alarm));
        isi.setItemType(0);
        mIntelligentDetectionInfoData.add(isi);
        mTypeData.add(mIntelligentDetectionInfoData);

        SettingItemInfo isi2 = new SettingItemInfo();
        isi2.setTitle(getString(R.string.setting_detector_alarm_device));
        isi2.setItemType(0);
        mSeniorSettingData.add(isi2);
        mTypeData.add(mSeniorSettingData);
    }

    /**
     * 设置检测项
     */
    private void setItemOfDetector(){
        // Each option has its own try block, so a failure reading one option drops only that row.
        // The alarm switch returns a primitive boolean and is added unless the getter throws.
        try {
            SettingItemInfo itemInfo = SettingItemRecyclerAdapter.addItem(3
                    , getString(R.string.setting_detector_alarm));
            boolean isEnableMotionAlarm = mDeviceOptionHelper.getter().isMotionAlarmEnabled();
            Timber.e("智能侦测警报开关:%s", isEnableMotionAlarm);
            itemInfo.setCheckBoxEnable(isEnableMotionAlarm);
            mIntelligentDetectionInfoData.add(itemInfo);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            String level = mDeviceOptionHelper.getter().getMotionLevel();
            if (level != null) {
                Timber.e("移动侦测灵敏度:%s", level);
                // The content text is set only when the row is first created. Later changes come
                // from the sensitivity dialog.
                if (mMotionSensitivityInfo == null) {
                    mMotionSensitivityInfo = SettingItemRecyclerAdapter.addItem(2
                            , getString(R.string.setting_detector_move_title)
                            , SettingUtil.getMotionSensitivity(this, level)
                            , getString(R.string.setting_detector_move_content)
                    );
                }
                mIntelligentDetectionInfoData.add(mMotionSensitivityInfo);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            Boolean isEnableHumanDetection = mDeviceOptionHelper.getter().isHumanDetectionEnabled();
            // The human-detection row, and the tracking row below, appear only when the device
            // reports a non-null value.
            if (isEnableHumanDetection != null) {
                Timber.e("人形侦测:%s", isEnableHumanDetection);
                SettingItemInfo item = SettingItemRecyclerAdapter.addItem(3
                        , getString(R.string.setting_detector_men_title)
                        , ""
                        , getString(R.string.setting_detector_men_content)
                );
                item.setCheckBoxEnable(isEnableHumanDetection);
                mIntelligentDetectionInfoData.add(item);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            Boolean enableTrack = mDeviceOptionHelper.getter().isMotionTrackEnabled();
            if (enableTrack != null) {
                Timber.e("移动追踪:%s", enableTrack);
                SettingItemInfo item = SettingItemRecyclerAdapter.addItem(3
                        , getString(R.string.setting_detector_trace_title));
                item.setCheckBoxEnable(enableTrack);
                mIntelligentDetectionInfoData.add(item);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            List<Integer> scheduleList = mDeviceOptionHelper.getter().getPushSchedule();
            // The push-time row appears only for a non-null, non-empty schedule. Its text is the
            // preset name chosen by getPushScheduleTypeStr.
            if (scheduleList != null && !scheduleList.isEmpty()) {
                //时间段推送
                pushScheduleInfo =
                    SettingItemRecyclerAdapter.addItem(2
                        , getString(R.string.setting_detector_time_title)
                        , getPushScheduleTypeStr(scheduleList)
                );
                mIntelligentDetectionInfoData.add(pushScheduleInfo);
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 设置摄像头
     */
    private void setItemOfCamera(){
        SettingItemInfo item = SettingItemRecyclerAdapter.addItem(2
                , getString(R.string.setting_detector_area_title)
                , ""
                , getString(R.string.setting_detector_area_content)
        );
        mCameraSettingData.add(item);
    }
    /**
     * 设置设备声音
     */
    private void setItemOfHigh(){
        try {
            // The sound row is added only when isGetData() returns true and the ring value is
            // non-null.
            if (isGetData()) {
                Boolean motionRing = mDeviceOptionHelper.getter().isMotionRingEnabled();
                if (motionRing != null) {
                    SettingItemInfo item = SettingItemRecyclerAdapter.addItem(3
                        , getString(R.string.setting_detector_alarm_title)
                        , ""
                        , getString(R.string.setting_detector_alarm_content)
                    );
                    item.setCheckBoxEnable(motionRing);
                    mSeniorSettingData.add(item);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, SettingItemInfo model, int position) {
        CharSequence title = model.getTitle();
        // Dispatch works by title text, so these titles must stay unique among clickable rows. Any
        // other row's click is ignored.
        if (title.equals(getString(R.string.setting_detector_move_title))) {
            handleMotionSensitivity();
        } else if (title.equals(getString(R.string.setting_detector_time_title))) {
            handlePushSchedule();
        }
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo model, int position) {
        if (model == null)
            return;
        try {
            CharSequence title = model.getTitle();
            // The new state is taken from the row's checkbox value as the adapter delivers it.
            if (!TextUtils.isEmpty(title.toString())) {
                boolean on = model.isCheckBoxEnable();
                if (title.equals(getString(R.string.setting_detector_alarm))) {
                    // Each branch returns silently before showDialog when the device is
                    // disconnected or isCanOpt() is false, so no command is sent.
                    if (!isDeviceConnected()){
                        return;
                    }
                    if(!isCanOpt()){
                        return;
                    }
                    showDialog();
                    // showTip receives the outcome of the device call.
                    mDeviceOptionHelper.setter().enableMotionDetection(on,
                        this::showTip);
                } else if (title.equals(getString(R.string.setting_detector_men_title))) {
                    if (!isDeviceConnected()){
                        return;
                    }
                    if(!isCanOpt()){
                        return;
                    }
                    showDialog();
                    mDeviceOptionHelper.setter().enableHumanDetection(on,
                        this::showTip);
                } else if (title.equals(getString(R.string.setting_detector_trace_title))) {
                    if (!isDeviceConnected()){
                        return;
                    }
                    if(!isCanOpt()){
                        return;
                    }
                    showDialog();
                    mDeviceOptionHelper.setter().enableMotionTrack(on,
                        this::showTip);
                } else if (title.equals(getString(R.string.setting_detector_alarm_title))) {
                    if (!isDeviceConnected()){
                        return;
                    }
                    if(!isCanOpt()){
                        return;
                    }
                    showDialog();
                    mDeviceOptionHelper.setter().enableMotionRing(on,
                        this::showTip);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 处理移动侦测灵敏度
     */
    private void handleMotionSensitivity() {
        // The five sensitivity keys are listed from highest to lowest. Each label comes from
        // SettingUtil for that key, and the device's current level is preselected.
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "highest"), "highest");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "high"), "high");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "normal"), "normal");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "low"), "low");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "lowest"), "lowest");
        mDialogFragment.setSelectItem(mDeviceOptionHelper.getter().getMotionLevel());

        mDialogFragment.setOnItemClickListener((adapter, model, position)
                -> {
            // The row text is updated right after the request is sent, without waiting for the
            // result. This dialog opens only from the sensitivity row's title, so
            // mMotionSensitivityInfo is already set.
            showDialog();
            String itemKey = model.getItemKey();
            mDeviceOptionHelper.setter().setMotionLevel(itemKey,
                this::showTip);
            mMotionSensitivityInfo.setContent(SettingUtil.getMotionSensitivity(this,
                itemKey));
            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mMotionSensitivityInfo));
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * 处理推送时间
     */
    private void handlePushSchedule() {
        mDialogFragment.clearAdapter();
        // The localised label also serves as the key. That lets setSelectItem match the string
        // getPushScheduleTypeStr returns, and lets the click handler compare against the same
        // labels.
        mDialogFragment.addContentItem(getString(R.string.setting_detector_time_all_day),
            getString(R.string.setting_detector_time_all_day));
        mDialogFragment.addContentItem(getString(R.string.setting_detector_time_daytime),
            getString(R.string.setting_detector_time_daytime));
        mDialogFragment.addContentItem(getString(R.string.setting_detector_time_night),
            getString(R.string.setting_detector_time_night));
        mDialogFragment.addContentItem(getString(R.string.setting_detector_time_custom),
            getString(R.string.setting_detector_time_custom));
        List<Integer> scheduleList = mDeviceOptionHelper.getter().getPushSchedule();
        mDialogFragment.setSelectItem(getPushScheduleTypeStr(scheduleList));

        mDialogFragment.setOnItemClickListener((adapter, model, position)
                -> {
            final String itemKey = model.getItemKey();
                List<Integer> scheduleList1 = null;
                if (itemKey.equals(getString(R.string.setting_detector_time_all_day))) {
                    showDialog();
                    scheduleList1 = ScheduleHelper.getWeekAllDayValue();
                } else if (itemKey.equals(getString(R.string.setting_detector_time_daytime))) {
                    showDialog();
                    scheduleList1 = ScheduleHelper.getWeekDayOnlyValue();
                } else if (itemKey.equals(getString(R.string.setting_detector_time_night))) {
                    showDialog();
                    scheduleList1 = ScheduleHelper.getWeekNightOnlyValue();
                } else if (itemKey.equals(getString(R.string.setting_detector_time_custom))) {
                    // Choosing the custom option only shows a toast and returns before any
                    // schedule is sent, so the row stays unchanged.
                    toast(getString(R.string.no_function));
                    return;
                }

                // The preset list is sent, and the row text is derived from that same list, so it
                // reads back as the preset just chosen.
                mDeviceOptionHelper.setter().setPushSchedule(scheduleList1,
                    this::showTip);
                pushScheduleInfo.setContent(getPushScheduleTypeStr(scheduleList1));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(pushScheduleInfo));
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private String getPushScheduleTypeStr(List<Integer> scheduleList) {
        // The checks run in order: all day, then daytime, then night. The first match wins, and
        // any other list, including one matching no preset, is labelled custom.
        return ScheduleHelper.isWeekAllDay(scheduleList) ? getString(R.string.setting_detector_time_all_day)
                : ScheduleHelper.isWeekDayOnly(scheduleList) ? getString(R.string.setting_detector_time_daytime)
                : ScheduleHelper.isWeekNightOnly(scheduleList) ? getString(R.string.setting_detector_time_night)
                : getString(R.string.setting_detector_time_custom);
    }

    /**
     * 解析onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for request code 101 with RESULT_OK. It re-reads the schedule from the device
        // and leaves the row unchanged when the schedule is null or empty.
        if (CODE_REQUEST_PUSH_SCHEDULE == requestCode && RESULT_OK == resultCode) {
            List<Integer> scheduleList = mDeviceOptionHelper.getter().getPushSchedule();
            if (scheduleList != null && !scheduleList.isEmpty()) {
                pushScheduleInfo.setContent(getPushScheduleTypeStr(scheduleList));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(pushScheduleInfo));
            }
        }
    }


    @Override
    public String setTitle() {
        return getString(R.string.setting_detector_title);
    }
}
