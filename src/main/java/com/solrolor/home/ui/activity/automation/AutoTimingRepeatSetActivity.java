/*
 * Edits a repeating schedule made of a start time, an end time and an interval chosen from a fixed
 * list, stored in a TimingInfo with type "2" and effectTime "start;end". initData restores these
 * from a "timing" extra, or defaults to 00:00 until 00:00 the next day with interval 1. In both
 * cases it leaves autoTiming non-null. One shared hour/minute picker serves both times, and
 * showType, set by the row that was clicked, decides which date its result updates. clickSave
 * writes both times back, broadcasts the timing with the edit flag, and closes the screen.
 */
package com.solrolor.home.ui.activity.automation;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.evtenor.sdk.entity.automation.TimingInfo;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppBaseActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.ui.dialog.NumberPickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class AutoTimingRepeatSetActivity extends AppBaseActivity {

    private SimpleDateFormat sdf;

    private AppCompatTextView tvStartTime;
    private AppCompatTextView tvEndTime;
    private AppCompatTextView tvLoop;

    private ConstraintLayout loop;
    private ConstraintLayout endTime;
    private ConstraintLayout startTime;

    private TimePickerView pvTime;
    private Date startDate;
    private Date endDate;

    /**
     * Read only in the picker listener, so it must be set before pvTime.show().
     */
    private int showType = 0;//当前选择调整 0：第一个  1：第二个

    /**
     * The allowed interval values as strings; the current intervals string is matched against them
     * to preselect the dialog.
     */
    private List<String> timeList;

    /**
     * The current interval, kept in step with the interval stored in autoTiming.
     */
    private String intervals;

    private Boolean isEdit;

    private TimingInfo autoTiming;

    @Override
    protected void initData() {
        setOnClickListener(R.id.startTime, R.id.endTime,R.id.loop);
        setTopRightButton(getString(R.string.common_save),this::clickSave);
        initTimeView();

        timeList = Arrays.asList("1","2","3","4","5","10","15","20","30","45","60","90","120","150","180");
        intervals = "1";
        sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Defaults to false when the extra is absent.
        isEdit = getIntent().getBooleanExtra("isEditor",false);
        autoTiming = getParcelable("timing");
        if(autoTiming != null) {
            //开始时间 ; 结束时间
            String[] times = autoTiming.getEffectTime().split(";");
            if(times.length > 1) {
                tvStartTime.setText(times[0]);
                intervals = autoTiming.getIntervals();
                tvLoop.setText(getString(R.string.auto_time_real,intervals));
                try {
                    startDate = sdf.parse(times[0]);
                    endDate = sdf.parse(times[1]);
                    // Sets the end label, adding the next-day wording when the end is not after
                    // the start.
                    showEndTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }else {
            // Created here so clickIntervals and clickSave can write into it without a null check.
            autoTiming = new TimingInfo();
            autoTiming.setIntervals("1");
            tvLoop.setText(getString(R.string.auto_time_real,"1"));
            tvStartTime.setText("00:00");
            // Equal start and end read as ending at 00:00 the next day, the same rule showEndTime
            // applies.
            tvEndTime.setText(getString(R.string.next_day,"00:00"));

            try {
                startDate = sdf.parse("00:00");
                endDate = sdf.parse("00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void initTimeView() {
        OnTimeSelectListener timeSelectListener =(date, v) -> {
            try {
                // Only the start row sets its label here; the end label is always rebuilt by
                // showEndTime, because its wording depends on both times.
                if(showType == 1){
                    endDate = date;
                }else{
                    startDate = date;
                    tvStartTime.setText(sdf.format(date));
                }
                showEndTime();
            }catch (Exception e){
                e.printStackTrace();
            }
        };

        // Only the hour and minute wheels are enabled, and they wrap around.
        TimePickerBuilder builder = new TimePickerBuilder(this, timeSelectListener)
                .setType(new boolean[]{false, false, false, true, true, false})
                .isCyclic(true)
                .setOutSideCancelable(true);

        // Confirm calls returnData so the listener above receives the date, then closes the
        // picker.
        builder.setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
            @Override
            public void customLayout(View v) {
                AppCompatTextView tvCancel = v.findViewById(R.id.cancel);
                AppCompatTextView tvSure = v.findViewById(R.id.sure);
                tvCancel.setOnClickListener(v1 -> pvTime.dismiss());
                tvSure.setOnClickListener(v12 -> {
                    pvTime.returnData();
                    pvTime.dismiss();
                });
            }
        }).setLabel("", "", "", "", "", "")
                .isCenterLabel(false);
        pvTime = builder.build();

        // Resets both rows, since either one may be the highlighted row.
        pvTime.setOnDismissListener(o -> {
            startTime.setBackgroundResource(R.drawable.shape_white);
            endTime.setBackgroundResource(R.drawable.shape_white);
        });
    }

    /**
     * Example: start 22:00 with end 06:00 is not before, so the label uses the next-day string
     * around 06:00; start 08:00 with end 18:00 shows 18:00 plainly. Nothing changes while either
     * time is null.
     */
    private void showEndTime() {
        if(startDate != null && endDate != null) {
            if (startDate.before(endDate)) {
                tvEndTime.setText(sdf.format(endDate));
            } else {
                tvEndTime.setText(getString(R.string.next_day, sdf.format(endDate)));
            }
        }
    }

    private void clickStartTime() {
        startTime.setBackgroundResource(R.drawable.shape_white_blue);
        showType = 0;
        if(startDate != null){
            Calendar c= Calendar.getInstance();
            c.setTime(startDate);
            pvTime.setDate(c);
        }
        pvTime.show();
    }

    private void clickEndTime() {
        endTime.setBackgroundResource(R.drawable.shape_white_blue);
        // Set before show so the shared listener stores the result into endDate.
        showType = 1;
        if(endDate != null){
            Calendar c= Calendar.getInstance();
            c.setTime(endDate);
            pvTime.setDate(c);
        }else if(startDate != null) {
            Calendar c= Calendar.getInstance();
            c.setTime(startDate);
            pvTime.setDate(c);
        }
        pvTime.show();
    }

    private void clickIntervals() {
        loop.setBackgroundResource(R.drawable.shape_white_blue);

        // Falls back to the first entry ("1") when the stored interval is not in timeList.
        int position = 0;
        for (int i = 0;i < timeList.size();i++) {
            if(timeList.get(i).equals(intervals)){
                position = i;
                break;
            }
        }

        new NumberPickerDialog.Builder(this)
                .setData(timeList)
                .setPosition(position)
                .setListener((position1, data) -> {
                    Timber.e("position:%s  val: %s",position1,data);
                    tvLoop.setText(getString(R.string.auto_time_real,data));
                    // Written to both autoTiming and intervals, so a reopened dialog preselects
                    // the new value.
                    autoTiming.setIntervals(data);
                    intervals = data;
                })
                .addOnDismissListener(dialog -> loop.setBackgroundResource(R.drawable.shape_white))
                .show();
    }

    private void clickSave() {
        // Type "2" marks this repeating schedule; customTime is emptied because this schedule is
        // described by effectTime.
        autoTiming.setType("2");
        autoTiming.setCustomTime("");
        String timeStr1 = "";
        // A missing time is saved as 00:00. Example: start 08:00 and end 18:00 give effectTime
        // "08:00;18:00".
        if(startDate != null){
            timeStr1 = sdf.format(startDate);
        }else {
            timeStr1 = "00:00";
        }

        String timeStr2 = "";
        if(endDate != null){
            timeStr2 = sdf.format(endDate);
        }else {
            timeStr2 = "00:00";
        }
        String timing = timeStr1 + ";" + timeStr2;
        Timber.e(timing);
        autoTiming.setEffectTime(timing);

        // Uses the same broadcast action and extras as the weekday schedule screen.
        Intent intent = new Intent("com.action.add_auto_timing");
        intent.putExtra("timing",autoTiming);
        intent.putExtra("isEditor",isEdit);
        sendBroadcast(intent);

        // Editing closes only this screen; a new entry is closed through
        // ActivityManager.finishToActivity(2).
        if(isEdit) {
            finish();
        }else {
            ActivityManager.getInstance().finishToActivity(2);
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        if(v.getId() == R.id.startTime){
            clickStartTime();
        }else if(v.getId() == R.id.endTime) {
            clickEndTime();
        }else if(v.getId() == R.id.loop){
            clickIntervals();
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.auto_set_time_loop);
    }

    @Override
    protected int setView() {
        return R.layout.activity_auto_timing_repeat_set;
    }

    @Override
    protected void initNewView() {
        loop = findViewById(R.id.loop);
        endTime = findViewById(R.id.endTime);
        startTime = findViewById(R.id.startTime);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        tvLoop = findViewById(R.id.tvLoop);
    }
}
