/*
 * Shows a paged list of cards and keeps each music card's playing flag in step with the shared
 * PlayerManager. Loaded pages go through onLoadDataSuccess into the adapter. Taps on a play
 * control reach onPlayMusic, which pauses, resumes or starts a track. The player then reports back
 * through playerListener, whose callbacks rescan the rows and redraw those whose flag changed.
 * Each music card holds its items in a loosely typed field, so every scan reparses it with Gson
 * and writes the list back before notifying the row. registerKey ties the listener registrations
 * to this screen.
 */
package com.zendemex.health.ui.music

import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.common.constant.CardTypes
import com.zendemex.base.view.SwipeItemLayout
import com.zendemex.health.R
import app.notification.ListenerHub
import app.notification.PlaybackCallback
import app.notification.PlayerManager
import app.notification.PlaybackAdapter
import com.zendemex.health.base.ICommonCardActivity
import com.zendemex.health.bean.CommonCardItemBean
import com.zendemex.health.bean.MusicBean
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.bean.event.MusicLikeEvent
import app.request.UnDigRequest2
import com.zendemex.health.ui.common.adapter.ICommonAdapter
import app.util2.GsonUtils
import app.util2.UrlRouter
import app.util2.UrlTracker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 通用音乐列表
 */
open class CommonMusicListActivity : ICommonCardActivity<CommonCardBean<Any>>() {

    /**
     * Only preparePlayMusic writes these two ids; see there for how they shift between calls.
     */
    private var lastPlayingMusicId: String? = null
    private var playingMusicId: String? = null

    /**
     * Positions are shifted in preparePlayMusic the same way as the ids, and playingMusicPos is
     * printed by the player callbacks' log lines.
     */
    private var playingMusicPos: Int? = null
    private var lastPlayingMusicPos: Int? = null

    /**
     * onMusicChanged and onStart set this to true, while isPlaying and onStop set it to false.
     */
    private var musicPlaying: Boolean = false
    /**
     * Guard so that swipe-to-delete is wired only once, even when several loaded pages contain
     * cards that ask for it.
     */
    private var slideDeleteAdded = false

    /**
     * The class name plus the current milliseconds, so instances opened at different moments
     * register under different keys with PlayerManager and ListenerHub.
     */
    private var registerKey = CommonMusicListActivity::class.java.simpleName + System.currentTimeMillis()

    override fun initConfig() {
        // TypeToken keeps the generic element type so that Gson can parse the answer's page of
        // CommonCardBean.
        mJsonTypeToken = object : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>>>() {}.type
        // initView and setSlideSpecialDelete cast mAdapter to ICommonAdapter, so it must stay this
        // type.
        mAdapter = ICommonAdapter(this)
    }

    /**
     * Lazy, so the same listener object is passed to both addListener and playWithListener under
     * registerKey.
     */
    private val playerListener: PlaybackCallback by lazy {
        object : PlaybackAdapter() {

            /**
             * Its log line marks the end of playback. It clears the flag on every music card that
             * still has it, redraws only those rows, and returns false.
             */
            override fun isPlaying(): Boolean {
                Log.d("mylog", "音乐播放完成 ---  curPos is $playingMusicPos")
                musicPlaying = false
                val data = mAdapter?.items as List<CommonCardBean<Any>>
                if (data != null && data.isNotEmpty()) {
                    data.forEachIndexed { index, commonCardBean ->
                        when (commonCardBean.cardType) {
                            CardTypes.MUSIC -> {
                                val type = object : TypeToken<MutableList<CommonCardItemBean>>() {}.type
                                val list = GsonUtils.parseWithType<MutableList<CommonCardItemBean>>(commonCardBean.item, type)
                                // The first item of a music card carries both the id and the play
                                // flag, so each music card must hold at least one item.
                                if (list[0].isPlaying) {
                                    list[0].isPlaying = false
                                    commonCardBean.item = list
                                    mAdapter?.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                }
                return false
            }

            /**
             * musicPlaying is set before the null check, so a null bean still counts as playing.
             * Two passes follow: the first marks the card whose id matches, and the second clears
             * any other card still marked. Example: A is playing and B starts; pass one marks B,
             * pass two clears A.
             */
            override fun onMusicChanged(bean: MusicBean?) {
                musicPlaying = true
                bean ?: return
                val data = mAdapter?.items as List<CommonCardBean<Any>>
                Log.d("mylog", "音乐播放开始 -- " + " musicId is ${bean.musicId}")
                if (data != null && data.isNotEmpty()) {
                    data.forEachIndexed { index, commonCardBean ->
                        when (commonCardBean.cardType) {
                            CardTypes.MUSIC -> {
                                val type = object : TypeToken<MutableList<CommonCardItemBean>>() {}.type
                                val list = GsonUtils.parseWithType<MutableList<CommonCardItemBean>>(commonCardBean.item, type)
                                // An empty id and the literal text "null" are both treated as no
                                // id, so such cards are never marked.
                                if (!list[0].id.isNullOrEmpty() && list[0].id != "null") {
                                    if (list[0].id == bean.musicId) {
                                        list[0].isPlaying = true
                                        commonCardBean.item = list
                                        mAdapter?.notifyItemChanged(index)
                                    }
                                }
                            }
                        }
                    }
                    // This runs after the marking pass, so the newly marked card is skipped by the
                    // id comparison and stays marked.
                    data.forEachIndexed { index, commonCardBean ->
                        when (commonCardBean.cardType) {
                            CardTypes.MUSIC -> {
                                val type = object : TypeToken<MutableList<CommonCardItemBean>>() {}.type
                                val list = GsonUtils.parseWithType<MutableList<CommonCardItemBean>>(commonCardBean.item, type)
                                if (list[0].isPlaying) {
                                    if (!list[0].id.isNullOrEmpty()) {
                                        if (list[0].id != bean.musicId) {
                                            list[0].isPlaying = false
                                            commonCardBean.item = list
                                            mAdapter?.notifyItemChanged(index)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            /**
             * On resume, one pass does both jobs: it marks the card matching playingMusic and
             * clears any other marked card. If nothing is playing, it returns without touching the
             * rows.
             */
            override fun onStart() {
                Log.d("mylog", "音乐播放恢复 --  curPos is $playingMusicPos")
                musicPlaying = true
                val playMusic = PlayerManager.getInstance().playingMusic

                playMusic ?: return

                val data = mAdapter?.items as List<CommonCardBean<Any>>
                if (data != null && data.isNotEmpty()) {
                    data.forEachIndexed { index, commonCardBean ->

                        if (commonCardBean.cardType == CardTypes.MUSIC) {
                            val type = object : TypeToken<MutableList<CommonCardItemBean>>() {}.type
                            val list = GsonUtils.parseWithType<MutableList<CommonCardItemBean>>(commonCardBean.item, type)
                            if (!list[0].id.isNullOrEmpty() && list[0].id != "null") {
                                if (list[0].id == playMusic.musicId) {
                                    list[0].isPlaying = true
                                    commonCardBean.item = list
                                    mAdapter?.notifyItemChanged(index)
                                } else {
                                    if (list[0].isPlaying) {
                                        list[0].isPlaying = false
                                        commonCardBean.item = list
                                        mAdapter?.notifyItemChanged(index)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            /**
             * Reads currentMusic rather than playingMusic and only needs it to be non-null. Every
             * marked card with a usable id is cleared, whatever its id.
             */
            override fun onStop() {
                Log.d("mylog", "音乐播放暂停 --  curPos is $playingMusicPos")
                musicPlaying = false
                val playMusic = PlayerManager.getInstance().currentMusic
                playMusic ?: return

                val data = mAdapter?.items as List<CommonCardBean<Any>>
                if (data != null && data.isNotEmpty()) {
                    data.forEachIndexed { index, commonCardBean ->

                        if (commonCardBean.cardType == CardTypes.MUSIC) {
                            val type = object : TypeToken<MutableList<CommonCardItemBean>>() {}.type
                            val list = GsonUtils.parseWithType<MutableList<CommonCardItemBean>>(commonCardBean.item, type)
                            if (!list[0].id.isNullOrEmpty() && list[0].id != "null") {
                                if (list[0].isPlaying) {
                                    list[0].isPlaying = false
                                    commonCardBean.item = list
                                    mAdapter?.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                }
            }

            /**
             * Progress updates do not change any row.
             */
            override fun onProgress(progress: Int) {
            }
        }
    }

    override fun initView() {
        super.initView()
        val layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Both lookups find the same RecyclerView. The layout manager is set first, then the
        // adapter.
        findViewById<RecyclerView>(R.id.recycle_list).let {
            it.layoutManager = layoutManager
        }
        findViewById<RecyclerView>(R.id.recycle_list).let {
            it.adapter = mAdapter
        }
        (mAdapter as ICommonAdapter).setOnPlayMusicListener(object : ICommonAdapter.OnPlayMusicListener {

            // When play is true, the tapped row is currently playing, so the tap pauses. When it
            // is false, the tap resumes or starts a track.
            override fun onPlayMusic(musicId: String, pos: Int, play: Boolean) {
                Log.d("mylog", "playMusic ---- $play")
                if (play) {
                    PlayerManager.getInstance().pause()
                    val data = mAdapter?.items as List<CommonCardBean<Any>>
                    if (data != null && data.isNotEmpty()) {
                        // The matching row is cleared right here, and onStop later clears any
                        // marked row as well.
                        data.forEachIndexed { index, commonCardBean ->
                            val type = object : TypeToken<MutableList<CommonCardItemBean>>() {}.type
                            val list = GsonUtils.parseWithType<MutableList<CommonCardItemBean>>(commonCardBean.item, type)
                            if (!list[0].id.isNullOrEmpty()) {
                                if (list[0].id == musicId) {
                                    list[0].isPlaying = false
                                    commonCardBean.item = list
                                    mAdapter?.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                } else {
                    // The same track resumes from where it paused. A different track, or nothing
                    // loaded at all, goes through preparePlayMusic.
                    val playMusic = PlayerManager.getInstance().playingMusic
                    if (playMusic != null) {
                        if (playMusic.musicId == musicId) {
                            PlayerManager.getInstance().resume()
                        } else {
                            preparePlayMusic(musicId, pos)
                        }
                    } else {
                        preparePlayMusic(musicId, pos)
                    }
                }
            }

            // Only rows with a usable scheme open it and register playerListener under
            // registerKey; an empty or "null" scheme does nothing.
            override fun onItemClick(music: CommonCardItemBean) {
                val scheme = music.scheme
                if (!scheme.isNullOrEmpty() && scheme != "null") {
                    UrlRouter.getInstance().openUrl(this@CommonMusicListActivity, scheme)
                    Log.d("mylog", "key is ${registerKey}")
                    PlayerManager.getInstance().addListener(registerKey, playerListener)
                }
            }
        })
    }

    /**
     * Before the page is shown, an EXPAND card adds its widget, and a music card with slideType
     * "1" turns on swipe-to-delete. Both checks run on the raw list, before filtering.
     */
    override fun onLoadDataSuccess(list: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?) {
        list.forEach {
            if (it.cardType == CardTypes.EXPAND) {
                addExpandWidget(it)
            }
            if (it.cardType == CardTypes.MUSIC) {
                if (!it.slideType.isNullOrEmpty() && it.slideType != "null") {
                    if (it.slideType == "1") {
                        setSlideSpecialDelete()
                    }
                }
            }
        }
        // isFirstPage decides whether the filtered and grouped cards replace the list or are
        // appended to it.
        mAdapter?.setOrAppendItems(isFirstPage(), dealCardGroup(filterList(list)))
    }

    override fun onDestroy() {
        PlayerManager.getInstance().playById(registerKey)
        // Removes this screen's listener from ListenerHub by registerKey before the base class
        // tears down.
        ListenerHub.getInstance().removeListener(registerKey)
        super.onDestroy()
    }

    /**
     * Playback starts with playerListener registered under registerKey, and then the ids and
     * positions shift. Example: the first call with id "a" at pos 3 sets lastPlayingMusicId to "a"
     * and playingMusicPos to 3. A second call with "b" at pos 5 sets playingMusicId to "a",
     * lastPlayingMusicId to "b", lastPlayingMusicPos to 3 and playingMusicPos to 5.
     */
    private fun preparePlayMusic(musicId: String, pos: Int) {
        PlayerManager.getInstance().playWithListener(musicId, this, registerKey, playerListener)
        if (!lastPlayingMusicId.isNullOrEmpty() && lastPlayingMusicId != "null") {
            playingMusicId = lastPlayingMusicId
            lastPlayingMusicId = musicId
        }
        // This runs after the block above, which has already left the id non-empty, so it fires
        // only on the first usable call.
        if (lastPlayingMusicId.isNullOrEmpty() || lastPlayingMusicId == "null") {
            lastPlayingMusicId = musicId
        }
        if (playingMusicPos != null) {
            lastPlayingMusicPos = playingMusicPos
            playingMusicPos = pos
        }
        if (playingMusicPos == null) {
            playingMusicPos = pos
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        // A success state or state 1 reloads from the first page, and both checks can fire for the
        // same event.
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state)) {
            requestData(true)
        }
        if (1 == loginStateEvent.state) {
            requestData(true)
        }
    }


    /**
     * slideDeleteAdded makes repeated calls return early. The touch listener adds no overrides, so
     * swipe handling comes entirely from SwipeItemLayout.OnSwipeItemTouchListener.
     */
    private fun setSlideSpecialDelete() {
        if (slideDeleteAdded) {
            return
        }
        slideDeleteAdded = true
        findViewById<RecyclerView>(R.id.recycle_list).addOnItemTouchListener(
            object : SwipeItemLayout.OnSwipeItemTouchListener(this) {

            })
        (mAdapter as ICommonAdapter).setOnItemDelListener(object : ICommonAdapter.OnItemDelListener {

            override fun onItemDel(id: String, pos: Int) {
                // Deleting a row is handled as an unlike of that music id.
                unLike(id, pos)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: MusicLikeEvent) {
        // Any like change reloads the list from the first page.
        requestData(true)
    }
    private fun unLike(musicId: String, pos: Int) {
        val params = HashMap<String, Any?>()
        params["business_id"] = musicId
        // pos is used only to read the title for tracking, so it must be a valid adapter index
        // when this runs.
        params["business_name"] = mAdapter?.items?.get(pos)?.title
        params["cate_type"] = "音乐"
        params["fabulous_operation"] = "取消点赞"
        // The tracking event is sent before the request and whatever its outcome.
        UrlTracker.trackEvent("Fabulous", params)
        val request = UnDigRequest2("70011")
        request.addParams("contentId", musicId)
        // The request's disposable is added to disposables along with the screen's other requests.
        disposables.add(HttpTool.start(request, object : Response<String> {
            override fun onSuccess(data: String?) {
                // The response body is not used; this shadows it with the adapter's current items.
                val data = mAdapter?.items as List<CommonCardBean<Any>>
                Log.d("mylog", "del pos is $pos")
                if (data != null && data.isNotEmpty()) {
                    // The list may have changed while the request was running, so the row is
                    // looked up again by music id.
                    val index = data.indexOfFirst { card ->
                        card.cardType == CardTypes.MUSIC && GsonUtils.parseWithType<List<CommonCardItemBean>>(
                            card.item,
                            object : TypeToken<List<CommonCardItemBean>>() {}.type
                        ).firstOrNull()?.id == musicId
                    }
                    // indexOfFirst gives -1 when no music card has this id, and then nothing is
                    // removed.
                    if (index >= 0) {
                        (data as ArrayList<CommonCardBean<Any>>).removeAt(index)
                        mAdapter?.run {
                            notifyItemRemoved(index)
                            // Rebinds the rows after the removed one so they get their new
                            // positions. Example: removing row 2 from 5 items leaves size 4 and
                            // refreshes 2 rows starting at 2.
                            notifyItemRangeChanged(index, data.size - index)
                            // Removing the last row triggers a reload from the first page.
                            if (hasItems().not()) {
                                requestData(true)
                            }
                        }
                    }
                }
            }

            // Failures are ignored, and the row stays in the list.
            override fun onFailure(code: Int, msg: String) {
            }
        }))
    }
}
