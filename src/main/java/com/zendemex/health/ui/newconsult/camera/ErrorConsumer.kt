/*
 * RxJava error handler that prints each received throwable's stack trace.
 */
package com.zendemex.health.ui.newconsult.camera

import io.reactivex.rxjava3.functions.Consumer

object ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
