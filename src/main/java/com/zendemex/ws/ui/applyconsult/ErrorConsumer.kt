/*
 * Shared RxJava error handler that only prints the throwable's stack trace.
 */
package com.zendemex.ws.ui.applyconsult

import io.reactivex.rxjava3.functions.Consumer

object ErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        t.printStackTrace()
    }

}
