/*
 * Drives a collapsible mini player bar whose child views are bound from a root view passed to
 * initView, which must run before any other method. A player-state listener, registered under key
 * 0, shows the bar and updates the cover and play button whenever the track changes, pauses or
 * resumes. Clicks open the detail screen, toggle playback, collapse or expand the bar, or stop
 * playback. Collapse, expand and stop are also posted on EventBus as types 10005 and 10006, and
 * changeByEventBus applies those same events, so bars that forward them stay in step.
 */
package com.zendemex.health.ui.music

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.util.Loger
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.audio.play.Notifier
import app.notification.PlayerManager
import com.zendemex.health.audio.play.PlayerEventListenerImpl
import com.zendemex.health.audio.play.PlayerStateImpl
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.ThinkMusic
import com.zendemex.health.dialog.MusicListDialog2
import org.greenrobot.eventbus.EventBus

class PlayBarView : View.OnClickListener {
    lateinit var playerEventListenerImpl: PlayerEventListenerImpl
    lateinit var ivPlayButton: ImageView                //播放按钮
    lateinit var iv_play_list: ImageView
    lateinit var iv_pb_close: ImageView
    lateinit var rootView: View                         //根view
    lateinit var iv_pb_dissmiss: ImageView
    lateinit var iv_img: SimpleDraweeView               //图片
    lateinit var clickView: View                        //点击跳转详情
    lateinit var activity1: Activity                    //activity

    var musicListDialog: MusicListDialog2? = null

    /**
     * Binds views, attaches the state listener and this click handler, then restores the bar if
     * the service is already running.
     */
    public fun initView(rootView: View) {
        this.rootView = rootView
        clickView = rootView.findViewById(R.id.iv_click)
        iv_img = rootView.findViewById(R.id.iv_img)
        ivPlayButton = rootView.findViewById(R.id.iv_play_pause)
        iv_play_list = rootView.findViewById(R.id.iv_play_list)
        iv_pb_dissmiss = rootView.findViewById(R.id.iv_pb_dissmiss)
        iv_pb_close = rootView.findViewById(R.id.iv_pb_close)

        //注册播放监听
        PlayerStateImpl.getInstance().putListener(0, createPlayEvent())

        clickView.setOnClickListener(this)
        iv_img.setOnClickListener(this)
        ivPlayButton.setOnClickListener(this)
        iv_play_list.setOnClickListener(this)
        iv_pb_dissmiss.setOnClickListener(this)
        iv_pb_close.setOnClickListener(this)


        //播放当前音频界面 如果直接退出重进
        if (PlayerManager.getInstance().isServiceAlive) {
            // The bar reappears only for a playing or paused track, and the play button is
            // selected only while audio is actually playing.
            if (PlayerManager.getInstance().playService.isPlaying() || PlayerManager.getInstance().playService.isPaused()) {
                rootView.visibility = View.VISIBLE
                // firstOrNull leaves the previous image in place when the track has no covers.
                PlayerManager.getInstance().playService.currentMusic.covers.firstOrNull()?.image?.let { iv_img.setImageURI(it) }
                ivPlayButton.isSelected = PlayerManager.getInstance().playService.isPlaying()
            }
        }
    }


    /**
     * 播放状态改变
     */
    protected fun createPlayEvent() : PlayerEventListenerImpl {
        // The listener is kept in a field as well as returned, so it stays reachable from this
        // object.
        playerEventListenerImpl = object: PlayerEventListenerImpl() {
            override fun onChange(music: ThinkMusic) {
                try {
                    iv_img.setImageURI(music.covers[0].image)
                } catch (e : Exception) {

                }
                // A track change means playback has started, so the button switches to its playing
                // state and a hidden bar is shown again.
                ivPlayButton.isSelected = true
                rootView.visibility = View.VISIBLE
            }

            override fun onPlayerPause() {
                ivPlayButton.isSelected = false
            }

            override fun onPlayerResume() {
                ivPlayButton.isSelected = true
            }

            override fun onPublish(progress: Int) {

            }

            override fun onPlayComplete(): Boolean {
                return true
            }
        }
        return playerEventListenerImpl
    }



    /**
     * The detail, play/pause and stop actions reach the play service only while it is alive;
     * otherwise they skip the service.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_click, R.id.iv_img ->    //进入详情
                if (PlayerManager.getInstance().isServiceAlive) {
                    MusicPlayActivity.start(MyApplication.getInstance(), PlayerManager.getInstance().playService.currentMusic.musicId)
                }
            R.id.iv_play_pause ->    //播放暂停
                if (PlayerManager.getInstance().isServiceAlive) {
                    PlayerManager.getInstance().playService.togglePlayPause()
                }
            R.id.iv_pb_close -> {    //收缩
                // isShown is true only if the list button and all its ancestors are visible, so
                // the bar flips from its current look: list shown gives openPb false, the bar
                // collapses, isShown turns false and 0 is posted.
                var openPb = !iv_play_list.isShown()
                setViewState(openPb)
                if (iv_play_list.isShown()) {
                    EventBus.getDefault().post(EventBusBean(10005, 1))
                } else {
                    EventBus.getDefault().post(EventBusBean(10005, 0))
                }
            }
            R.id.iv_play_list ->    //播放列表
                UIToast.show(MyApplication.getInstance(), "\u5728\u8c03\u6574,\u6682\u65f6\u5c4f\u853d")
            // Stops playback, clears notifications, hides and collapses this bar, then posts 10006
            // so other listeners can close theirs too.
            R.id.iv_pb_dissmiss -> {    //关闭
                if (PlayerManager.getInstance().isServiceAlive) {
                    PlayerManager.getInstance().playService.stopPlayback()
                }
                Notifier.cancelAll()
                rootView.visibility = View.GONE
                setViewState(false)
                EventBus.getDefault().post(EventBusBean(10006))
            }
            2131297158 ->
                Loger.e("somao--"     ,  "   ")
        }
    }


    //播放bar的展开和收起
    private fun setViewState(openPb: Boolean) {
        // Only the play, list and stop buttons change visibility; the close button stays visible,
        // and its selected state marks the bar as expanded.
        if (openPb) {
            //展开
            ivPlayButton!!.visibility = View.VISIBLE
            iv_play_list!!.visibility = View.VISIBLE
            iv_pb_dissmiss!!.visibility = View.VISIBLE
        } else {
            //关闭
            ivPlayButton!!.visibility = View.GONE
            iv_play_list!!.visibility = View.GONE
            iv_pb_dissmiss!!.visibility = View.GONE
        }
        iv_pb_close!!.isSelected = openPb
    }

    /**
     * Resets the bar to collapsed before hiding it, so the next show starts collapsed.
     */
    public fun closeView() {
        setViewState(false)
        rootView.visibility = View.GONE
    }


    /**
     * For type 10005 the payload is cast to Int: 0 collapses the bar and any other value expands
     * it. The cast throws if the payload is not an Int. Type 10006 closes the bar, and other types
     * are ignored.
     */
    public fun changeByEventBus(eventBusBean: EventBusBean) {
        when (eventBusBean.type) {
            10005          //改变当前容器状态
            -> {
                var openPb = eventBusBean.`object` as Int
                if (openPb == 0)
                    setViewState(false)
                else
                    setViewState(true)
            }
            10006 -> closeView()
            else -> {}
        }
    }
}
