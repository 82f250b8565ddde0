/*
 * Wraps a value so that it is handed out once with a one-second grace period. The first getContent
 * returns it and starts a Timer that clears it after 1000 ms. Calls within that time get the same
 * value, and later calls get null.
 */
package app.event

import java.util.Timer
import java.util.TimerTask

class Event<out T>(content: T) {

    @Volatile
    private var content: T? = content
    private var hasHandled = false
    @Volatile
    private var isDelaying = false

    fun getContent(): T? {
        return if (!hasHandled) {
            hasHandled = true
            isDelaying = true
            //    延时 1s 后清空内容
            val timer = Timer()
            // Each first read starts a new Timer thread, and cancel inside run ends it after this
            // one-shot task.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    content = null
                    isDelaying = false
                    timer.cancel()
                }
            }, 1000)
            content
        } else if (isDelaying) {
            content
        } else {
            null
        }
    }

}
