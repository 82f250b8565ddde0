package app.health.card

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util2.DisplayUtils

/**
 * The last row of a list that has loaded everything: a centred note on the given background.
 */
class FooterItem(text: String, private val background: Int) : HealthDataItem<String, RecyclerView.ViewHolder>(text) {

    override fun getItemView(parent: ViewGroup): View {
        val context = parent.context
        return TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 12f
            setTextColor(Color.parseColor("#999999"))
            val padding = DisplayUtils.dpToPx(context, 16f)
            setPadding(0, padding, 0, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        view.text = data ?: ""
        view.setBackgroundColor(background)
    }
}
