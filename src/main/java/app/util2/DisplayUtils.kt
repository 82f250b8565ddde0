package app.util2

import android.content.Context
import app.util2.AppContext.ApplicationHolder
import com.zendemex.base.util.StatusBarUtils

object DisplayUtils {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5,
        // which is 28.
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun pxToDp(context: Context, px: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (px / scale + 0.5f).toInt()

    }

    fun dpToPx(dp: Float): Int {
        ApplicationHolder.getApplication()?.apply {
            val scale = resources.displayMetrics.density
            return (dp * scale + 0.5f).toInt()

        }
        // Returns 0 when no application instance is available.
        return 0
    }

    /** The status bar's height in px, as StatusBarUtils reads it from the system dimension. */
    fun getStatusBarHeight(context: Context): Int = StatusBarUtils.getStatusBarHeight(context)
}
