package com.zendemex.health.support.util

import android.graphics.drawable.GradientDrawable
import app.util3.ScreenUtils2

/**
 * Rounded rectangle backgrounds built in code.
 */
object DrawableUtils {

    /** A fill of color with a stroke of strokeWidth px in strokeColor, corners of radiusDp dp. */
    @JvmStatic
    fun createRoundDrawable(color: Int, strokeWidth: Int, strokeColor: Int, radiusDp: Float): GradientDrawable =
        GradientDrawable().apply {
            setColor(color)
            if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
            cornerRadius = ScreenUtils2.dp2px(radiusDp).toFloat()
        }

    @JvmStatic
    fun createShape(color: Int, strokeWidth: Int, strokeColor: Int, radiusDp: Float): GradientDrawable =
        createRoundDrawable(color, strokeWidth, strokeColor, radiusDp)

    /** A fill of color with a stroke, and each corner's own radius in px (top left, top right, bottom right, bottom left). */
    @JvmStatic
    fun createCornerDrawable(
        color: Int, strokeWidth: Int, strokeColor: Int,
        topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float
    ): GradientDrawable = GradientDrawable().apply {
        setColor(color)
        if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
        cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
    }
}
