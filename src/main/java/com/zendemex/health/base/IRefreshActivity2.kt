/*
 * Gives the second refresh-list base activity the same music dialog handling. The dialog is
 * created lazily, reused on later calls, and refreshed from MusicState each time it is shown. It
 * is dismissed when the activity stops, and dismissed and released when it is destroyed. Any
 * dismissal brings the floating play window back if one exists.
 */
package com.zendemex.health.base

import app.music.playbar.MusicState
import com.zendemex.base.BaseRefreshActivity2
import com.zendemex.health.audio.play.MyFloatWindowUtil
import com.zendemex.health.dialog.MusicListDialog2

abstract class IRefreshActivity2<T> : BaseRefreshActivity2<T>() {

    private var musicListDialog: MusicListDialog2? = null

    override fun onDestroy() {
        // The dialog is dismissed first, and only then is the reference dropped, so no showing
        // dialog stays tied to a destroyed activity.
        if (null != musicListDialog && musicListDialog!!.isShowing) musicListDialog!!.dismiss()
        musicListDialog = null
        super.onDestroy()
    }

    fun showMusicDialog() {
        // Creates the dialog on first use with the current playing id. Afterwards it reuses that
        // instance and only updates the song list.
        if (null == musicListDialog) {
            musicListDialog = MusicListDialog2(this, MusicState.playingId, true).apply {
                // This dismiss listener fires for every dismissal, including the ones in onStop
                // and onDestroy.
                setOnDismissListener {
                    // 显示浮窗
                    if (MyFloatWindowUtil.getInstance() != null) MyFloatWindowUtil.getInstance().updateVisibility(true, 0)
                }
                setSongsListBean(MusicState.songsListBean)
                show()
            }
        } else {
            musicListDialog?.setSongsListBean(MusicState.songsListBean)
            musicListDialog?.show()
        }
    }

    override fun onStop() {
        super.onStop()
        // 如果歌单是显示的，歌单必须是隐藏的
        if (null != musicListDialog && musicListDialog!!.isShowing) musicListDialog!!.dismiss()
    }

}
