/*
 * Extension helpers on ActivityProvider that look up a view by id and attach click handlers to it,
 * with one variant routing clicks through ClickProxy.
 */
package app.course.subject.view

import android.view.View
import androidx.annotation.IdRes
import app.util2.ClickProxy

inline fun <reified T : View> ActivityProvider.findView(@IdRes id: Int): T {
    return findViewById(id)
}

/**
 * The receiver Int is the view id. limitTime defaults to 500 and is passed to ClickProxy together
 * with the wrapped listener.
 */
inline fun Int.onClickWithLimit(
    provider: ActivityProvider,
    limitTime: Long = 500,
    crossinline click: () -> Unit
) {
    val view = provider.findView<View>(this)
    view.setOnClickListener(ClickProxy(View.OnClickListener { click() }, limitTime))
}

inline fun Int.onClick(
    provider: ActivityProvider,
    crossinline click: () -> Unit
) {
    val view = provider.findView<View>(this)
    view.setOnClickListener(View.OnClickListener {
        click()
    })
}
