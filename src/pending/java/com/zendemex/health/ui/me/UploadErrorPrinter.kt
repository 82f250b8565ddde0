package com.zendemex.health.ui.me

/**
 * Upload errors are only printed. The local file is not deleted.
 */
object UploadErrorPrinter : g.a.a.g.g<Throwable?> {
    override fun accept(t: Throwable?) {
        t!!.printStackTrace()
    }
}
