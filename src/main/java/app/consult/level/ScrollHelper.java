/*
 * Scrolls a HorizontalScrollView by an offset worked out from an item group's position on screen.
 * scrollToItem picks a direction from which half of the screen the group's center lies in.
 * computeScrollOffset then adds up per-position amounts for the item and up to two neighbours, and
 * computeItemOffset works out each amount from the group's locally visible rect. The summed offset
 * is applied relative to the view's current scroll position.
 */
package app.consult.level;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.ixrorel.basic.log.Log;

/**
 * 滚动视图辅助工具
 */
public class ScrollHelper {


    /**
     * 滚动到指定位置
     */
    public static void scrollToItem(Context context, ViewGroup group, int originWidth, HorizontalScrollView mScrollView, int totalCount, int index) {
        if (group == null) return;
        int[] location = new int[2];
        group.getLocationInWindow(location);
        if (originWidth == 0)
            originWidth = group.getWidth();
        // Example: screen 1080, group left at 700 and width 200 gives a center of 800, which is
        // more than 540, so direction is +2 and the offset is positive.
        int offset = 0;
        // 根据位置判断是向左还是向右移动
        if (location[0] + originWidth / 2 > getScreenWidth(context) / 2)
            offset = computeScrollOffset(index, 2, totalCount, group, originWidth);
        else
            offset = computeScrollOffset(index, -2, totalCount, group, originWidth);

        Log.d("mylog", "origin width is " + originWidth + " -- count is " + totalCount + " ---- index --- is " + index + "  scroll is " + offset + "  screenWidth is " + getScreenWidth(context));
        // Adds the offset to the current scrollX, so the offset is a relative move.
        mScrollView.scrollTo(mScrollView.getScrollX() + offset, 0);
    }

    /**
     * 计算当前需要滚动的距离
     */
    public static int computeScrollOffset(int index, int direction, int totalCount, ViewGroup group, int originWidth) {
        int offset = 0;

        // The loop runs |direction|+1 times, so direction 2 gives p = 2, 1, 0 (positions index+2,
        // index+1, index). With index 4 and totalCount 6, position 6 is skipped and positions 5
        // and 4 are summed.
        for (int i = 0; i <= Math.abs(direction); i++) {
            int p = 0;
            if (direction < 0)
                p = direction + i;
            else
                p = direction - i;

            p = index + p;
            if (p < 0 || p >= totalCount) continue;
            if (direction < 0)

                offset -= computeItemOffset(p, false, group, originWidth);
            else
                offset += computeItemOffset(p, true, group, originWidth);
        }
        return offset;
    }

    /**
     * 计算单个位置移动的距离
     */
    public static int computeItemOffset(final int p, final boolean right, final ViewGroup group, final int originWidth) {
        // The result uses only the group's visible rect and originWidth, so every in-range
        // position in the loop adds the same amount.
        if (group == null) return 0;
        Rect rect = new Rect();
        group.getLocalVisibleRect(rect);
        int offset = 0;
        // Example: with originWidth 200 and rect.right 150, the offset is 50, the part hidden on
        // the right. When rect.right is past 200, the offset is the full width.
        if (right) {
            if (rect.right > originWidth)
                offset = originWidth;
            else
                offset = originWidth - rect.right;

        } else {
            // If the group is fully off to the left, the offset is the full width. A positive left
            // edge gives the hidden left part. Otherwise the offset stays 0.
            if (rect.left <=-originWidth)
                offset = originWidth;
            else if (rect.left > 0)
                offset = rect.left;

        }
        return offset;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
