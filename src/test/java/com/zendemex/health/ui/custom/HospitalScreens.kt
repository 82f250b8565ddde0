package com.zendemex.health.ui.custom

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.health.ui.home.HomeRequests

/** For the hospital screens' tests: finds the list rows the screens show, and waits for a value. */
object HospitalScreens {

    /** The row of the screen's list that shows [text], once the list shows it. */
    fun rowShowing(activity: Activity, text: String): View? {
        val list = find(activity.window.decorView) { it is RecyclerView } as RecyclerView? ?: return null
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { row -> find(row) { it is TextView && it.text.toString() == text } != null }
    }

    fun find(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                find(view.getChildAt(i), match)?.let { return it }
            }
        }
        return null
    }

    /** What [value] gives, once it gives something (HomeRequests.await's wait). */
    fun <T> await(value: () -> T?): T {
        var found: T? = null
        HomeRequests.await { value()?.also { found = it } != null }
        return found!!
    }
}
