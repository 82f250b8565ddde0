/*
 * A footer row for a health data list: getItemView builds one centred grey TextView and onBindData
 * writes the item's hint string into it.
 */
package app.shared.health.list.adapter.footer

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem

/** The footer row of a list that shows one grey hint, such as "暂时没有更多了～". */
class HintItem(hint: String) : HealthDataItem<String, RecyclerView.ViewHolder>(hint) {

    override fun getItemView(parent: ViewGroup): View = TextView(parent.context).apply {
        // Full width and 44 dp tall, converted to pixels by dipToPx.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dipToPx(44f))
        gravity = Gravity.CENTER
        textSize = 12f
        setTextColor(Color.GRAY)
    }

    /**
     * Relies on itemView being the TextView that getItemView built.
     */
    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = data
    }
}
