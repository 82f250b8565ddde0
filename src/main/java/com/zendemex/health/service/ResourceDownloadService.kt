/*
 * Downloads remote files in the background. start packs a type flag and a URL list into an Intent
 * and queues job 4. onHandleWork reads them back and acts only on DOWNLOAD_TFF, passing each URL
 * with the external "tff" folder to downloadTff. downloadTff names the local file after the last
 * URL segment, skips unsuitable or already present names, and starts DownloadUtil. When a download
 * succeeds, TffDownloadListener stores that name and the absolute path as a HomeData row on an IO
 * coroutine. Any other type does nothing. downloadMood saves into "cacheDownload" with a listener
 * that only logs.
 */
package com.zendemex.health.service

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.ixrorel.basic.log.Log

import app.download2.DownloadListener
import app.download2.DownloadUtil
import app.health.util.HealthLog
import app.health.util.StringUtils
import app.util3.AppContextHolder

import com.zendemex.base.dao.data.HomeData
import com.zendemex.base.dao.database.HealthDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.File

class ResourceDownloadService : JobIntentService() {

    companion object {
        const val DOWNLOAD_TFF = "download_tff"
        const val DOWNLOAD_NORMAL = "download_normal"
        const val TYPE_KEY = "type_key"
        const val URL_KEY = "url_key"
        fun start(context: Context, url: ArrayList<String>, type:String = DOWNLOAD_NORMAL) {
            val intent = Intent()
            intent.putExtra(TYPE_KEY,type)
            intent.putStringArrayListExtra(URL_KEY,url)
            enqueueWork(context, ResourceDownloadService::class.java, 4, intent)
        }
    }

    /**
     * These hold the values of the intent being handled and are overwritten on each onHandleWork.
     */
    private var urls: ArrayList<String>? = null
    private var type: String? = null

    //今日心情资源下载;
    private fun downloadMood(url: String) {
        if (StringUtils.isEmpty(url)) return

        val headIndex = url.lastIndexOf('/') + 1
        val name = url.substring(headIndex)
        // The name must contain "?", otherwise list[1] throws. For a URL ending in /a.mp4?v=3,
        // list is ["a.mp4", "v=3"], nameFile is "v3", and the download goes to
        // cacheDownload/a.mp4.
        val list = name.split("?")
        val nameFile = File(getExternalFilesDir("cacheDownload"), list[1].replace("=", ""))

        val fileName = list[0]
        val fileDir: File? = getExternalFilesDir("cacheDownload")
        val file = File(fileDir, fileName)

        HealthLog.error("download", "filePath1 is " + file.absolutePath)
        DownloadUtil.download(url, file.absolutePath, LoggingDownloadListener())
    }

    override fun onHandleWork(intent: Intent) {
        urls = intent.getStringArrayListExtra(URL_KEY)
        type = intent.getStringExtra(TYPE_KEY)
        if(type.isNullOrEmpty()){
            stopSelf()
        }else if(urls.isNullOrEmpty()){
            stopSelf()
        }
        // A null type also falls to the else branch.
        when(type){
            DOWNLOAD_TFF->{
                val fileDir = getExternalFilesDir("tff")
                // Each URL only starts a download; the results arrive later through each listener.
                urls?.forEach {
                    downloadTff(it,fileDir)
                }

            }
            else->{

            }
        }

    }

    private class LoggingDownloadListener : DownloadListener {
        override fun onStart() {
            Log.d("download", "download start")
        }

        override fun onProgress(progress: Int) {
            HealthLog.error("download", "download progress -- $progress")
        }

        override fun onSuccess(path: String) {
            Log.d("download", "download finish")
        }

        override fun onError(errorInfo: String) {
            Log.d("download", "download failure ---- $errorInfo")
        }
    }

    private fun downloadTff(url: String, file: File?){
        // The literal text "null" is rejected along with empty input.
        if(url.isNullOrEmpty() || url=="null"){
           return
        }
        if(file==null){
            return
        }
        // For example, ".../kai.ttf" gives "kai.ttf", which splits into 2 parts and passes, while
        // "kai" or "a.b.ttf" returns.
        val index = url.lastIndexOf("/") + 1
        val fileType = url.substring(index)
        Log.d("downloadResource", "fileType is $fileType")
        if(fileType.split(".").size!=2){
            return
        }
        Log.d("downloadResource", "fileDir is $file")
        val fontFile = File(file,fileType)
        // This check keeps a repeated enqueue from downloading files already saved.
        if(fontFile.exists()){
            Log.d("downloadResource", "tffFile exist")
            return
        }
        DownloadUtil.download(url,fontFile.absolutePath,TffDownloadListener(fileType,fontFile))
    }

    /**
     * fileName is the key stored with the file path in the HomeData row.
     */
    private class TffDownloadListener(val fileName: String, val file: File): DownloadListener{
        override fun onStart() {

        }

        override fun onProgress(progress: Int) {

        }

        override fun onSuccess(path: String) {
            // insertSuspend must run in a coroutine, and GlobalScope is not bound to the service's
            // lifetime. The !! throws if no application is held.
            GlobalScope.launch(Dispatchers.IO) {
                HealthDatabase.getDatabase(AppContextHolder.getApplication()!!).homeDao.insertSuspend(
                    HomeData(fileName,file.absolutePath))
            }
        }

        override fun onError(errorInfo: String) {

        }
    }

}
