/*
 * Uploads every regular file found in the app's external "video" directory, then reports each
 * successful upload as a log item sent to a log-report request. onHandleWork fills mQueue from the
 * directory listing and drains it, starting one asynchronous upload per file through
 * createTaskAndUpload. That method's success callback deletes the uploaded file and passes a new
 * log item to createLogTaskAndUpload. Upload results are observed on the main thread, all
 * subscriptions are kept in mDisposables, and the report callbacks read mQueue to decide whether
 * to call stopSelf.
 */
package com.zendemex.health.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import app.request.ReportLogSendRequest
import app.util2.LogUtils
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalUploadTask
import com.ixrorel.basic.http.internal.ResultSubscribe
import com.ixrorel.basic.http.oss.OssBean
import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.zendemex.health.bean.LogItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import java.util.concurrent.LinkedBlockingDeque

class VideoLocalLogService: JobIntentService() {


    /**
     * Rebuilt on each onHandleWork call and null before the first one; while null, the `?.size ==
     * 0` checks in the report callbacks are false, so they do not call stopSelf.
     */
    private var mQueue:LinkedBlockingDeque<File>? = null

    private var mDisposables = CompositeDisposable()

    companion object{
        fun start(context: Context){
            // JobIntentService requires every enqueueWork call for one service class to use the
            // same job id, here 5.
            enqueueWork(context,VideoLocalLogService::class.java,5, Intent())
        }
    }

    override fun onHandleWork(intent: Intent) {
        val externalFilesDir = getExternalFilesDir("video")
        externalFilesDir?.let { videoDir ->
            if (videoDir.isDirectory) {
                mQueue = LinkedBlockingDeque()
                val listFiles = externalFilesDir.listFiles()
                listFiles?.forEach {
                    Log.d("mylog","file---"+it.name)
                    if (it.isFile) {
                        mQueue?.add(it)
                    }
                }
                // Only a non-empty queue is drained; an empty listing, a missing directory or a
                // null directory each end in stopSelf without any upload.
                if (mQueue?.size ?: 0 > 0) {
                    while (true) {
                        // poll returns null once the queue is empty, which ends the loop; the
                        // uploads themselves finish later, so the loop returns before any callback
                        // runs.
                        val file = mQueue?.poll() ?: break
                        createTaskAndUpload(file)
                    }
                } else {
                    stopSelf()
                }
            } else {
                stopSelf()
            }
        } ?: let {
            stopSelf()
        }

    }


    private fun createTaskAndUpload(file:File) {
        val internalTask = InternalUploadTask("50004", File(file.path))
        mDisposables.add(HttpTool.just(null, internalTask, null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ResultSubscribe(object : Response<OssBean>{

                override fun onWillComplete(arg: Int) {

                }

                override fun onFailure(code: Int, msg: String) {
                    Log.d("mylog","msg is "+msg)
                }

                override fun onSuccess(bean: OssBean?) {
                    val item = LogUtils.instance.createLogItem(
                        1001,
                        null,
                        VideoLocalLogService::class.java.simpleName,
                        "createTaskAndUpload",
                        "483",
                        "上传咨询日志-路径是---${bean?.linkUrl} -- ${file.name}",
                        null,
                        null
                    );
                    createLogTaskAndUpload(listOf(item))
                    // The file is deleted only after a successful upload, so a failed file stays
                    // in the directory and is queued again on the next run.
                    val delResult = file.delete()
                    Log.d("mylog","上传路径是---"+bean?.linkUrl)
                    Log.d("mylog"," delResult1---"+delResult)
                }

            }),PrintErrorConsumer))
    }

    private fun createLogTaskAndUpload(logItem: List<LogItem>) {
        // An empty list sends no request and never reaches the stopSelf checks.
        if (logItem.isEmpty()) return
        val reportLogSendRequest = ReportLogSendRequest()
        logItem.forEach {
            // Every item in the batch gets the same kind of send-time stamp before serialization,
            // so the timestamp is part of the JSON.
            it.uploadTime = System.currentTimeMillis()
        }
        // The whole list goes out as one JSON array under the "info" parameter.
        reportLogSendRequest.addParams("info",Gson().toJson(logItem))
        mDisposables.add(HttpTool.start(reportLogSendRequest,object : Response<Any>{

            override fun onFailure(code: Int, msg: String?) {
                Log.d("HealthLog","开始上传日志 -----  onFailure ")
                logItem.forEach {
                    // On failure each item is kept locally so it is not lost.
                    LogUtils.instance.saveToLocal(it)
                }

                //上传失败
                if (mQueue?.size == 0) {
                    stopSelf()
                }
            }

            override fun onSuccess(result: Any?) {
                Log.d("HealthLog","开始上传日志 -----  success ")
                logItem.forEach {
                    // Local copies are removed by the name createTime plus ".txt"; for example,
                    // createTime 12345 maps to "12345.txt".
                    LogUtils.instance.delLocalLogItem("${it.createTime}.txt")
                }

                //上传成功后  删除成功的
                if (mQueue?.size == 0) {
                    stopSelf()
                }
            }
        }))
    }

    /**
     * Passed as the error handler of the upload subscription, so a stream error is printed rather
     * than left without a handler.
     */
    private object PrintErrorConsumer: Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

}
