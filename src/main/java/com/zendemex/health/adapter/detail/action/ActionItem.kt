/*
 * Builds a file row in code as a horizontal LinearLayout of three TextViews and binds a
 * FileManagerItemBean into them by child index; the action callback is stored by setOnActionClick
 * and read at click time. convertToItems wraps a list of beans as such rows, in order.
 */
package com.zendemex.health.adapter.detail.action

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util3.ScreenUtils2
import com.zendemex.health.bean.FileManagerItemBean
import com.zendemex.health.utils.ListUtils

/**
 * A row of the patient's file: its label and text, and the action word (编辑) when the record has
 * one; tapping the word runs the action.
 */
class ActionItem(bean: FileManagerItemBean) : HealthDataItem<FileManagerItemBean, RecyclerView.ViewHolder>(bean) {

    /**
     * Null until setOnActionClick; a tap before then does nothing.
     */
    private var onActionClick: (() -> Unit)? = null

    fun setOnActionClick(block: () -> Unit) {
        onActionClick = block
    }

    override fun getItemView(parent: ViewGroup): View {
        val context = parent.context
        val padding = ScreenUtils2.dp2px(16f)
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setBackgroundColor(Color.WHITE)
            // 16dp on the sides and half that, 8dp, above and below.
            setPadding(padding, padding / 2, padding, padding / 2)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(Color.parseColor("#999999"))
            }, LinearLayout.LayoutParams(ScreenUtils2.dp2px(90f), ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(Color.parseColor("#333333"))
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(Color.parseColor("#654EA3"))
            })
        }
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        // Without data nothing is rebound, so the row keeps whatever it showed before.
        val bean = data ?: return
        // Children are read by index in the order getItemView added them: 0 label, 1 content, 2
        // action.
        val layout = holder.itemView as LinearLayout
        (layout.getChildAt(0) as TextView).text = bean.title.orEmpty()
        (layout.getChildAt(1) as TextView).text = bean.content.orEmpty()
        val action = layout.getChildAt(2) as TextView
        action.text = bean.action.orEmpty()
        // A null or empty action hides the word with GONE, so it takes no space.
        action.visibility = if (bean.action.isNullOrEmpty()) View.GONE else View.VISIBLE
        action.setOnClickListener { onActionClick?.invoke() }
    }
}

/** The rows of the patient's file, one a record, in order. source and page name the list for analytics. */
fun ListUtils.Companion.convertToItems(
    list: List<FileManagerItemBean>,
    source: String,
    page: String
): MutableList<HealthDataItem<*, out RecyclerView.ViewHolder>> = list.mapTo(mutableListOf()) { ActionItem(it) }
