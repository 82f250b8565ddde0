/*
 * A full-screen translucent overlay holds a scrollable list of filter options in two groups, with
 * reset and confirm buttons beneath. setData stores the groups and the callback, preselects a
 * department and draws the list. Each tap on an option records it as the choice of its group and
 * redraws the whole list. A tap on the backdrop only hides the overlay.
 */
package com.zendemex.health.ui.custom.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.util2.DisplayUtils
import com.zendemex.health.bean.DoctorFilterBean
import com.zendemex.health.bean.FilterItemBean

/**
 * The filter panel of find-a-doctor over the list: the departments and the price orders, one
 * choice in each group; "确定" hands the choices (request key to value) to the caller and hides the
 * panel, "重置" clears them.
 */
class DoctorFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Group 0 is the departments and group 1 the price orders, in the order setData builds them.
     * The list stays empty until setData runs.
     */
    private var groups: List<List<FilterItemBean>> = emptyList()
    /**
     * Holds the choice of each group, keyed by the group's index in groups. A group missing from
     * this map has nothing chosen.
     */
    private val selected = HashMap<Int, FilterItemBean>()
    private val options = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        setBackgroundColor(0x80000000.toInt())
        // The overlay is clickable, so a tap on the backdrop is caught here and hides the overlay
        // instead of reaching the list behind it.
        isClickable = true
        setOnClickListener { visibility = GONE }
        val padding = DisplayUtils.dpToPx(context, 16f)
        val panel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            // The panel is clickable too, so a tap inside it stops here and doesn't hide the
            // overlay.
            isClickable = true
            // The options scroll within a fixed 320dp, so the buttons below stay in view however
            // long the lists are.
            addView(ScrollView(context).apply { addView(options) },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 320f)))
        }
        val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        // Both buttons take width 0 with weight 1, so they split the row into equal halves.
        buttons.addView(button("重置", Color.DKGRAY, Color.rgb(0xEE, 0xEE, 0xEE), padding) { reset() },
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        // Until setData has given a callback, confirm only hides the panel.
        buttons.addView(button("确定", Color.WHITE, Color.rgb(0x2E, 0x7D, 0xF6), padding) { confirm?.invoke(choices()); visibility = GONE },
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        panel.addView(buttons)
        addView(panel, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private var confirm: ((HashMap<String, String>) -> Unit)? = null

    /**
     * Builds one bottom button. Its vertical padding is half of the 16dp padding, and it has no
     * side padding because the weight sets its width.
     */
    private fun button(label: String, textColor: Int, bg: Int, padding: Int, click: () -> Unit) =
        TextView(context).apply {
            text = label
            gravity = Gravity.CENTER
            setTextColor(textColor)
            setBackgroundColor(bg)
            setPadding(0, padding / 2, 0, padding / 2)
            setOnClickListener { click() }
        }

    fun setData(bean: DoctorFilterBean, deptId: String?, confirm: (HashMap<String, String>) -> Unit) {
        this.confirm = confirm
        // Null lists from the bean become empty groups, so indexes 0 and 1 always exist after this
        // line.
        groups = listOf(bean.dept ?: emptyList(), bean.priceAsc ?: emptyList())
        setDeptId(deptId)
    }

    /** Marks the department of this id as chosen (none when no department has it). */
    fun setDeptId(deptId: String?) {
        val depts = groups.firstOrNull()
        // Only the department choice is replaced; a chosen price order stays.
        selected.remove(0)
        // A null deptId matches a department whose value is null, if there is one.
        depts?.firstOrNull { it.value == deptId }?.let { selected[0] = it }
        render()
    }

    fun reset() {
        // Clears both groups, so a confirm straight after a reset hands on an empty map.
        selected.clear()
        render()
    }

    private fun choices(): HashMap<String, String> {
        val map = HashMap<String, String>()
        // Items with a null or empty key are left out, and a null value is sent as an empty
        // string. For example, a chosen item with key k and value null yields k mapped to an empty
        // string.
        selected.values.forEach { item -> if (!item.key.isNullOrEmpty()) map[item.key] = item.value ?: "" }
        return map
    }

    private fun render() {
        // The list is rebuilt from scratch each time, so the highlight always follows selected
        // without tracking old views.
        options.removeAllViews()
        val padding = DisplayUtils.dpToPx(context, 16f)
        groups.forEachIndexed { index, group ->
            group.forEach { item ->
                options.addView(TextView(context).apply {
                    text = item.text
                    textSize = 14f
                    setPadding(padding, padding / 2, padding, padding / 2)
                    // The chosen item of its group is drawn in the blue of the confirm button, and
                    // the rest in dark gray.
                    setTextColor(if (selected[index] == item) Color.rgb(0x2E, 0x7D, 0xF6) else Color.DKGRAY)
                    setOnClickListener {
                        // Tapping an item replaces the earlier choice of its group. Tapping it
                        // again keeps it chosen, because there is no deselect.
                        selected[index] = item
                        render()
                    }
                })
            }
        }
    }
}
