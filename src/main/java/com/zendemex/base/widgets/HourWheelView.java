/*
 * Hour picker on a WheelView of Integers holding every hour from startHour to endHour inclusive,
 * so an hour's position is hour - startHour. Optional maxHour and minHour, -1 when unset, narrow
 * what may be chosen. setSelectedHour clamps the requested hour, and onItemSelected sends a
 * selection past a limit back to that limit. setHourRange rebuilds the items and normalizes the
 * limits. setData is blocked so the items stay in step with startHour.
 */
package com.zendemex.base.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.zendemex.base.R;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * description:时间选择
 */
public class HourWheelView extends WheelView<Integer> {

    public int startHour;
    public int endHour;
    public int maxHour = -1;
    public int minHour = -1;

    public HourWheelView(Context context) {
        this(context, null);
    }

    public HourWheelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourWheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are hours 0 to 23, with the current hour of the day as the first selection.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HourWheelView);
        startHour = typedArray.getInt(R.styleable.HourWheelView_wv_startHour, 0);
        endHour = typedArray.getInt(R.styleable.HourWheelView_wv_endHour, 23);
        int selectedHour = typedArray.getInt(R.styleable.HourWheelView_wv_selectedHour, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        typedArray.recycle();

        populateItems();
        setSelectedHour(selectedHour);
    }

    /**
     * 生成小时集合
     */
    private void populateItems() {
        // A range of 8 to 20 gives 13 items, with 8 at position 0 and 20 at position 12.
        List<Integer> mHourList = new ArrayList<>(1);
        for (int i = startHour; i <= endHour; i++) {
            mHourList.add(i);
        }
        super.setData(mHourList);
    }

    /**
     * 重新设置时间范围时，对最大和最小时间进行纠偏
     */
    private void normalizeRange() {
        // Pulls set limits back inside the new range and keeps max from falling below min. With
        // range 8 to 20, max 22 and min 5 become 20 and 8.
        if (maxHour > endHour) {
            maxHour = endHour;
        }
        if (minHour != -1 && minHour < startHour) {
            minHour = startHour;
        }
        if (maxHour != -1 && maxHour < minHour) {
            maxHour = minHour;
        }
    }

    public int getSelectedHour() {
        return getSelectedItemData();
    }

    public void setSelectedHour(int hour) {
        setSelectedHour(hour, false);
    }

    public void setSelectedHour(int hour, boolean smoothScroll) {
        setSelectedHour(hour, smoothScroll, 0);
    }

    public void setSelectedHour(int hour, boolean smoothScroll, int duration) {
        // Hours outside the item range are ignored rather than clamped.
        if (hour < startHour || hour > endHour) {
            return;
        }
        // With startHour 0 and max 18, a request for 20 selects 18, position 18.
        if (isAboveMax(hour)) {
            hour = maxHour;
        } else if (isBelowMin(hour)) {
            hour = minHour;
        }
        selectPosition(hour, smoothScroll, duration);
    }

    /**
     * 滚动到小时对应的位置
     */
    private void selectPosition(int hour, boolean smoothScroll, int duration) {
        setSelectedItemPosition(hour - startHour, smoothScroll, duration);
    }

    @Override
    public void onItemSelected(Integer data, int position) {
        clampSelection(data);
    }

    /**
     * 保证时间与限制允许的范围一致
     */
    private void clampSelection(int hour) {
        if (isAboveMax(hour)) {
            setSelectedHour(maxHour);
        } else if (isBelowMin(hour)) {
            setSelectedHour(minHour);
        }
    }

    /**
     * 当前时间是否低于最小值
     */
    private boolean isBelowMin(int hour) {
        // The limit only counts when above 0, so -1 and 0 both mean no minimum.
        return hour < minHour && minHour > 0;
    }

    /**
     * 当前时间是否超出最大值
     */
    private boolean isAboveMax(int hour) {
        // Likewise -1 and 0 both turn the maximum check off.
        return hour > maxHour && maxHour > 0;
    }

    /**
     * 设置小时范围
     */
    public void setHourRange(int hourStart, int hourEnd) {
        // The current selection is not re-clamped after the range changes.
        startHour = hourStart;
        endHour = hourEnd;

        populateItems();
        normalizeRange();
    }

    /**
     * 设置最大小时
     *
     * @param maxHour 最大小时
     */
    public void setMaxHour(@IntRange(from = 0) int maxHour) {
        // A value past endHour is stored as endHour without touching the selection; otherwise the
        // selection is clamped at once.
        if (maxHour > endHour) {
            this.maxHour = endHour;
        } else {
            this.maxHour = maxHour;
            clampSelection(getSelectedItemData());
        }
    }

    /**
     * 设置最小小时
     *
     * @param minHour 最小小时
     */
    public void setMinHour(@IntRange(from = 0) int minHour) {
        // A value below startHour is stored as startHour without touching the selection; otherwise
        // the selection is clamped at once.
        if (minHour < startHour) {
            this.minHour = startHour;
        } else {
            this.minHour = minHour;
            clampSelection(getSelectedItemData());
        }
    }

    @Override
    public void setData(List<Integer> data) {
        // Items come only from populateItems, which calls super.setData directly.
        throw new UnsupportedOperationException("You can not invoke setData method in " +
                HourWheelView.class.getSimpleName() + ".");
    }
}
