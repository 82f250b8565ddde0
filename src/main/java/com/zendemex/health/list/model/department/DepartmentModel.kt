/*
 * Renders the department section as one vertical LinearLayout that is rebuilt on each bind. For
 * each card it adds the title if one is given, parses the card's item JSON into departments, and
 * lays them out in rows of four equal-width cells. Tapping a cell routes to that department's
 * doctor list.
 */
package com.zendemex.health.list.model.department

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.consult.route.ConsultRouter
import app.health.item.HealthDataItem
import app.util2.GsonUtils
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.bean.SimpleDeptItemBean

/**
 * The department section of find-a-doctor: each card's title, then its departments four to a
 * row; tapping one opens the doctor list of that department.
 */
class DepartmentModel(cards: List<CommonCardBean<Any>>) :
    HealthDataItem<List<CommonCardBean<Any>>, RecyclerView.ViewHolder>(cards) {

    override fun getItemView(parent: ViewGroup): View = LinearLayout(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
        setPadding(dipToPx(16f), 0, dipToPx(16f), dipToPx(8f))
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val root = holder.itemView as LinearLayout
        val context = root.context
        // Clears the views of the previous bind, because a recycled holder keeps the rows of
        // whatever data it showed before.
        root.removeAllViews()
        data.forEach { card ->
            if (!card.title.isNullOrEmpty()) {
                root.addView(TextView(context).apply {
                    text = card.title
                    textSize = 15f
                    setTextColor(Color.BLACK)
                    setTypeface(typeface, Typeface.BOLD)
                    setPadding(0, dipToPx(12f), 0, dipToPx(8f))
                })
            }
            // A null item, or a parse that yields null, falls back to an empty list and adds no
            // rows for that card.
            val depts: List<SimpleDeptItemBean> = card.item?.let {
                GsonUtils.parseWithType<List<SimpleDeptItemBean>?>(it, object : TypeToken<List<SimpleDeptItemBean>>() {}.type)
            } ?: emptyList()
            // chunked(4) splits, for example, 6 departments into rows of 4 and 2.
            depts.chunked(4).forEach { rowDepts ->
                val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
                // Four weighted cells are added even for a short row, the extras blank with no
                // click. A row of 2 therefore still gives each name a quarter of the width, as in
                // full rows.
                for (i in 0 until 4) {
                    val dept = rowDepts.getOrNull(i)
                    row.addView(TextView(context).apply {
                        gravity = Gravity.CENTER
                        textSize = 13f
                        setTextColor(Color.DKGRAY)
                        setPadding(0, dipToPx(8f), 0, dipToPx(8f))
                        if (dept != null) {
                            text = dept.name
                            setOnClickListener {
                                // Only the department id comes from the data; the rest of the
                                // route is fixed.
                                ConsultRouter.openUrl(
                                    context,
                                    "exampleapp://patient/findDoctor/list?containerId=20115&pageType=1001&appBusinessId=101&deptId=${dept.id}"
                                )
                            }
                        }
                    }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                }
                root.addView(row)
            }
        }
    }
}
