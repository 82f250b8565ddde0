/*
 * Observer at the end of DownloadUtil.download: onNext hands the body to
 * DownloadUtil.writeResponseToDisk, which makes the listener's start, progress and success calls
 * on the same thread. Only stream errors reach the listener from here.
 */
package app.download2

import app.health.util.HealthLog
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import okhttp3.ResponseBody

/**
 * Writes each received body to path; a stream error is logged and passed to the listener's onError.
 */
class DownloadSubscriber(private val path: String, private val block: DownloadListener): Observer<ResponseBody> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: ResponseBody) {
        HealthLog.error("mylog", "t is ${t?.toString()}---- current thread is ${Thread.currentThread().name}")
        t?.let {
            DownloadUtil.writeResponseToDisk(path, it, block)
        }
    }

    override fun onError(e: Throwable) {
        // Gson serializes the throwable's fields for the log, but the listener only gets
        // toString().
        val json = Gson().toJson(e)
        HealthLog.error("mylog", "e is $json")
        block.onError(e.toString())
    }

    override fun onComplete() {
        val thread = Thread.currentThread()
        HealthLog.error("mylog", "onComplete---- current thread is ${thread.name}")
    }

}
