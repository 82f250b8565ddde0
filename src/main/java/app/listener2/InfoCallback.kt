/*
 * Callback that delivers a QR code URL plus an optional title, cover and author.
 */
package app.listener2

fun interface InfoCallback {
    fun onInfoReady(
        qrcodeUrl: String,
        title: String?,
        cover: String?,
        authorName: String?
    )
}
