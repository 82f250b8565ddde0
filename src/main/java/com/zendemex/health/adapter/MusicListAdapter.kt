/*
 * Binds music entries to rows showing a cover image, a title and a listen count. Row clicks go to
 * the listener set through setOnMusicListItemClickListener and are also reported to the analytics
 * click tracker.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.util.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CoverBean
import com.zendemex.health.bean.CoversBean
import com.zendemex.health.bean.MusicBean
import com.zendemex.health.health_ui.R

class MusicListAdapter(mContext: Context) : BaseRecycleAdapter<MusicBean>(mContext) {

    /**
     * Stays null until a listener is set, and clicks made before then are only tracked.
     */
    private var mOnMusicListItemClickListener: OnMusicListItemClickListener? = null

    override fun convert(
        holder: BaseRecycleViewHolder,
        bean: MusicBean,
        position: Int
    ) {
        // Any exception while binding stops the remaining steps for this row; it is logged and the
        // row's text and click listener are cleared.
        try {
            val coverList: List<CoversBean>? = bean.covers
            if (!coverList.isNullOrEmpty()) {
                // Only the first cover's image is shown. When there are no covers, the image is
                // not set for this row.
                val coverBean: CoverBean = bean.covers[0].images
                holder.setImageUri(R.id.iv_img, coverBean.s)
            }
            holder.setText(R.id.tv_title, bean.title)
            var digCount = bean.digCount
            // Null or exactly "0" clears the text; any other value, such as "12", shows as
            // "12人收听".
            if (digCount == null ||
                digCount == "0"
            ) {
                holder.setText(R.id.tv_info, "")
            } else {
                holder.setText(R.id.tv_info, "${bean.digCount}人收听")
            }
            // The lambda captures the bean from this bind, so a click reports the entry the row
            // was last bound to.
            holder.itemView.setOnClickListener {
                mOnMusicListItemClickListener?.onItemClick(bean)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        } catch (e: Exception) {
            Log.e("MusicListAdapter", "convert failed at position $position", e)
            holder.setText(R.id.tv_title, "")
            holder.setText(R.id.tv_info, "")
            holder.itemView.setOnClickListener(null)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.item_music_list
    }

    fun setOnMusicListItemClickListener(listener: OnMusicListItemClickListener) {
        this.mOnMusicListItemClickListener = listener
    }

    interface OnMusicListItemClickListener {
        fun onItemClick(bean: MusicBean)
    }
}
