package com.zendemex.health.listener;

import android.graphics.Point;

import com.zendemex.health.bean.DateEntity;

/**
 * 日期回调接口
 */
public interface OnCalendarDateListener {
    /**
     * 前面月,后面月日期选择布局滑动事件
     *
     * @param point
     * @param year
     * @param leftMonth
     * @param isLeftRight
     * @param isUpDown
     */
    void onDateChange(Point point, int year, int leftMonth, boolean isLeftRight, boolean isUpDown);

    /**
     * 每月日期点击事件
     *
     * @param dateBean
     */
    void onDateItemClick(DateEntity dateBean);
}
