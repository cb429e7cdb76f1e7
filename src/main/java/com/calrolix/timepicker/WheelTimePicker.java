package com.calrolix.timepicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date wheels (year, month, day; with hasTime also hour and minute) added to the given view, which
 * must be a ViewGroup. getTime() gives "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with hasTime.
 */
public class WheelTimePicker {
    /** Screen width in pixels; the wheels share it when set (else they share the view's width). */
    public int screenSize;
    private final boolean hasTime;
    private final NumberPicker year, month, day, hour, minute;

    public WheelTimePicker(View view, boolean hasTime) {
        this.hasTime = hasTime;
        ViewGroup root = (ViewGroup) view;
        year = addWheel(root, 1970, 2100);
        month = addWheel(root, 1, 12);
        day = addWheel(root, 1, 31);
        hour = addWheel(root, 0, 23);
        minute = addWheel(root, 0, 59);
        hour.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        minute.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        NumberPicker.OnValueChangeListener dayLimit = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limitDays();
            }
        };
        year.setOnValueChangedListener(dayLimit);
        month.setOnValueChangedListener(dayLimit);
    }

    /** The day wheel ends at the chosen month's last day. */
    private void limitDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addWheel(ViewGroup root, int min, int max) {
        NumberPicker wheel = new NumberPicker(root.getContext());
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        root.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** month0 counts from 0 (January), as Calendar.MONTH does. */
    public void setTime(int year, int month0, int day, int hour, int minute) {
        this.year.setValue(year);
        this.month.setValue(month0 + 1);
        // setValue does not call the listener, so the day wheel's end is set here.
        limitDays();
        this.day.setValue(day);
        this.hour.setValue(hour);
        this.minute.setValue(minute);
        if (screenSize > 0) {
            int width = screenSize / (hasTime ? 5 : 3);
            for (NumberPicker wheel : new NumberPicker[]{this.year, this.month, this.day, this.hour, this.minute}) {
                wheel.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public String getTime() {
        String date = String.format(Locale.US, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
        return hasTime ? date + String.format(Locale.US, " %02d:%02d", hour.getValue(), minute.getValue()) : date;
    }
}
