package com.solrolor.home.ui.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * 时间选择（时:分）
 * <p>
 * TimePickerDialog that also reports every change of the wheels while the user turns them, so a
 * screen can keep the time inside a range (for example at least 0:01 and at most 17:59) by setting
 * the picker back. The OnTimeSetListener still gets the time when the user confirms.
 */
public class TimeRangePickDialog extends TimePickerDialog {

    private OnTimeSelectedListener onTimeSelectedListener;

    public TimeRangePickDialog(Context context, int themeResId, OnTimeSetListener listener,
                               int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        this.onTimeSelectedListener = onTimeSelectedListener;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);
        if (onTimeSelectedListener != null) {
            onTimeSelectedListener.onTimeSelected(view, hourOfDay, minute);
        }
    }

    /**
     * 时间变化监听
     */
    public interface OnTimeSelectedListener {

        void onTimeSelected(TimePicker view, int hourOfDay, int minute);
    }
}
