package app.download2

import com.ixrorel.basic.log.Log
import g.a.a.g.g_2

/**
 * Logs only a fixed message; the throwable itself is not recorded.
 */
object DownloadErrorLogger: g_2<Throwable> {
    override fun accept(e: Throwable) {
        Log.d("mylog", "下载出错了")
    }

}
