package com.zendemex.health.data.item.common

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util2.DisplayUtils
import com.zendemex.health.data.bean.LineBean

/** The list item that draws a divider line from its [LineBean]. */
class LineItem(bean: LineBean) : HealthDataItem<LineBean, RecyclerView.ViewHolder>(bean) {

    fun setLineHeight(height: Float) {
        data = data.copy(height = height)
    }

    override fun getItemView(parent: ViewGroup): View {
        val context = parent.context
        return FrameLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(View(context))
        }
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data ?: return
        val layout = holder.itemView as FrameLayout
        val context = layout.context
        if (bean.bgColor != 0) layout.setBackgroundColor(ContextCompat.getColor(context, bean.bgColor))
        val line = layout.getChildAt(0)
        line.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, bean.height)
        ).apply {
            leftMargin = DisplayUtils.dpToPx(context, bean.leftMargin.toFloat())
            rightMargin = DisplayUtils.dpToPx(context, bean.rightMargin.toFloat())
        }
        if (bean.color != 0) line.setBackgroundColor(ContextCompat.getColor(context, bean.color))
    }
}
