/*
 * A custom FrameLayout inflates one consult-order service row and fills it from a
 * ConsultOrderResponse. setData writes a 1-based row number and shows either a text view or its
 * placeholder for time and for status. It shows the operate button only for statuses 1–3 with an
 * appointment time, and a debounced click opens data.scheme through ConsultRouter. A global layout
 * listener copies the button's largest measured width onto v_operate. Both setters return the view
 * for chaining.
 */
package com.zendemex.health.ui.order.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView

import com.zendemex.health.R
import com.zendemex.health.bean.ConsultOrderResponse

import com.zendemex.health.utils.ClickDebounceListener
import app.consult.route.ConsultRouter

class ConsultOrderServiceItemView : FrameLayout {
    /**
     * Keeps the listener added by the last setData call so the next call can remove it, leaving at
     * most one listener registered by this view.
     */
    private var operateLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.item_consult_order_service, this)
    }

    fun showBottom(show: Boolean): ConsultOrderServiceItemView {
        findViewById<View>(R.id.v_divider_bottom).visibility =
            if (show) View.VISIBLE else View.GONE

        return this
    }

    @SuppressLint("SetTextI18n")
    fun setData(data: ConsultOrderResponse, index: Int): ConsultOrderServiceItemView {
        // index is zero-based: index 0 is shown as "1".
        findViewById<TextView>(R.id.tv_num).text = "${index + 1}"

        // 预约时间
        if (!data.appointmentTime.isNullOrEmpty() && data.appointmentTime != "null") {
            findViewById<View>(R.id.v_time).visibility = View.GONE
            findViewById<TextView>(R.id.tv_time).apply {
                visibility = View.VISIBLE
                text = data.appointmentTime
            }
        }
        // This is the exact opposite of the check above, so only one of tv_time or v_time stays
        // visible.
        if (data.appointmentTime.isNullOrEmpty() || data.appointmentTime == "null") {
            findViewById<View>(R.id.v_time).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_time).apply {
                visibility = View.GONE
            }
        }
        // 状态
        if (!data.orderStatusName.isNullOrEmpty() && data.orderStatusName != "null") {
            findViewById<TextView>(R.id.tv_status).apply {
                text = data.orderStatusName
                visibility = View.VISIBLE
            }
            findViewById<View>(R.id.v_status).visibility = View.GONE
        }
        if (data.orderStatusName.isNullOrEmpty() || data.orderStatusName == "null") {
            findViewById<View>(R.id.v_status).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_status).visibility = View.GONE
        }

        // 操作按钮
        if (data.orderStatus == 1 || data.orderStatus == 2 || data.orderStatus == 3) {
            if (!data.appointmentTime.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_operate).apply {
                    visibility = View.VISIBLE
                    setOnClickListener(ClickDebounceListener {
                        ConsultRouter.openUrl(
                            this@ConsultOrderServiceItemView.context,
                            data.scheme
                        )
                    })
                }
            } else {
                // Each branch sets visibility explicitly, so a later setData call overrides the
                // state left by an earlier one.
                findViewById<TextView>(R.id.tv_operate).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.tv_operate).visibility = View.GONE
        }
        // 操作按钮宽度只增不减，同步到占位视图
        operateLayoutListener?.let {
            findViewById<TextView>(R.id.tv_operate).viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
        // Local to this call, so the running maximum starts again at 0 on each setData, then grows
        // across layout passes.
        var longOperateWidth = 0
        findViewById<TextView>(R.id.tv_operate).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Only growth is copied: measured widths 120, then 90, then 150 give v_operate
                    // widths of 120, 120 and 150.
                    if (longOperateWidth == 0
                        || findViewById<TextView>(R.id.tv_operate).measuredWidth > longOperateWidth
                    ) {
                        longOperateWidth =
                            findViewById<TextView>(R.id.tv_operate).measuredWidth
                        // Changes the layout params in place; no requestLayout is called here.
                        findViewById<View>(R.id.v_operate).layoutParams?.width =
                            longOperateWidth
                    }

                }
            }.also { operateLayoutListener = it })


        return this
    }

}
