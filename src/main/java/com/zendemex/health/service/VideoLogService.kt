/*
 * Uploads the files in the app's external files directory whose names contain "agorasdk", and
 * saves a local log item for each upload that succeeds. onHandleWork lists the directory on an IO
 * coroutine, fills mQueue and drains it, calling createTaskAndUpload once per file. That method
 * replaces a .log file with a copy whose name ends in .zip before starting the upload.
 * UploadCallback handles the result on the main thread, and every subscription is kept in
 * mDisposables.
 */
package com.zendemex.health.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import app.util2.FileUtil2
import app.util2.LogUtils
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalUploadTask
import com.ixrorel.basic.http.internal.ResultSubscribe
import com.ixrorel.basic.http.oss.OssBean
import com.ixrorel.basic.log.Log
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.LinkedBlockingDeque

class VideoLogService:JobIntentService() {

    private var mQueue:LinkedBlockingDeque<File>? = null

    private var mDisposables = CompositeDisposable()

    companion object{
        fun start(context: Context){
            enqueueWork(context,VideoLogService::class.java,3, Intent())
        }

    }

    override fun onHandleWork(intent: Intent) {
        val externalFilesDir = getExternalFilesDir("")
        // Scanning runs in a coroutine on the IO dispatcher, so onHandleWork returns before the
        // files are listed or uploaded.
        GlobalScope.launch (Dispatchers.IO){
            externalFilesDir?.let { videoDir ->
                if (videoDir.isDirectory) {
                    mQueue = LinkedBlockingDeque()
                    val listFiles = externalFilesDir.listFiles()
                    listFiles?.forEach {fileItem ->
                        Log.d("mylog","file---"+fileItem.name)
                        if (fileItem.isFile) {
                            // The match is a case-sensitive substring test, so a file such as
                            // "x_agorasdk_1.log" is included.
                            if (fileItem.name.contains("agorasdk")) {
                                mQueue?.add(fileItem)
                            }
                        }
                    }
                    // Each file is polled and handed off in turn; poll returns null when the queue
                    // is drained, which ends the loop.
                    while (true) {
                        val file = mQueue?.poll() ?: break
                        createTaskAndUpload(file)
                    }

                } else {
                    stopSelf()
                }
            } ?: let {
                stopSelf()
            }
        }
    }


    private fun createTaskAndUpload(source:File) {
        var file = source
        // .log files are replaced by a .zip copy before uploading
        if (file.name.endsWith(".log", true)) {
            // Every dot is removed from the old name before ".zip" is appended: "agorasdk.log"
            // becomes "agorasdklog.zip", and "agorasdk.1.log" becomes "agorasdk1log.zip".
            val targetFile = File(file.parentFile.absoluteFile, "${file.name.replace(".", "")}.zip")
            FileUtil2.copyFile(file, targetFile)
            // The original is deleted after copying, and only the copy goes on to the upload.
            val delResult = file.delete()
            file = targetFile
            Log.d("mylog", "---------delResult is $delResult ")
        }
        // If the file to upload is absent at this point, nothing is uploaded.
        if (!file.exists()) return
        val path = file.path
        val pathFile = File(path)
        val internalTask = InternalUploadTask("50004", pathFile)
        mDisposables.add(HttpTool.just(null, internalTask, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultSubscribe(UploadCallback(file)),PrintErrorConsumer))
    }

    /**
     * Holds the file that was actually uploaded, which is the renamed copy when the source ended
     * in .log, so a success deletes that copy.
     */
    class UploadCallback(private val file:File) : Response<OssBean> {

        override fun onWillComplete(arg: Int) {

        }

        override fun onFailure(code: Int, msg: String) {
            Log.d("mylog","msg is "+msg)
        }

        override fun onSuccess(bean: OssBean?) {
            // The file is deleted only on success; after a failure it stays on disk for the next
            // run.
            val delResult = file.delete()
            Log.d("mylog","上传路径是---"+bean?.linkUrl)
            Log.d("mylog"," delResult1---"+delResult)
            val item = LogUtils.instance.createLogItem(
                1001,
                null,
                VideoLogService::class.java.simpleName,
                "createTaskAndUpload",
                "62",
                "上传声网日志-路径是---${bean?.linkUrl}",
                null,
                null
            )
            // The item is only saved locally here and is not sent anywhere by this class.
            LogUtils.instance.saveToLocal(item)
        }

    }

    /**
     * Error handler for the upload subscription; a stream error is printed and no upload callback
     * is run for it here.
     */
    private object PrintErrorConsumer:Consumer<Throwable>{
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }




}
