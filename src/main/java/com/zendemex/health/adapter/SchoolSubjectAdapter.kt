/*
 * Lists the lessons of a course, numbering them from one, highlighting the playing lesson and
 * showing trial or lock markers based on pay state. Callers push state through setPayStatus and
 * setIsPlay, which store flags and rebind every row, and convert reads those flags while binding.
 * Durations from the first video and the free-trial length are formatted by setDuration.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import app.health.util.StringUtils
import com.zendemex.health.R
import com.zendemex.health.bean.CmsContentVoBean
import app.util2.setTextStyle

/**
 * 科目列表
 */
class SchoolSubjectAdapter(private val mContext: Context) : BaseRecycleAdapter<CmsContentVoBean>(mContext) {

    /**
     * Starts at -1, so until setPayStatus is called the course counts as not free and not bought,
     * and trial or lock markers appear.
     */
    private var mPayType: Int = -1;
    private var mIsPay = false
    private var mPosition = 0
    private var mIsPlay = false
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BaseRecycleViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(layoutId, viewGroup, false)
        return BaseRecycleViewHolder(itemView, mContext)
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: CmsContentVoBean, position: Int) {
        holder.setText(R.id.tv_index, (position + 1).toString())
        holder.getView<TextView>(R.id.tv_index).setTextStyle(mContext)
        holder.setText(R.id.tv_course, bean.title)
        // Only the row at mPosition is highlighted, and only while mIsPlay is true.
        if (!mIsPlay || mPosition != position) {
            holder.setTextColor(R.id.tv_course, mContext.resources.getColor(R.color.color_303030_70))
            holder.setTextColor(R.id.tv_index, mContext.resources.getColor(R.color.color_303030_30))
        } else {
            holder.setTextColor(R.id.tv_course, mContext.resources.getColor(R.color.color_b582ff))
            holder.setTextColor(R.id.tv_index, mContext.resources.getColor(R.color.color_b582ff))
        }

        // Markers show only when mPayType is not 0 and the course is not bought. A row with isFree
        // of 1 gets a plain trial tag, a row with a positive freeDuration gets a timed one, and
        // any other row is locked.
        if (mPayType != 0 && !mIsPay) {
            //0免费 1收费
            if (bean.isFree == 1) {
                holder.setVisibility(R.id.tv_test_listen, View.VISIBLE)
                holder.setVisibility(R.id.iv_lock, View.GONE)
                holder.setText(R.id.tv_test_listen, "免费试听")
            } else if (bean.freeDuration > 0) {
                holder.setVisibility(R.id.tv_test_listen, View.VISIBLE)
                holder.setVisibility(R.id.iv_lock, View.GONE)
                holder.setText(R.id.tv_test_listen, "免费试听${setDuration(bean.freeDuration)}")
            } else {
                holder.setVisibility(R.id.tv_test_listen, View.GONE)
                holder.setVisibility(R.id.iv_lock, View.VISIBLE)
            }
        } else {
            holder.setVisibility(R.id.tv_test_listen, View.GONE)
            holder.setVisibility(R.id.iv_lock, View.GONE)
        }
        val firstVideo = bean.videos?.firstOrNull()
        if (StringUtils.isNotEmpty(bean.author))
            // Only the first video's duration is shown. When an author is present it comes first,
            // joined by a dot. Without videos no duration is shown.
            holder.setText(R.id.tv_author_time, if (firstVideo != null) "${bean.author}.${setDuration(firstVideo.duration)}" else "${bean.author}")
        else
            holder.setText(R.id.tv_author_time, if (firstVideo != null) setDuration(firstVideo.duration) else "")
    }

    fun setPayStatus(payType: Int, isPay: Boolean) {
        mPayType = payType
        mIsPay = isPay
        notifyDataSetChanged()
    }

    fun setIsPlay(isPlay: Boolean, position: Int) {
        mPosition = position
        mIsPlay = isPlay
        notifyDataSetChanged()
    }

    /**
     * Takes milliseconds and rounds down to whole minutes, falling back to seconds below one
     * minute: 150000 gives 2分钟, and 45000 gives 45秒.
     */
    fun setDuration(duration: Long): String {
        var minutes: Long = duration / 60000;
        return if (minutes > 0)
            "${minutes}分钟"
        else
            "${duration / 1000}秒"
    }

    override fun getLayoutId(): Int {
        return R.layout.item_vertical_subject
    }
}
