/*
 * Binds time-point items into a recycler list, showing each point's formatted time only when the
 * item is flagged to be shown and leaving the label blank otherwise.
 */
package com.zendemex.ws.adapter

import android.content.Context

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.ws.bean.TimePointBean

import app.util2.TimeUtil

class ConsultServiceTimePointAdapter constructor(val mContext: Context) : BaseRecycleAdapter<TimePointBean>(mContext) {

    override fun convert(holder: BaseRecycleViewHolder, bean: TimePointBean, position: Int) {
        if (bean.isShow) {
            holder.setText(R.id.tv_time, TimeUtil.formatTime(bean.getTimeLong(), 8))
        } else {
            // The text is set to empty rather than left alone, so a recycled row that showed a
            // time earlier does not keep that old text.
            holder.setText(R.id.tv_time, "")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_consult_service_time_point
    }
}
