/*
 * Converts between dp, sp and px and reads the screen size from the display metrics of the
 * application context held by AppContextHolder. Every conversion and size getter that uses that
 * context returns 0 (or [0, 0]) when it is absent. getWidth and getHeight take a context from the
 * caller instead. The extra names are aliases that forward to dp2px, dp2pxFloat and
 * getScreenWidth.
 */
package app.util3

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import app.util3.AppContextHolder

@Suppress("unused")
/** 屏幕相关工具类 */
object ScreenUtils2 {
    /** Callers reach the object as ScreenUtils2.instance. */
    @JvmField
    val instance = this


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dp2px(dpValue: Float): Int {
        val context = AppContextHolder.getApp() ?: return 0

        // applyDimension scales by density and toInt truncates, so 10dp at density 2.75 gives
        // 27.5, returned as 27.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpValue,
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    fun px2sp(pxValue: Float): Int {
        val context = AppContextHolder.getApp() ?: return 0

        val fontScale = context.resources.displayMetrics.scaledDensity
        // Adding 0.5 before toInt rounds the result: 40px at scaledDensity 3 is 13.33, returned as
        // 13.
        return (pxValue / fontScale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    fun sp2px(spValue: Float): Int {
        val context = AppContextHolder.getApp() ?: return 0

        val fontScale = context.resources.displayMetrics.scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }

    /**
     * 获取屏幕的宽高
     *0-width, 1-height
     */
    fun getScreenSize(): Array<Int> {
        val context = AppContextHolder.getApp() ?: return arrayOf(0, 0)

        val dm = context.resources.displayMetrics
        return arrayOf(dm.widthPixels, dm.heightPixels)
    }

    /**
     * 获取宽
     */
    fun getScreenWidth(): Int {
        val context = AppContextHolder.getApp() ?: return 0

        val dm: DisplayMetrics = context.resources.displayMetrics
        return dm.widthPixels
    }

    /**
     * 获取高
     */
    fun getScreenHeight(): Int {
        val context = AppContextHolder.getApp() ?: return 0

        val dm: DisplayMetrics = context.resources.displayMetrics
        return dm.heightPixels
    }

    fun dp2px(dpValue: Int): Int = dp2px(dpValue.toFloat())

    fun dip2px(dpValue: Float): Int = dp2px(dpValue)

    fun dpToPx(dpValue: Float): Int = dp2px(dpValue)

    /** The dp value in pixels, unrounded. */
    fun dp2pxFloat(dpValue: Float): Float {
        val context = AppContextHolder.getApp() ?: return 0f
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.resources.displayMetrics)
    }

    fun dp2pxF(dpValue: Float): Float = dp2pxFloat(dpValue)

    /**
     * The JVM getter is renamed because its default name, getScreenWidth, would clash with the
     * function of that name.
     */
    val screenWidth: Int
        @JvmName("screenWidthValue") get() = getScreenWidth()

    /** Pixels in dp, rounded to the nearest; 0 without an application context. */
    fun px2dp(pxValue: Int): Int {
        val context = AppContextHolder.getApp() ?: return 0
        // Uses density, not scaledDensity: 100px at density 3 gives 33.33 plus 0.5, returned as
        // 33.
        return (pxValue / context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun getWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
