package com.zendemex.health.data.item.common

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util2.DisplayUtils
import com.zendemex.health.data.bean.EmptyBean

/** The list item that shows a list's empty state from its [EmptyBean]. */
class EmptyItem(bean: EmptyBean) : HealthDataItem<EmptyBean, RecyclerView.ViewHolder>(bean) {

    override fun getItemView(parent: ViewGroup): View {
        val context = parent.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, DisplayUtils.dpToPx(context, 40f), 0, DisplayUtils.dpToPx(context, 40f))
            addView(ImageView(context))
            addView(TextView(context).apply { gravity = Gravity.CENTER })
        }
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data ?: return
        val layout = holder.itemView as LinearLayout
        val context = layout.context
        val image = layout.getChildAt(0) as ImageView
        val width = if (bean.imageWidth > 0) bean.imageWidth else bean.imageSize
        val height = if (bean.imageHeight > 0) bean.imageHeight else bean.imageSize
        image.layoutParams = LinearLayout.LayoutParams(
            DisplayUtils.dpToPx(context, width.toFloat()),
            DisplayUtils.dpToPx(context, height.toFloat())
        )
        image.setImageResource(bean.imageId)
        val text = layout.getChildAt(1) as TextView
        text.text = bean.text
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, bean.textSize.toFloat())
        if (bean.textColor != 0) {
            text.setTextColor(ContextCompat.getColor(context, bean.textColor))
        }
        text.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = DisplayUtils.dpToPx(context, bean.textMarginTop.toFloat()) }
    }
}
