/*
 * A white horizontal bar of two text buttons built in code. The extra button takes one third of
 * the width and the main one two thirds, by weights 1 and 2. Callers set up each button through
 * the chainable setters, which return the view. The remaining setters change only the main button.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.zendemex.health.R

/**
 * The bar at the bottom of the order, pay-result and order-detail pages: an optional extra button
 * on the left and the main operation (pay, reschedule, enter the room ...) on the right.
 */
class ConsultBottomOperateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Both buttons are created as properties, before init runs, so init can add them.
     */
    private val extraView = button()
    private val operateView = button()

    init {
        orientation = HORIZONTAL
        setBackgroundColor(Color.WHITE)
        // This is 12dp in pixels; the bar's vertical padding is half of it.
        val pad = (resources.displayMetrics.density * 12).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
        addView(extraView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(operateView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
        // The main button starts with the selector background, and setOperateBackground can swap
        // it later.
        setOperateBackground(R.drawable.select_bg_consult_detail_btn)
    }

    private fun button() = AppCompatTextView(context).apply {
        gravity = Gravity.CENTER
        val pad = (resources.displayMetrics.density * 12).toInt()
        setPadding(pad, pad, pad, pad)
    }

    fun setExtraAction(show: Boolean, action: () -> Unit): ConsultBottomOperateView {
        // Hiding the extra button makes it GONE, and the main button then fills the whole width,
        // because weights are shared only among views that are laid out.
        extraView.isVisible = show
        // The listener is replaced on every call, so only the last action given runs.
        extraView.setOnClickListener { action() }
        return this
    }

    fun setOperateAction(text: String, show: Boolean, enable: Boolean = true, action: () -> Unit): ConsultBottomOperateView {
        operateView.text = text
        operateView.isVisible = show
        // enable defaults to true, so a call without it re-enables a button that was disabled
        // earlier.
        operateView.isEnabled = enable
        operateView.setOnClickListener { action() }
        return this
    }

    fun setText(text: String) {
        operateView.text = text
    }

    fun setTextColor(@ColorRes res: Int) {
        operateView.setTextColor(ContextCompat.getColor(context, res))
    }

    fun setEnable(enable: Boolean) {
        operateView.isEnabled = enable
    }

    fun setOperateBackground(@DrawableRes res: Int) {
        operateView.setBackgroundResource(res)
    }
}
