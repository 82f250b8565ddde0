/*
 * Hands a wrapped value to one consumer and then allows a one-second grace window. The first
 * getContent call starts a Timer. Repeated calls within 1000 ms get the same value, and later
 * calls get null.
 */
package com.zendemex.health.event

import java.util.Timer
import java.util.TimerTask

class Event<T : Any>(private var content: T?) {

    /**
     * 是否已经消费过了
     */
    private var hasHandled = false
    /**
     * 是否处于延迟状态
     */
    private var isDelaying = false

    fun getContent(): T? {
        return if (!hasHandled) {
            hasHandled = true
            isDelaying = true

            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    content = null
                    isDelaying = false
                    timer.cancel()

                }
            }, 1000)
            content
        } else {
            if (isDelaying) {
                content
            } else
                null
        }
    }

}
