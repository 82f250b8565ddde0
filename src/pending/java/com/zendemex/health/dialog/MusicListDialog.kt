/*
 * Shows a bottom-anchored, full-width dialog listing music tracks, filled from the constructor
 * list in initData. Tapping a row drives PlayerManager's play service: a different track is played
 * by index, and the current track toggles play and pause. The dialog closes after each tap.
 * requestData pages tracks from the server with the cursor and hasMore fields. It replaces or
 * appends to both the adapter and the service playlist, and can auto-start playback at index 0.
 */
package com.zendemex.health.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.SimpleResponse
import com.ixrorel.basic.utils.DeviceUtil
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zendemex.base.BaseDialog
import com.zendemex.base.bean.ResponseDataBeanInt
import app.http.task.ParsedTask as BaseFormTask
import app.health.util.StringUtils
import com.zendemex.health.R
import com.zendemex.health.adapter.DialogMusicListAdapter
import app.notification.PlayerManager
import com.zendemex.health.bean.ThinkMusic
import com.zendemex.health.ui.music.MusicPlayActivity
import app.util2.init

/**
 * 音频列表管理选择弹出框
 */
class MusicListDialog(mContext: Context, val dataList: List<ThinkMusic>) : BaseDialog(mContext, R.style.BaseDialog) {

    /**
     * 列表适配器
     */
    private val musicListAdapter: DialogMusicListAdapter by lazy {
        // Created on first access, which happens in onCreate when the RecyclerView is bound.
        DialogMusicListAdapter(mContext)
    }

    /**
     * 是否刷新
     */
    var isRefresh: Boolean = true

    /**
     * 下标
     */
    var cursor: Long = 0

    /**
     * 是否有更多
     */
    var hasMore: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_music_list)
        val window = window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.y = 0
            layoutParams.width = DeviceUtil.getScreenSize(context).widthPixels
            window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            window.attributes = layoutParams
        }

        // The context is cast to Activity, so this dialog must be built with an Activity context.
        findViewById<RecyclerView>(R.id.recycler_music).init(mContext as Activity, musicListAdapter)
        musicListAdapter.setOnItemClickListener { _, _, position ->
            if (PlayerManager.getInstance().isServiceAlive) {
                val currentPlayService = PlayerManager.getInstance().playService
                // Compares music ids so that tapping the playing track pauses or resumes it
                // instead of restarting it.
                if (!StringUtils.equals(currentPlayService.currentMusic.musicId, dataList[position].musicId)) {
                    // The adapter position is used as an index into the service playlist. With a
                    // playlist of size 3, position 3 is skipped and nothing plays.
                    if (PlayerManager.getInstance().playService.playlist.size > position) {
                        PlayerManager.getInstance().playService.playAt(position)
                    }
                } else {
                    PlayerManager.getInstance().playService.togglePlayPause()
                }
            }
            // Runs whether or not the play service is alive.
            dismiss()
        }
    }

    override fun initView() {
    }

    override fun initData() {

        musicListAdapter.setList(dataList)


    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    private fun requestData(isRefresh: Boolean){
        val task = BaseFormTask<Any>("/zendemex/music/musicHomeList", object : TypeToken<ResponseBean<ResponseDataBeanInt<ThinkMusic>>>() {}.type)
        // A refresh sends cursor 0 and resets the field. Load-more sends the cursor the server
        // last returned, such as 15 after a first page.
        var tempCursor = 0L
        if (isRefresh) {
            cursor = 0
        } else {
            tempCursor = cursor
        }
        task.addParams("cursor", tempCursor.toString())
        task.addParams("limit", "15")
        disposable.add(
            HttpTool.start(task, object : SimpleResponse<ResponseDataBeanInt<ThinkMusic>>(isRefresh) {
                override fun onWillComplete(type: Int) {

                    // this.isRefresh is the response object's member, not the dialog's field. On
                    // refresh the list is cleared before onSuccess adds the new page.
                    if (this.isRefresh) {

                        musicListAdapter.clear()
                    }
                    // Both are finished, so whichever gesture started the request stops its
                    // indicator.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }

                override fun onSuccess(data: ResponseDataBeanInt<ThinkMusic>) {
                    // Cursor and hasMore are stored before the empty check, so an empty page still
                    // updates them.
                    cursor = data.cursor
                    hasMore = data.haveMore
                    when {
                        StringUtils.listIsEmpty(data.list) -> {
                            // An empty page is routed to onFailure with code -1000.
                            onFailure(-1000, "类别内容为空")
                        }

                        else -> {
                            musicListAdapter.setList(this.isRefresh, data.list)
                            if (PlayerManager.getInstance().isServiceAlive) {

                                // Keeps the service playlist in step with the adapter: replaced on
                                // refresh, appended on load-more.
                                PlayerManager.getInstance().playService.setPlaylist(this.isRefresh, data.list)
                                // Auto-starts at index 0 if the service is idle, or if it is
                                // paused and the dialog sits on MusicPlayActivity.
                                if ((context is MusicPlayActivity && PlayerManager.getInstance().playService.isPaused()) || PlayerManager.getInstance().playService.isIdle()) {
                                    PlayerManager.getInstance().playService.setCurrentIndex(0)

                                    PlayerManager.getInstance().playService.play(0)

                                }
                            }
                        }
                    }
                }

                override fun onFailure(code: Int, msg: String) {
                    if (musicListAdapter.itemCount == 0) {

                    } else {

                    }
                }
            })
        )
    }

    override fun show() {
        super.show()
        // Rebinds all rows each time the dialog is shown.
        musicListAdapter.notifyDataSetChanged()
    }
}
