/*
 * Keeps a chat screen's assistant features in step with the shared music player and with local
 * storage. Player callbacks find chat rows whose message type is "33" and whose first card type
 * equals CODE_135, re-parse that row's music list, set the playing and progress flags, write the
 * list back and refresh the row. State is shared through MusicState.playingPosition, mLastProgress
 * and button and picker views that are created once and then reused. History goes from the
 * database through getAllHistory onto the "key_history" bus, and registerHistoryCallback picks it
 * up. The given context must be a ChatActivity, because most methods cast it to one.
 */
package app.chat.logic

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.config.AppConstants.EventCodes
import app.course.subject.view.ActivityProvider
import app.health.util.HealthLog
import app.health.util.StringUtils
import app.music.playbar.MusicState
import app.notification.PlaybackAdapter
import app.notification.PlaybackCallback
import app.notification.PlayerManager
import app.util2.DisplayUtils
import app.util2.GsonUtils
import app.util2.UrlTracker
import app.util3.AppContextHolder
import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.dao.data.RobotData
import com.zendemex.base.dao.database.HealthDatabase
import com.zendemex.health.bean.MusicBean
import com.zendemex.health.bean.ReportItemBean
import com.zendemex.health.bean.RobotChatBean
import com.zendemex.health.health_util.bus.RainDataBus
import com.zendemex.health.im.PacketResponseBean
import com.zendemex.im.entity.ChatCommentBean
import com.zendemex.im.entity.ChatCommentBean.UserBean
import com.zendemex.im.entity.MessageExtBean
import com.zendemex.im.ui.ChatActivity
import com.zendemex.im.ui.widget.RobotButtonView
import com.zendemex.im.ui.widget.RobotMoreButtonView
import com.zendemex.im.view.RobotChatMoreSelectStyleFirstView
import com.zendemex.im.view.RobotChatMoreSelectStyleSecondView
import com.zendemex.im.widget.RobotScoreBarView
import dialog.helper.DialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * provider is used only to look up the content frame; context is cast to ChatActivity by the
 * player callbacks, the report dialog and the history callback, and that cast throws
 * ClassCastException for any other Context.
 */
class ChatLogic(val provider: ActivityProvider, val context: Context) {
    /**
     * The four view fields start out null, are built on first use and are then reused, so later
     * calls only push new data into the same instances.
     */
    private var robotButtonView: RobotButtonView? = null
    private var robotMoreButtonView: RobotMoreButtonView? = null
    private var selectStyleFirstView: RobotChatMoreSelectStyleFirstView? = null
    private var selectStyleTwoView: RobotChatMoreSelectStyleSecondView? = null
    /**
     * This is the activity's content FrameLayout; the floating robot button rows are added to it
     * directly, on top of the chat layout.
     */
    private val mRootView by lazy {
        provider.findViewById(android.R.id.content) as FrameLayout
    }

    /**
     * Built lazily as one object, so each getListener call hands out the same callback, and that
     * callback reads and writes the row state shared below.
     */
    private val mPlayerListener by lazy {
        object : PlaybackAdapter() {
            /**
             * Updates only the row at playingPosition and only while the player reports a current
             * track; the row item is cast to PacketResponseBean without a check.
             */
            override fun onProgress(progress: Int) {
                PlayerManager.getInstance().apply {
                    val musicBean = currentMusic ?: return
                    val cardList =
                        (context as ChatActivity).chatAdapter.items[playingPosition] as PacketResponseBean<ChatCommentBean>

                    // When data is null the comparison reads null != "33", which is true, so null
                    // data also returns here before the null check on the next line.
                    if (cardList.data?.messageTyp != "33")
                        return
                    cardList.data ?: return
                    val extBean: MessageExtBean = cardList.data.extBean
                    val cardBeanList = extBean.aiCardList

                    if (cardBeanList.isNullOrEmpty()) {
                        return
                    }
                    // The cards go through a JSON round trip so that item can then be handed to
                    // convertMusicList. The music list is read from aiCardList, but the card type
                    // is taken from cardList[0], so cardList must not be empty.
                    val parseCardList = convertCardList<List<MusicBean>>(cardBeanList)
                    if (parseCardList.isNullOrEmpty()) {
                        return
                    }
                    if (extBean.cardList[0].cardType == EventCodes.CODE_135) {
                        // convertMusicList returns freshly parsed beans, so the flags set below
                        // reach the row only through the write-back that starts at the play flag.
                        val musicList = convertMusicList(parseCardList[0].item)
                        val iterator = musicList.iterator()
                        for (musicBean1 in iterator) {
                            // Progress is throttled, so the matching track gets a new value only
                            // after it has moved at least 1000 from the last one recorded. For
                            // example, with mLastProgress at 4000, a progress of 4600 is skipped,
                            // and 5000 is stored, after which mLastProgress becomes 5000.
                            if (Math.abs(progress - mLastProgress) >= 1000 && StringUtils.isNotEmpty(
                                    musicBean1.musicId
                                ) && musicBean1.musicId == musicBean.musicId
                            ) {
                                musicBean1.progress = progress
                                musicBean1.playing = true
                                mLastProgress = progress.toLong()
                                break
                            }
                        }

                        // This write-back and the notifyItemChanged call run on every progress
                        // callback that gets this far, even when the throttle skipped the track
                        // update.
                        cardBeanList[0].play = true
                        cardBeanList[0].item = musicList
                        extBean.aiCardList = cardBeanList
                        cardList.data.extBean = extBean
                        (context as ChatActivity).chatAdapter.notifyItemChanged(playingPosition)
                    }
                }
            }

            /**
             * Clears the playing flag on every music row and marks its first card as not playing,
             * but leaves each track's stored progress alone, so onStart can seek back to it later.
             */
            override fun onStop() {
                super.onStop()
                Log.d("mylog", "音乐播放暂停 --  curPos is onPlayerPause   $playingPosition")
                for (i in 0 until (context as ChatActivity).chatAdapter.items.size) {
                    val cardList =
                        context.chatAdapter.items[i] as PacketResponseBean<ChatCommentBean>
                    if (cardList.data?.messageTyp != "33")
                        continue
                    cardList.data ?: continue
                    val extBean: MessageExtBean = cardList.data.extBean
                    val cardBeanList = extBean.aiCardList
                    if (cardBeanList.isNullOrEmpty()) {
                        continue
                    }
                    val parseCardList = convertCardList<List<MusicBean>>(cardBeanList)
                    if (parseCardList.isNullOrEmpty()) {
                        continue
                    }
                    if (extBean.cardList[0].cardType == EventCodes.CODE_135) {
                        val musicList = convertMusicList(parseCardList[0].item)
                        val iterator = musicList.iterator()
                        while (iterator.hasNext()) {
                            iterator.next().playing = false
                        }
                        cardBeanList[0].play = false
                        cardBeanList[0].item = musicList
                        extBean.aiCardList = cardBeanList
                        cardList.data.extBean = extBean
                        context.chatAdapter.notifyItemChanged(i)
                    }
                }
            }

            /**
             * Every call resets mLastProgress and clears both playing and progress on every track
             * of every music row, and the method always returns false.
             */
            override fun isPlaying(): Boolean {
                mLastProgress = 0
                // 音乐播放完成
                Log.d("mylog", "音乐播放完成 ---  curPos is onPlayComplete   $playingPosition")
                for (i in 0 until (context as ChatActivity).chatAdapter.items.size) {
                    val cardList =
                        context.chatAdapter.items[i] as PacketResponseBean<ChatCommentBean>
                    if (cardList.data?.messageTyp != "33")
                        continue
                    cardList.data ?: continue
                    val extBean: MessageExtBean = cardList.data.extBean
                    val cardBeanList = extBean.aiCardList
                    if (cardBeanList.isNullOrEmpty()) {
                        continue
                    }
                    val parseCardList = convertCardList<List<MusicBean>>(cardBeanList)
                    if (parseCardList.isNullOrEmpty()) {
                        continue
                    }
                    if (extBean.cardList[0].cardType == EventCodes.CODE_135) {
                        val musicList = convertMusicList(parseCardList[0].item)
                        val iterator = musicList.iterator()
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            next.playing = false
                            next.progress = 0
                        }
                        cardBeanList[0].play = false
                        cardBeanList[0].item = musicList
                        extBean.aiCardList = cardBeanList
                        cardList.data.extBean = extBean
                        context.chatAdapter.notifyItemChanged(i)
                    }
                }
                return false
            }

            /**
             * Shows the activity's floating window once the player reports that it is prepared.
             */
            override fun onPrepared() {
                super.onPrepared()
                (context as ChatActivity).showFloatWindow()
            }

            /**
             * Handles the change in two passes. First it clears the flags on every music row
             * except the playing one. Then, on the playing row, it marks the track whose musicId
             * matches bean.
             */
            override fun onMusicChanged(bean: MusicBean?) {
                super.onMusicChanged(bean)
                // 替换音乐
                Log.d("mylog", "跟换音乐 ---  curPos is onChange  $playingPosition")
                mLastProgress = 0
                for (i in 0 until (context as ChatActivity).chatAdapter.items.size) {
                    // The playing row is skipped here because the second pass below rewrites it
                    // with the new track.
                    if (i == playingPosition) continue
                    val cardList =
                        context.chatAdapter.items[i] as PacketResponseBean<ChatCommentBean>
                    if (cardList.data?.messageTyp != "33")
                        continue
                    cardList.data ?: continue
                    val extBean: MessageExtBean = cardList.data.extBean
                    val cardBeanList = extBean.aiCardList
                    if (cardBeanList.isNullOrEmpty()) {
                        continue
                    }
                    val parseCardList = convertCardList<List<MusicBean>>(cardBeanList)
                    if (parseCardList.isNullOrEmpty()) {
                        continue
                    }
                    if (extBean.cardList[0].cardType == EventCodes.CODE_135) {
                        val musicList = convertMusicList(parseCardList[0].item)
                        val iterator = musicList.iterator()
                        while (iterator.hasNext()) {
                            iterator.next().playing = false
                        }
                        cardBeanList[0].play = false
                        cardBeanList[0].item = musicList
                        extBean.aiCardList = cardBeanList
                        cardList.data.extBean = extBean
                        context.chatAdapter.notifyItemChanged(i)
                    }
                }

                val cardList =
                    context.chatAdapter.items[playingPosition] as PacketResponseBean<ChatCommentBean>
                if (cardList.data?.messageTyp != "33")
                    return
                cardList.data ?: return
                val extBean: MessageExtBean = cardList.data.extBean
                val cardBeanList = extBean.aiCardList

                if (cardBeanList.isNullOrEmpty()) {
                    return
                }
                val parseCardList = convertCardList<List<MusicBean>>(cardBeanList)
                if (parseCardList.isNullOrEmpty()) {
                    return
                }
                // If the new bean is the third entry, musicList[2] gets progress 0 and playing
                // true, and musicList[0].currentPosition becomes 2. If bean is null or nothing
                // matches, no track is flagged, but the card is still set to play.
                if (extBean.cardList[0].cardType == EventCodes.CODE_135) {
                    val musicList = convertMusicList(parseCardList[0].item)
                    var i = 0
                    val size = musicList.size
                    while (i < size) {
                        if (StringUtils.isNotEmpty(musicList[i].musicId) && musicList[i].musicId == bean?.musicId) {
                            musicList[i].progress = 0
                            musicList[i].playing = true
                            musicList[0].currentPosition = i
                            HealthLog.error("mylog--", "onChange getCurrentPosition  ${musicList[0].currentPosition}$playingPosition")
                            break
                        }
                        i++
                    }
                    cardBeanList[0].play = true
                    cardBeanList[0].item = musicList
                    extBean.aiCardList = cardBeanList
                    cardList.data.extBean = extBean
                    context.chatAdapter.notifyItemChanged(playingPosition)
                }
            }

            /**
             * Clears the flags on every music row, the playing one included, and then flags the
             * current track again on the playing row. Clearing comes first so that only one track
             * ends up marked.
             */
            override fun onStart() {
                super.onStart()

                // 音乐播放恢复
                Log.d("mylog", "音乐播放恢复 --  onPlayerResume   $playingPosition")
                for (i in 0 until (context as ChatActivity).chatAdapter.items.size) {
                    val cardList =
                        context.chatAdapter.items[i] as PacketResponseBean<ChatCommentBean>
                    if (cardList.data?.messageTyp != "33")
                        continue
                    cardList.data ?: continue
                    val extBean: MessageExtBean = cardList.data.extBean
                    val cardBeanList = extBean.aiCardList
                    if (cardBeanList.isNullOrEmpty()) {
                        continue
                    }
                    val parseCardList = convertCardList<List<MusicBean>>(cardBeanList)
                    if (parseCardList.isNullOrEmpty()) {
                        continue
                    }
                    if (extBean.cardList[0].cardType == EventCodes.CODE_135) {
                        val musicList = convertMusicList(parseCardList[0].item)
                        val iterator = musicList.iterator()
                        while (iterator.hasNext()) {
                            iterator.next().playing = false
                        }
                        cardBeanList[0].play = false
                        cardBeanList[0].item = musicList
                        extBean.aiCardList = cardBeanList
                        cardList.data.extBean = extBean
                        context.chatAdapter.notifyItemChanged(i)
                    }
                }

                val bean = PlayerManager.getInstance().currentMusic
                val cardList =
                    context.chatAdapter.items[playingPosition] as PacketResponseBean<ChatCommentBean>
                if (cardList.data?.messageTyp != "33")
                    return
                cardList.data ?: return
                val extBean: MessageExtBean = cardList.data.extBean
                val cardBeanList = extBean.aiCardList

                if (cardBeanList.isNullOrEmpty()) {
                    return
                }
                val parseCardList = convertCardList<List<MusicBean>>(cardBeanList)
                if (parseCardList.isNullOrEmpty()) {
                    return
                }
                if (extBean.cardList[0].cardType == EventCodes.CODE_135) {
                    val musicList = convertMusicList(parseCardList[0].item)
                    var i = 0
                    val size = musicList.size
                    while (i < size) {
                        // When currentMusic is null, the loop runs to the end without flagging any
                        // track, yet the card is still marked as playing.
                        if (bean != null) {
                            if (StringUtils.isNotEmpty(musicList[i].musicId) && musicList[i].musicId == bean.musicId) {
                                musicList[i].playing = true
                                // Resumes from the progress that onProgress last stored. Because
                                // of the 1000 throttle, that stored value can trail the real
                                // position by up to that much.
                                PlayerManager.getInstance().seekTo(musicList[i].progress)
                                break
                            }
                        }
                        i++
                    }
                    cardBeanList[0].play = true
                    cardBeanList[0].item = musicList
                    extBean.aiCardList = cardBeanList
                    cardList.data.extBean = extBean
                    context.chatAdapter.notifyItemChanged(playingPosition)
                }
            }
        }
    }

    /**
     * The position lives in the MusicState global rather than in this object, so every reader of
     * MusicState.playingPosition sees the same row.
     */
    val playingPosition: Int
        get() = MusicState.playingPosition

    fun setPlayingPosition(position: Int) {
        MusicState.playingPosition = position
    }

    /**
     * Holds the last progress value written into a track. It is set to 0 on a track change and in
     * isPlaying, so the first progress callback after either of those passes the throttle once
     * progress reaches 1000.
     */
    private var mLastProgress: Long = 0

    fun getListener(): PlaybackCallback = mPlayerListener

    /**
     * Only hides the two button rows and leaves them attached; simpleClearBtnView is the method
     * that detaches them.
     */
    fun hideRobotBtnView() {
        robotMoreButtonView?.visibility = View.GONE
        robotButtonView?.visibility = View.GONE
    }

    fun dismissMoreButton() {
        robotMoreButtonView?.removeContentView()
    }


    // 方法类型转换
    private fun convertMusicList(musicBeans: List<MusicBean>) : List<MusicBean> {
        // Parses the list back into typed MusicBean objects through GsonUtils, so each caller
        // edits its own bean instances.
        val type = object : TypeToken<List<MusicBean>>() {}.type
        return GsonUtils.parseWithType(musicBeans, type)
    }
    /**
     * T is not reified, so the type token carries only the type variable and the cast is
     * unchecked. That is why every caller re-parses the item contents with convertMusicList before
     * using them.
     */
    private fun <T> convertCardList(list: List<CommonCardBean<Any>>) : List<CommonCardBean<T>> {
        val json = Gson().toJson(list)
        val type = object : TypeToken<List<CommonCardBean<T>>>() {}.type
        val data = Gson().fromJson<Any>(json, type)
        return data as List<CommonCardBean<T>>
    }


    // ai助手构建新ChatCommentBean 数据类, 传入真实发送的bean
    fun buildEmptyChat(data: ChatCommentBean) : ChatCommentBean {
        return ChatCommentBean().apply {
            targetId = data.targetId
            type = data.type
            fromId = data.fromId
            messageTyp = data.messageTyp
        }
    }
    /**
     * Marks the copy as message type "33", the type the player callbacks look for, and carries
     * over the user, the sender, the target and the extBean.
     */
    fun buildRealChat(data: ChatCommentBean, userBean: UserBean?) : ChatCommentBean {
        return buildTypedChat(data, userBean, "33")
    }
    /**
     * Produces the same copy as buildRealChat but with message type "0", so the player callbacks
     * skip these rows.
     */
    fun buildChat(data: ChatCommentBean, userBean: UserBean?) : ChatCommentBean {
        return buildTypedChat(data, userBean, "0")
    }
    /**
     * Sets the same fields as buildRealChat, with type "33" and the extBean carried over.
     */
    fun buildMusicChat(data: ChatCommentBean, userBean: UserBean?) : ChatCommentBean {
        return ChatCommentBean().apply {
            this.userBean = userBean
            fromId = data.fromId
            targetId = data.targetId
            messageTyp = "33"
            extBean = data.extBean
        }
    }
    /**
     * Wraps the new data in the parent's envelope, so the result keeps the parent's id and
     * creatTime; saveHistoryToLocal later uses creatTime as the stored key.
     */
    fun buildPacketChat(parent: PacketResponseBean<ChatCommentBean>, data: ChatCommentBean
    ) : PacketResponseBean<ChatCommentBean> {
        return PacketResponseBean<ChatCommentBean>().apply {
            this.data = data
            fromId = parent.fromId
            groupId = parent.groupId
            id = parent.id
            grui = parent.grui
            creatTime = parent.creatTime
            type = parent.type
            toId = parent.toId
            messageCode = parent.messageCode
            sendtype = parent.sendtype
        }
    }
    private fun buildTypedChat(data: ChatCommentBean, userBean: UserBean?, messageType: String) : ChatCommentBean {
        return ChatCommentBean().apply {
            this.userBean = userBean
            fromId = data.fromId
            targetId = data.targetId
            messageTyp = messageType
            extBean = data.extBean
        }
    }



    /**
     * Only sends a tracking event with the button name; it does not switch anything in the chat
     * itself.
     */
    fun changeToPeople() {
        val trackMap = mutableMapOf<String, Any>()
        trackMap["button_name"] = "人工"
        UrlTracker.trackEvent("AiManualButtonClick", trackMap)
    }

    fun addChatEvent(talk_state: Int, theme: String?, content: String?) {
        // The event is sent only when talk_state is 1 and both theme and content are non-empty; in
        // every other case the call does nothing.
        if (talk_state == 1 && !theme.isNullOrEmpty() && !content.isNullOrEmpty()) {
            val trackMap2 = mutableMapOf<String, Any>()
            trackMap2["theme"] = theme
            trackMap2["content"] = content
            UrlTracker.trackEvent("AiDialogFlowInterrupt", trackMap2)
        }
    }

    fun addRecommendEvent(
        recommendType: Int, count: Int, businessId: Long, businessName: String?,
        recommendId: String?, categoryId: String?, categoryName: String?,
        labelId: MutableList<String>?, labelName: MutableList<String>?, typeName: String?
    ) {
        // recommend_total and business_id are always sent. Each optional string is added only when
        // it is non-empty and not the literal text "null", so a typeName of "null" leaves out
        // recommend_type. The label lists are added only when they are non-empty.
        val trackMap = mutableMapOf<String, Any>()
        trackMap["recommend_total"] = count
        if (!typeName.isNullOrEmpty() && typeName != "null") {
            trackMap["recommend_type"] = typeName
        }
        if (!recommendId.isNullOrEmpty() && recommendId != "null") {
            trackMap["recommend_id"] = recommendId
        }
        if (!categoryId.isNullOrEmpty() && categoryId != "null") {
            trackMap["category_id"] = categoryId
        }
        if (!categoryName.isNullOrEmpty() && categoryName != "null") {
            trackMap["category_name"] = categoryName
        }
        if (!labelId.isNullOrEmpty()) {
            trackMap["label_id"] = labelId
        }
        if (!labelName.isNullOrEmpty()) {
            trackMap["label_name"] = labelName
        }
        trackMap["business_id"] = businessId
        if (!businessName.isNullOrEmpty() && businessName != "null") {
            trackMap["business_name"] = businessName
        }
        UrlTracker.trackEvent("AiRecommendClick", trackMap)
    }

    /**
     * Empties rootView, shows it, and fills the cached first-style picker. Choosing an option
     * hides rootView again and passes the action to block.
     */
    fun addSelectStyleFirstView(rootView: ViewGroup, chatBeanList: List<RobotChatBean>?, tag: String, selectPos: Int = 0, block: (String) -> Unit) {
        rootView.removeAllViews()
        rootView.visibility = View.VISIBLE
        // The let block ends with addView, which returns Unit, so the run branch runs only when no
        // picker has been cached yet. Because removeAllViews runs first, the cached view can be
        // added back under the same root, but a different root needs the view to have no parent.
        selectStyleFirstView?.let {
            it.setData(chatBeanList, selectPos, tag) { action ->
                HealthLog.error("mylog", "选择了---$action")
                rootView.visibility = View.GONE
                block(action)
            }
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            rootView.addView(
                selectStyleFirstView,
                lp
            )

        } ?: kotlin.run {
            selectStyleFirstView = RobotChatMoreSelectStyleFirstView(rootView.context).apply {
                setData(chatBeanList, selectPos, tag) { action ->
                    Log.d("mylog", "选择了---$action")
                    rootView.visibility = View.GONE
                    block(action)
                }
            }
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            rootView.addView(
                selectStyleFirstView,
                lp
            )
        }
    }
    /**
     * Follows the same reuse flow as addSelectStyleFirstView, but with the cached second-style
     * picker.
     */
    fun addSelectStyleTwoView(rootView: ViewGroup, chatBeanList: List<RobotChatBean>?, tag: String, selectPos: Int = 0, block: (String) -> Unit) {
        rootView.removeAllViews()
        rootView.visibility = View.VISIBLE
        selectStyleTwoView?.let {
            it.setData(chatBeanList, selectPos, tag) { action ->
                HealthLog.error("mylog", "选择了---$action")
                rootView.visibility = View.GONE
                block(action)
            }
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            rootView.addView(
                selectStyleTwoView,
                lp
            )
        } ?: kotlin.run {
            selectStyleTwoView = RobotChatMoreSelectStyleSecondView(rootView.context).apply {
                setData(chatBeanList, selectPos, tag) { action ->
                    Log.d("mylog", "选择了---$action")
                    rootView.visibility = View.GONE
                    block(action)
                }
            }
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            rootView.addView(
                selectStyleTwoView,
                lp
            )
        }
    }
    // 选择满意度
    fun addScoreView(rootView: ViewGroup, tag: String, block: (action: String) -> Unit) {
        // Unlike the pickers, a new score bar is built on every call. setData returns the view
        // itself, which is then passed to addView, and a choice hides rootView before block runs.
        rootView.removeAllViews()
        rootView.visibility = View.VISIBLE
        rootView.addView(
            RobotScoreBarView(rootView.context).setData(tag) {
                rootView.visibility = View.GONE
                block(it)
            },
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }
    /**
     * Reuses the cached row and attaches it again only when simpleClearBtnView has detached it.
     * addView(it) then reuses the row's old layout params, so it keeps its bottom placement. A
     * null action reaches block as "".
     */
    fun deal114Btn(chatBeanList: List<RobotChatBean>, block: (action: String) -> Unit) {
        // 保持在底部的聊天框上面

        robotButtonView?.let {
            it.setData(chatBeanList) { action ->
                block(action ?: "")
            }
            if (it.parent == null) {
                mRootView.addView(it)
            }
        } ?: kotlin.run {
            robotButtonView = RobotButtonView(context).setData(chatBeanList) { action ->
                block(action ?: "")
            }
            // This row is 38dp high and sits 15dp above the bottom of the content frame.
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(38f))
            lp.bottomMargin = DisplayUtils.dpToPx(15f)
            lp.gravity = Gravity.BOTTOM
            mRootView.addView(robotButtonView, lp)
        }

    }
    /**
     * Works like deal114Btn, but for the larger row with more buttons.
     */
    fun dealFourMoreButton(chatBeanList: List<RobotChatBean>, block: (action: String) -> Unit) {

        // 保持在底部的聊天框上面

        robotMoreButtonView?.let {
            it.setData(chatBeanList) { action ->
                block(action ?: "")
            }
            if (it.parent == null) {
                mRootView.addView(it)
            }
        } ?: kotlin.run {
            robotMoreButtonView = RobotMoreButtonView(context).setData(chatBeanList) { action ->
                block(action ?: "")
            }
            // This row is 36dp high and sits 60dp above the bottom, so it lands above the single
            // row, whose top is at about 53dp.
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(36f))
            lp.bottomMargin = DisplayUtils.dpToPx(60f)
            lp.gravity = Gravity.BOTTOM
            mRootView.addView(robotMoreButtonView, lp)
        }
    }
    /**
     * Hides and detaches both rows but keeps the references, so the next deal114Btn or
     * dealFourMoreButton call reattaches the same instances.
     */
    fun simpleClearBtnView() {
        robotButtonView?.let {
            it.visibility = View.GONE
            mRootView.removeView(it)
        }
        robotMoreButtonView?.let {
            it.removeContentView()
            it.visibility = View.GONE
            mRootView.removeView(it)
        }
    }

    // 消息持久化
    fun getAllHistory() {
        // Reads every stored row on the IO dispatcher and parses each JSON value as a raw
        // PacketResponseBean. Its data is then re-parsed into ChatCommentBean, because the raw
        // parse does not give data that type. The result is posted on "key_history", and an empty
        // table posts an empty list.
        GlobalScope.launch(Dispatchers.IO) { // 启动协程在IO调度器上执行
            // Application must already be set in AppContextHolder, because the !! throws inside
            // the coroutine when it is null.
            val robotDao = HealthDatabase.getDatabase(AppContextHolder.getApplication()!!).robotDao
            val result = robotDao.fetchAllRobots()
            val resultList = mutableListOf<PacketResponseBean<ChatCommentBean>>()
            result.forEach { robot ->
                resultList.add(Gson().fromJson(robot.value, PacketResponseBean::class.java) as PacketResponseBean<ChatCommentBean>)
            }
            val list = mutableListOf<PacketResponseBean<ChatCommentBean>>()
            resultList.forEach {
                it.data = GsonUtils.parseBean(it.data, ChatCommentBean::class.java)
                list.add(it)
            }
            RainDataBus.instance.with<List<PacketResponseBean<ChatCommentBean>>>("key_history").post(list)
        }
    }
    /**
     * A null or empty list leaves the stored history untouched. Otherwise the table is cleared and
     * each message is inserted as JSON under its creatTime text.
     */
    fun saveHistoryToLocal(list: List<PacketResponseBean<ChatCommentBean>>?) {
        list ?: return
        if (list.isEmpty()) return
        GlobalScope.launch(Dispatchers.IO) { // 启动协程在IO调度器上执行
            val robotDao = HealthDatabase.getDatabase(AppContextHolder.getApplication()!!).robotDao
            // Clearing first makes the table reflect only the list passed in this call, with no
            // rows left over from earlier sessions.
            robotDao.clearAllSuspend()
            list.forEach {
                Log.d("robotEvent", "save history data is ${Gson().toJson(it)}" )
                HealthDatabase.getDatabase(AppContextHolder.getApplication()!!).robotDao
                    .insert(RobotData(it.creatTime.toString(), Gson().toJson(it)))
            }
        }
    }


    // 视图数据操作
    fun showReportDialog(reportList: MutableList<ReportItemBean>, status: Int) {
        // A status of 1 becomes the dialog's boolean flag, and confirming the dialog forwards the
        // reason and content to the activity's reportMessage.
        DialogHelper.showReportDialog((context as ChatActivity), status == 1, reportList,
            sure = { reportReason, reportContent ->
                context.reportMessage(reportReason, reportContent)
            })
    }


    // 回调注册
    fun registerHistoryCallback(owner: LifecycleOwner) {
        // Observes the same "key_history" key that getAllHistory posts to and passes the outcome
        // back to the activity, either as onHistoryLoaded or as onDataLoaded.
        RainDataBus.instance.with<List<PacketResponseBean<ChatCommentBean>>>("key_history").observeSticky(owner, false,
            object : Observer<List<PacketResponseBean<ChatCommentBean>>?> {
            override fun onChanged(list: List<PacketResponseBean<ChatCommentBean>>?) {
                // With no stored history, the activity is told only that loading has finished.
                if (list.isNullOrEmpty()) {
                    Log.d("robotEvent", "history data is null")
                    (context as ChatActivity).onDataLoaded()
                    return
                }
                list.forEach {
                    Log.d("robotEvent", "history data is ${Gson().toJson(it)}" )
                }
                var isCurUser = false
                // History is kept only if at least one message was sent by the member now logged
                // in. For example, if every message came from other ids, the table is wiped and
                // only onDataLoaded is called.
                for (msg in list) {
                    if (msg.data.fromId != null
                        && msg.data.fromId.isNotEmpty()
                        && (msg.data.fromId == CurrentData.dataStore.member.id)
                    ) {
                        isCurUser = true
                        break
                    }
                }
                if (isCurUser) {
                    (context as ChatActivity).onHistoryLoaded(list.toList())
                } else
                {
                    AppContextHolder.getApplication()?.let {
                        val robotDao = HealthDatabase.getDatabase(it).robotDao
                        // Unlike the other database paths, this clear runs directly in the
                        // callback and not in an IO coroutine.
                        robotDao.clear()
                    }
                    (context as ChatActivity).onDataLoaded()
                }
            }
        })
    }



}
