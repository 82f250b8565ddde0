/*
 * Keeps the activity and anchor set by attach, and on each show builds a new popup from the given
 * departments. Every row compares its value with selectedId to pick its colour, and a tap closes
 * the popup before the callback runs. The latest popup is the one that isShowing and dismiss act
 * on.
 */
package com.zendemex.health.ui.custom.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import app.util2.DisplayUtils
import com.zendemex.health.bean.FilterItemBean

/**
 * The department popup of find-a-doctor: drops below the anchor with one row per department, the
 * chosen one in blue; tapping a row closes the popup and hands the row to the caller.
 */
class DeptFilterView {

    /**
     * Replaced on every show, so dismiss and isShowing see only the latest popup.
     */
    private var popup: PopupWindow? = null
    private var anchor: View? = null
    private var activity: Activity? = null

    fun attach(activity: Activity, anchor: View?) {
        this.activity = activity
        this.anchor = anchor
    }

    fun isShowing(): Boolean = popup?.isShowing == true

    fun dismiss() {
        popup?.dismiss()
    }

    fun show(depts: List<FilterItemBean>?, selectedId: String?, select: (FilterItemBean) -> Unit) {
        // Without a prior attach, show does nothing.
        val context = activity ?: return
        val target = anchor ?: return
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // Rows get 16dp of padding at the sides and half of that, 8dp, above and below.
        val padding = DisplayUtils.dpToPx(context, 16f)
        depts?.forEach { dept ->
            list.addView(TextView(context).apply {
                text = dept.text
                textSize = 14f
                setPadding(padding, padding / 2, padding, padding / 2)
                // A null selectedId highlights rows whose value is also null.
                setTextColor(if (dept.value == selectedId) Color.rgb(0x2E, 0x7D, 0xF6) else Color.DKGRAY)
                setOnClickListener {
                    // The popup closes before select runs, so the callback can open another popup.
                    dismiss()
                    select(dept)
                }
            })
        }
        val content = ScrollView(context).apply {
            setBackgroundColor(Color.WHITE)
            addView(list)
        }
        // A fixed height of 360dp scrolls longer lists, and the focusable flag with outside touch
        // lets a tap outside close the popup.
        popup = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 360f), true).apply {
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            isOutsideTouchable = true
            showAsDropDown(target)
        }
    }
}
