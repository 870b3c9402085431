// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView (not served by Maven Central): a
// bottom dialog with one NumberPicker per wheel that setType turns on; returnData hands the picked time to the
// OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final PickerOptions mPickerOptions;
    private final Dialog mDialog;
    private final NumberPicker[] wheels = new NumberPicker[6];
    /**
     * The time the wheels start from; fields without a wheel keep its values.
     */
    private final Calendar mDate = Calendar.getInstance();
    private View clickView;
    private OnDismissListener onDismissListener;

    public TimePickerView(PickerOptions pickerOptions) {
        mPickerOptions = pickerOptions;
        Context context = pickerOptions.context;

        LinearLayout wheelsLayout = new LinearLayout(context);
        wheelsLayout.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (!pickerOptions.type[i]) continue;
            // Each wheel is a platform NumberPicker rather than the library's own wheel view, so
            // its look and scrolling follow the platform widget.
            NumberPicker wheel = new NumberPicker(context);
            wheel.setMinValue(MIN[i]);
            wheel.setMaxValue(MAX[i]);
            wheel.setWrapSelectorWheel(pickerOptions.cyclic);
            String label = pickerOptions.labels[i] == null ? "" : pickerOptions.labels[i];
            String unit = pickerOptions.isCenterLabel ? "" : label;
            String format = i == 0 ? "%d" : "%02d";
            wheel.setFormatter(value -> String.format(Locale.getDefault(), format, value) + unit);
            if (i <= 1) {
                wheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateDayRange());
            }
            wheels[i] = wheel;
            wheelsLayout.addView(wheel);
            if (pickerOptions.isCenterLabel && !label.isEmpty()) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                wheelsLayout.addView(labelView);
            }
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (pickerOptions.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(pickerOptions.layoutRes, root, false);
            root.addView(custom);
            int holderId = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
            View holder = holderId == 0 ? null : custom.findViewById(holderId);
            if (holder instanceof ViewGroup) {
                ((ViewGroup) holder).addView(wheelsLayout);
            } else {
                root.addView(wheelsLayout);
            }
            if (pickerOptions.customListener != null) {
                pickerOptions.customListener.customLayout(custom);
            }
        } else {
            // The default bar here holds only two plain-text buttons with English labels; the
            // library's own top bar also has a title between them and takes its button texts from
            // its resources.
            LinearLayout titleBar = new LinearLayout(context);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            titleBar.setPadding(padding, padding, padding, padding);
            TextView cancel = new TextView(context);
            cancel.setText("Cancel");
            cancel.setOnClickListener(v -> dismiss());
            TextView submit = new TextView(context);
            submit.setText("Confirm");
            submit.setGravity(Gravity.END);
            submit.setOnClickListener(v -> {
                clickView = v;
                returnData();
                dismiss();
            });
            titleBar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            titleBar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            root.addView(titleBar);
            root.addView(wheelsLayout);
        }

        // The picker is always shown in a Dialog here, while the library by default attaches it to
        // the activity's decor view and uses a dialog only when asked to.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(pickerOptions.cancelable);
        mDialog.setOnDismissListener(dialog -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            }
        });
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setWheels();
    }

    /**
     * Moves the wheels to the given time.
     */
    public void setDate(Calendar date) {
        mDate.setTimeInMillis(date.getTimeInMillis());
        setWheels();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Reads the wheels and gives the time to the OnTimeSelectListener.
     */
    public void returnData() {
        if (mPickerOptions.timeSelectListener == null) return;
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            values[i] = wheels[i] != null ? wheels[i].getValue() : valueOf(i);
        }
        Calendar calendar = (Calendar) mDate.clone();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(values[0], values[1] - 1, 1, values[3], values[4], values[5]);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(values[2], calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mPickerOptions.timeSelectListener.onTimeSelect(calendar.getTime(), clickView);
    }

    private int valueOf(int index) {
        int value = mDate.get(FIELDS[index]);
        return index == 1 ? value + 1 : value;
    }

    private void setWheels() {
        for (int i = 0; i < 6; i++) {
            if (i == 2) {
                updateDayRange();
            }
            if (wheels[i] != null) {
                wheels[i].setValue(valueOf(i));
            }
        }
    }

    /**
     * The day wheel ends at the last day of the month the year and month wheels show.
     */
    private void updateDayRange() {
        if (wheels[2] == null) return;
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(wheels[0] != null ? wheels[0].getValue() : valueOf(0),
                (wheels[1] != null ? wheels[1].getValue() : valueOf(1)) - 1, 1);
        wheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        wheels[2].setWrapSelectorWheel(mPickerOptions.cyclic);
    }
}
