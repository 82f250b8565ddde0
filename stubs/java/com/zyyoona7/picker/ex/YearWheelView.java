// stand-in for zyyoona7 picker YearWheelView (not served): a wheel of the years between min and max
package com.zyyoona7.picker.ex;

import android.content.Context;
import android.util.AttributeSet;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearWheelView extends WheelView<Integer> {

    private int minYear = 1900;
    private int maxYear = Calendar.getInstance().get(Calendar.YEAR);

    public YearWheelView(Context context) {
        this(context, null);
    }

    public YearWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YearWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fill();
    }

    public void setYearRange(int min, int max) {
        minYear = min;
        maxYear = max;
        fill();
    }

    public void setMinYear(int min) {
        setYearRange(min, maxYear);
    }

    public void setMaxYear(int max) {
        setYearRange(minYear, max);
    }

    public void setSelectedYear(int year) {
        setSelectedItemPosition(year - minYear, false, 0);
    }

    public int getSelectedYear() {
        Integer year = getSelectedItemData();
        return year == null ? minYear : year;
    }

    private void fill() {
        List<Integer> years = new ArrayList<>();
        for (int y = minYear; y <= maxYear; y++) {
            years.add(y);
        }
        setData(years);
    }
}
