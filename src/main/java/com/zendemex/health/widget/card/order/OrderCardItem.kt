package com.zendemex.health.widget.card.order

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.consult.route.ConsultRouter
import app.health.item.HealthDataItem
import app.util2.GsonUtils
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.data.bean.ButtonVoItem
import com.zendemex.health.data.bean.Card158Bean

/**
 * The order card of the my-orders list (card type 158): the order number and a row of the order's
 * buttons; a tap on a button opens its link, or hands the order, the button's scheme and its function
 * type to the list. An invalidated card is dimmed until the list reloads.
 */
class OrderCardItem(card: CommonCardBean<Any>, val from: String) :
    HealthDataItem<CommonCardBean<Any>, RecyclerView.ViewHolder>(card) {

    private var schemeListener: ((Card158Bean, String?, Int) -> Unit)? = null
    private var refreshListener: (() -> Unit)? = null
    private var valid = true

    fun setOnSchemeListener(listener: (Card158Bean, String?, Int) -> Unit) {
        schemeListener = listener
    }

    /** Called when the card asks the list to reload. */
    fun setOnRefreshListener(listener: () -> Unit) {
        refreshListener = listener
    }

    /** Redraws the card from its current data. */
    fun refresh() = notifyChanged()

    /** Marks the card as out of date: it is dimmed and its buttons do nothing. */
    fun invalidate() {
        valid = false
        notifyChanged()
    }

    override fun getItemView(parent: ViewGroup): View = LinearLayout(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        setPadding(dipToPx(16f), dipToPx(12f), dipToPx(16f), dipToPx(12f))
        addView(TextView(context).apply {
            textSize = 14f
            setTextColor(Color.BLACK)
            setTypeface(typeface, Typeface.BOLD)
        })
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
        })
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val root = holder.itemView as LinearLayout
        val bean = GsonUtils.parseBean(data.singleItem, Card158Bean::class.java)
        root.alpha = if (valid) 1f else 0.5f
        (root.getChildAt(0) as TextView).text = "订单号 ${bean.orderId}"
        val buttons = root.getChildAt(1) as LinearLayout
        buttons.removeAllViews()
        bean.buttonVoList?.forEach { button -> buttons.addView(buttonView(root, bean, button)) }
    }

    private fun buttonView(root: View, bean: Card158Bean, button: ButtonVoItem): View = TextView(root.context).apply {
        text = button.text
        textSize = 13f
        setTextColor(parseColor(button.textColor, Color.DKGRAY))
        background = GradientDrawable().apply {
            cornerRadius = dipToPx(14f).toFloat()
            setColor(parseColor(button.backgroundColor, Color.WHITE))
            setStroke(1, parseColor(button.borderColor, Color.LTGRAY))
        }
        setPadding(dipToPx(12f), dipToPx(5f), dipToPx(12f), dipToPx(5f))
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { topMargin = dipToPx(10f); leftMargin = dipToPx(8f) }
        // enable 1 marks a button already used (such as "已提醒"): it shows but does nothing. A button
        // with a link opens it, as the order detail's buttons do; the others go to the list by type.
        setOnClickListener {
            if (valid && button.enable != 1) {
                if (!button.scheme.isNullOrEmpty() && button.scheme != "null") ConsultRouter.openUrl(context, button.scheme)
                else schemeListener?.invoke(bean, button.scheme, button.functionType)
            }
        }
    }

    private fun parseColor(color: String?, fallback: Int): Int =
        try {
            if (color.isNullOrEmpty()) fallback else Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            fallback
        }
}
