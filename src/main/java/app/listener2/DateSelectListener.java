package app.listener2;

import android.graphics.Point;

import com.zendemex.health.bean.DateEntity;

/**
 * Single picks arrive through onDateSelected; range picks arrive through onPointSelected with
 * first and last flags.
 */
public interface DateSelectListener {

    /**
     * 监听单选
     *
     * @param entity 日期
     */
    void onDateSelected(DateEntity entity);

    /**
     * 监听区间选择
     *
     * @param point      当前点的坐标
     * @param x          X坐标
     * @param y          Y坐标
     * @param isFirst    是否是第一个
     * @param isLast     是否最后一个
     */
    void onPointSelected(Point point, int x, int y, boolean isFirst, boolean isLast);

}
