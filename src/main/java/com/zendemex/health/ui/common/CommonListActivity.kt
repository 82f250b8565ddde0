/*
 * Shows a vertical list of cards loaded through the ICommonCardActivity base and keeps the playing
 * flag on music cards in step with the shared PlayerManager. Adapter callbacks drive playback: a
 * tap on a card opens its scheme, and the play button pauses, resumes or starts a track.
 * PlayerManager then reports back through one lazily built listener. Every listener callback
 * re-parses each MUSIC_ITEM card's item into a list, changes isPlaying on its first entry, writes
 * the list back into the card and refreshes only the rows that changed. Music cards with slideType
 * "1" turn on swipe-to-delete, which sends an unlike request and removes the row once it succeeds.
 */
package com.zendemex.health.ui.common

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
import com.zendemex.base.common.constant.CardType
import com.zendemex.base.view.SwipeItemLayout
import com.zendemex.health.R
import app.notification.ListenerHub
import com.zendemex.health.audio.play.OnPlayerEventListener
import app.notification.PlayerManager
import app.notification.PlaybackAdapter
import app.notification.PlaybackCallback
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

class CommonListActivity : ICommonCardActivity<CommonCardBean<Any>>() {

    /**
     * Current and previous track id and row position, written only by preparePlayMusic; a stored
     * "null" string counts as no id there.
     */
    private var mPlayingMusicId: String? = null
    private var mLastPlayingMusicId: String? = null
    private var mPlayingMusicPos: Int? = null
    private var mLastPlayingMusicPos: Int? = null
    /**
     * Set by the playback callbacks: true on start or track change, false on stop or in isPlaying.
     */
    private var mMusicPlaying = false
    /**
     * Key used to register mPlayerListener with PlayerManager and to remove it from ListenerHub in
     * onDestroy; the millisecond suffix makes the key differ between instances created at
     * different times.
     */
    private var mRegisterPlayListenerName =
        CommonListActivity::class.java.simpleName + System.currentTimeMillis()

    override fun initConfig() {
        // The base class parses pages with this type, so each card's item stays untyped (Any)
        // until the music code parses it again as a list of CommonCardItemBean.
        mJsonTypeToken = object : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>>>() {}.type
        mAdapter = ICommonAdapter(this)
    }

    override fun initView() {
        // The base setup runs first, then the list gets a vertical, non-reversed layout and shares
        // mAdapter.
        super.initView()
        findViewById<RecyclerView>(R.id.recycle_list).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycle_list).adapter = mAdapter


        (mAdapter as ICommonAdapter).setOnPlayMusicListener(object :
            ICommonAdapter.OnPlayMusicListener {


            override fun onItemClick(music: CommonCardItemBean) {
                // A blank scheme or the literal string "null" does nothing. After a scheme opens,
                // the listener is registered again so the list still follows playback started from
                // the opened page.
                if (!music.scheme.isNullOrEmpty() && music.scheme != "null") {
                    UrlRouter.getInstance().openUrl(this@CommonListActivity, music.scheme!!)
                    Log.d("mylog", "key is $mRegisterPlayListenerName")
                    PlayerManager.getInstance()
                        .addListener(mRegisterPlayListenerName, mPlayerListener)
                }
            }

            // isPlaying is the row's state at the moment of the tap: true means the tap is a
            // pause, false means play.
            override fun onPlayMusic(musicId: String, pos: Int, isPlaying: Boolean) {
                Log.d("mylog", "playMusic ---- $isPlaying")
                if (isPlaying) {
                    // The matching card is cleared right after pause() instead of waiting for
                    // onStop. Only rows whose first item id equals musicId are refreshed.
                    PlayerManager.getInstance().pause()
                    val cards = mAdapter?.items as List<CommonCardBean<Any>>
                    if (cards.isNotEmpty()) {
                        cards.forEachIndexed { i, df ->
                            if (df.cardType != CardType.MUSIC_ITEM) return@forEachIndexed
                            val list = GsonUtils.parseWithType<List<CommonCardItemBean>>(
                                df.item,
                                object : TypeToken<List<CommonCardItemBean>>() {}.type
                            )
                            // Only the first item of each music card is looked at. A card whose
                            // item list is empty is skipped.
                            if (list.isNotEmpty() && !list[0].id.isNullOrEmpty() && list[0].id == musicId) {
                                list[0].isPlaying = false
                                // The parsed list with the changed flag replaces the card's item,
                                // so the adapter renders the new state after notifyItemChanged.
                                df.item = list
                                mAdapter?.notifyItemChanged(i)
                            }
                        }
                    }

                } else {
                    // 先检查当前正在播放的音乐，然后再确定是否切换播放的音乐
                    val playingMusic = PlayerManager.getInstance().playingMusic
                    // If the same track is already loaded, it resumes where it stopped. Any other
                    // track, or no track at all, goes through preparePlayMusic, which starts
                    // playback and records the ids and positions.
                    if (playingMusic != null) {
                        if (playingMusic.musicId == musicId) {
                            PlayerManager.getInstance().resume()
                        } else {
                            preparePlayMusic(musicId, pos)
                        }
                    } else {
                        preparePlayMusic(musicId, pos)
                    }
                }
            }
        })
    }

    private fun setSlideSpecialDelete() {
        // onLoadDataSuccess can call this for every page, so the flag makes sure the swipe touch
        // listener and the delete callback are installed only once.
        if (mAddSlideDel) {
            return
        }
        mAddSlideDel = true
        findViewById<RecyclerView>(R.id.recycle_list)
            .addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(this))
        (mAdapter as ICommonAdapter).setOnItemDelListener(object :
            ICommonAdapter.OnItemDelListener {
            override fun onItemDel(id: String, pos: Int) {
                // A swiped delete is handled as an unlike of that music id. The row is removed
                // only after the server accepts it.
                unLike(id, pos)
            }
        })
    }


    /**
     * 准备播放音乐：改变播放状态
     */
    private fun preparePlayMusic(musicId: String, pos: Int) {
        // Starts playback and registers mPlayerListener under this activity's key in the same
        // call. The bookkeeping follows. Example: first call ("a", 2) leaves id "a" and pos 2 with
        // both last values null; a later call ("b", 5) moves them to last "a"/2 and sets current
        // "b"/5.
        PlayerManager.getInstance()
            .playWithListener(musicId, this, mRegisterPlayListenerName, mPlayerListener)
        val id = mPlayingMusicId

        if (id.isNullOrEmpty() || id == "null") {
            mPlayingMusicId = musicId
        }

        if (!id.isNullOrEmpty() && id != "null") {
            mLastPlayingMusicId = id
            mPlayingMusicId = musicId
        }

        var lastPosition = mPlayingMusicPos

        if (lastPosition == null) {
            mPlayingMusicPos = pos
        }

        if (lastPosition != null) {
            mLastPlayingMusicPos = lastPosition
            mPlayingMusicPos = pos
        }
    }

    private var mAddSlideDel = false

    /**
     * Runs for every loaded page. Expand-widget cards go to addExpandWidget. A music card needs
     * slideType exactly "1" to enable swipe delete; the null and "null" checks only exclude cases
     * that could never equal "1".
     */
    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?) {
        data.forEach {
            if (it.cardType == CardType.EXPAND_WIDGET) {
                addExpandWidget(it)
            }

            if (it.cardType == CardType.MUSIC_ITEM && !it.slideType.isNullOrEmpty() && it.slideType != "null" && it.slideType == "1") {
                setSlideSpecialDelete()
            }
        }
        val filterList = filterList(data)
        // The base filterList and dealCardGroup shape the page, and isFirstPage() tells
        // setOrAppendItems whether the page is the first one.
        mAdapter?.setOrAppendItems(isFirstPage(), dealCardGroup(filterList))
    }


    /**
     * lazy yields one instance, so every addListener and playWithListener call registers the same
     * object under the same key.
     */
    private val mPlayerListener: PlaybackCallback by lazy {
        object : PlaybackAdapter() {
            /**
             * Marks the card whose first item id matches the manager's playingMusic and clears any
             * other card still marked. Rows that already hold the right state are not refreshed.
             */
            override fun onStart() {
                Log.d("mylog", "音乐播放恢复 --  curPos is $mPlayingMusicPos")
                mMusicPlaying = true
                val playingMusic = PlayerManager.getInstance().playingMusic
                if (playingMusic != null) {
                    val cards = mAdapter?.items as List<CommonCardBean<Any>>
                    if (cards.isNotEmpty()) {
                        cards.forEachIndexed { index, df ->
                            if (df.cardType == CardType.MUSIC_ITEM) {
                                val decode = df.item
                                val list = GsonUtils.parseWithType<List<CommonCardItemBean>>(
                                    decode,
                                    object : TypeToken<List<CommonCardItemBean>>() {}.type
                                )
                                // Cards whose first item has an empty id or the string "null" are
                                // left untouched in every callback.
                                if (list.isNotEmpty() && !list[0].id.isNullOrEmpty() && list[0].id != "null") {
                                    if (list[0].id == playingMusic.musicId) {
                                        list[0].isPlaying = true
                                        df.item = list
                                        mAdapter?.notifyItemChanged(index)
                                    } else {
                                        if (list[0].isPlaying) {
                                            list[0].isPlaying = false
                                            df.item = list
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
             * Reads currentMusic rather than playingMusic and goes on only when it is non-null. It
             * then clears every marked card no matter which id it holds.
             */
            override fun onStop() {
                Log.d("mylog", "音乐播放暂停 --  curPos is $mPlayingMusicPos")
                mMusicPlaying = false
                val playingMusic = PlayerManager.getInstance().currentMusic
                if (playingMusic != null) {
                    val cards = mAdapter?.items as List<CommonCardBean<Any>>
                    if (cards.isNotEmpty()) {
                        cards.forEachIndexed { index, df ->
                            if (df.cardType == CardType.MUSIC_ITEM) {
                                val decode = df.item
                                val list = GsonUtils.parseWithType<List<CommonCardItemBean>>(
                                    decode,
                                    object : TypeToken<List<CommonCardItemBean>>() {}.type
                                )
                                if (list.isNotEmpty() && !list[0].id.isNullOrEmpty() && list[0].id != "null") {
                                    if (list[0].isPlaying) {
                                        list[0].isPlaying = false
                                        df.item = list
                                        mAdapter?.notifyItemChanged(index)
                                    }
                                }
                            }
                        }
                    }

                }
            }

            /**
             * Two passes keep the old and the new row from both showing as playing. Example: A
             * marked and B starts: the first pass marks B, the second clears A because its id
             * differs. mMusicPlaying is set true even when musicBean is null.
             */
            override fun onMusicChanged(musicBean: MusicBean?) {
                mMusicPlaying = true
                // 设置当前状态为播放中
                if (musicBean == null) return
                val cards = mAdapter?.items as List<CommonCardBean<Any>>
                Log.d("mylog", "音乐播放开始 --  musicId is ${musicBean.musicId}")
                if (cards.isNotEmpty()) {
                    var list: List<CommonCardItemBean>
                    cards.forEachIndexed { pos, df ->
                        if (df.cardType == CardType.MUSIC_ITEM) {
                            val decode = df.item
                            // The list declared above is reassigned for each card, so no state
                            // carries over from one card to the next.
                            list = GsonUtils.parseWithType<List<CommonCardItemBean>>(
                                decode,
                                object : TypeToken<List<CommonCardItemBean>>() {}.type
                            )
                            if (list.isNotEmpty() && !list[0].id.isNullOrEmpty() && list[0].id != "null") {
                                if (list[0].id == musicBean.musicId) {
                                    list[0].isPlaying = true
                                    df.item = list
                                    mAdapter?.notifyItemChanged(pos)
                                }
                            }
                        }
                    }
                    cards.forEachIndexed { pos, df ->
                        if (df.cardType == CardType.MUSIC_ITEM) {
                            val decode = df.item
                            list = GsonUtils.parseWithType<List<CommonCardItemBean>>(
                                decode,
                                object : TypeToken<List<CommonCardItemBean>>() {}.type
                            )
                            if (list.isNotEmpty() && list[0].isPlaying) {
                                if (!list[0].id.isNullOrEmpty() && list[0].id != musicBean.musicId) {
                                    list[0].isPlaying = false
                                    df.item = list
                                    mAdapter?.notifyItemChanged(pos)
                                }
                            }
                        }
                    }
                }
            }

            /**
             * Clears the playing flag on every music card, sets mMusicPlaying false and always
             * returns false.
             */
            override fun isPlaying(): Boolean {
                Log.d("mylog", "音乐播放完成 ---  curPos is $mPlayingMusicPos")
                mMusicPlaying = false
                // 代表播放完成，将对应的item状态设置为未播放
                val cards = mAdapter?.items as List<CommonCardBean<Any>>
                if (cards.isNotEmpty()) {
                    var list: List<CommonCardItemBean>
                    cards.forEachIndexed { pos, df ->
                        if (df.cardType == CardType.MUSIC_ITEM) {
                            val decode = df.item
                            list = GsonUtils.parseWithType<List<CommonCardItemBean>>(
                                decode,
                                object : TypeToken<List<CommonCardItemBean>>() {}.type
                            )
                            if (list.isNotEmpty() && list[0].isPlaying) {
                                list[0].isPlaying = false
                                df.item = list
                                mAdapter?.notifyItemChanged(pos)
                            }
                        }
                    }
                }

                return false
            }

            /**
             * Progress updates do not affect the list.
             */
            override fun onProgress(progress: Int) {}

        }
    }

    /**
     * 取消点赞，成功后从列表中移除对应的item
     */
    private fun unLike(musicId: String, pos: Int) {
        // The tracking event is sent before the request, so it is recorded even if the unlike
        // later fails. The title comes from the row at pos as the swipe reported it.
        val map = HashMap<String, Any?>()
        map["business_id"] = musicId
        map["business_name"] = mAdapter?.items?.get(pos)?.title
        map["cate_type"] = "音乐"
        map["fabulous_operation"] = "取消点赞"
        UrlTracker.trackEvent("Fabulous", map)
        // The request is kept in disposables together with the screen's other work.
        disposables.add(HttpTool.start(UnDigRequest2("70011").apply {
            addParams("contentId", musicId)
        }, object : Response<String> {
            override fun onSuccess(data: String?) {
                val list = mAdapter?.items as List<CommonCardBean<Any>>
                // The list may have been reloaded while the request was in flight, so the row is
                // looked up again by music id. The removal requires the adapter's items to be
                // an ArrayList.
                val index = list.indexOfFirst { df ->
                    df.cardType == CardType.MUSIC_ITEM && GsonUtils.parseWithType<List<CommonCardItemBean>>(
                        df.item,
                        object : TypeToken<List<CommonCardItemBean>>() {}.type
                    ).firstOrNull()?.id == musicId
                }
                if (index >= 0) {
                    (list as ArrayList<CommonCardBean<Any>>).removeAt(index)
                    mAdapter?.let {
                        it.notifyItemRemoved(index)
                        // When the last row is removed, the first page is requested again instead
                        // of leaving an empty list.
                        if (!it.hasItems()) requestData(true)
                    }
                }
            }

            // On failure the row stays in the list and nothing is shown.
            override fun onFailure(errorCode: Int, msg: String) {
                // 取消点赞失败时不做处理
            }
        }))
    }

    override fun onDestroy() {
        // Both calls use the same key that registered the listener, and they run before
        // super.onDestroy().
        PlayerManager.getInstance().playById(mRegisterPlayListenerName)
        ListenerHub.getInstance().removeListener(mRegisterPlayListenerName)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        // Any state that isLoginSuccess accepts reloads from the first page.
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state)) {
            // 更新界面
            requestData(true)
        }

        // This check is separate from the one above, so one event can trigger two reloads when
        // both match.
        if (1 == loginStateEvent.state) {
            requestData(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: MusicLikeEvent) {
        // Any like change elsewhere reloads the list from the first page, whatever the event
        // holds.
        requestData(true)
    }

}
