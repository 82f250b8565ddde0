package com.zendemex.health.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import app.request.ReportLogSendRequest
import app.util2.LogUtils
import com.google.gson.Gson
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.log.Log

/**
 * Sends the log items saved on this device (LogUtils.saveToLocal) to the server in one report;
 * each item's file is removed once the report is accepted, so unsent items wait for the next start.
 */
class HealthLogService : JobIntentService() {

    companion object {
        fun start(context: Context) {
            enqueueWork(context, HealthLogService::class.java, 4, Intent())
        }
    }

    override fun onHandleWork(intent: Intent) {
        val items = LogUtils.instance.getLocalLogItem()
        if (items.isEmpty()) return
        val task = ReportLogSendRequest()
        task.addParams("info", Gson().toJson(items))
        HttpTool.start(task, object : Response<Any> {
            override fun onWillComplete(requestType: Int) {}

            override fun onSuccess(bean: Any?) {
                items.forEach { LogUtils.instance.delLocalLogItem("${it.createTime}.txt") }
                Log.d("mylog", "本地日志上传成功---${items.size}")
            }

            override fun onFailure(code: Int, msg: String?) {
                Log.d("mylog", "本地日志上传失败---$code $msg")
            }
        })
    }
}
