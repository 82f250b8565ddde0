/*
 * Shows a horizontal strip of schedule days, each with a "week/workDate" label and a
 * booking-status label. The selected position lives in index; that row is drawn purple with white
 * text, setSelcet moves it, and getSelectDate reads its date text.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.PlanListBean

class HorizontalToobarAdapter(private val mContext: Context, var index :Int  = 0) : BaseRecycleAdapter<PlanListBean>(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.item_toorbar
    }
    /**
     * Stores the new selection and redraws every row, so the old row loses its highlight and the
     * new one gains it.
     */
    fun setSelcet(position: Int){
        this.index=position
        notifyDataSetChanged()
    }
    override fun convert(holder: BaseRecycleViewHolder, bean: PlanListBean, position: Int) {
        val ll_bg = holder.getView<LinearLayout>(R.id.ll_bg)
        val tvDate = holder.getView<TextView>(R.id.tv_date)
        val tvStatus = holder.getView<TextView>(R.id.tv_label)
        tvDate.text=bean.week+"/"+bean.workDate

        if (index==position){
            ll_bg.setBackgroundColor(context.resources.getColor(R.color.color_b582ff))
            tvDate.setTextColor(context.resources.getColor(R.color.white))
            tvStatus.setTextColor(context.resources.getColor(R.color.white))
        }else{
            ll_bg.setBackgroundColor(context.resources.getColor(R.color.color_303030_6))
            tvDate.setTextColor(context.resources.getColor(R.color.color_303030))
            tvStatus.setTextColor(context.resources.getColor(R.color.color_303030_50))
        }


        // fullStatus -1 shows 休息 (rest), 0 shows 可约 (bookable) and 1 shows 约满 (fully booked); any
        // other value leaves the label text as it was.
        when(bean.fullStatus){
            -1->tvStatus.text="休息"
            0->tvStatus.text="可约"
            1->tvStatus.text="约满"
        }

    }
    /**
     * With isHas true the result is workDate, a space, then week; otherwise it is workDate alone.
     * index must lie within items, so the list must not be empty.
     */
    fun getSelectDate(isHas:Boolean):String{
        return if (isHas)items[index].workDate+" "+items[index].week else items[index].workDate.toString()
    }

}
