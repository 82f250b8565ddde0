/*
 * Downloads splash-screen ad images and videos from OSS in the background, as a JobIntentService.
 * enqueue packs two URL lists and a type into an Intent; onHandleWork loads them into the member
 * lists and starts one download per non-empty URL. Each download is an RxJava subscription held in
 * a shared CompositeDisposable, and its result is observed on the main thread. When the result
 * code is 1 and the type is 0, the URL and the local path are handed to PlayService.putCoverCache.
 */
package com.zendemex.health.ui.adv

import android.app.Activity
import android.content.Intent
import androidx.core.app.JobIntentService
import app.health.util.HealthLog
import app.adv.AdvConfig
import app.util2.CacheKeyUtils
import com.aliyun.player.alivcplayerexpand.util.FileUtils
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.OnProgressListener
import com.ixrorel.basic.http.OssDownloadTask
import com.zendemex.health.audio.play.PlayService
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

/**
 * 开屏广告下载服务
 * 可以调用 enqueue 启动服务，该服务从oss把广告图片和视频下载下来
 */
class AdvService : JobIntentService() {

    /**
     * Each list is cleared and refilled only when the incoming intent carries that extra; if the
     * extra is absent, the entries from the previous work item stay and are downloaded again.
     */
    private val mPictureList = ArrayList<String>()
    private val mVideoList = ArrayList<String>()

    private val disposables = CompositeDisposable()

    /**
     * 下载类型，为 0 时下载成功后交给 PlayService
     */
    private var mType = 0

    companion object {

        const val EXTRA_PICTURE_LIST = "list_picture"
        const val EXTRA_VIDEO_LIST = "list_video"
        const val EXTRA_DOWNLOAD_TYPE = "download_type"

        /**
         * @param pictureList 图片列表
         * @param videoList 视频列表
         */
        fun enqueue(activity: Activity,pictureList: ArrayList<String>, videoList: ArrayList<String>, type: Int = 0) {
            val intent = Intent()
            intent.putStringArrayListExtra(EXTRA_PICTURE_LIST, pictureList)
            intent.putStringArrayListExtra(EXTRA_VIDEO_LIST, videoList)
            intent.putExtra(EXTRA_DOWNLOAD_TYPE,type)
            // Job id 1 is used for every enqueue of this service class.
            enqueueWork(
                activity,
                AdvService::class.java,
                1,
                intent
            )
        }
    }

    override fun onHandleWork(intent: Intent) {
        intent.getStringArrayListExtra(EXTRA_PICTURE_LIST)?.let {
            mPictureList.clear()
            mPictureList.addAll(it)
        }
        intent.getStringArrayListExtra(EXTRA_VIDEO_LIST)?.let {
            mVideoList.clear()
            mVideoList.addAll(it)
        }
        // A missing extra gives type 0, which turns on cover caching for successful downloads.
        mType = intent.getIntExtra(EXTRA_DOWNLOAD_TYPE,0)
        downloadPictureAndVideo()
    }

    private fun downloadPictureAndVideo() {
        // With both lists empty there is nothing to fetch, so the service stops without
        // subscribing anything.
        if (mPictureList.isEmpty() && mVideoList.isEmpty()) {
            stopSelf()
            return
        }
        mPictureList.forEach { url ->
            startDownLoading(url, AdvConfig.advPicDir)
        }
        mVideoList.forEach { url ->
            startDownLoading(url, AdvConfig.advVideoDir)
        }

    }

    private fun startDownLoading(advUrl: String, dirName: String) {
        if (advUrl.isEmpty()) return
        // The type is copied to a local so the callback uses the value in effect when this
        // download started, even if a later onHandleWork changes mType.
        val type = mType
        val fileName = CacheKeyUtils.createKey(advUrl)
        // The file name is the cache key of the URL, so the same URL always maps to the same file.
        // Example: a URL in the video dir gives key + ".mp4"; any other dir gives key + ".png".
        val name = if (dirName == AdvConfig.advVideoDir) fileName + ".mp4" else fileName + ".png"
        val dir = FileUtils.getDir(this) + "/" + dirName
        val file = File(dir, name)
        HealthLog.error("mylog", "download filePath is " + file.absolutePath + " --- download url is $advUrl")
        val task = OssDownloadTask(advUrl, file)
        disposables.add(
            HttpTool.just(null, task,
                NoOpProgressListener()
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                { result ->
                    val response = result.data()
                    // Any other result code or type leaves the file on disk but unregistered.
                    // Errors skip this branch and go to PrintErrorConsumer.
                    if (response.result == 1 && type == 0) {
                        PlayService.putCoverCache(advUrl, file.absolutePath)

                    }
                },
                PrintErrorConsumer
            )
        )
    }

    /**
     * Progress callbacks are ignored, and success is read only from the subscription's result.
     */
    class NoOpProgressListener : OnProgressListener {
        override fun onFinish() = Unit
        override fun onStart(length: Long) = Unit
        override fun onProgressChanged(currentSize: Long) = Unit
        override fun onFailure(message: String?) = Unit
        override fun onError(e: Exception?) = Unit
    }
    object PrintErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
