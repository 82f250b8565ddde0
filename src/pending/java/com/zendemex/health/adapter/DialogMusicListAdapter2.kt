/*
 * Binds a list of music items for a dialog, where the constructor's type value decides which row
 * buttons show and what the like and delete buttons do. Row taps, like toggles and deletes call
 * the PlayerManager play service for playback and send requests through HttpTool, with each
 * subscription added to one CompositeDisposable. Successful responses change item flags or remove
 * rows, then report to the optional OnClickAllListener and post EventBus events. setAllLike and
 * setAllDelete send bulk requests that cover the ids of all current items.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.aliyun.player.alivcplayerexpand.util.FastClickUtil
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.MusicBean
import com.zendemex.health.bean.event.MusicLikeEvent

import app.health.util.HealthLog
import app.util2.UrlTracker
import com.zendemex.health.listener.OnClickAllListener
import app.consult.route.ConsultRouter
import app.request.DigRequest
import app.request.UnDigRequest
import app.request.DigRequest2
import app.request.UnDigRequest2
import app.music.playbar.MusicState
import app.notification.PlayerManager

import io.reactivex.rxjava3.disposables.CompositeDisposable

import com.zendemex.health.R

import org.greenrobot.eventbus.EventBus

/**
 * type should be one of the TYPE_ constants below. Any other value hides the like button, shows
 * the delete button, and makes deletes and bulk actions do nothing.
 */
class DialogMusicListAdapter2(val mContext: Context, private val type: Int) : BaseRecycleAdapter<MusicBean>(mContext) {

    /**
     * Set through setOnAllClickListener. Every callback is skipped while it is null.
     */
    private var mListener: OnClickAllListener? = null

    /**
     * Only PLAY and RECENT show the like button. HISTORY is the only type that hides the delete
     * button.
     */
    companion object {
        const val TYPE_PLAY_LIST = 48

        const val TYPE_LIKE_LIST = 49

        const val TYPE_RECENT_LIST = 50

        const val TYPE_DOWNLOAD_LIST = 51

        const val TYPE_HISTORY_LIST = 52
    }

    /**
     * Created on first use. Every HttpTool subscription started in this class is added to it.
     */
    private val disposables by lazy {
        CompositeDisposable()
    }

    /**
     * When logged out, opens the route from ConsultRouter.openByType and returns false, so callers
     * act only on a true result.
     */
    fun isUserLogin(): Boolean {
        return if (CurrentData.getDataStore().isLoggedIn()) {
            true
        } else {
            ConsultRouter.openByType(mContext)
            false
        }
    }

    /**
     * When the current play tag matches this list ("104" for likes, "105" for downloads), stops
     * and releases the play service, then sends the bulk un-like with this list's code. On success
     * unAllLike clears the list in both cases. Other types do nothing.
     */
    fun setAllDelete() {
        when (type) {
            TYPE_LIKE_LIST -> {
                if (MusicState.getPlayTag() == "104") {
                    PlayerManager.getInstance().playService.stop()
                    PlayerManager.getInstance().playService.release()
                }
                unAllLike("70004")
            }
            TYPE_DOWNLOAD_LIST -> {
                if (MusicState.getPlayTag() == "105") {
                    PlayerManager.getInstance().playService.stop()
                    PlayerManager.getInstance().playService.release()
                }
                unAllLike("70011")
            }
        }

    }

    override fun getLayoutId(): Int {
        return com.zendemex.health.R.layout.item_dialog_music_list2
    }

    /**
     * Runs on every bind, so each listener below captures this row's postion and bean as they were
     * when the row was bound.
     */
    override fun convert(holder: BaseRecycleViewHolder, bean: MusicBean, postion: Int) {
        holder.setText2(R.id.tv_title, "" + bean.getTitle())
        val ivZan = holder.findView(com.zendemex.health.R.id.iv_zan) as AppCompatImageView
        val ivDelete: AppCompatImageView = holder.findView(com.zendemex.health.R.id.iv_delete) as AppCompatImageView

        ivZan.visibility = if (type == TYPE_PLAY_LIST || type == TYPE_RECENT_LIST) View.VISIBLE else View.GONE
        ivDelete.visibility = if (type != TYPE_HISTORY_LIST) View.VISIBLE else View.GONE

        if (bean.getHasDig()) {
            ivZan.setImageResource(com.zendemex.health.R.drawable.music_list_zan_yes)
        } else {
            ivZan.setImageResource(com.zendemex.health.R.drawable.music_list_zan_no)
        }
        // The flag is flipped before the request, so the new value picks the call: false to true
        // calls like, true to false calls unLike.
        ivZan.setOnClickListener {
            if (isUserLogin()) {
                bean.setHasDig(!bean.getHasDig())
                if (bean.getHasDig()) {
                    like(postion, bean)
                } else {
                    unLike(postion, bean)
                }
            }
        }

        // Before removal, playback moves to postion + 1 only when the play tag matches the list
        // ("-101" for play, "104" for like and recent, "105" for downloads), the row is playing
        // and a next row exists. With 3 items, deleting playing index 1 plays index 2. Deleting
        // index 2 fails 2 + 1 < 3, so playback is not moved.
        ivDelete.setOnClickListener {
            when (type) {
                TYPE_PLAY_LIST -> {
                    if (MusicState.getPlayTag() == "-101") {
                        if (postion + 1 < items.size && bean.getPlaying()) {
                            //播放下一首
                            PlayerManager.getInstance().playService.setPlayIndex(postion + 1)
                            PlayerManager.getInstance().playService.play(postion + 1)

                            items.forEach {
                                it.setPlaying(false)
                            }
                            items[postion + 1].setPlaying(true)
                        }
                    }
                    // The play list removes the row at once with no request. The service drops the
                    // id, the adapter drops the row, and the listener gets the old position and
                    // the remaining items.
                    PlayerManager.getInstance().playService.removeMusic(bean.getMusicId())
                    removeItemWithoutNotify(postion)
                    notifyDataSetChanged()
                    mListener?.onMusicListLoaded(postion, items)
                }

                TYPE_LIKE_LIST, TYPE_RECENT_LIST -> {
                    if (MusicState.getPlayTag() == "104") {
                        if (postion + 1 < items.size && bean.getPlaying()) {
                            //播放下一首
                            PlayerManager.getInstance().playService.setPlayIndex(postion + 1)
                            PlayerManager.getInstance().playService.play(postion + 1)

                            items.forEach {
                                it.setPlaying(false)
                            }
                            items[postion + 1].setPlaying(true)
                            notifyDataSetChanged()
                        }
                    }
                    // The row is removed only after the server accepts the un-like with code
                    // "70004", inside unLikeStatus.
                    unLikeStatus(postion, bean, "70004")
                }

                TYPE_DOWNLOAD_LIST -> {
                    if (MusicState.getPlayTag() == "105") {
                        if (postion + 1 < items.size && bean.getPlaying()) {
                            //播放下一首
                            PlayerManager.getInstance().playService.setPlayIndex(postion + 1)
                            PlayerManager.getInstance().playService.play(postion + 1)

                            items.forEach {
                                it.setPlaying(false)
                            }
                            items[postion + 1].setPlaying(true)
                            notifyDataSetChanged()
                        }
                    }
                    // Downloads use code "70011". In unLikeStatus, that code also logs tracking
                    // and posts the like events.
                    unLikeStatus(postion, bean, "70011")
                }
            }
        }

        // The default color is set on every bind because views are recycled. A playing row then
        // overrides it and shows the animation.
        holder.setTextColorString(R.id.tv_title, "#CC000000")
        if (bean.getPlaying()) {
            holder.setTextColorString(R.id.tv_title, "#ffb582ff")
            holder.setVisibleOrGone(com.zendemex.health.R.id.iv_music_animation, true)
        } else {
            holder.setVisibleOrGone(com.zendemex.health.R.id.iv_music_animation, false)
        }

        // Taps within 1000 ms of the last accepted one are ignored. The listener hears every
        // accepted tap, but playback and the playing flags change only while the service is alive.
        // Flags are set by comparing musicId, so every row sharing the tapped id is marked
        // playing.
        holder.rootView.setOnClickListener {
            if (FastClickUtil.isFastClick(1000)) {
                return@setOnClickListener
            }
            mListener?.onMusicSelected(bean, postion)
            if (PlayerManager.getInstance().isServiceAlive) {
                PlayerManager.getInstance().playService.setPlayIndex(postion)
                PlayerManager.getInstance().playService.stop()
                PlayerManager.getInstance().playService.play(postion)
                for (index in 0 until items.size) {
                    items[index].setPlaying(items[index].musicId == bean.musicId)
                }
                notifyDataSetChanged()
            }
        }

    }


    /**
     * Logs a tracking event, then sends a single un-like with code "70011". On failure the flag
     * flipped by the click is set back to true.
     */
    private fun unLike(position: Int, bean: MusicBean) {
        val map = HashMap<String, Any>()
        map["business_id"] = bean.musicId
        map["business_name"] = bean.title
        map["cate_type"] = "音乐"
        map["fabulous_operation"] = "取消点赞"
        UrlTracker.trackEvent("Fabulous", map)

        var task = UnDigRequest2("70011")
        task.addParams("contentId", bean.musicId)

        disposables.add(HttpTool.start(task, object : Response<String> {
            override fun onSuccess(s: String?) {
                // Clears the item at the bound position and refreshes only that row.
                items[position].setHasDig(false)
                notifyItemChanged(position)
                // The listener gets the list plus the id and code. Then an EventBusBean with
                // 10021, the id and false is posted, followed by a MusicLikeEvent.
                mListener?.onMusicAlbumLoaded(position, items, bean.musicId, "70011")
                EventBus.getDefault().post(EventBusBean(10021, bean.musicId, false))
                EventBus.getDefault().post(MusicLikeEvent(0, 1, null))
            }

            override fun onFailure(code: Int, msg: String) {
                bean.setHasDig(true)
            }

        }))
    }


    /**
     * Acts only on the play list. The argument is the current all-liked state: true sends a bulk
     * un-like and false sends a bulk like, both with code "70011".
     */
    fun setAllLike(allLike: Boolean) {
        if (type == TYPE_PLAY_LIST) {
            if (allLike) {
                unAllLike("70011")
            } else {
                allLike("70011")
            }
        }
    }

    fun setOnAllClickListener(listener: OnClickAllListener?) {
        this.mListener = listener
    }

    /**
     * 全部点赞
     */
    private fun allLike(business: String) {

        // Item ids are joined with commas, so ids 7, 9 and 12 become "7,9,12".
        val musicIds = items.joinToString(",") {
            it.musicId
        }
        HealthLog.error("devlog--", "musicIds   全部点赞${musicIds}")
        val task = DigRequest(business)
        task.addParams("contentIds", musicIds)

        disposables.add(HttpTool.start(task, object : Response<String> {
            // On success every item is marked liked and the listener is told true. The
            // EventBusBean with id "-1" is posted only for code "70011".
            override fun onSuccess(s: String?) {
                items.forEach {
                    it.setHasDig(true)
                }
                notifyDataSetChanged()
                mListener?.onPlayStateChanged(business, true)

                if (business == "70011") {
                    EventBus.getDefault().post(EventBusBean(10021, "-1", true))
                }
            }

            override fun onFailure(code: Int, msg: String) {

            }
        }))
    }

    /**
     * Removes one item once the server accepts the un-like. Tracking and both events happen only
     * for "70011". With "70004", only the row removal and the listener call happen.
     */
    private fun unLikeStatus(position: Int, bean: MusicBean, business: String) {

        if (business == "70011") {
            val map = HashMap<String, Any>()
            map["business_id"] = bean.musicId
            map["business_name"] = bean.title
            map["cate_type"] = "音乐"
            map["fabulous_operation"] = "取消点赞"
            UrlTracker.trackEvent("Fabulous", map)
        }

        val task = UnDigRequest2(business)
        task.addParams("contentId", bean.musicId)

        disposables.add(HttpTool.start(task, object : Response<String> {
            override fun onSuccess(s: String?) {
                // Uses the position captured at bind time. The listener then receives the
                // shortened list.
                removeItem(position)
                mListener?.onMusicAlbumLoaded(position, items, bean.musicId, business)
                if (business == "70011") {
                    EventBus.getDefault().post(EventBusBean(10021, bean.musicId, false))
                    EventBus.getDefault().post(MusicLikeEvent(0, 1, null))
                }
            }

            override fun onFailure(code: Int, msg: String) {

            }

        }))

    }

    /**
     * 喜欢
     */
    private fun like(position: Int, bean: MusicBean) {

        // Logs the like event and sends a single like with code "70011". On success it marks the
        // item liked, refreshes only that row and calls onMusicPageLoaded, whereas unLike calls
        // onMusicAlbumLoaded.
        val map = HashMap<String, Any>()
        map["business_id"] = bean.musicId
        map["business_name"] = bean.title
        map["cate_type"] = "音乐"
        map["fabulous_operation"] = "点赞"
        UrlTracker.trackEvent("Fabulous", map)

        val task = DigRequest2("70011")
        task.addParams("contentId", bean.musicId)

        disposables.add(HttpTool.start(task, object : Response<String> {
            override fun onSuccess(s: String?) {
                items[position].setHasDig(true)
                notifyItemChanged(position)
                mListener?.onMusicPageLoaded(position, items)
                EventBus.getDefault().post(EventBusBean(10021, bean.musicId, true))
                EventBus.getDefault().post(MusicLikeEvent(0, 1, null))
            }

            override fun onFailure(code: Int, msg: String) {

            }

        }))
    }

    /**
     * Called by setAllDelete with "70004" or "70011" and by setAllLike with "70011". It sends one
     * request listing the ids of all current items.
     */
    private fun unAllLike(business: String) {

        val musicIds = items.joinToString(",") {
            it.musicId
        }
        HealthLog.error("devlog--", "musicIds   全部取消点赞${musicIds}")
        val task = UnDigRequest(business)
        task.addParams("contentIds", musicIds)

        disposables.add(HttpTool.start(task, object : Response<String> {
            override fun onSuccess(s: String?) {
                // "70011" only clears the like flags and keeps the rows, except on the download
                // list. "70004" empties the list. Any other code changes nothing locally.
                if (business == "70011" && type != TYPE_DOWNLOAD_LIST) {
                    items.forEach {
                        it.setHasDig(false)
                    }
                    notifyDataSetChanged()
                    mListener?.onPlayStateChanged(business, false)
                    EventBus.getDefault().post(EventBusBean(10021, "-1", false))
                } else if (business == "70004" || type == TYPE_DOWNLOAD_LIST) {
                    // After clearing, the listener is told false with the same business code, but
                    // no EventBus event is posted on this branch.
                    items.clear()
                    notifyDataSetChanged()
                    mListener?.onPlayStateChanged(business, false)
                }
            }

            override fun onFailure(code: Int, msg: String) {

            }
        }))
    }

}
