/*
 * Shows each CityArrayBean as a city label from item_hot_city. A selected entry gets the selected
 * view state and a leading marker drawable, and an unselected one gets a blank drawable, so that
 * the look follows hadSelect.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.ixrorel.basic.utils.UIUtils
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.CityArrayBean

/**
 *@packgename com.zendemex.health.adapter
 */
class HotCityAdapter(val mContext: Context) : BaseRecycleAdapter<CityArrayBean>(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.item_hot_city
    }

    override fun convert(holder: BaseRecycleViewHolder,
                         bean: CityArrayBean,
                         position: Int) {
        holder.setText(R.id.tv_city_name,bean.value)

        // The view state is set on every bind so that a recycled row never keeps the selection of
        // the row it showed before.
        holder.findView<View>(R.id.tv_city_name).isSelected = bean.hadSelect
        // Both branches set a left drawable, so a recycled view never keeps the marker from an
        // earlier selected city.
        if (bean.hadSelect){
            holder.findView<TextView>(R.id.tv_city_name).setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.drawable.shape_b582ff_w2_r0),null,null,null)
        }else{
            holder.findView<TextView>(R.id.tv_city_name).setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.drawable.shape_ffffffff_0),null,null,null)
        }
        // Converts 8dp to pixels for the screen density and uses it as the gap between the
        // drawable and the text.
        holder.findView<TextView>(R.id.tv_city_name).compoundDrawablePadding = UIUtils.dp2px(mContext,8)
    }

}
