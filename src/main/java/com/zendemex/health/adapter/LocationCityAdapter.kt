/*
 * Shows each CityBean as a city label from the same item_hot_city layout. A leading marker
 * drawable and the selected state show hadSelect, and unselected cities get a blank drawable
 * instead.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ixrorel.basic.utils.UIUtils
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.CityBean

/**
 *@packgename com.zendemex.health.adapter
 */
class LocationCityAdapter(val mContext: Context) : BaseRecycleAdapter<CityBean>(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.item_hot_city
    }

    override fun convert(holder: BaseRecycleViewHolder,
                         bean: CityBean,
                         position: Int) {
        holder.setText(R.id.tv_city_name,bean.value)

        // The selected state is set on every bind so that recycled rows don't carry over another
        // city's state.
        holder.findView<View>(R.id.tv_city_name).isSelected = bean.hadSelect
        // Each branch replaces the left drawable, so a reused view can't keep a marker that no
        // longer applies.
        if (bean.hadSelect){
            holder.findView<TextView>(R.id.tv_city_name).setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.drawable.shape_b582ff_w2_r0),null,null,null)
        }else{
            holder.findView<TextView>(R.id.tv_city_name).setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.drawable.shape_ffffffff_0),null,null,null)
        }
        // The 8dp gap between the drawable and the text is converted to pixels for the current
        // density.
        holder.findView<TextView>(R.id.tv_city_name).compoundDrawablePadding = UIUtils.dp2px(mContext,8)
    }

}
