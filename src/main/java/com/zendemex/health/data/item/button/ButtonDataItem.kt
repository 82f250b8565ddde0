package com.zendemex.health.data.item.button

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util3.ScreenUtils2

/** A full-width button row of a list, with its words; a tap runs the action. */
class ButtonDataItem(text: String, private val action: () -> Unit) : HealthDataItem<String, RecyclerView.ViewHolder>(text) {

    override fun getItemView(parent: ViewGroup): View = TextView(parent.context).apply {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#654EA3"))
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.dp2px(44f))
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = data
        holder.itemView.setOnClickListener { action() }
    }
}
