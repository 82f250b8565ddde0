/*
 * Shows one string as a bold 18sp black heading in a TextView made in code, padded 16dp on the top
 * and sides and 8dp below.
 */
package com.zendemex.health.list.model.title

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem

/** A list's heading row: one bold title, such as "按科室找医生". */
class TitleModel(title: String) : HealthDataItem<String, RecyclerView.ViewHolder>(title) {

    override fun getItemView(parent: ViewGroup): View = TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(dipToPx(16f), dipToPx(16f), dipToPx(16f), dipToPx(8f))
        textSize = 18f
        setTextColor(Color.BLACK)
        setTypeface(typeface, Typeface.BOLD)
    }

    /**
     * Only the text changes on bind. The styling from getItemView carries over, since views of
     * this class are shared among its items.
     */
    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = data
    }
}
