/*
 * Shows the full-screen music player. It reads intent extras, fetches the song list from the
 * server, and then either starts the requested track or attaches to whatever PlayerManager is
 * already playing. One lazily built PlaybackCallback, registered under a per-instance name, keeps
 * the play button, ripple, blurred cover and titles in step as tracks change. Like and unlike
 * requests flip the icon and patch the cached song lists in place. EventBus events refresh the
 * loop mode or like state, or close the page. On leaving, playback is either stopped or moved into
 * a floating window, depending on the backStop extra and the player state.
 */
package com.zendemex.health.ui.music

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.floatwindow.FloatWindowManager
import app.http.task.ParsedTask
import app.health.util.HealthLog
import app.share.ui.SharePlatformDialog
import app.notification.ListenerHub
import app.notification.PlaybackAdapter
import app.notification.PlaybackCallback
import app.notification.PlayerManager
import app.dialog.SwitchPlayModeDialog
import app.music.playbar.MusicState
import app.push.config.PushConstants
import app.request.DigRequest2
import app.request.UnDigRequest2
import app.util2.AudioCountdownTimer
import app.util2.FastBlur
import app.util2.ImageLoadFresco
import app.util2.TimeUtil
import app.util2.UrlTracker
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.bean.ShareInfoBean
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.health.audio.play.MyFloatWindowUtil
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.MusicBean
import com.zendemex.health.bean.SongsListMusicBean
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.bean.event.MusicLikeEvent
import com.zendemex.health.dialog.MusicListDialog2
import com.zendemex.health.widget.RippleBackground
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicPlayActivity : IActivity() {
    private var musicListDialog2: MusicListDialog2? = null
    private var musicBean: MusicBean? = null
    private var loadingAnimation: Animation? = null
    private var songsListBean: SongsListMusicBean? = null
    /**
     * The class name plus the current time in milliseconds gives each instance its own key. The
     * same key registers playerListener with PlayerManager and removes it again in onDestroy.
     */
    private val registerListenerName = MusicPlayActivity::class.java.simpleName + System.currentTimeMillis()
    private var tagId: String? = null//标签id
    private var appBusinessId: String? = null
    private var commonTags: String? = null
    /**
     * Only the value "0" makes shouldStopMusic true. A missing extra or any other value leaves
     * music playing when the page closes.
     */
    private var backStopFlag: String? = null//判断是否后台关闭音乐
    private var shareInfoList: ArrayList<ShareInfoBean>? = null
    /**
     * Stops the play service only when backStop is "0", and returns true in every case.
     */
    override fun doSelfOperate(): Boolean {
        if (shouldStopMusic()) {
            PlayerManager.getInstance().getPlayService().stopPlayback()
        }
        return true
    }

    override fun initLayout(): Int {
        // Hides an existing floating window while this page is open; onBackPressed may show it
        // again.
        if (MyFloatWindowUtil.getInstance() != null) {
            MyFloatWindowUtil.getInstance().updateVisibility(false, 0)
        }
        return R.layout.activity_music_play
    }

    @SuppressLint("WrongConstant")
    override fun initView() {
        backStopFlag = intent.getStringExtra("backStop")
        // Called with (false, false), it only redraws the icon for the stored loop mode, without
        // advancing the mode or showing a toast.
        updateLoopType(false, false)
        // The loading animation is loaded and started once per instance.
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_music_loading)
            findViewById<AppCompatImageView>(R.id.iv_img_loading).startAnimation(loadingAnimation)
        }
        tagId = getIntentExtra("tagId", "")
        appBusinessId = getIntentExtra("appBusinessId", "")
        commonTags = getIntentExtra("commonTags", "")
        // The list is requested only while no track is known yet. With goonPlay true, the page
        // attaches to the current playback; with false (the default when the extra is missing), it
        // plays musicId, or the first track of nowList.
        if (musicBean == null) {
            currentMusicId = getIntentExtra("musicId", "")
            val goonPlay = intent.getBooleanExtra("goonPlay", false)
            HealthLog.error("somao--", "currentMusicId  $currentMusicId")
            if (goonPlay) {
                requestMusicList(true)
            } else {
                requestMusicList(false)
            }
        }
        // Binds the countdown text view so a running sleep timer shows its remaining time;
        // onDestroy clears this binding.
        AudioCountdownTimer.getOrCreate(false).setDisplay(findViewById(R.id.tvShowTime))
        if (findViewById<View>(com.zendemex.health.health_ui.R.id.btn_back) != null) {
            findViewById<View>(com.zendemex.health.health_ui.R.id.btn_back).setOnClickListener {
                onBackPressed()
            }
        }

        HealthLog.error("somao--", "   checkFcPersiom  " + FloatWindowManager.getInstance().checkPermission(this))
        findViewById<View>(R.id.iv_share).setOnClickListener {
            // shareInfoList is filled only by updateMusicInfo from musicBean.shareInfo. Until then
            // a tap does nothing.
            if (shareInfoList != null && !shareInfoList.isNullOrEmpty()) {
                SharePlatformDialog(this@MusicPlayActivity, this@MusicPlayActivity, R.style.DialogBottom, shareInfoList, "2",
                        "冥想睡眠", currentMusicId, findViewById<AppCompatTextView>(R.id.tv_music_title).text.toString())
                        .show()
            }
        }

        findViewById<View>(R.id.iv_more).setOnClickListener {
            SwitchPlayModeDialog(mActivity).show()
        }
    }

    override fun onBackPressed() {
        // A floating window is offered only when music is not meant to stop, the service is alive,
        // floating is allowed, and the player is playing or preparing. The first time, a
        // MyFloatWindowUtil is built around rl_play; after that the existing one is just made
        // visible.
        if (!shouldStopMusic()) {
            if (PlayerManager.getInstance().isServiceAlive() && FloatWindowManager.getInstance().canShowFloat(this)) {
                if (PlayerManager.getInstance().getPlayService().isPlaying() || PlayerManager.getInstance().getPlayService().isPreparing()) {
                    if (MyFloatWindowUtil.getInstance() == null) {
                        MyFloatWindowUtil(applicationContext, findViewById<RelativeLayout>(R.id.rl_play))
                    } else {
                        MyFloatWindowUtil.getInstance().updateVisibility(true, 0)
                    }
                }
            }
        }
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v) {
            // Each branch looks its view up by id again and compares it with the clicked view.
            findViewById<View>(R.id.tvPlayList) -> {
                // Before the list has loaded, the tap only shows a toast.
                if (songsListBean == null) {
                    UIToast.show(applicationContext, "音乐列表获取失败,稍后重试")
                    return
                }
                // The dialog is created once and reused. Its songsListBean is reassigned before
                // every show, so it reflects the latest list after a reload or a like.
                if (musicListDialog2 == null) {
                    musicListDialog2 = MusicListDialog2(mActivity, appBusinessId, false)
                    musicListDialog2!!.songsListBean = songsListBean
                    musicListDialog2!!.show()
                } else {
                    musicListDialog2!!.songsListBean = songsListBean
                    musicListDialog2!!.show()
                }
            }
            findViewById<View>(R.id.tvShowTime) -> {
                // Each tap raises the stored counter by one and passes the new value to
                // TimeUtil.getDelayMillis. It then restarts the timer, rebinds the display and
                // saves the counter. For example, a stored 2 starts the timer with
                // getDelayMillis(3) and saves 3.
                var audioTime_update = UserDefaults.getInstance().getValue("AudioTime_Update", 0)
                AudioCountdownTimer.startWithDuration(TimeUtil.getDelayMillis(++audioTime_update)).start()
                AudioCountdownTimer.getOrCreate(false).setDisplay(findViewById(R.id.tvShowTime))
                UserDefaults.getInstance().setValue("AudioTime_Update", audioTime_update)
            }
            findViewById<View>(R.id.ivPlayButton) -> {
                // If the play service is not alive, the tap is ignored.
                if (PlayerManager.getInstance().isServiceAlive()) {
                    PlayerManager.getInstance().getPlayService().togglePlayPause()
                }
            }
            findViewById<View>(R.id.tv_loop_type) -> {//循环方式
                // Advances to the next loop mode and shows its name as a toast.
                updateLoopType(true, true)

            }
            findViewById<View>(R.id.tv_zan) -> {//点赞
                when {
                    // Acts only when isUserLogin(0) returns true. The hasDig value last set by
                    // setZanView decides between unlike and like.
                    isUserLogin(0) -> {
                        if (hasDig) {
                            requestUnlike()
                        } else {
                            requestLike()
                        }
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        // Removing the listener by name stops the player from calling back into this page's views
        // after it is gone.
        PlayerManager.getInstance().playById(registerListenerName)
        ListenerHub.getInstance().removeListener(registerListenerName)

        super.onDestroy()
        AudioCountdownTimer.getOrCreate(false).clearDisplay()
        // flagD is true once this page is destroyed and false while it is resumed.
        PushConstants.flagD = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSate(eventBusBean: LoginStateEvent) {

        // Reloads with the default goonPlay = true, so it attaches to the current playback instead
        // of restarting it. It also closes any open list dialog, which would otherwise keep
        // showing the old list.
        requestMusicList()

        if (musicListDialog2 != null)
            if (musicListDialog2!!.isShowing)
                musicListDialog2!!.dismiss()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        // 10020 redraws the loop icon, 10021 updates the like icon, and 10022 closes the page. Any
        // other type is ignored.
        when (eventBusBean.type) {
            10020 -> { //播放模式变化
                updateLoopType(false, false)
            }
            10021 -> { //点赞状态变化
                val list = eventBusBean.objects
                // For 10021, objects must hold the id String at index 0 and a Boolean at index 1,
                // or the casts throw.
                val id = list[0] as String
                val hasDig = list[1] as Boolean
                // An id of "-1" applies to any track; otherwise only the track shown here is
                // updated.
                if ("-1" == id || id == currentMusicId) {//刷新单个item
                    setZanView(hasDig)
                }
            }
            10022 -> {//关闭播放页
                finish()
            }
        }
    }

    override fun onRequestData() {}

    private fun setImageBG(imgUrl: String?) {
        // Null, empty and the literal text "null" are all treated as "no cover", and both images
        // are left unchanged.
        if (imgUrl.isNullOrEmpty() || imgUrl == "null") {
            return
        }
        findViewById<SimpleDraweeView>(R.id.iv_circle_bg).setImageURI(imgUrl)
        // Fresco shows the sharp cover right away, while the blurred background is built off the
        // main thread.
        Thread(Runnable {
            ImageLoadFresco.getBitmap(imgUrl, mActivity.applicationContext
            ) { bitmap ->
                val scaledBitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * 0.125).roundToInt(), (bitmap.height * 0.125).roundToInt(), false)
                // The bitmap is first shrunk to one eighth on each side, for example 800x600 to
                // 100x75, so the blur only processes 1/64 of the pixels.
                val blurredBitmap = FastBlur.blur(scaledBitmap!!)!!
                // The callback can arrive after the page has closed, so the image is posted to
                // iv_bg on the UI thread only while the activity is still alive.
                if (!isFinishing && !isDestroyed && blurredBitmap != null) {
                    if (findViewById<View>(R.id.iv_bg) != null) {
                        runOnUiThread { findViewById<AppCompatImageView>(R.id.iv_bg).setImageBitmap(blurredBitmap) }
                    }
                }
            }
        }).start()
    }


    /**
     * 获取列表
     */

    private fun requestMusicList(goonPlay: Boolean = true) {
        // A non-empty appBusinessId from the intent becomes the shared MusicState.playingId.
        // Otherwise the page takes over the shared value, so reopening the player keeps the same
        // list source.
        if (appBusinessId != null && appBusinessId!!.isNotEmpty()) {
            MusicState.playingId = appBusinessId
        } else {
            appBusinessId = MusicState.playingId
        }
        val songsListTask = ParsedTask<SongsListMusicBean>("/zendemex/music/songList", SongsListTypeToken().type)
        // Each filter is sent only when it is non-null, non-empty and not the literal "null".
        if (tagId != null && tagId!!.isNotEmpty() && tagId != "null") songsListTask.addParams("tagId", tagId)
        if (appBusinessId != null && appBusinessId!!.isNotEmpty() && appBusinessId != "null") songsListTask.addParams("appBusinessId", appBusinessId)
        if (commonTags != null && commonTags!!.isNotEmpty() && commonTags != "null") songsListTask.addParams("commonTags", commonTags)
        disposables.add(HttpTool.start(songsListTask, object : Response<SongsListMusicBean> {
            override fun onSuccess(songsListBeans: SongsListMusicBean?) {
                // A null body is ignored silently and leaves the previous list in place.
                if (songsListBeans == null) {
                    return
                }
                songsListBean = null
                songsListBean = songsListBeans
                // The list is also stored in MusicState so other parts of the app see the same
                // data.
                MusicState.songsListBean = songsListBeans
                // This makes the next onProgress callback force the button into its playing state
                // once.
                isBackStop = true
                if (!goonPlay) {//播放指定歌曲
                    // Without a musicId, the first track of nowList is used. In that case
                    // musicBean is set here; otherwise it arrives through onMusicChanged.
                    // playWithListener starts the track and registers the listener in one call.
                    if (currentMusicId.isNullOrEmpty()) {
                        currentMusicId = songsListBeans.nowList?.getOrNull(0)?.musicId
                        musicBean = songsListBeans.nowList?.getOrNull(0)
                    }
                    PlayerManager.getInstance()
                            .playWithListener(currentMusicId, this@MusicPlayActivity, registerListenerName, playerListener)
                } else {//继续播放
                    // When continuing, the listener is only registered and no track is started.
                    PlayerManager.getInstance().addListener(registerListenerName, playerListener)

                    if (currentMusicId.isNullOrEmpty()) {
                        currentMusicId = songsListBeans.nowList?.getOrNull(0)?.musicId
                        musicBean = songsListBeans.nowList?.getOrNull(0)
                    }

                    //重置播放数据
                    songsListBeans.nowList?.let { list ->
                        for (item in list) {
                            if (currentMusicId == item.musicId) {
                                musicBean = item
                                break
                            }
                        }
                    }

                    if (musicBean == null) {
                        songsListBeans.latelyList?.let { list ->
                            for (item in list) {
                                if (currentMusicId == item.musicId) {
                                    musicBean = item
                                    break
                                }
                            }
                        }
                    }

                    if (musicBean == null) {
                        songsListBeans.likeList?.let { list ->
                            for (item in list) {
                                if (currentMusicId == item.musicId) {
                                    musicBean = item
                                    break
                                }
                            }
                        }
                    }
                    updateMusicInfo()
                }
                HealthLog.error("somao--", "currentMusicId  $currentMusicId")
                // Runs in both branches and hands the queue to the player based on appBusinessId.
                // Empty or unrecognised values use nowList with tag "-101". "104" uses latelyList
                // with tag "104". "105" or "102" use likeList with tag "105".
                when {
                    appBusinessId.isNullOrEmpty() -> {
                        MusicState.playTag = "-101"
                        PlayerManager.getInstance().playList(songsListBean?.nowList)
                    }
                    "104" == appBusinessId -> {
                        MusicState.playTag = "104"
                        PlayerManager.getInstance().playList(songsListBean?.latelyList)
                    }
                    "105" == appBusinessId || "102" == appBusinessId -> {
                        MusicState.playTag = "105"
                        PlayerManager.getInstance().playList(songsListBean?.likeList)
                    }
                    else -> {
                        MusicState.playTag = "-101"
                        PlayerManager.getInstance().playList(songsListBean?.nowList)
                    }
                }
            }

            override fun onFailure(code: Int, message: String?) {
                // The server message is shown as a toast, and the list state is not changed.
                UIToast.show(applicationContext, message)
            }
        }))
    }


    private fun updateMusicInfo() {
        if (musicBean == null) return
        if (musicBean!!.shareInfo != null && !musicBean!!.shareInfo.isNullOrEmpty()) {
            // The same list object is reused: it is cleared and refilled from the current bean.
            if (shareInfoList == null) {
                shareInfoList = ArrayList()
            } else {
                shareInfoList!!.clear()
            }
            shareInfoList!!.addAll(musicBean!!.shareInfo)
        }
        try {
            if (musicBean!!.covers != null && musicBean!!.covers.isNotEmpty()) {
                setImageBG(musicBean!!.covers[0].image)
            }
            //设置收藏点赞
            currentMusicId = musicBean!!.musicId
            // currentMusicId is synced first, so later like requests and 10021 events match this
            // bean.
            setZanView(musicBean!!.hasDig)

            // An empty or "null" title or subtitle leaves the previous text on screen.
            if (!musicBean!!.title.isNullOrEmpty() && musicBean!!.title != "null") {
                findViewById<TextView>(R.id.tv_music_title).text = musicBean!!.title
            }

            if (!musicBean!!.subTitle.isNullOrEmpty() && musicBean!!.subTitle != "null") {
                findViewById<TextView>(R.id.tv_music_subtitle).text = musicBean!!.subTitle
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 设置点赞状态
     */
    private var hasDig: Boolean = false//点赞状态
    /**
     * Used by like and unlike, by the share dialog and by 10021 matching. It is set from the
     * intent, the list fallback, updateMusicInfo and onMusicChanged.
     */
    private var currentMusicId: String? = null//记录当前播放
    /**
     * Stores the state in hasDig for onClick, then swaps the top drawable of tv_zan.
     */
    private fun setZanView(isSelect: Boolean) {
        hasDig = isSelect
        if (isSelect) {
            findViewById<AppCompatTextView>(R.id.tv_zan).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ResourcesCompat.getDrawable(resources, R.drawable.music_zan_yes, null), null, null)
        } else {
            findViewById<AppCompatTextView>(R.id.tv_zan).setCompoundDrawablesWithIntrinsicBounds(null,
                    ResourcesCompat.getDrawable(resources, R.drawable.music_zan_no, null), null, null)
        }
    }

    /**
     * 点赞
     */
    private fun requestLike() {
        // The "Fabulous" tracking event uses the displayed title. It is sent before the request,
        // so it is recorded even if the request fails.
        val map: MutableMap<String, Any?> = HashMap()
        map["business_id"] = currentMusicId
        map["business_name"] = findViewById<AppCompatTextView>(R.id.tv_music_title).text.toString()
        map["cate_type"] = "音乐"
        map["fabulous_operation"] = "点赞"
        UrlTracker.trackEvent("Fabulous", map)
        val ddest = DigRequest2("70011")
        ddest.addParams("contentId", currentMusicId)
        disposables.add(HttpTool.start(ddest, object : Response<String?> {
            override fun onSuccess(data: String?) {
                // On success the cached lists are patched so the list dialog matches without a
                // reload. The nowList and latelyList entries get hasDig = true, and musicBean is
                // inserted at the front of likeList.
                setZanView(true)
                EventBus.getDefault().post(MusicLikeEvent())
                if (songsListBean != null) {
                    songsListBean!!.nowList?.let { list ->
                        for (item in list) {
                            if (item.musicId == currentMusicId) {
                                item.hasDig = true
                                break
                            }
                        }
                    }
                    //添加到喜欢列表
                    if (musicBean != null) {
                        // A null or empty likeList is replaced by a new ArrayList before the
                        // insert.
                        if (songsListBean!!.likeList == null || songsListBean!!.likeList.isEmpty()) {
                            songsListBean!!.likeList = java.util.ArrayList<MusicBean>()
                        }
                        songsListBean!!.likeList?.add(0, musicBean!!)
                    }
                    songsListBean!!.latelyList?.let { list ->
                        for (item in list) {
                            if (item.musicId == currentMusicId) {
                                item.hasDig = true
                                break
                            }
                        }
                    }
                }
            }

            // Failures are ignored; the icon keeps its previous state.
            override fun onFailure(code: Int, message: String) {}
        }))
    }

    /**
     * 取消点赞
     */
    private fun requestUnlike() {
        val map: MutableMap<String, Any?> = HashMap()
        map["business_id"] = currentMusicId
        map["business_name"] = findViewById<AppCompatTextView>(R.id.tv_music_title).text.toString()
        map["cate_type"] = "音乐"
        map["fabulous_operation"] = "取消点赞"
        UrlTracker.trackEvent("Fabulous", map)
        val unDigRequest2 = UnDigRequest2("70011")
        unDigRequest2.addParams("contentId", currentMusicId)
        disposables.add(HttpTool.start(unDigRequest2, object : Response<String?> {
            override fun onSuccess(data: String?) {
                // Mirrors requestLike: the icon is cleared, MusicLikeEvent is posted, and the
                // entry is un-flagged in nowList and latelyList and removed from likeList.
                setZanView(false)
                EventBus.getDefault().post(MusicLikeEvent())
                if (songsListBean != null) {
                    songsListBean!!.nowList?.let { list ->
                        for (item in list) {
                            if (item.musicId == currentMusicId) {
                                item.hasDig = false
                                break
                            }
                        }
                    }
                    //从喜欢列表删除
                    if (songsListBean!!.likeList != null && !songsListBean!!.likeList.isNullOrEmpty()) {
                        songsListBean!!.likeList?.let { list ->
                            for (item in list) {
                                if (item.musicId == currentMusicId) {
                                    // Only the first matching entry is removed. The break right
                                    // after remove prevents a ConcurrentModificationException on
                                    // the next loop step.
                                    songsListBean!!.likeList?.remove(item)
                                    break
                                }
                            }
                        }
                    }
                    songsListBean!!.latelyList?.let { list ->
                        for (item in list) {
                            if (item.musicId == currentMusicId) {
                                item.hasDig = false
                                break
                            }
                        }
                    }
                }
            }

            override fun onFailure(code: Int, message: String) {

            }
        }))
    }

    /**
     * 设置循环方式
     */
    private fun updateLoopType(showToast: Boolean, considerLastType: Boolean) {
        // The stored mode is 0, 1 or 2, and one step wraps through % 3: 2 becomes 3, which becomes
        // 0. A stored 5 without a step reads as 2. Each mode sets its own icon.
        var currentValue = UserDefaults.getInstance().getValue("audioLoopType", 0)
        if (considerLastType) {
            currentValue++
        }
        currentValue %= 3
        when (currentValue) {
            0 -> {
                this.findViewById<TextView>(R.id.tv_loop_type).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        ResourcesCompat.getDrawable(resources, R.drawable.music_loop_list, null), null, null)
                if (showToast) UIToast.show(applicationContext, "顺序播放")
            }
            1 -> {
                this.findViewById<TextView>(R.id.tv_loop_type).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        ResourcesCompat.getDrawable(resources, R.drawable.music_suiji, null), null, null)
                if (showToast) UIToast.show(applicationContext, "随机播放")
            }
            2 -> {
                this.findViewById<TextView>(R.id.tv_loop_type).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        ResourcesCompat.getDrawable(resources, R.drawable.music_one, null), null, null)
                if (showToast) UIToast.show(applicationContext, "单曲循环")
            }
        }
        findViewById<TextView>(R.id.tv_loop_type).compoundDrawablePadding = UIUtils.dp2px(mActivity, 4)
        // The normalised mode is saved, so the next launch and the next tap continue from it.
        UserDefaults.getInstance().setValue("audioLoopType", currentValue)
    }

    /**
     * Set after each list load and cleared by the first progress callback that follows it.
     */
    private var isBackStop = false//列表加载后，首次进度回调时刷新播放按钮状态

    /**
     * Built lazily once, so the same object is passed to addListener and playWithListener and is
     * the one removed by name in onDestroy.
     */
    private val playerListener: PlaybackCallback by lazy {
        object : PlaybackAdapter() {
            override fun onStart() {
                super.onStart()
                findViewById<ImageButton>(R.id.ivPlayButton).isSelected = true
                findViewById<RippleBackground>(R.id.ripplebackground).startRippleAnimation()
            }

            override fun onStop() {
                super.onStop()
                findViewById<ImageButton>(R.id.ivPlayButton).isSelected = false
                findViewById<RippleBackground>(R.id.ripplebackground).stopRippleAnimation()
            }

            /**
             * Acts only once per list load: it marks the button as playing and clears the flag.
             */
            override fun onProgress(progress: Int) {
                if (isBackStop) {
                    findViewById<ImageButton>(R.id.ivPlayButton).isSelected = true
                    findViewById<RippleBackground>(R.id.ripplebackground).startRippleAnimation()
                    isBackStop = false
                }
            }

            /**
             * Each call resets the button and ripple to the stopped look and reports false.
             */
            override fun isPlaying(): Boolean {
                findViewById<ImageButton>(R.id.ivPlayButton).isSelected = false
                findViewById<RippleBackground>(R.id.ripplebackground).stopRippleAnimation()
                return false
            }

            /**
             * Replaces the shown bean and id, redraws the info and like icon, and shows the
             * playing state.
             */
            override fun onMusicChanged(musicBean: MusicBean?) {
                this@MusicPlayActivity.musicBean = musicBean
                currentMusicId = musicBean?.musicId
                updateMusicInfo()
                findViewById<ImageButton>(R.id.ivPlayButton).isSelected = true
                findViewById<RippleBackground>(R.id.ripplebackground).startRippleAnimation()
            }
        }
    }

    private fun shouldStopMusic(): Boolean {
        return if (backStopFlag == null) {
            false
        } else {
            backStopFlag == "0"
        }
    }

    override fun onResume() {
        super.onResume()
        PushConstants.flagD = false
    }

    companion object {
        /**
         * Every start variant adds FLAG_ACTIVITY_NEW_TASK so it can be called from a non-Activity
         * context.
         */
        fun start(context: Context, musicId: String) {
            val intent = Intent(context, MusicPlayActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("musicId", musicId)
            context.startActivity(intent)
        }

        fun start(context: Context, musicId: String, goonPlay: Boolean) {
            val intent = Intent(context, MusicPlayActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("musicId", musicId)
            intent.putExtra("goonPlay", goonPlay)
            context.startActivity(intent)
        }

        fun start(context: Context, musicId: String, goonPlay: Boolean, commonTags: String) {
            val intent = Intent(context, MusicPlayActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("musicId", musicId)
            intent.putExtra("goonPlay", goonPlay)
            intent.putExtra("commonTags", commonTags)
            context.startActivity(intent)
        }

        /**
         * Sends only a tag id, with no musicId, so the first track of the returned nowList is
         * played.
         */
        fun start(context: Context, tagId: Int) {
            val intent = Intent(context, MusicPlayActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("tagId", tagId.toString())
            context.startActivity(intent)
        }
    }
}
