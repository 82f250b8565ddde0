package app.kit.core.ui.filter.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.util3.ScreenUtils2
import com.zendemex.health.bean.FilterItemBean
import com.zendemex.health.ui.custom.widget.DoctorListTopFilterView

/**
 * The find-doctor page's sort dropdown: the sort choices under the filter bar; a choice goes to
 * the bar's setComplexSort and the chosen one shows in the theme colour.
 */
class DoctorComplexFilterView {

    private var activity: Activity? = null
    private var anchor: View? = null
    private var owner: DoctorListTopFilterView? = null
    private var maxHeight = 0
    private var selected = ""
    private var popup: PopupWindow? = null

    fun build(activity: Activity, anchor: View, owner: DoctorListTopFilterView, maxHeight: Int, selected: String) {
        this.activity = activity
        this.anchor = anchor
        this.owner = owner
        this.maxHeight = maxHeight
        this.selected = selected
    }

    fun select(value: String) {
        selected = value
    }

    fun show(items: List<FilterItemBean>) {
        val context = activity ?: return
        val padding = ScreenUtils2.dp2px(16f)
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        items.forEach { item ->
            list.addView(TextView(context).apply {
                text = item.text
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(Color.parseColor(if (item.value == selected) "#654EA3" else "#333333"))
                setPadding(padding, padding / 2, padding, padding / 2)
                setOnClickListener {
                    selected = item.value ?: ""
                    owner?.setComplexSort(selected, item.key, item.text ?: "")
                    popup?.dismiss()
                }
            })
        }
        popup?.dismiss()
        popup = PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            showAsDropDown(anchor)
        }
    }
}
