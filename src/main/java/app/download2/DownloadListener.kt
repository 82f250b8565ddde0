/*
 * Callbacks for a download: start, percent progress, saved file path and error text.
 */
package app.download2

interface DownloadListener {
    fun onStart()
    fun onProgress(progress: Int)
    fun onSuccess(path: String)
    fun onError(message: String)
}
