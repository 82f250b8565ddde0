/*
 * RxJava error callback that only prints each Throwable's stack trace; the ERROR_HANDLER instance
 * in the companion lets callers share one consumer.
 */
package com.zendemex.health.ui

import io.reactivex.rxjava3.functions.Consumer

class ErrorPrintConsumer<T> : Consumer<Throwable> {

    companion object {
        val ERROR_HANDLER = ErrorPrintConsumer<Any>()
    }

    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
