/*
 * Shows a wheel of whole minutes from startMinute to endMinute inclusive and keeps the selection
 * inside an optional narrower window from minMinute to maxMinute. The constructor reads the range
 * and the first minute from XML attributes, fills the wheel, then selects that minute. Every
 * selection request goes through setselectedMinute, which turns a minute into a wheel position by
 * subtracting startMinute. After each selection the wheel's callback checks the window again and
 * snaps back to its nearest edge, and the window setters run the same check on the current item.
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
 * 分钟滚轮选择控件
 */
public class MinuteWheelView extends WheelView<Integer> {

    /**
     * 最小值
     */
    public int minMinute = -1;
    /**
     * 最大值
     */
    public int maxMinute = -1;

    /**
     * Inclusive bounds of the items in the wheel; the item at position p holds startMinute + p.
     */
    public int startMinute, endMinute;

    public MinuteWheelView(Context context) {
        this(context, null);
    }

    public MinuteWheelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinuteWheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MinuteWheelView);

        // Without attributes the wheel spans 0 to 59 and starts on the current clock minute.
        startMinute = typedArray.getInt(R.styleable.MinuteWheelView_wv_startMinute, 0);
        endMinute = typedArray.getInt(R.styleable.MinuteWheelView_wv_endMinute, 59);
        // 设置默认值
        int selectedMinute = typedArray.getInt(R.styleable.MinuteWheelView_wv_selectedMinute, Calendar.getInstance().get(Calendar.MINUTE));

        typedArray.recycle();

        // Items must exist before selecting, because the selected minute is turned into a position
        // in this list.
        populateItems();
        setselectedMinute(selectedMinute);
    }

    private void populateItems() {
        List<Integer> minutes = new ArrayList<>(1);
        for (int i = startMinute; i <= endMinute; i++) {
            minutes.add(i);
        }
        // Goes straight to the superclass because this class's own setData always throws.
        super.setData(minutes);
    }

    @Override
    public void onItemSelected(Integer item, int position) {
        // Snaps a selection that left the allowed window back to its edge; for example, with
        // maxMinute 30, scrolling to 45 selects 30 again.
        clampSelection(item);
    }


    /**
     * 滚动到指定分钟
     *
     * @param minute         分钟
     * @param smoothScroll   是否平滑滚动
     * @param smoothDuration 平滑滚动的时长
     */
    private void scrollToMinute(int minute, boolean smoothScroll, int smoothDuration) {
        // Example: with startMinute 10, minute 25 maps to position 15.
        int position = minute - startMinute;
        setSelectedItemPosition(position, smoothScroll, smoothDuration);
    }

    /**
     * 是否小于最小范围
     *
     * @param minute 分钟
     * @return 布尔值
     */
    private boolean isBelowMin(int minute) {
        // A limit of 0 or the default -1 turns the check off, so the lower limit applies only when
        // it is positive.
        return minute < minMinute && minMinute > 0;
    }

    /**
     * 是否大于最大范围
     *
     * @param minute 分钟
     * @return 布尔值
     */
    private boolean isAboveMax(int minute) {
        return minute > maxMinute && maxMinute > 0;
    }

    /**
     * 校准选中项
     *
     * @param minute 分钟
     */
    private void clampSelection(int minute) {
        if (isAboveMax(minute)) {
            setselectedMinute(maxMinute);
        } else if (isBelowMin(minute)) {
            setselectedMinute(minMinute);
        }
    }

    /**
     * 做保护
     */
    private void normalizeRange() {
        // Keeps the window inside the wheel's range and not inverted; a maxMinute of 0 or below is
        // left alone, since it means no upper limit.
        if (maxMinute > endMinute) {
            maxMinute = endMinute;
        }
        if (minMinute < startMinute) {
            minMinute = startMinute;
        }
        if (maxMinute > 0 && maxMinute < minMinute) {
            maxMinute = minMinute;
        }
    }

    /**
     * 获取选中的分钟
     *
     * @return 选中的分钟
     */
    public int getselectedMinute() {
        return getSelectedItemData();
    }

    /**
     * 设置选中的分钟，不平滑滚动到选中位置
     *
     * @param minute 分钟
     */
    public void setselectedMinute(int minute) {
        setselectedMinute(minute, false);
    }

    /**
     * 设置选中的分钟，是否平滑滚动到选中位置
     *
     * @param minute       分钟
     * @param smoothScroll 是否平滑的滚动
     */
    public void setselectedMinute(int minute, boolean smoothScroll) {
        setselectedMinute(minute, smoothScroll, 0);
    }

    /**
     * 设置选中的分钟，是否平滑滚动到选中位置
     *
     * @param minute         分钟
     * @param smoothScroll   是否平滑的滚动
     * @param smoothDuration 平滑的时长
     */
    public void setselectedMinute(int minute, boolean smoothScroll, int smoothDuration) {
        // Minutes outside the wheel's items are ignored rather than clamped, so the selection
        // stays as it was.
        if (minute < startMinute || minute > endMinute) {
            return;
        }
        if (isAboveMax(minute)) {
            minute = maxMinute;
        } else if (isBelowMin(minute)) {
            minute = minMinute;
        }
        scrollToMinute(minute, smoothScroll, smoothDuration);
    }

    /**
     * 设置最小允许选中的时间
     *
     * @param minMinute 最小分钟
     */
    public void setMinMinute(@IntRange(from = 0) int minMinute) {
        // A value below startMinute is raised to startMinute, and in that case the current
        // selection is not checked again.
        if (minMinute < startMinute) {
            this.minMinute = startMinute;
            return;
        }
        this.minMinute = minMinute;
        clampSelection(getSelectedItemData());
    }

    /**
     * 设置最大允许选中的时间
     *
     * @param maxMinute 最大允许分钟
     */
    public void setMaxMinute(@IntRange(from = 0) int maxMinute) {
        if (maxMinute > endMinute) {
            this.maxMinute = endMinute;
            return;
        }
        this.maxMinute = maxMinute;
        clampSelection(getSelectedItemData());
    }

    /**
     * 设置允许选中的时间范围
     *
     * @param startMinute 范围开始（分钟）
     * @param endMinute   范围结束（分钟）
     */
    public void setMinuteRange(int startMinute, int endMinute) {
        this.startMinute = startMinute;
        this.endMinute = endMinute;
        populateItems();
        // Runs after the list is rebuilt, so the window is bounded again by the new start and end.
        normalizeRange();
    }

    @Override
    public void setData(List<Integer> items) {
        throw new UnsupportedOperationException("You can not invoke setData method in " +
                MinuteWheelView.class.getSimpleName() + ".");
    }
}
