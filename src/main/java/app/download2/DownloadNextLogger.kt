/*
 * Logs the current thread's name under tag mylog for each downloaded response body, without
 * reading the body.
 */
package app.download2

import com.ixrorel.basic.log.Log
import io.reactivex.rxjava3.functions.Consumer
import okhttp3.ResponseBody

object  DownloadNextLogger: Consumer<ResponseBody> {
    override fun accept(t: ResponseBody) {
        val thread = Thread.currentThread()
        Log.d("mylog", "doOnNext---- current thread is ${thread.name}")
    }

}
