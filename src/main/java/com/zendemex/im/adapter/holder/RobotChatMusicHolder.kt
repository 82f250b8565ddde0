/*
 * Renders a chat row of music tracks as plain text rows built on every bind, and starts or pauses
 * playback through the shared PlayerManager when a row is tapped. A row is highlighted by the
 * track's own playing flag or, when playAnim is 1, by being the track the player currently holds.
 * MusicState.playingPosition records which chat row started playback.
 */
package com.zendemex.im.adapter.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.music.playbar.MusicState
import app.notification.PlayerManager
import app.util2.GsonUtils
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.MusicBean

/**
 * The helper's music card (messageType 33): the tracks of the first card, one row each. A tap on a
 * row plays that track through PlayerManager, or pauses it while it plays; ChatLogic's playback
 * listener then refreshes this row at MusicState.playingPosition.
 */
class RobotChatMusicHolder(private val context: Context, itemView: View) : BaseChatHolder(itemView) {

    private val containerView = itemView.findViewById<LinearLayout>(R.id.ll_container)!!

    interface MusicCallback {
        /**
         * Of these callbacks, this holder itself calls only onMusicStart.
         */
        fun onMusicChanged(i: Int, url: String, title: String?, isPlayAuto: Boolean)
        fun onMusicStart(i: Int)
        fun onMusicInfo(i: Int, url: String, isAuto: Boolean, title: String?)
        fun onMusicError(i: Int, url: String, isAuto: Boolean, title: String?)
        fun onMusicStop(i: Int)
        fun onMusicUrl(i: Int, url: String)
        fun onMusicProgress(i: Int, url: String?, progress: Int)
    }

    private class MusicListTypeToken : TypeToken<List<MusicBean>>()

    fun bindData(position: Int, cardList: List<CommonCardBean<Any>>?, playAnim: Int, callback: MusicCallback) {
        containerView.removeAllViews()
        val item = cardList?.firstOrNull()?.item
        /**
         * The item holds a JSON list, and the TypeToken subclass keeps the List<MusicBean> element
         * type that erasure would otherwise lose.
         */
        val musicList = if (item == null) null else GsonUtils.parseWithType<List<MusicBean>>(item, MusicListTypeToken().type)
        if (musicList.isNullOrEmpty()) {
            // A card with no tracks hides the whole chat row instead of leaving it blank.
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE
        musicList.forEach { music ->
            val row = TextView(context)
            row.text = music.title
            // The vertical padding is in raw pixels, not dp.
            row.setPadding(0, 12, 0, 12)
            row.isSelected = music.playing
            row.setTextColor(if (music.playing || (playAnim == 1 && isCurrent(music))) 0xFFB582FF.toInt() else 0xFF333333.toInt())
            row.setOnClickListener {
                // The position is recorded before play or pause, so it is set even when the tap
                // only pauses.
                MusicState.playingPosition = position
                if (isCurrent(music) && PlayerManager.getInstance().playService.isPlaying) {
                    PlayerManager.getInstance().pause()
                } else {
                    // The whole card's list is handed to the player first, and the tapped track is
                    // then chosen from it by musicId.
                    PlayerManager.getInstance().playList(musicList)
                    PlayerManager.getInstance().playWithListener(music.musicId, context, null, null)
                    callback.onMusicStart(position)
                }
            }
            containerView.addView(row)
        }
    }

    /**
     * Returns false whenever the play service is not alive, so with a dead service every tap
     * starts playback.
     */
    private fun isCurrent(music: MusicBean): Boolean =
        PlayerManager.getInstance().isServiceAlive && PlayerManager.getInstance().currentMusic?.musicId == music.musicId
}
