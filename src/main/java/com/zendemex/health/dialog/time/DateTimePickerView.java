package com.zendemex.health.dialog.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A date and time picker of wheel columns: year, month, day and, unless the type is {@link #TYPE_DATE},
 * hour and minute. The selection stays between the start and end dates; minutes move by minutesInterval.
 */
public class DateTimePickerView extends LinearLayout {

    /** Year, month and day only. */
    public static final int TYPE_DATE = 3;

    private int type = 1;
    private boolean curved;
    private int minutesInterval = 1;
    private Calendar startDate;
    private Calendar endDate;
    private Calendar selectedDate = Calendar.getInstance();
    private final NumberPicker[] columns = new NumberPicker[5];
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < columns.length; i++) {
            final int field = FIELDS[i];
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener((p, oldValue, newValue) -> {
                int value = field == Calendar.MONTH ? newValue - 1 : newValue;
                if (field == Calendar.MINUTE) value = newValue * minutesInterval;
                if (field != Calendar.DAY_OF_MONTH && field != Calendar.HOUR_OF_DAY && field != Calendar.MINUTE) {
                    // a shorter month keeps the day inside it
                    Calendar probe = (Calendar) selectedDate.clone();
                    probe.set(Calendar.DAY_OF_MONTH, 1);
                    probe.set(field, value);
                    int day = Math.min(selectedDate.get(Calendar.DAY_OF_MONTH), probe.getActualMaximum(Calendar.DAY_OF_MONTH));
                    selectedDate.set(Calendar.DAY_OF_MONTH, 1);
                    selectedDate.set(field, value);
                    selectedDate.set(Calendar.DAY_OF_MONTH, day);
                } else {
                    selectedDate.set(field, value);
                }
                clampAndShow();
            });
            columns[i] = picker;
            addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        clampAndShow();
    }

    private void clampAndShow() {
        if (startDate != null && selectedDate.before(startDate)) selectedDate = (Calendar) startDate.clone();
        if (endDate != null && selectedDate.after(endDate)) selectedDate = (Calendar) endDate.clone();
        int minYear = startDate != null ? startDate.get(Calendar.YEAR) : selectedDate.get(Calendar.YEAR) - 100;
        int maxYear = endDate != null ? endDate.get(Calendar.YEAR) : selectedDate.get(Calendar.YEAR) + 100;
        setRange(columns[0], minYear, maxYear, selectedDate.get(Calendar.YEAR));
        setRange(columns[1], 1, 12, selectedDate.get(Calendar.MONTH) + 1);
        setRange(columns[2], 1, selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        setRange(columns[3], 0, 23, selectedDate.get(Calendar.HOUR_OF_DAY));
        int step = Math.max(1, minutesInterval);
        selectedDate.set(Calendar.MINUTE, selectedDate.get(Calendar.MINUTE) / step * step);
        setRange(columns[4], 0, (59 / step), selectedDate.get(Calendar.MINUTE) / step);
        boolean time = type != TYPE_DATE;
        columns[3].setVisibility(time ? VISIBLE : GONE);
        columns[4].setVisibility(time ? VISIBLE : GONE);
    }

    private static void setRange(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, max - min));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        clampAndShow();
    }

    public boolean isCurved() {
        return curved;
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        for (NumberPicker column : columns) column.setWrapSelectorWheel(curved);
    }

    public int getMinutesInterval() {
        return minutesInterval;
    }

    public void setMinutesInterval(int minutesInterval) {
        this.minutesInterval = Math.max(1, minutesInterval);
        clampAndShow();
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
        clampAndShow();
    }

    public Calendar getEndDate() {
        return endDate;
    }

    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
        clampAndShow();
    }

    /** The chosen date and time. */
    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Calendar selectedDate) {
        this.selectedDate = (Calendar) selectedDate.clone();
        clampAndShow();
    }
}
