// stand-in for zyyoona7 picker DayWheelView (not served): a wheel of the days of the set year and month
package com.zyyoona7.picker.ex;

import android.content.Context;
import android.util.AttributeSet;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayWheelView extends WheelView<Integer> {

    private int year = Calendar.getInstance().get(Calendar.YEAR);
    private int month = 1;

    public DayWheelView(Context context) {
        this(context, null);
    }

    public DayWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fill();
    }

    public void setYear(int year) {
        this.year = year;
        fill();
    }

    public void setMonth(int month) {
        this.month = month;
        fill();
    }

    public void setSelectedDay(int day) {
        setSelectedItemPosition(day - 1, false, 0);
    }

    public int getSelectedDay() {
        Integer day = getSelectedItemData();
        return day == null ? 1 : day;
    }

    private void fill() {
        int selected = getSelectedItemData() == null ? 1 : getSelectedItemData();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Integer> list = new ArrayList<>();
        for (int d = 1; d <= days; d++) {
            list.add(d);
        }
        setData(list);
        setSelectedDay(Math.min(selected, days));
    }
}
