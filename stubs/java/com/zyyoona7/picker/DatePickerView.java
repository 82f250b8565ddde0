// stand-in for zyyoona7 DatePickerView (not served): year, month and day wheels side by side; each change
// reports the chosen date, held no later than the max date
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zyyoona7.picker.ex.DayWheelView;
import com.zyyoona7.picker.ex.MonthWheelView;
import com.zyyoona7.picker.ex.YearWheelView;

import java.util.Calendar;
import java.util.Date;

public class DatePickerView extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(DatePickerView view, int year, int month, int day, Date date);
    }

    private final YearWheelView yearWv;
    private final MonthWheelView monthWv;
    private final DayWheelView dayWv;
    private Calendar maxDate;
    private OnDateSelectedListener listener;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearWv = new YearWheelView(context);
        monthWv = new MonthWheelView(context);
        dayWv = new DayWheelView(context);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(yearWv, params);
        addView(monthWv, new LayoutParams(params));
        addView(dayWv, new LayoutParams(params));
        yearWv.setOnItemSelectedListener((wheel, data, position) -> onChanged());
        monthWv.setOnItemSelectedListener((wheel, data, position) -> onChanged());
        dayWv.setOnItemSelectedListener((wheel, data, position) -> onChanged());
    }

    private void onChanged() {
        dayWv.setYear(yearWv.getSelectedYear());
        dayWv.setMonth(monthWv.getSelectedMonth());
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearWv.getSelectedYear(), monthWv.getSelectedMonth() - 1, dayWv.getSelectedDay());
        // Only the reported date is clamped; the wheels stay on the later pick, unlike the
        // library, whose wheels are held back to the max date.
        if (maxDate != null && calendar.after(maxDate)) {
            calendar.setTimeInMillis(maxDate.getTimeInMillis());
        }
        if (listener != null) {
            listener.onDateSelected(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.getTime());
        }
    }

    public YearWheelView getYearWv() {
        return yearWv;
    }

    public MonthWheelView getMonthWv() {
        return monthWv;
    }

    public DayWheelView getDayWv() {
        return dayWv;
    }

    public void setMaxDate(Calendar maxDate) {
        this.maxDate = maxDate;
        yearWv.setYearRange(1900, maxDate.get(Calendar.YEAR));
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** Text size, labels and the selected-row rectangle aren't drawn differently by this stand-in. */
    public void setTextSize(float size, boolean isSp) {
    }

    public void setShowLabel(boolean show) {
    }

    public void setDrawSelectedRect(boolean draw) {
    }

    public void setSelectedRectColor(int color) {
    }
}
