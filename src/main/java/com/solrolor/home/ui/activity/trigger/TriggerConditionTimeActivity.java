/*
 * Edits a time trigger made of the weekdays it repeats on and a start and end time of day, then
 * broadcasts the result. initData builds the seven-day list and the "HH:mm" formatter, fills the
 * screen from the "time_trigger" parcelable, then builds one time picker that both time rows
 * share. It expects the views bound in initNewView to exist already. showType tells the picker
 * callback whether to write startDate or endDate. clickSave packs the days, the times and the
 * all-day flag back into a Trigger and sends it as an "com.action.add_trigger" broadcast.
 */
package com.solrolor.home.ui.activity.trigger;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.evtenor.sdk.entity.Trigger;
import com.solrolor.home.R;
import com.solrolor.home.app.AppBaseActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.dialog.RepeatDialog;
import com.wm.base.view.SwitchButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间触发器
 */
public class TriggerConditionTimeActivity extends AppBaseActivity {

    private TextView tvRepeat;
    private ConstraintLayout doRepeat;
    private TextView tvStartTime;
    private ConstraintLayout selStartTime;
    private TextView tvEndTime;
    private ConstraintLayout selEndTime;
    private SwitchButton cbAllDay;
    /**
     * 0 sends the picker result to the start time and 1 sends it to the end time; clickStartTime
     * and clickEndTime set it before the picker opens.
     */
    private Integer showType;
    /**
     * Parsed from and formatted as "HH:mm", so only hour and minute carry meaning; showEndTime
     * compares the two to decide on the next-day label.
     */
    private Date startDate;
    private Date endDate;
    private SimpleDateFormat sdf;
    /**
     * Seven entries, index 0 Sunday through 6 Saturday; the index is the number stored in the
     * effect-time day list.
     */
    private List<Menu> menuList;
    private TimePickerView pvTime;

    @Override
    protected void initData() {
        showType = 0;
        // Starts locked; only showTime with distinct start and end times, or turning the switch
        // off, unlocks the time rows.
        lockTimeSelectors(true);
        initWeek();
        // Must exist before showWeekdayAndTime, which parses and formats with it.
        sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        showWeekdayAndTime(getParcelable("time_trigger"));
        initTimeView();
    }

    private void initTimeView() {
        // For showType 1 only endDate changes and its text is drawn by showEndTime; otherwise
        // startDate and the start text change, and the end label is redrawn because the next-day
        // decision depends on both.
        TimePickerBuilder build = new TimePickerBuilder(this, (date, v) -> {
            try {
                if (showType == 1) {
                    endDate = date;
                } else {
                    startDate = date;
                    tvStartTime.setText(sdf.format(date));
                }
                showEndTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Enables only the fourth and fifth of the picker's year-to-second columns, so just hour
        // and minute are chosen, and they wrap around cyclically.
        build.setType(new boolean[]{false, false, false, true, true, false})
                .isCyclic(true)
                .setOutSideCancelable(true)
                .setLayoutRes(R.layout.pickerview_custom_time, layout -> {
                    AppCompatTextView cancel = layout.findViewById(R.id.cancel);
                    AppCompatTextView sure = layout.findViewById(R.id.sure);
                    cancel.setOnClickListener(v -> pvTime.dismiss());
                    sure.setOnClickListener(v -> {
                        // returnData fires the selection callback above with the wheel values, so
                        // it must come before dismiss.
                        pvTime.returnData();
                        pvTime.dismiss();
                    });
                }).setLabel("", "", "", "", "", "")
                .isCenterLabel(false);

        pvTime = build.build();

        // Clears the blue highlight that clickStartTime or clickEndTime set, whether the picker
        // closes by cancel, confirm or an outside tap.
        pvTime.setOnDismissListener(dialog -> {
            selStartTime.setBackgroundResource(R.drawable.shape_white);
            selEndTime.setBackgroundResource(R.drawable.shape_white);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showType = null;
        startDate = null;
        endDate = null;
        sdf = null;
        menuList = null;
    }

    /**
     * Nothing is shown until both dates exist. With start 22:00 and end 06:00, start is not before
     * end, so the end reads as the next-day string around "06:00". Equal times such as 00:00 and
     * 00:00 also get the next-day label.
     */
    private void showEndTime() {
        if (startDate != null && endDate != null) {
            if (startDate.before(endDate)) {
                tvEndTime.setText(sdf.format(endDate));
            } else {
                tvEndTime.setText(getString(R.string.next_day, sdf.format(endDate)));
            }
        }
    }

    /**
     * The effect time is "days;start;end", for example "1,3,5;08:00;18:00". A null trigger gets
     * 00:00 for both times. A non-null trigger with an empty effect time leaves the views as laid
     * out and both dates null, and clickSave then falls back to 00:00.
     */
    private void showWeekdayAndTime(Trigger trigger) {
        if (trigger != null) {
            if (!TextUtils.isEmpty(trigger.getEffectTime())) {
                String[] s = trigger.getEffectTime().split(";");
                showWeekday(s);
                showTime(s);
            }
        } else {
            tvStartTime.setText(getString(R.string.time_default));
            tvEndTime.setText(getString(R.string.next_day, "00:00"));
            try {
                startDate = sdf.parse("00:00");
                endDate = sdf.parse("00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void showTime(String[] s) {
        try {
            // Needs all three parts; with fewer, the times and lock state stay as initData left
            // them.
            if (s.length > 2) {
                String startTime = s[1];
                String endTime = s[2];
                if (startTime != null && endTime != null) {
                    // Equal start and end is how an all-day trigger is stored, so the switch is
                    // checked and the time rows locked.
                    if (startTime.equals(endTime)) {
                        lockTimeSelectors(true);
                        cbAllDay.setChecked(true);
                    } else {
                        lockTimeSelectors(false);
                        cbAllDay.setChecked(false);
                    }
                    tvStartTime.setText(startTime);
                    // A parse failure is caught below, leaving the earlier dates in place.
                    startDate = sdf.parse(startTime);
                    endDate = sdf.parse(endTime);
                    showEndTime();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showWeekday(String[] s) {
        // Each entry is an index into menuList. For "1,3,5", only Monday, Wednesday and Friday
        // stay selected. With zero or seven or more entries the default all-selected list is kept.
        String[] split = s[0].split(",");
        if (split.length > 0 && split.length < 7) {
            for (Menu menu : menuList) {
                menu.isSelect = false;
            }

            for (String s2 : split) {
                try {
                    int i = Integer.parseInt(s2);
                    menuList.get(i).isSelect = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even when the selection was not replaced, so the summary always reflects menuList.
        tvRepeat.setText(getWeek());
    }

    /**
     * Disabled rows ignore clicks and show the disabled shape; this is how all-day mode blocks
     * time editing.
     */
    private void lockTimeSelectors(boolean locked) {
        if (locked) {
            selStartTime.setEnabled(false);
            selEndTime.setEnabled(false);
            selStartTime.setBackgroundResource(R.drawable.shape_disable);
            selEndTime.setBackgroundResource(R.drawable.shape_disable);
        } else {
            selStartTime.setEnabled(true);
            selEndTime.setEnabled(true);
            selStartTime.setBackgroundResource(R.drawable.shape_white);
            selEndTime.setBackgroundResource(R.drawable.shape_white);
        }
    }

    private void clickStartTime() {
        showType = 0;
        selStartTime.setBackgroundResource(R.drawable.shape_white_blue);
        if (startDate != null) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(startDate);
            pvTime.setDate(instance);
        }
        pvTime.show();
    }

    private void clickEndTime() {
        showType = 1;
        selEndTime.setBackgroundResource(R.drawable.shape_white_blue);
        // The end picker opens at the current end time, or at the start time when no end is set
        // yet.
        if (endDate != null) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(endDate);
            pvTime.setDate(instance);
        } else if (startDate != null) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(startDate);
            pvTime.setDate(instance);
        }
        pvTime.show();
    }

    /**
     * Builds "days;start;end" in the same format showWeekdayAndTime reads. Monday and Friday from
     * 08:00 to 18:00 give "1,5;08:00;18:00". With the switch on, the result is "...;00:00;00:00"
     * and allDay is true.
     */
    private void clickSave() {
        Intent intent = new Intent("com.action.add_trigger");

        Trigger timing = new Trigger();
        String startTime;
        String endTime;
        if (cbAllDay.isChecked()) {
            timing.setAllDay(true);
            startTime = "00:00";
            endTime = "00:00";
        } else {
            timing.setAllDay(false);
            startTime = startDate != null ? sdf.format(startDate) : "00:00";
            endTime = endDate != null ? sdf.format(endDate) : "00:00";

            // Equal times picked by hand are also treated as all day, matching how showTime reads
            // them back.
            if (startTime.equals(endTime)) {
                timing.setAllDay(true);
            }
        }
        String time = startTime + ";" + endTime;

        StringBuilder days = new StringBuilder();
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).isSelect) {
                days.append(i).append(",");
            }
        }

        String daysStr = days.toString();
        // Longer than 1 means at least one index plus the trailing comma, which is stripped:
        // "1,5," becomes "1,5".
        if (daysStr.length() > 1) {
            daysStr = daysStr.substring(0, daysStr.length() - 1);
        } else {
            // No day selected is saved as every day.
            daysStr = "0,1,2,3,4,5,6";
        }

        time = daysStr + ";" + time;

        timing.setEffectTime(time);

        // Both extras come from the launching intent and are echoed unchanged in the broadcast. A
        // where value of 1 also closes screens through ActivityManager instead of only this one.
        int where = getIntent().getIntExtra("time_trigger_where", 0);

        int from = getIntent().getIntExtra("from", 0);

        intent.putExtra("timing", timing);
        intent.putExtra("time_trigger_where", where);
        intent.putExtra("from", from);
        sendBroadcast(intent);

        if (where == 1) {
            ActivityManager.getInstance().finishToActivity(2);
        } else {
            finish();
        }
    }

    private void clickRepeat() {
        doRepeat.setBackgroundResource(R.drawable.shape_white_blue);
        // The dialog receives the shared menuList; each item callback rereads it to refresh the
        // summary text.
        new RepeatDialog.Builder(this).setList(menuList).setOnListener((dialog, position, item) -> {
            tvRepeat.setText(getWeek());
        }).addOnDismissListener(dialog -> doRepeat.setBackgroundResource(R.drawable.shape_white)).show();
    }

    /**
     * Joins the selected names with "、", so two picks give "A、B". When none or all seven are
     * selected, the daily string is returned instead.
     */
    private String getWeek() {
        StringBuilder stringBuilder = new StringBuilder();
        int num = 0;
        for (Menu menu : menuList) {
            if (menu.isSelect) {
                num++;
                stringBuilder.append(menu.name).append("、");
            }
        }

        if (num > 0 && num < 7) {
            String s = stringBuilder.toString();
            if (s.length() > 1) {
                return s.substring(0, s.length() - 1);
            }
        }
        return getString(R.string.time_daily);
    }

    /**
     * All seven days start selected, so a new trigger repeats daily unless changed.
     */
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

    @Override
    public String setTitle() {
        return getString(R.string.time_trigger);
    }

    @Override
    protected int setView() {
        return R.layout.activity_trigger_condition_time;
    }

    @Override
    protected void initNewView() {
        cbAllDay = findViewById(R.id.cbAllDay);
        // Turning the switch on locks the time rows, and turning it off unlocks them.
        cbAllDay.setOnCheckedChangeListener((buttonView, isChecked) -> lockTimeSelectors(isChecked));

        tvRepeat = findViewById(R.id.tvRepeat);
        tvStartTime = findViewById(R.id.tvStartTime);
        selStartTime = findViewById(R.id.selStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);

        selStartTime.setOnClickListener(v -> clickStartTime());

        selEndTime = findViewById(R.id.selEndTime);
        selEndTime.setOnClickListener(v -> clickEndTime());

        setTopRightButton(getString(R.string.common_save), this::clickSave);

        doRepeat = findViewById(R.id.doRepeat);
        doRepeat.setOnClickListener(v -> clickRepeat());
    }
}
