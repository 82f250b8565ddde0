/*
 * Inflates the inquiry submit layout and styles it in the constructor, with no data binding. The
 * scroll area gets a maximum height that depends on the screen height, and the send button gets a
 * background built in code.
 */
package com.zendemex.health.ui.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.ixrorel.basic.log.Log
import com.zendemex.health.R
import com.zendemex.im.widget.MaxHeightScrollView

import app.util3.ResourceUtils as ColorUtils
import app.util3.ScreenUtils2 as ScreenUtils
import app.common.health.ui.utils.ShapeUtils

class InquiryInfoSubmitView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.item_inquiry_info_submit, this)
        // Cap the scroll area's height relative to the screen
        val maxHeight = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(228f)
        // The lookups are null-safe, so if the layout has no such id the step is skipped.
        findViewById<MaxHeightScrollView>(R.id.sv)?.also {
            it.setMaxHeight(maxHeight)
        }
        Log.d("mylog", "height is $maxHeight")
        findViewById<AppCompatTextView>(R.id.tv_send)?.also {
            // The button color comes from a color resource at runtime rather than from a drawable
            // in the layout.
            it.background = ShapeUtils.createShape(ColorUtils.getColor(R.color.color_654EA3), 0, 0, 4f)
        }
    }


}
