/*
 * Wraps a click listener and forwards a click only if at least limitTime ms (default 1000) have
 * passed since the last forwarded click; quicker clicks are logged and dropped.
 */
package app.util2

import android.view.View
import com.ixrorel.basic.log.Log

class ClickProxy(private val originListener: View.OnClickListener, limitTime: Long = 1000L) : View.OnClickListener {

    /** For callers that pass the click action as a lambda. */
    constructor(listener: (View?) -> Unit) : this(View.OnClickListener { listener(it) })

    private var lastClick = 0L
    private val times = limitTime
    private val mIAgain: IAgain? = null

    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - lastClick >= times) {
            originListener.onClick(v)
            // The timestamp is taken after the wrapped handler returns, so the window counts from
            // the end of that handler.
            lastClick = System.currentTimeMillis()
        } else {
            mIAgain?.onRepeatClick()
            Log.d("mylog", "重复点击了")
        }

    }

    interface IAgain {
        fun onRepeatClick()
    }
}
