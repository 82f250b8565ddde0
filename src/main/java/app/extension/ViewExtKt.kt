/*
 * Helpers on Int. Some are null checks that run a block and return the receiver; the others bind
 * clicks, with the Int used as a view id looked up in an Activity.
 */
package app.extension

import android.app.Activity
import android.view.View
import app.util2.ClickProxy
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

inline fun Int?.doThis(block: (data: Int) -> Unit): Int? {
    if (null != this) {
        block(this)
    }
    return this
}

inline fun Int?.isNull(block: () -> Unit): Int? {
    if (null == this) {
        block()
    }
    return this
}

inline fun Int.onClick(provider: Activity, crossinline click: () -> Unit) {
    // The !! throws if the Activity has no view with this id.
    provider.findViewById<View>(this)!!.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            click()
            // The click is reported to Sensors Analytics only after the block runs, so an
            // exception in click skips tracking.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    })
}

inline fun Int.onClickWithLimit(provider: Activity, limitTime: Long = 500, crossinline click: () -> Unit) {
    // limitTime, 500 ms by default, is passed to ClickProxy together with the listener.
    provider.findViewById<View>(this)!!.setOnClickListener(ClickProxy(object : View.OnClickListener{
        override fun onClick(v: View) {
            click()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }, limitTime))
}
