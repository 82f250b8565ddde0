/*
 * Lists ServiceOtherModeParser entries as rows with a check image, where status 1 means selected.
 * A tap on a row sets every status to 0, marks the tapped bean and redraws the list, so a tap
 * leaves one item selected. setSelectPosition marks a row from outside without clearing the
 * others, and getSelect reads the result back by scanning the statuses.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.ws.bean.ServiceOtherModeParser

/**
 *@packgename com.zendemex.health.adapter
 */
class JobSelectAdapter(val mContext: Context,val type:String) : BaseRecycleAdapter<ServiceOtherModeParser>(mContext) {

    companion object{
        //入驻申请
        const val  ENTRY_APPLY_TYPE = "\u5165\u9a7b\u7533\u8bf7"
    }
    override fun getLayoutId(): Int {
        return R.layout.item_job_select
    }


    fun  setSelectPosition(position: Int){
        // A position past the end is ignored, so the call does nothing on an empty list.
        if (items.size > position){
            items[position].status = 1
            notifyItemChanged(position)
        }


    }

    /**
     * Returns the last index whose status is 1, or -1 when nothing is selected. For example,
     * statuses [0,1,0] give 1.
     */
    fun getSelect():Int{
        var selectedIndex = -1
        items.forEachIndexed { index, serviceOtherModeParser ->
            if (serviceOtherModeParser.status == 1){
                selectedIndex = index
            }
        }
        return selectedIndex
    }

    override fun convert(
        holder: BaseRecycleViewHolder,
        bean: ServiceOtherModeParser,
        position: Int
    ) {
        var root:LinearLayout = holder.findView(R.id.ll_root_item)
        var selectImageView:ImageView = holder.findView<AppCompatImageView>(R.id.iv_item_select)
        holder.setText(R.id.tv_item_txt,bean.desc)


        // The image's selected state follows status on each bind, which keeps recycled rows in
        // line with the data.
        selectImageView.isSelected = bean.status == 1
        root.setOnClickListener {
            items.forEach {item ->
                item.status = 0
            }
            bean.status = 1
            // A full refresh is used because the previous selection may sit on any other row.
            notifyDataSetChanged()
        }

    }
}
