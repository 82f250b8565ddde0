package app.common.health.ui.utils

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable

/** Plain backgrounds drawn in code. */
object ShapeUtils {

    /**
     * A rectangle filled with [fillColor], with a [strokeWidth] px border in [strokeColor] (none when
     * 0) and corners rounded by [radiusDp] dp. Colours are ARGB ints.
     */
    @JvmStatic
    fun createShape(fillColor: Int, strokeWidth: Int, strokeColor: Int, radiusDp: Float): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(fillColor)
            if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
            cornerRadius = radiusDp * Resources.getSystem().displayMetrics.density
        }

    @JvmStatic
    fun createRoundDrawable(fillColor: Int, strokeWidth: Int, strokeColor: Int, radiusDp: Float): GradientDrawable =
        createShape(fillColor, strokeWidth, strokeColor, radiusDp)
}
