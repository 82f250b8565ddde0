/*
 * Binds one calendar cell per DateEntity. Days outside the shown month are blanked and not
 * clickable. Past and current days show a mood image and report clicks through the registered
 * OnItemListener. Future days keep their space but hide the image and ignore clicks. The image is
 * chosen by checking bean.mood against the image indexes collected once at construction.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.DateEntity

import app.common.AppConstants
import app.util2.MoodImageProvider

/**
 * @Des 日期 适配器
 *
 * */
class DateAdapter(mContext: Context) : BaseRecycleAdapter<DateEntity>(mContext) {
    private val mContext = mContext

    private var mItemListener: OnItemListener? = null
    // 心情图片文案列表
    private var listimg = MoodImageProvider.getMoodImages(AppConstants.ROLE_ONE)

    /**
     * Filled once in init from listimg, so membership reflects the mood image list as it was when
     * the adapter was built.
     */
    private val indexList = mutableListOf<Int>()
    init {
        listimg.forEach {
            indexList.add(it.imgIndex)
        }
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: DateEntity, postion: Int) {
        val tvDay = holder.findView<TextView>(R.id.tv_day)
        val ivEmoji = holder.findView<ImageView>(R.id.iv_emoji)
        // Click listeners are set or cleared in every branch so that a recycled cell never keeps
        // another date's click.
        if (!bean.isSelfMonthDate) {
            holder.itemView.setOnClickListener(null)
            tvDay.text = ""
            ivEmoji.visibility = View.GONE
        } else {
            tvDay.text = bean.day.toString()
            tvDay.setTextColor(mContext.resources.getColor(R.color.color_303030))
            // 未来日期不能打卡
            if (!bean.isFutureDate) {
                holder.itemView.setOnClickListener {
                    mItemListener?.onItemClick(bean)
                }
                ivEmoji.visibility = View.VISIBLE
            } else {
                holder.itemView.setOnClickListener(null)
                // INVISIBLE keeps the emoji's space, so future cells stay aligned with clickable
                // ones, while out-of-month cells use GONE.
                ivEmoji.visibility = View.INVISIBLE
            }
        }

        // This check runs for every cell, blanked ones included; a mood not among the known
        // indexes gets the add_calender drawable instead.
        if (indexList.contains(bean.mood)) {
            val emojiImage = MoodImageProvider.getMoodImage(AppConstants.ROLE_ONE, bean.mood)
            ivEmoji.setImageURI(emojiImage.imgUri)
        } else {
            ivEmoji.setImageDrawable(mContext.resources.getDrawable(R.drawable.add_calender))
        }
    }

    /**
     * Only one listener is kept, and clicks before this call are dropped by the ?. call.
     */
    fun setOnItemListener(listener: OnItemListener) {
        mItemListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.item_date
    }
    // item 点击事件 接口
    interface OnItemListener {
        fun onItemClick(dateEntity: DateEntity?)
    }
}
