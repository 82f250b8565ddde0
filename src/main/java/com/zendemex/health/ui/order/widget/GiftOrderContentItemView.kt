/*
 * Inflates a gift-order row layout into this FrameLayout and fills it from a GiftSubBean;
 * showBottom and setData return the view so calls can be chained. setData writes the type and
 * title text, wires the title row and the operate text to open routes through ConsultRouter, and
 * shows or hides the operate text. It also registers a global layout listener that copies
 * tv_operate's measured width onto v_operate. The listener is kept in a field so the next setData
 * call can remove it before adding its replacement.
 */
package com.zendemex.health.ui.order.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.zendemex.health.R
import com.zendemex.health.bean.GiftSubBean
import com.zendemex.health.utils.ClickDebounceListener
import app.consult.route.ConsultRouter

class GiftOrderContentItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(
    context, attrs, defStyleAttr
) {
    init {
        LayoutInflater.from(context).inflate(R.layout.item_gift_order_content, this)
    }

    /**
     * Listener added by the most recent setData call, or null before the first call; setData reads
     * it to unregister the old one.
     */
    private var operateLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun showBottom(show: Boolean): GiftOrderContentItemView {
        findViewById<View>(R.id.v_divider_bottom).visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    @SuppressLint("SetTextI18n")
    fun setData(data: GiftSubBean, showOperate: Boolean): GiftOrderContentItemView {
        // A typeName that is null, empty or the literal string "null" counts as absent.
        data.typeName?.takeIf {
            it.isNotEmpty() && it != "null"
        }?.apply {
            findViewById<AppCompatTextView>(R.id.tv_type).text = this
        }
        // Absent type clears the text, so a reused row does not keep the previous item's type.
        if (data.typeName.isNullOrEmpty() || data.typeName == "null") {
            findViewById<AppCompatTextView>(R.id.tv_type).text = ""
        }


        data.title?.takeIf {
            it.isNotEmpty() && it != "null"
        }?.apply {
            findViewById<AppCompatTextView>(R.id.tv_name).text = this
            //点击-打开详情
            findViewById<LinearLayout>(R.id.fl_name).setOnClickListener(ClickDebounceListener {
                ConsultRouter.openUrl(context, data.scheme)
            })
        }

        // Clearing the click listener too keeps an untitled row from opening the previous item's
        // scheme.
        if (data.title.isNullOrEmpty() || data.title == "null") {
            findViewById<AppCompatTextView>(R.id.tv_name).text = ""
            findViewById<LinearLayout>(R.id.fl_name).setOnClickListener(null)
        }

        //文字
        findViewById<AppCompatTextView>(R.id.tv_operate).setOnClickListener(ClickDebounceListener {
            ConsultRouter.openUrl(context, data.btnScheme)
        })
        findViewById<AppCompatTextView>(R.id.tv_operate).visibility =
            if (showOperate) View.VISIBLE else View.GONE

        //宽度
        var width = 0
        // Each setData call replaces the previous listener. The width only grows, so v_operate always
        // matches the widest width tv_operate has measured.
        val operateObserver = findViewById<AppCompatTextView>(R.id.tv_operate).viewTreeObserver
        // Without this removal, every rebind would leave another listener on the same observer.
        operateLayoutListener?.let { operateObserver.removeOnGlobalLayoutListener(it) }
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            // Example: the first layout measures 120, so v_operate becomes 120; a later 90 is
            // ignored; a later 150 raises it to 150.
            if (width == 0 || findViewById<AppCompatTextView>(R.id.tv_operate).measuredWidth > width) {
                width = findViewById<AppCompatTextView>(R.id.tv_operate).measuredWidth
                // If v_operate has no layout params yet, the safe call skips the assignment.
                findViewById<View>(R.id.v_operate).layoutParams?.width = width
            }
        }
        operateLayoutListener = listener
        operateObserver.addOnGlobalLayoutListener(listener)
        return this
    }
}
