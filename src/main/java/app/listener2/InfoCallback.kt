package app.listener2

interface InfoCallback {
    /**
     * Only qrcodeUrl is non-null; title, cover and author name may be absent.
     */
    fun onInfoReady(
        qrcodeUrl: String,
        title: String?,
        cover: String?,
        authorName: String?
    )
}
