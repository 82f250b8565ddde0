/*
 * Lays out a list of consultation time slots, drawing each ServiceTimeParse according to its type
 * and, for types other than -1 and 0, its location. A slot with type -1 or an unknown location
 * hides the card, and tapping it reports its startTime. A slot shown as a card reports orderId and
 * timeId through the same OnClickListener. A consultation spanning several rows uses location 1
 * for the top card with the name, 2 for middle cards and 3 for the bottom card with the time, so
 * the rows read as one continuous card.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.ws.bean.ServiceTimeParse

/**
 * 预咨询时间列表adapter
 * **/
class ConsultServiceTimeAdapter(val mContext: Context) : BaseRecycleAdapter<ServiceTimeParse>(mContext) {

    /**
     * Set through setOnClickListener; while it is null, taps are ignored by the safe calls below.
     */
    private var mOnClickListener: OnClickListener? = null

    /**
     * onStartTimeClick receives a slot's startTime; onOrderClick receives the orderId and timeId
     * of the tapped card row.
     */
    interface OnClickListener {
        fun onStartTimeClick(startTime: Long)
        fun onOrderClick(orderId: Long, timeId: Long)
    }

    fun setOnClickListener(click: OnClickListener) {
        mOnClickListener = click
    }

    override fun getLayoutId(): Int {
        return R.layout.item_consult_service_time
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: ServiceTimeParse, postion: Int) {
        val tvTime = holder.findView<AppCompatTextView>(R.id.tv_time)
        val llBg = holder.findView<LinearLayout>(R.id.ll_bg)
        val tvName = holder.findView<AppCompatTextView>(R.id.tv_name)
        val viewLine = holder.findView<View>(R.id.view_line)
        // A click listener is set in every branch, so a recycled row always reports the current
        // bean's values.
        when (bean.type) {
            -1 -> {
                llBg.visibility = View.GONE
                holder.itemView.setOnClickListener {
                    mOnClickListener?.onStartTimeClick(bean.startTime)
                }
            }
            // Type 0 is drawn as one self-contained card using the single background, with the
            // label and the divider.
            0 -> {
                tvName.text = "预咨询"
                tvName.visibility = View.VISIBLE
                tvTime.visibility = View.GONE
                llBg.visibility = View.VISIBLE
                llBg.background = ContextCompat.getDrawable(mContext, R.drawable.service_time_bg_single)
                viewLine.visibility = View.VISIBLE
                holder.itemView.setOnClickListener {
                    mOnClickListener?.onOrderClick(bean.orderId, bean.timeId)
                }
            }
            else -> {
                llBg.visibility = View.VISIBLE
                // Other types use location to pick which part of a multi-row card this row is. For
                // example, a three-row consultation binds locations 1, 2 and 3 as top, middle and
                // bottom.
                when (bean.location) {
                    1 -> {
                        tvName.text = "普通咨询"
                        tvName.visibility = View.VISIBLE
                        tvTime.visibility = View.GONE
                        llBg.background = ContextCompat.getDrawable(mContext, R.drawable.service_time_bg_top)
                        viewLine.visibility = View.GONE
                        holder.itemView.setOnClickListener {
                            mOnClickListener?.onOrderClick(bean.orderId, bean.timeId)
                        }
                    }
                    2 -> {
                        tvName.visibility = View.GONE
                        tvTime.visibility = View.GONE
                        llBg.background = ContextCompat.getDrawable(mContext, R.drawable.service_time_bg_middle)
                        viewLine.visibility = View.GONE
                        holder.itemView.setOnClickListener {
                            mOnClickListener?.onOrderClick(bean.orderId, bean.timeId)
                        }
                    }
                    // Only the bottom row shows the time, as timeRange and durationStr separated
                    // by two spaces, plus the divider under the card.
                    3 -> {
                        tvName.visibility = View.GONE
                        tvTime.visibility = View.VISIBLE
                        tvTime.text = "${bean.timeRange}  ${bean.durationStr}"
                        llBg.background = ContextCompat.getDrawable(mContext, R.drawable.service_time_bg_bottom)
                        viewLine.visibility = View.VISIBLE
                        holder.itemView.setOnClickListener {
                            mOnClickListener?.onOrderClick(bean.orderId, bean.timeId)
                        }
                    }
                    else -> {
                        llBg.visibility = View.GONE
                        viewLine.visibility = View.VISIBLE
                        holder.itemView.setOnClickListener {
                            mOnClickListener?.onStartTimeClick(bean.startTime)
                        }
                    }
                }
            }
        }
    }
}
