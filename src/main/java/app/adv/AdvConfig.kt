/*
 * Finds advert images and videos in local storage and starts downloads for the ones that are
 * missing. Each lookup turns a URL into a file name with CacheKeyUtils.createKey and adds .mp4 or
 * .png. The file goes in the given folder below FileUtils.getDir. isCached checks whether that
 * file exists, and the filter and path helpers build on it. AdvDownloadTask uses isCached on a
 * background thread to sort a RemoteEntity's adverts into missing images and videos, then passes
 * both lists to AdvService.enqueue. The folder and key names are mutable vars that every caller
 * shares.
 */
package app.adv

import android.app.Activity
import android.content.Context
import app.health.util.HealthLog
import app.util2.CacheKeyUtils
import app.util3.AppContextHolder
import com.aliyun.player.alivcplayerexpand.util.FileUtils
import com.zendemex.base.bean.RemoteEntity
import com.zendemex.health.ui.adv.AdvService
import java.io.File

/**
 * 广告配置类
 */
object AdvConfig {
    /** Callers reach the object as AdvConfig.instance. */
    @JvmField
    val instance = this

    /** The intent key under which AdvActivity hands the advert's link to the main screen. */
    object IntentKeys {
        /**
         * Both accessors return whatever advToUrlKey holds at call time, so reassigning that var
         * changes both results.
         */
        @JvmStatic
        fun schemeKey() = advToUrlKey

        @JvmStatic
        fun getToUrlKey() = advToUrlKey
    }

    /**
     * 缓存的视频文件夹
     */
    var advVideoDir = "advVideo"

    /**
     * 缓存的图片文件夹
     */
    var advPicDir = "advPic"

    /**
     * 缓存广告的首次时间对应的key
     */
    var advFirstTimeKey = "advFirstTime"

    /**
     * 最后的版本key
     */
    var advLastVersionKey = "advLastVersion"

    /**
     * 最后展示的时间
     */
    var advLastShowTimeKey = "advLastShowTime"

    /**
     * 广告跳转地址
     */
    var advToUrlKey = "advToUrl"

    /**
     * 过滤没有缓存的url
     */
    fun filterUncachedUrls(url: List<String>, path: String): List<String> {
        val ret = ArrayList<String>()
        // With no application available the loop is skipped and an empty list is returned, the
        // same result as when every URL is cached.
        AppContextHolder.getApplication()?.let {
            for (item in url) {
                if (!isCached(it, item, path)) {
                    ret.add(item)
                }
            }
        }
        return ret
    }

    /**
     * 过滤没有缓存的url
     */
    fun filterUncachedUrlsIn(ctx: Context, url: List<String>, path: String): List<String> {
        val ret = ArrayList<String>()
        for (item in url) {
            if (!isCached(ctx, item, path)) {
                ret.add(item)
            }
        }
        return ret
    }

    /**
     * 是否已经缓存
     */
    fun isCached(context: Context, url: String, path: String): Boolean {
        val name = CacheKeyUtils.createKey(url)
        // Only an exact match with advVideoDir gives .mp4; any other folder gets .png. For
        // example, path "advPic" yields "<key>.png".
        val fileName = if (path == advVideoDir) {
            "$name.mp4"
        } else {
            "$name.png"
        }
        val pathLocal = "${FileUtils.getDir(context)}/$path"
        // Only existence is checked, so a zero-length or partly written file still counts as
        // cached.
        val isCached = File(pathLocal, fileName).exists()
        return isCached
    }

    /**
     * 获取已缓存文件的本地地址，未缓存时返回null
     */
    fun getLocalPathIfCached(context: Context, url: String, path: String): String? {
        // Stays null unless the existence check passes, so any uncached URL yields null.
        var localPath: String? = null
        if (isCached(context, url, path)) {
            val name = CacheKeyUtils.createKey(url)
            val pathLocal = "${FileUtils.getDir(context)}/$path"
            val fileName = if (path == advVideoDir) {
                "$name.mp4"
            } else {
                "$name.png"
            }
            val localFile = File(pathLocal, fileName)
            HealthLog.error("mylog", "local file path is ${localFile.absolutePath}")
            localPath = localFile.absolutePath
        }
        return localPath
    }

    /**
     * 获取不存在本地的文件地址
     */
    fun getLocalPath(context: Context, url: String, path: String): String {
        // Builds the same file path that isCached checks but never touches the disk, so it can
        // name a target before a download.
        val name = CacheKeyUtils.createKey(url)
        val pathLocal = "${FileUtils.getDir(context)}/$path"
        val fileName = if (path == advVideoDir) {
            "$name.mp4"
        } else {
            "$name.png"
        }
        val localFile = File(pathLocal, fileName)
        HealthLog.error("mylog", "local file path is ${localFile.absolutePath}")
        return localFile.absolutePath
    }

    /**
     * 获取不存在本地的文件地址
     * @param url String
     * @param path String
     * @return String
     */
    fun getLocalPathFromApp(url: String, path: String): String {
        val name = CacheKeyUtils.createKey(url)
        // Without an application it returns an empty string before building any path.
        val ctx = AppContextHolder.getApplication() ?: return ""
        val pathLocal = "${FileUtils.getDir(ctx)}/$path"
        val fileName = if (path == advVideoDir) {
            "$name.mp4"
        } else {
            "$name.png"
        }
        val localFile = File(pathLocal, fileName)
        HealthLog.error("mylog", "local file path is ${localFile.absolutePath}")
        return localFile.absolutePath
    }

    /**
     * 获取不存在本地的文件组
     */
    fun getLocalPaths(context: Context, url: List<String>, path: String): ArrayList<String> {
        // Returns one path per input URL in input order, with duplicates kept.
        val ret = ArrayList<String>()
        for (item in url) {
            ret.add(getLocalPath(context, item, path))
        }
        return ret
    }


    /**
     * 收集未缓存的广告图片和视频，交给AdvService下载
     */
    class AdvDownloadTask(private val data: RemoteEntity, private val activity: Activity) : Runnable {
        override fun run() {
            // A missing or empty advert list ends the task without starting a download.
            if (data.appAdvert == null || data.appAdvert.appAdvertListArray == null || data.appAdvert.appAdvertListArray.isEmpty()) {
                return
            }
            val uncachedImages = ArrayList<String>()
            val uncachedVideos = ArrayList<String>()
            for (item in data.appAdvert.appAdvertListArray) {
                // Type 1 is treated as a video; every other type value takes the image branch and
                // adds all of its uncached image URLs.
                if (item.type == 1) {
                    if (!isCached(activity, item.videoUrl, advVideoDir)) {
                        uncachedVideos.add(item.videoUrl)
                    }
                } else {
                    if (item.imageUrl.isNotEmpty()) {
                        uncachedImages.addAll(filterUncachedUrlsIn(activity, item.imageUrl, advPicDir))
                    }
                }
            }
            // AdvService is called only when at least one image or video is missing.
            if (uncachedImages.isNotEmpty() || uncachedVideos.isNotEmpty()) {
                AdvService.enqueue(activity, uncachedImages, uncachedVideos)
            }
        }

    }

    /**
     * 下载广告
     */
    fun downloadUnCachedAdv(activity: Activity, data: RemoteEntity) {
        // The disk checks run on a new plain thread so they stay off the caller's thread; each
        // call starts a separate thread.
        val advTask = Thread(AdvDownloadTask(data, activity))
        advTask.start()
    }


}
