/*
 * An abstract base activity that adds a reusable music list dialog, a loading dialog, a fixed
 * setup order and the upload of saved log files to every screen that extends it. The music dialog
 * is created on the first showMusicDialog call, reused after that, dismissed in onStop and
 * released in onDestroy. findLogAndUpload queues every file from the external "video" folder on an
 * IO coroutine and hands each one to createTaskAndUpload. After a successful upload, that method
 * reports the upload through uploadLog and deletes the local file.
 */
package com.zendemex.health.base

import android.content.DialogInterface
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.ixrorel.basic.http.internal.InternalUploadTask
import com.ixrorel.basic.http.internal.ResultSubscribe
import com.ixrorel.basic.http.oss.OssBean
import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.zendemex.base.BaseActivity
import com.zendemex.health.audio.play.MyFloatWindowUtil
import com.zendemex.health.dialog.MusicListDialog2
import com.zendemex.health.service.HealthLogService
import com.zendemex.health.service.VideoLogService
import app.util2.LogUtils
import app.request.ReportLogSendRequest
import app.music.playbar.MusicState
import app.notification.PlayerManager
import app.share.ui.LoadingDialog
import app.login.LoginGuard
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class IActivity : BaseActivity() {

    /**
     * Built on the first showMusicDialog call and then reused; onStop only dismisses it, and
     * onDestroy also sets it to null.
     */
    private var musicListDialog: MusicListDialog2? = null
    fun showMusicDialog() {
        if (musicListDialog == null) {
            musicListDialog = MusicListDialog2(this, MusicState.playingId, true)
            musicListDialog!!.setOnDismissListener(MusicDialogDismissListener.instance)
            // These reads are taken from PlayerManager only when the dialog is first built.
            val musicId = PlayerManager.getInstance().playService.currentMusic.musicId
            val isPlaying = PlayerManager.getInstance().isCurrentPlaying
            val musicBean = PlayerManager.getInstance().currentMusic


            // Each of the three lists is searched for the current musicId. A match sets
            // musicBean.playing to isPlaying. For example, if musicId 7 is only in likeList, only
            // the second loop changes the flag. If no list holds it, the flag stays as it was.
            if (MusicState.songsListBean != null) {
                if (!MusicState.songsListBean!!.nowList.isNullOrEmpty()) {
                    for (nowItemBean in MusicState.songsListBean!!.nowList!!) {
                        if (musicId == nowItemBean.musicId) {
                            musicBean.playing = isPlaying
                            break
                        }
                    }
                }

                if (!MusicState.songsListBean!!.likeList.isNullOrEmpty()) {
                    for (nowItemBean in MusicState.songsListBean!!.likeList!!) {
                        if (musicId == nowItemBean.musicId) {
                            musicBean.playing = isPlaying
                            break
                        }
                    }
                }
                if (!MusicState.songsListBean!!.latelyList.isNullOrEmpty()) {
                    for (nowItemBean in MusicState.songsListBean!!.latelyList!!) {
                        if (musicId == nowItemBean.musicId) {
                            musicBean.playing = isPlaying
                            break
                        }
                    }
                }

            }
            musicListDialog!!.setSongsListBean(MusicState.songsListBean)
            musicListDialog!!.show()
        } else {

            // A dialog that already exists gets the current list again, but the playing flag is
            // not synced again on this path.
            musicListDialog!!.setSongsListBean(MusicState.songsListBean)
            musicListDialog!!.show()
        }
    }

    /**
     * One shared instance is used as the dismiss listener. Closing the music dialog shows the
     * floating window again.
     */
    class MusicDialogDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(di: DialogInterface?) {
            if (MyFloatWindowUtil.getInstance() != null) {
                MyFloatWindowUtil.getInstance().updateVisibility(true, 0)
            }
        }

        companion object {
            val instance = MusicDialogDismissListener()
        }
    }

    /**
     * The dialog is dismissed before its reference is dropped, and super runs last.
     */
    override fun onDestroy() {
        if (musicListDialog != null && musicListDialog!!.isShowing) {
            musicListDialog!!.dismiss()
        }
        musicListDialog = null
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        if (musicListDialog != null && musicListDialog!!.isShowing) {
            musicListDialog!!.dismiss()
        }
    }

    override fun onRequestData() {}

    private var mSimpleLoadingDialog: LoadingDialog? = null

    /**
     * cancel only takes effect when the dialog is first built. For example,
     * showSimpleLoading(true) after showSimpleLoading() still leaves a dialog that cannot be
     * cancelled.
     */
    fun showSimpleLoading(cancel: Boolean = false) {
        if (mSimpleLoadingDialog == null) {
            mSimpleLoadingDialog = LoadingDialog(this)
            mSimpleLoadingDialog!!.setCanceledOnTouchOutside(cancel)
            mSimpleLoadingDialog!!.setCancelable(cancel)
        }
        // The isShowing check means repeated calls do not show the same dialog twice.
        if (!mSimpleLoadingDialog!!.isShowing) {
            mSimpleLoadingDialog!!.show()
        }
    }

    fun dismissSimpleLoading() {
        mSimpleLoadingDialog?.dismiss()
    }

    /** The loading dialog, for screens that ask for it as showLoading / setLoading / dismissLoading. */
    fun showLoading(message: String? = null) = showSimpleLoading()

    /**
     * Java callers see this method as setLoadingDialog. Like showSimpleLoading, its cancel value
     * only applies on first creation.
     */
    @JvmName("setLoadingDialog")
    fun setLoading(cancel: Boolean) = showSimpleLoading(cancel)

    fun dismissLoading() = dismissSimpleLoading()

    /** The screen's view model observers, set once the views are found; loadData follows. */
    open fun initViewModelAction() {}

    open fun loadData() {}

    /**
     * Observers are set up before loadData, so any results it produces reach registered observers.
     */
    override fun onSetListener() {
        super.onSetListener()
        initViewModelAction()
        loadData()
    }

    /** An Intent extra (or a route's query value), or defaultValue when it is absent. */
    fun getExtra(key: String, defaultValue: Any): Any = intent?.extras?.get(key) ?: defaultValue

    /**
     * Login checking is passed on to LoginGuard with this activity and the given type.
     */
    fun isUserLogin(type: Int): Boolean {
        return LoginGuard.isLoggedIn(this, type)
    }


    // 查找日志并上传
    private var mQueue: LinkedBlockingDeque<File>? = null
    /**
     * Each call replaces mQueue with a fresh queue. A null folder, a non-directory or an empty
     * folder only logs that there is nothing to upload.
     */
    fun findLogAndUpload() {
        // 查找日志文件夹
        val logPath = getExternalFilesDir("video")
        // File listing and queue draining run on Dispatchers.IO, and only the log lines switch to
        // the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            if (logPath != null) {
                if (logPath.isDirectory) {
                    mQueue = LinkedBlockingDeque()
                    // A null result from listFiles is skipped. Subdirectories are not queued, only
                    // regular files.
                    logPath.listFiles()?.forEach {
                        Log.d("mylog", "file---${it.name}")
                        if (it.isFile) {
                            mQueue!!.add(it)
                        }
                    }
                    if (mQueue!!.size > 0) {
                        var file: File?
                        while (true) {
                            file = mQueue?.poll()
                            if (file != null) {
                                createTaskAndUpload(file)
                            } else {
                                break
                            }
                        }
                        withContext(Dispatchers.Main) {
                            Log.d("mylog", "上传成功")
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            Log.d("mylog", "暂时没有需要上传的日志")
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        Log.d("mylog", "暂时没有需要上传的日志")
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    Log.d("mylog", "暂时没有需要上传的日志")
                }
            }
            // This runs on the IO coroutine after every branch above, whether or not any file was
            // queued.
            HealthLogService.start(this@IActivity)
        }
    }

    // 上传文件
    private fun createTaskAndUpload(file: File) {
        // Each file is uploaded as an InternalUploadTask, and results are delivered on the main
        // thread. Errors thrown in the stream go to StackTraceConsumer.
        disposables.add(
            HttpTool.just(
                null, InternalUploadTask(
                    "50004", File(file.path)
                ), null
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultSubscribe(object : Response<OssBean> {
                    override fun onWillComplete(flag: Int) {}
                    // A log item holding the returned linkUrl and the file name is built and
                    // reported, and then the local file is deleted.
                    override fun onSuccess(bean: OssBean?) {
                        val item = LogUtils.instance.createLogItem(
                            1001,
                            null,
                            VideoLogService::class.java.simpleName,
                            "createTaskAndUpload",
                            "483",
                            "上传咨询日志-路径是---${bean?.linkUrl} -- ${file.name}",
                            null,
                            null
                        )
                        // The single item is wrapped in a list, so the info parameter is always a
                        // JSON array.
                        val json = Gson().toJson(listOf(item))
                        // A null message is passed on as an empty string.
                        uploadLog(json, item.content.message ?: "")
                        val delResult1 = file.delete()
                        Log.d("mylog", "上传路径是---${bean?.linkUrl}");
                        Log.d("mylog", " delResult1---$delResult1");
                    }

                    // On failure the file is kept, so a later findLogAndUpload call queues it
                    // again.
                    override fun onFailure(code: Int, msg: String) {
                        Log.d("mylog", "code   $code    msg is $msg");
                    }
                }), StackTraceConsumer.instance)
        )
    }

    /**
     * Errors from the upload stream are printed to the stack trace, and one shared instance serves
     * every subscription.
     */
    class StackTraceConsumer<T> : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            throwable.printStackTrace()
        }

        companion object {
            val instance = StackTraceConsumer<Any?>()
        }
    }

    // 上传数据
    fun uploadLog(toJson: String, message: String) {
        // The JSON is sent as the "info" parameter of a ReportLogSendRequest.
        val internalTask: InternalTask<Any> = ReportLogSendRequest()
        internalTask.addParams("info", toJson)
        // The message is kept in the response only so that the success log can name what was
        // uploaded.
        disposables.add(HttpTool.start(internalTask, LogUploadResponse(message)))
    }

    /**
     * Success logs the carried message, and failure is ignored.
     */
    class LogUploadResponse(val message: String) : Response<Any> {


        override fun onSuccess(bean: Any?) {
            Log.d("mylog", "日志上传成功---$message");
        }

        override fun onFailure(code: Int, msg: String?) {

        }

    }
}
