/*
 * Defines what a device-specific cutout adapter must provide: a synchronous presence check, an
 * asynchronous lookup that hands cutout rectangles to a RectsListener, and a per-activity release
 * call. It also defines the CutoutResult holder and listener type that CutoutManager uses to
 * report a combined answer.
 */
package app.display.cutout;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

/**
 * CutoutHelper：刘海屏辅助接口（统一抽象）
 *
 * - hasCutout：当前页面是否存在刘海/挖孔
 * - fetchCutoutRects：获取刘海区域的矩形坐标
 * - releaseCutout：释放当前页面的适配
 */
public interface CutoutHelper {
    /**
     * 回调接口：返回当前页面刘海屏矩形位置
     */
    interface RectsListener {
        /**
         * @param rects 刘海矩形集合
         */
        void onResult(List<Rect> rects);
    }

    /**
     * 回调接口：只返回是否存在刘海屏
     */
    interface BooleanListener {
        void onResult(boolean hasCutout);
    }

    /**
     * 检测结果封装类
     */
    class CutoutResult {
        /**
         * Stays false unless a helper reported at least one rectangle.
         */
        public boolean cutoutFound;
        public List<Rect> cutoutRects;
    }

    /**
     * 回调接口：返回封装后的刘海检测结果
     * 由 CutoutManager 触发并返回具体的 CutoutResult。
     */
    interface CutoutResultListener {
        void onResult(CutoutResult result);
    }

    /**
     * 判断当前页面是否存在刘海/挖孔（同步接口）
     */
    boolean hasCutout(Activity activity);

    /**
     * 获取当前页面每个刘海区域对应的矩形位置
     */
    void fetchCutoutRects(Activity activity, RectsListener listener);

    /**
     * 释放当前页面的适配
     */
    void releaseCutout(Activity activity);
}
