/*
 * Single entry point for cutout handling: the shared instance picks one CutoutHelper when
 * constructed, by API level and vendor checks, and keeps it. checkCutout first asks that helper
 * whether a cutout exists and only then fetches rectangles, delivering both to the caller as one
 * CutoutResult. releaseCutout just forwards to the helper.
 */
package app.display.cutout;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;

import app.display.cutout.impl.CutoutHelperApi28;
import app.display.cutout.impl.CutoutHelperVendorA;
import app.display.cutout.impl.CutoutHelperVendorB;
import app.display.cutout.impl.CutoutHelperVendorC;
import app.display.cutout.util.CutoutVendorChecks;

import java.util.List;

/**
 * CutoutManager：刘海屏适配统一入口（面向业务层）
 *
 * 设计目标：
 * - 对外隐藏“厂商差异/版本差异”的复杂度
 * - 业务层只需要关注“是否有刘海、缺口位置是什么”
 */
public class CutoutManager {

    /**
     * Created eagerly at class initialization, so through this instance the helper choice is made
     * once per process.
     */
    public static final CutoutManager INSTANCE = new CutoutManager();

    public static CutoutManager getInstance() {
        return INSTANCE;
    }

    /**
     * 当前系统/机型对应的适配器，为空表示不支持
     *
     * 说明：
     * - 如果系统 SDK >= 28（Android 9），直接使用官方适配器 CutoutHelperApi28
     * - 否则按厂商判断选择适配器
     */
    public final CutoutHelper helper;

    public CutoutManager() {
        helper = createHelper();
    }

    /**
     * 创建合适的刘海屏适配器实例
     */
    private CutoutHelper createHelper() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new CutoutHelperApi28();
        }
        // API 26~27 按厂商判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Check order matters: a device matching both vendor A and B gets the A helper, and
            // the A-compatible check only applies when neither A nor B matched.
            if (CutoutVendorChecks.isVendorA()) {
                return new CutoutHelperVendorA();
            }

            if (CutoutVendorChecks.isVendorB()) {
                return new CutoutHelperVendorB();
            }

            if (CutoutVendorChecks.isVendorACompatible()) {
                return new CutoutHelperVendorA();
            }

            if (CutoutVendorChecks.isVendorC()) {
                return new CutoutHelperVendorC();
            }
        }

        // Below API 26, or with no matching vendor, there is no helper: releaseCutout does nothing
        // and checkCutout returns an empty result.
        return null;
    }

    public void releaseCutout(Activity activity) {
        if (helper != null) {
            helper.releaseCutout(activity);
        }
    }

    /**
     * 检测当前页面是否存在刘海屏并返回矩形集合
     * - 业务层只依赖 CutoutResult，无需关心厂商差异
     */
    public void checkCutout(final Activity activity, final CutoutHelper.CutoutResultListener listener) {
        final CutoutHelper.CutoutResult result = new CutoutHelper.CutoutResult();
        //判断helper是否为空或当前页面没有刘海屏
        if (helper == null || !helper.hasCutout(activity)){
            //不存在刘海屏，直接返回
            listener.onResult(result);
            return;
        }

        final CutoutHelper.RectsListener temp = new CutoutHelper.RectsListener() {
            @Override
            public void onResult(List<Rect> rects) {
                // A null or empty list leaves cutoutFound false and cutoutRects null even though
                // hasCutout returned true; the listener is still called.
                if (rects != null && rects.size() > 0) {
                    result.cutoutFound = true;
                    result.cutoutRects = rects;

                }

                listener.onResult(result);

            }
        };
        //获取刘海屏矩形集合
        helper.fetchCutoutRects(activity, temp);
    }


}
