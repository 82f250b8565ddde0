/*
 * Binds each DrCosultantHomeBean to a row of item_consultant_date_list, filling its week and date
 * text and setting selected states from the bean.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View

import com.zendemex.base.R
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.DrCosultantHomeBean

class ConsultantDateListAdapter(mContext: Context) : BaseRecycleAdapter<DrCosultantHomeBean>(mContext) {

    override fun convert(viewHolder: BaseRecycleViewHolder, bean: DrCosultantHomeBean, postion: Int) {
        viewHolder.setText(R.id.tv_week, bean.weekDate)

        viewHolder.setText(com.zendemex.health.R.id.tv_date, bean.timeDate)

        // The week label's selected state mirrors hadSelect.
        viewHolder.getView<View>(R.id.tv_week).isSelected = bean.hadSelect
        // The data marker is selected only when type is 2; any other type leaves it unselected.
        viewHolder.getView<View>(com.zendemex.health.R.id.view_had_data).isSelected = bean.type == 2

    }


    override fun getLayoutId(): Int {
        return com.zendemex.health.R.layout.item_consultant_date_list
    }


}
