/*
 * Logs one fixed debug message under tag mylog and ignores the throwable's contents.
 */
package app.download2

import com.ixrorel.basic.log.Log
import io.reactivex.rxjava3.functions.Consumer

object DownloadErrorLogger: Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Log.d("mylog", "下载出错了")
    }

}
