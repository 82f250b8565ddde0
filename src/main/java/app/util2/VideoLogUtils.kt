/*
 * Writes per-order log text to a file named after the order id, in a "video" folder under the
 * app's external files directory. saveToLocal only starts a new thread running a SaveLogTask, so
 * callers return before any disk work is done. Each task locks on the VideoLogUtils object, so
 * tasks write one at a time.
 */
package app.util2

import app.health.util.DeviceUtils
import app.util2.AppContext.ApplicationHolder
import com.ixrorel.basic.log.Log
import com.zendemex.base.BaseApplication
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.nio.charset.Charset

object VideoLogUtils {
    /**
     * 保存到本地
     */
    @Synchronized
    fun saveToLocal(orderId: String, message: String) {
        val log = SaveLogTask(orderId, message)
        val thread = Thread(log)
        thread.start()
    }

    private class SaveLogTask(
        val orderId: String,
        val message: String // 日志
    ) : Runnable {
        override fun run() {
            synchronized(VideoLogUtils) {
            var bf: BufferedWriter? = null
            try {
                var parentSrc = BaseApplication.mContext.getExternalFilesDir("")!!.absolutePath + "/video"
                Log.d("mylog", "parentSrc is " + parentSrc)
                var parentFile = File(parentSrc)
                if (!parentFile.exists()) {
                    parentFile.mkdirs()
                }
                val src = parentFile.absolutePath + "/" + orderId + ".txt";
                val file = File(src)
                // A new file is opened in overwrite mode and gets a header with the package name
                // and version; an existing file is opened with append set to true.
                if (!file.exists()) {
                    file.createNewFile()
                    bf = BufferedWriter(OutputStreamWriter(FileOutputStream(file), Charset.forName("gbk")))
                    val str = BaseApplication.mContext.packageName + "当前版本：" + DeviceUtils.getVersionNameOrUnknown(ApplicationHolder.getApplication());
                    bf.flush()
                    bf.write(str)
                } else {
                    bf = BufferedWriter(OutputStreamWriter(FileOutputStream(file, true), "gbk"))
                    bf.newLine()
                }

                bf.flush()
                bf.write("\n" + message);
                bf.close()
            } catch (e: Throwable) {
                e.printStackTrace()
                if (bf != null)
                    bf.close()
            }
            }
        }

    }
}
