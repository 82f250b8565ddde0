package app.util3

import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import app.util3.AppContextHolder

@Suppress("unused")
object ResourceUtils {
    /** Callers reach the object as ResourceUtils.instance. */
    @JvmField
    val instance = this


    fun getColor(
        color: Int,
    ): Int {
        // Without a context this returns 0, the same value as a fully transparent colour.
        val context = AppContextHolder.getApp()?: return 0
        return ResourcesCompat.getColor(context.resources, color, null)
    }

    fun getDrawable(
        drawable: Int,
    ): Drawable? {
        val context = AppContextHolder.getApp()?: return null
        return ResourcesCompat.getDrawable(context.resources, drawable, null)
    }

    fun getString(res: Int, default: String): String {
        // The default is used only when no context is held; an unknown resource id still throws.
        val context = AppContextHolder.getApp()?: return default
        return context.getString(res)
    }

    /** Callers also reach the object as ResourceUtils.helper. */
    @JvmField
    val helper = this

    fun getString(res: Int): String = getString(res, "")

    /** The colour of an indicator line, from a colour resource. */
    fun indicatorColor(color: Int): Int = getColor(color)
}
