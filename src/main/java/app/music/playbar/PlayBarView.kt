/*
 * A controller for the mini play bar. It binds to a bar layout, follows PlayerManager playback
 * events to keep the cover and play button current, and turns taps into player commands. initView
 * must run first, because it fills the lateinit view fields that every other method uses; it also
 * registers the playback listener and matches the bar to the service's current state. Expanding,
 * collapsing and dismissing the bar post EventBus events of type 10005 and 10006. changeByEventBus
 * applies those same events, so each bar that receives them shows the same wrapper and visibility
 * state.
 */
package app.music.playbar

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.audio.play.MyFloatWindowUtil
import com.zendemex.health.base.IActivity
import com.zendemex.health.base.IRefreshActivity
import com.zendemex.health.base.IRefreshActivity2
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.MusicBean
import com.zendemex.health.ui.music.MusicPlayActivity
import com.zendemex.health.widget.MusicWrapperView
import app.health.util.StringUtils
import app.health.util.HealthLog
import app.notification.Notifier
import app.notification.PlaybackAdapter
import app.notification.PlayerManager
import app.util2.ActivityTaskManager
import org.greenrobot.eventbus.EventBus

class PlayBarView : View.OnClickListener {
    private lateinit var rootView: View
    private lateinit var clickView: View
    private lateinit var coverImageView: SimpleDraweeView

    private var openAnimator: ObjectAnimator? = null
    private var closeAnimator: ObjectAnimator? = null

    private lateinit var playButton: ImageView
    private lateinit var playListButton: ImageView
    private lateinit var dismissButton: ImageView
    private lateinit var closeButton: ImageView
    private lateinit var wrapperView: MusicWrapperView
    private lateinit var rootLayout: RelativeLayout
    private var fromType = 0
    /**
     * Set to true only when the user dismisses the bar; callers read and reset it through
     * getSelfClose and setSelfClose.
     */
    private var selfClose = false

    /**
     * The class name plus the creation time in milliseconds gives each instance its own key in
     * PlayerManager's listener registry.
     */
    private var registerKey = PlayBarView::class.java.simpleName + System.currentTimeMillis()
    /**
     * Lazy creation means one listener object is built, so initView and registerPlayEvent both
     * pass the same instance under the same key.
     */
    private val playerListenerLazy = lazy {
        object : PlaybackAdapter() {

            override fun isPlaying(): Boolean {
                return false
            }

            /**
             * Any failure while reading or setting the first cover is swallowed, so a new track
             * still marks the button as playing and makes the bar visible.
             */
            override fun onMusicChanged(currentMusic: MusicBean?) {
                try {
                    val covers = currentMusic?.covers
                    if (covers != null && covers.isNotEmpty()) {
                        val cover = covers[0]?.image
                        coverImageView.setImageURI(cover) //更新封面
                    }
                } catch (e: Exception) {
                }
                playButton.isSelected = true
                rootView.visibility = View.VISIBLE
            }

            override fun onStart() {
                playButton.isSelected = true
            }

            override fun onStop() {
                playButton.isSelected = false
            }

            override fun onProgress(progress: Int) {
            }
        }
    }

    private val playerListener get() = playerListenerLazy.value

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            // Tapping the click area or the cover opens the full player for the service's current
            // music, with an empty string when it has no tags.
            R.id.iv_click, com.zendemex.health.health_ui.R.id.iv_img -> {
                if (PlayerManager.getInstance().isServiceAlive) {
                    val playService = PlayerManager.getInstance().playService
                    playService.currentMusic.let {
                        MusicPlayActivity.start(MyApplication.getInstance(), it.musicId, true, it.commonTags
                                ?: "")
                    }
                }
            }
            R.id.iv_play_pause -> if (PlayerManager.getInstance().isServiceAlive) {
                PlayerManager.getInstance().playService.togglePlayPause()
            }
            R.id.iv_pb_close -> {
                Log.d("mylog", "点击了关闭--" + isWrapperShow + " ---- mWrapperWidth is " + mWrapperWidth)
                // The wrapper state flips first, so the posted payload is the new state: 1 when
                // now expanded, 0 when now collapsed.
                updateWrapper(!isWrapperShow)
                if (isWrapperShow) {
                    EventBus.getDefault().post(EventBusBean(10005, 1))
                } else {
                    EventBus.getDefault().post(EventBusBean(10005, 0))
                }
            }
            R.id.iv_pb_dismiss -> {
                // Dismiss stops playback if the service is running, cancels all notifications,
                // hides and collapses the bar, then posts 10006 so other bars close as well.
                if (PlayerManager.getInstance().isServiceAlive) {
                    PlayerManager.getInstance().playService.stopPlayback()
                }
                selfClose = true
                Notifier.cancelAll()
                rootView.visibility = View.GONE
                //关闭小条
                updateWrapper(false)
                EventBus.getDefault().post(EventBusBean(10006))
            }
            R.id.iv_play_list -> {
                if (PlayerManager.getInstance().isServiceAlive) {
                    // The dialog opens only when the playlist is not empty and the top activity is
                    // one of the three base activity types; in each case the float window is
                    // hidden next.
                    if (StringUtils.isNotEmpty(PlayerManager.getInstance().playService.playlist)) {
                        val topActivity = ActivityTaskManager.getInstance().getTopActivity()
                        when (topActivity) {
                            is IActivity -> {
                                topActivity.showMusicDialog()
                                MyFloatWindowUtil.getInstance()?.updateVisibility(false, 0)
                            }
                            is IRefreshActivity<*> -> {
                                topActivity.showMusicDialog()
                                MyFloatWindowUtil.getInstance()?.updateVisibility(false, 0)
                            }
                            is IRefreshActivity2<*> -> {
                                topActivity.showMusicDialog()
                                MyFloatWindowUtil.getInstance()?.updateVisibility(false, 0)
                            }
                        }
                    }
                }
            }
            R.id.rl_play -> {
                HealthLog.error("somao--", "   ")
            }
        }
        // Click tracking runs after every branch, including ids that no branch handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Expands the wrapper and makes the whole bar visible.
     */
    fun show() {
        updateWrapper(true)
        rootView.visibility = View.VISIBLE
    }

    @SuppressLint("AnimatorKeep")
    private fun updateWrapper(isOpen: Boolean) {
        // The wrapper is shown or hidden at once, without the animators, and the close button's
        // selected state follows the open flag.
        if (isOpen) {
            wrapperView.visibility = View.VISIBLE
        } else {
            wrapperView.visibility = View.GONE
        }
        isWrapperShow = isOpen
        closeButton.isSelected = isOpen
    }

    /**
     * The wrapper starts out expanded; the click handler reads this flag to decide which way to
     * toggle.
     */
    private var isWrapperShow = true
    /**
     * The expanded wrapper width is 111 dp converted to pixels, and the open animator uses it as
     * its target.
     */
    private var mWrapperWidth = SmartUtil.dp2px(111f).toInt()

    class OpenAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator?) {
        }

        override fun onAnimationEnd(animator: Animator?) {
        }

        override fun onAnimationCancel(animator: Animator?) {
        }

        override fun onAnimationStart(animator: Animator?) {
        }
    }

    class CloseAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator?) {
        }

        override fun onAnimationEnd(animator: Animator?) {
        }

        override fun onAnimationCancel(animator: Animator?) {
        }

        override fun onAnimationStart(animator: Animator?) {
        }
    }

    /**
     * Registers the same listener under the same key that initView already uses.
     */
    fun registerPlayEvent() {
        PlayerManager.getInstance().addListener(registerKey, playerListener)
    }

    fun initView(rootView: View) {
        this.rootView = rootView
        clickView = rootView.findViewById(R.id.iv_click)
        coverImageView = rootView.findViewById(com.zendemex.health.health_ui.R.id.iv_img)
        playButton = rootView.findViewById(R.id.iv_play_pause)
        playListButton = rootView.findViewById(R.id.iv_play_list)
        dismissButton = rootView.findViewById(R.id.iv_pb_dismiss)
        closeButton = rootView.findViewById(R.id.iv_pb_close)
        rootLayout = rootView.findViewById(R.id.rl_play)
        wrapperView = rootView.findViewById(R.id.ll_pb)
        // Both animators drive an int property named trueWidth on the wrapper over 200 ms, one
        // toward the expanded width and one toward 0.
        openAnimator = ObjectAnimator.ofInt(wrapperView, "trueWidth", mWrapperWidth)
                .setDuration(200)
        openAnimator?.addListener(OpenAnimatorListener())
        closeAnimator = ObjectAnimator.ofInt(wrapperView, "trueWidth", 0)
                .setDuration(200)
        closeAnimator?.addListener(CloseAnimatorListener())
        PlayerManager.getInstance().addListener(registerKey, playerListener);
        clickView.setOnClickListener(this)
        coverImageView.setOnClickListener(this)
        playButton.setOnClickListener(this)
        playListButton.setOnClickListener(this)
        dismissButton.setOnClickListener(this)
        closeButton.setOnClickListener(this)
        // If the service is playing, preparing or paused, the bar becomes visible, shows the first
        // cover when one exists, and selects the play button only while playing. In every other
        // case the visibility is left as the layout set it.
        if (PlayerManager.getInstance().isServiceAlive) {
            val service = PlayerManager.getInstance().playService
            if (service.isPlaying || service.isPreparing || service.isPaused) {
                rootView.visibility = View.VISIBLE
                val currentMusic = PlayerManager.getInstance().currentMusic
                if (currentMusic != null) {
                    if (currentMusic.covers != null && currentMusic.covers.isNotEmpty()) {
                        coverImageView.setImageURI(currentMusic.covers[0].image)
                    }
                }
                playButton.isSelected = PlayerManager.getInstance().playService.isPlaying
            }
        }
    }

    /**
     * Collapses the wrapper before hiding the bar, so a later show starts from a known state.
     */
    fun closeView() {
        updateWrapper(false)
        rootView.visibility = View.GONE
    }

    fun getSelfClose(): Boolean {
        return selfClose
    }

    fun setSelfClose(selfClose: Boolean) {
        this.selfClose = selfClose
    }

    fun setFromType(fromType: Int) {
        this.fromType = fromType
    }

    /**
     * For type 10005 the payload must be an Int: 0 collapses the wrapper and any other value
     * expands it. Type 10006 closes the bar, and other types are ignored.
     */
    fun changeByEventBus(eventBusBean: EventBusBean) {
        HealthLog.error("mylog", "更新了音乐列表")
        when (eventBusBean.type) {
            10005 -> {
                if (eventBusBean.`object` as Int == 0) {
                    updateWrapper(false)
                } else {
                    updateWrapper(true)
                }
            }
            10006 -> {
                //关闭小条
                closeView()
            }
        }
    }
}
