/*
 * Edits a weekday-based schedule made of a set of weekdays and one HH:mm time, stored in a
 * TimingInfo with type "3" and customTime "indices;HH:mm". initData builds the seven-day menu and
 * the hour/minute picker. It then restores state from an incoming "timing" extra, or defaults to
 * every day at 00:00. The weekday dialog and the time picker change menuList and startDate in
 * place, and tvWeek and tvTime are redrawn from those fields. clickSave writes the two fields
 * back, broadcasts the timing with the edit flag, and closes the screen.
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
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.dialog.RepeatDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class AutoTimingCustomActivity extends AppBaseActivity {

    /**
     * HH:mm formatter used both to parse the stored time and to format picker results; it is
     * created in initData before any parse or format.
     */
    private SimpleDateFormat sdf;

    private AppCompatTextView tvTime;
    private AppCompatTextView tvWeek;

    private ConstraintLayout week;
    private ConstraintLayout setTime;

    private TimePickerView pvTime;

    /**
     * The selected trigger time; only its hour and minute matter, since it is always read through
     * sdf.
     */
    private Date startDate;

    /**
     * Seven entries indexed 0 = Sunday through 6 = Saturday, matching the day indices written to
     * customTime; RepeatDialog toggles isSelect on these same objects.
     */
    private List<Menu> menuList;

    /**
     * Sent back in the broadcast, and decides how the screen closes after saving.
     */
    private Boolean isEdit;

    private TimingInfo autoTiming;


    @Override
    protected void initData() {
        setOnClickListener(R.id.week, R.id.setTime);

        setTopRightButton(getString(R.string.common_save),this::clickSave);

        sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        initTimeView();
        // initWeek must run before the restore below, which clears and sets isSelect on menuList.
        initWeek();

        isEdit = getBoolean("isEditor");
        autoTiming = getParcelable("timing");
        if(autoTiming != null) {
            //星期下标（逗号分隔） ; 时间
            String[] times = autoTiming.getCustomTime().split(";");
            if(times.length == 2) {
                // Example: "1,3;07:30" gives days ["1","3"], so only Monday and Wednesday end up
                // selected and the time label reads 07:30.
                String[] days = times[0].split(",");
                // 选中 1~6 天时按保存的下标选中，否则保持每天
                if(days.length > 0 && days.length < 7) {
                    for (Menu menu : menuList) {
                        menu.isSelect = false;
                    }
                    // An empty day part splits to one empty string, which fails to parse, so no
                    // day stays selected and getWeek shows the daily label.
                    for (String day : days) {
                        try {
                            int index = Integer.parseInt(day);
                            menuList.get(index).isSelect = true;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                tvWeek.setText(getWeek());
                Timber.e("time:%s", times[1]);
                tvTime.setText(times[1]);

                try {
                    // Seeds the picker's start position; if parsing fails, startDate stays null
                    // and clickSave opens the picker instead of saving.
                    startDate = sdf.parse(times[1]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }else {
            tvWeek.setText(getWeek());
            tvTime.setText("00:00");

            try {
                startDate = sdf.parse("00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void initWeek() {
        menuList = new ArrayList<>();
        menuList.add(new Menu(getString(R.string.time_sunday_every), true));
        menuList.add(new Menu(getString(R.string.time_monday_every), true));
        menuList.add(new Menu(getString(R.string.time_tuesday_every), true));
        menuList.add(new Menu(getString(R.string.time_wednesday_every), true));
        menuList.add(new Menu(getString(R.string.time_thursday_every), true));
        menuList.add(new Menu(getString(R.string.time_friday_every), true));
        menuList.add(new Menu(getString(R.string.time_saturday_every), true));
    }

    /**
     * Joins the names of selected days with the ideographic comma and strips the trailing one;
     * with none or all seven selected it returns the daily label. Example: Sunday and Friday
     * selected give "Sunday-name、Friday-name".
     */
    private String getWeek() {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (Menu menu : menuList) {
            if(menu.isSelect) {
                count++;
                builder.append(menu.name).append("\u3001");
            }
        }
        if(count > 0 && count < 7) {
            String week = builder.toString();
            if(week.length() > 1) {
                return week.substring(0, week.length() - 1);
            }
        }
        return getString(R.string.time_daily);
    }

    private void initTimeView() {
        // Invoked through returnData; stores the chosen time and shows it as HH:mm.
        OnTimeSelectListener timeSelectListener =(date, v) -> {
            try {
                startDate = date;
                tvTime.setText(sdf.format(date));
            }catch (Exception e){
                e.printStackTrace();
            }
        };

        // The boolean array enables only the hour and minute wheels (year, month, day and seconds
        // are off), and the wheels wrap around.
        TimePickerBuilder builder = new TimePickerBuilder(this, timeSelectListener)
                .setType(new boolean[]{false, false, false, true, true, false})
                .isCyclic(true)
                .setOutSideCancelable(true);

        // The custom layout supplies its own Cancel and Confirm buttons; Confirm calls returnData
        // so the listener above receives the date before the picker closes.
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

        // Restores the row background that clickStartTime highlighted, however the picker is
        // closed.
        pvTime.setOnDismissListener(o -> setTime.setBackgroundResource(R.drawable.shape_white));
    }

    private void clickStartTime() {
        setTime.setBackgroundResource(R.drawable.shape_white_blue);
        // Positions the wheels at the current choice, so reopening the picker shows the last time
        // picked.
        if(startDate != null){
            Calendar c= Calendar.getInstance();
            c.setTime(startDate);
            pvTime.setDate(c);
        }
        pvTime.show();
    }

    private void clickWeek() {
        week.setBackgroundResource(R.drawable.shape_white_blue);

        // The dialog edits menuList in place; each selection only redraws the label from it.
        new RepeatDialog.Builder(this)
                .setList(menuList)
                .setOnListener((dialog, position, menu) -> tvWeek.setText(getWeek()))
                .addOnDismissListener(dialog -> week.setBackgroundResource(R.drawable.shape_white))
                .show();
    }

    private void clickSave() {
        // Without a chosen time there is nothing to save, so the picker is opened instead.
        if(startDate == null) {
            clickStartTime();
            return;
        }
        if(autoTiming == null) {
            autoTiming = new TimingInfo();
        }
        // Type "3" marks this weekday schedule; the interval field is emptied because this
        // schedule carries none.
        autoTiming.setType("3");
        autoTiming.setIntervals("");

        StringBuilder builder = new StringBuilder();
        // Appends each selected day index followed by a comma, and the trailing comma is stripped
        // below. Example: Sunday and Tuesday at 08:30 give "0,2,", then customTime "0,2;08:30".
        for (int i = 0;i < menuList.size();i++) {
            if(menuList.get(i).isSelect){
                builder.append(i).append(",");
            }
        }
        String days = builder.toString();
        // 未选择时默认每天
        String dayStr = days.length() > 1 ? days.substring(0, days.length() - 1) : "0,1,2,3,4,5,6";
        String timeStr = sdf.format(startDate);
        autoTiming.setCustomTime(dayStr + ";" + timeStr);
        Timber.e(autoTiming.toString());

        // The result is delivered by broadcast, carrying the timing and the isEditor flag.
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
        if(v.getId() == R.id.week){
            clickWeek();
        }else if(v.getId() == R.id.setTime) {
            clickStartTime();
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.auto_set_time_item);
    }

    @Override
    protected int setView() {
        return R.layout.activity_auto_timing_custom;
    }

    @Override
    protected void initNewView() {
        tvTime = findViewById(R.id.tvTime);
        tvWeek = findViewById(R.id.tvWeek);
        week = findViewById(R.id.week);
        setTime = findViewById(R.id.setTime);
    }
}
