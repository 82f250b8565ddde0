/*
 * Builds log records, stores each one as a JSON text file under the cache directory's mkl folder,
 * and reads them back or deletes them. createLogItem fills a LogItem from the caller's details,
 * the package name and the signed-in user. saveToLocal writes the item on a new thread.
 * getLocalLogItem collects the parsed records, and delLocalLogItem removes one file by name.
 * Writer threads lock the shared instance, which is also the lock that the synchronized methods
 * use when they are called through it.
 */
package app.util2

import app.health.util.HealthLog
import com.ixrorel.basic.http.net.ConfigConstant
import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.zendemex.base.BaseApplication
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.MyApplication
import com.zendemex.health.bean.ApiBean
import com.zendemex.health.bean.LogItem
import com.zendemex.health.bean.LogItemBean
import com.zendemex.health.bean.UserLog
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.InputStreamReader
import kotlin.LazyThreadSafetyMode

class LogUtils {


    companion object {

        /**
         * Created once under a lock, so every caller and every LogWriteTask share this object as
         * their monitor.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LogUtils() }
    }


    fun createLogItem(event: Int, level: String?, className: String, method: String?, line: String?, message: String, url: String?, params: String?): LogItem {
        // Without an explicit level, fall back to "info" for https and "debug" otherwise
        val logger = if (level.isNullOrEmpty()) {
            if (ConfigConstant.SCHEME.contains("https")) "info" else "debug"
        } else level
        // This value also becomes the file name in LogWriteTask, so items created in the same
        // millisecond map to the same file.
        val createTime = System.currentTimeMillis()
        val applicationName = MyApplication.getInstance().packageName
        val logItemBean = LogItemBean(applicationName, className, method, line, message, ApiBean(url, params))
        val nickName = if (CurrentData.user().isLoggedIn()) CurrentData.user().memberBean.nickName else ""
        // A signed-out user is recorded as an empty nickname and id 0.
        val userId = if (CurrentData.user().isLoggedIn()) CurrentData.user().memberBean.id.toLong() else 0L
        return LogItem(createTime, null, event, logger, logItemBean, UserLog(nickName, userId))
    }


    @Synchronized
    fun saveToLocal(logItem: LogItem) {
        // Returns at once, so a read made right afterwards may not yet see the new file.
        Thread(LogWriteTask(logItem)).start()
    }

    /**
     * Returns false only when the directory exists but lists as empty or unreadable. A missing
     * directory or an unmatched name still gives true, and the delete result is ignored.
     */
    fun delLocalLogItem(fileMame: String): Boolean {
        val file = File("${BaseApplication.mContext.cacheDir.absolutePath}/mkl")
        if (file.exists()) {
            // listFiles gives null on an I/O error, and `!= false` treats that like an empty
            // listing.
            if (file.listFiles()?.isEmpty() != false) {
                return false
            }
            val tempFileList = mutableListOf<File>().apply { addAll(file.listFiles()!!) }
            if (tempFileList.isEmpty()) {
                return false
            }
            tempFileList.forEach {
                if (it.name == fileMame) {
                    it.delete()
                }
            }
        }
        return true
    }


    @Synchronized
    fun getLocalLogItem(deleteFile: Boolean = false): MutableList<LogItem> {
        val deleteTempList = mutableListOf<File>()
        val file = File("${BaseApplication.mContext.cacheDir.absolutePath}/mkl")
        val res = mutableListOf<LogItem>()
        if (file.exists()) {
            if (file.listFiles()?.isEmpty() != false) {
                return res
            }
            val tempFileList = mutableListOf<File>().apply { addAll(file.listFiles()!!) }
            HealthLog.e(javaClass.simpleName, "初始------ size is ${tempFileList.size}")
            tempFileList.forEach { logFile ->
                if (logFile.name.contains(".txt")) {
                    // A file that yields null because it is empty or could not be read is queued
                    // for deletion.
                    getLocalLogItem(logFile)?.let {
                        Log.d(javaClass.simpleName, "logItem is $it")
                        res.add(it)
                    } ?: kotlin.run {
                        HealthLog.e(javaClass.simpleName, "logItem is null")
                        deleteTempList.add(logFile)
                    }
                }
            }
            if (deleteFile) {
                tempFileList.forEach {
                    val result = it.delete()
                    HealthLog.e(javaClass.simpleName, "删除结果---$result --- size is ${tempFileList.size}")
                }
                tempFileList.clear()
            } else {
                deleteTempList.forEach {
                    it.delete()
                }
            }
            deleteTempList.clear()
        }
        return res
    }

    @Synchronized
    fun getLocalLogItem(file: File): LogItem? {
        var inputStreamReader: InputStreamReader? = null
        var reader: BufferedReader? = null
        var res: LogItem? = null
        try {
            inputStreamReader = InputStreamReader(FileInputStream(file))
            reader = BufferedReader(inputStreamReader)
            val sbValue = StringBuffer()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                sbValue.append(line)
            }
            if (sbValue.isNotEmpty()) {
                res = Gson().fromJson(sbValue.toString(), LogItem::class.java)
            }
            reader.close()
            inputStreamReader.close()
        } catch (e: Exception) {
            e.printStackTrace()
            HealthLog.e(javaClass.simpleName, "logItem is error  ${e.message}  ---  ${e.cause}")
        } finally {
            // Closing here also releases the streams after an exception, and closing an already
            // closed reader has no effect.
            inputStreamReader?.close()
            reader?.close()
        }
        return res
    }

    private class LogWriteTask(private val logItem: LogItem) : Runnable {

        /**
         * Writes the item's JSON to <createTime>.txt, replacing any earlier content, and creates
         * the folder first if needed. Errors are printed and not rethrown.
         */
        override fun run() {
            try {
                val file = File("${BaseApplication.mContext.cacheDir.absolutePath}/mkl")
                if (!file.exists()) {
                    file.mkdirs()
                }
                val logFile = File("${file.absolutePath}/${logItem.createTime}.txt")
                // Holding the shared instance keeps this write from overlapping the synchronized
                // reads and deletes made through that same instance.
                synchronized(LogUtils.instance) {
                    if (!logFile.exists()) {
                        logFile.createNewFile()
                    }

                    FileWriter(logFile.absolutePath).use { writer ->
                        writer.write(Gson().toJson(logItem))
                        writer.flush()
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

    }

}
