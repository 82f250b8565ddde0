/*
 * Lists play-time choices by name, drawing the one whose hadSelect flag is set in the highlight
 * color and all others in the default color.
 */
package com.zendemex.health.adapter

import android.content.Context

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.PlayTimeBean

/**
 * 时间设置 item
 */
class PlayTimeAdapter(mContext: Context) : BaseRecycleAdapter<PlayTimeBean>(mContext){
    override fun convert(viewHolder: BaseRecycleViewHolder, bean: PlayTimeBean, postion: Int) {
        viewHolder.setText(R.id.tv_time,bean.name)
        // Both branches set a color so a recycled row never keeps a stale selection color.
        if (bean.hadSelect){
            viewHolder.setTextColor(R.id.tv_time,"#b582ff")
        }else{
            viewHolder.setTextColor(R.id.tv_time,"#101010")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_play_time_list
    }
}
