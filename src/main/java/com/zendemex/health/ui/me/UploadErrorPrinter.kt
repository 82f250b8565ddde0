/*
 * Prints the stack trace of any error that reaches the upload subscription's error handler.
 */
package com.zendemex.health.ui.me

object UploadErrorPrinter : io.reactivex.rxjava3.functions.Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
