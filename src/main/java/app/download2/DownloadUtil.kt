/*
 * Downloads a URL into a file path and reports to a DownloadListener. download builds the Rx
 * chain: the request is subscribed and observed on the io scheduler, two loggers watch items and
 * errors, and DownloadSubscriber passes each body to writeResponseToDisk. That method rejects a
 * null body, then writeFileFromIS creates missing folders and the file, copies the stream in 8 KB
 * chunks and reports progress and the absolute path. As a result, every listener call runs on an
 * io thread.
 */
package app.download2

import app.health.api.HealthApi
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.ResponseBody

object DownloadUtil {
    private const val sBufferSize = 1024 * 8

    fun download(url: String, path: String, block: DownloadListener) {
        HealthApi.downloadApi.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(DownloadNextLogger)
                .doOnError(DownloadErrorLogger)
                .observeOn(Schedulers.io())
                .subscribe(DownloadSubscriber(path, block))
    }


    /**
     * 将结果写入到本地的path目录下
     */
    internal fun writeResponseToDisk(path: String, body: ResponseBody?, block: DownloadListener) {
        // A null body reports an error without calling onStart.
        if (body == null) {
            block.onError("返回的ResponseBody为空")
            return
        }
        val file = File(path)
        val bufferedInputStream = body.byteStream()
        // contentLength is -1 when the length is unknown, which turns off the progress reports
        // below.
        val total = body.contentLength()
        writeFileFromIS(file, bufferedInputStream, total, block)
    }

    private fun writeFileFromIS(file: File, stream: InputStream, totalLength: Long, downloadListener: DownloadListener) {
        var os: OutputStream? = null
        //开始下载
        downloadListener.onStart()
        //不存在创建文件夹
        if (!file.exists()) {
            // Parent folders are created first so that createNewFile has a directory to go into.
            if (file.parentFile != null && !file.parentFile.exists()) file.parentFile.mkdirs()
            try {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
                downloadListener.onError("createNewFile IOException")
                // The input stream is closed here because this early return skips the finally
                // block below.
                runCatching { stream.close() }
                return
            }
        }
        try {
            // FileOutputStream without append truncates an existing file, so a repeat download
            // overwrites it.
            os = BufferedOutputStream(FileOutputStream(file))
            var len: Int
            var sum: Long = 0
            val buffer = ByteArray(sBufferSize)
            do {
                len = stream.read(buffer, 0, buffer.size)
                if (len != -1) {
                    os.write(buffer, 0, len)
                    sum += len.toLong()
                } else {
                    break
                }
                if (totalLength > 0) {
                    // Gives the percent of bytes so far: for example, 8192 of 20000 bytes gives
                    // 819200 / 20000 = 40. sum * 100 is computed in Long.
                    val pro = (sum * 100 / totalLength).toInt()
                    downloadListener.onProgress(pro)
                }
            } while (true)
            // Reached only after read returns -1, meaning the whole stream was copied.
            downloadListener.onSuccess(file.absolutePath)
        } catch (e: IOException) {
            e.printStackTrace()
            // A read or write failure reports an error instead of success, and progress already
            // sent is not withdrawn.
            downloadListener.onError("IOException")
        } finally {
            // Both streams are closed on success and on error, and close failures are only
            // printed.
            try {
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
