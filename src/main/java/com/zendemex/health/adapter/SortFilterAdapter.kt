/*
 * Binds each TagBean to one text row, which shows the name and mirrors the checked flag in both
 * its selected state and its leading drawable.
 */
package com.zendemex.health.adapter

import android.view.View
import android.content.Context
import android.widget.TextView

import com.ixrorel.basic.utils.UIUtils
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.TagBean

class SortFilterAdapter (context:Context):BaseRecycleAdapter<TagBean>(context){
    val mContext = context

    override fun getLayoutId(): Int {
        return R.layout.item_hot_city
    }
    override fun convert(holder: BaseRecycleViewHolder, bean: TagBean, position: Int) {
        holder.setText(R.id.tv_city_name,bean.name)
        // Both the selected state and the drawable are set on every bind, whichever way checked
        // goes. A recycled row therefore never keeps the look of the tag it showed before.
        holder.findView<View>(R.id.tv_city_name).isSelected = bean.checked
        if (bean.checked){
            (holder.findView(R.id.tv_city_name)as TextView).setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.drawable.shape_b582ff_r0),null,null,null)
        }else{
            (holder.findView(R.id.tv_city_name)as TextView).setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.drawable.shape_ffffffff_0),null,null,null)

        }
        (holder.findView(R.id.tv_city_name)as TextView).compoundDrawablePadding = UIUtils.dp2px(mContext, 8)


    }
}
