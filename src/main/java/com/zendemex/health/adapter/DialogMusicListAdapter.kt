/*
 * Binds each ThinkMusic in a song-list dialog to a row, numbering rows from one and marking the
 * track that the shared PlayerManager is on. Each bind reads the player state afresh, so a row
 * reflects a playback change only after it is rebound.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.View

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import app.health.util.StringUtils
import com.zendemex.health.R
import app.notification.PlayerManager
import com.zendemex.health.bean.ThinkMusic

/**
 * 歌单列表适配器
 */
class DialogMusicListAdapter(mContext: Context) : BaseRecycleAdapter<ThinkMusic>(mContext) {

    override fun getLayoutId(): Int {
        return R.layout.item_dialog_music_list
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: ThinkMusic, position: Int) {
        holder.setText(R.id.txt_name, "" + bean.title)
        holder.setText(R.id.tv_position, (position + 1).toString())
        if (bean.listenerNums == 0) {
            holder.setText(R.id.tv_more_info, "")
        } else {
            holder.setText(R.id.tv_more_info, bean.listenerNums.toString() + "人收听")
        }
        // The divider is hidden only on the last row; the else branch turns it back on because row
        // views are recycled.
        if (itemCount - 1 == position) {
            holder.setVisibleOrGone(R.id.v_divider, false)
        } else {
            holder.setVisibleOrGone(R.id.v_divider, true)
        }
        // Resets the name color on every bind so a recycled row does not keep the highlight set
        // below.
        holder.setTextColor(R.id.txt_name, "#FF101010")
        holder.getView<View>(R.id.iv_img).isSelected =
            PlayerManager.getInstance().isServiceAlive && PlayerManager.getInstance().playService.isPlaying && StringUtils.equals(
                PlayerManager.getInstance().playService.currentMusic.musicId,
                bean.musicId
            )

        // Unlike the icon, the name stays highlighted while the matching track is paused as well
        // as while it is playing.
        if (PlayerManager.getInstance().isServiceAlive && (PlayerManager.getInstance().playService.isPlaying || PlayerManager.getInstance().playService.isPaused)
            && StringUtils.equals(PlayerManager.getInstance().playService.currentMusic.musicId, bean.musicId)
        ) {
            holder.setTextColor(R.id.txt_name, "#ffb582ff")
        }

    }
}
