/*
 * Shows TagParser category chips, padding short names with tabs so that narrow chips grow wider.
 * showDeleteIcon decides whether the delete button can ever appear. When it is false the button is
 * always hidden and only the selected state changes. When it is true the button appears only on
 * selected chips.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.View
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.ws.bean.TagParser

/**
 * 分类选择框 的adapter
 */
class SelectSortAdapter constructor(
    val mContext: Context,
    private val showDeleteIcon: Boolean = true
) : BaseRecycleAdapter<TagParser>(mContext) {

    override fun convert(holder: BaseRecycleViewHolder, bean: TagParser, position: Int) {

        holder.setText2(
            R.id.tv_sort_name,
            when (bean.name.length) {
                1 -> {
                    "\t\t\t" + bean.name + "\t\t\t"
                }
                2 -> {
                    "\t\t" + bean.name + "\t\t"
                }
                3 -> {
                    "\t" + bean.name + "\t"
                }
                else -> {
                    bean.name
                }
            }
        )
        // Every path sets isSelected on both the background and the name, and sets the delete
        // button's visibility, so recycled rows carry over no state from an earlier item.
        if (!showDeleteIcon) {
            //隐藏 "删除" icon按钮
            holder.getView<View>(R.id.btn_sort_delete).visibility = View.GONE
            if (bean.isSelect) {
                holder.getView<View>(R.id.ll_bg).isSelected = true
                holder.getView<View>(R.id.tv_sort_name).isSelected = true
            } else {
                holder.getView<View>(R.id.ll_bg).isSelected = false
                holder.getView<View>(R.id.tv_sort_name).isSelected = false
            }

        } else {
            //显示 "删除" icon按钮
            if (bean.isSelect) {
                holder.getView<View>(R.id.ll_bg).isSelected = true
                holder.getView<View>(R.id.tv_sort_name).isSelected = true
                holder.getView<View>(R.id.btn_sort_delete).visibility = View.VISIBLE
            } else {
                holder.getView<View>(R.id.ll_bg).isSelected = false
                holder.getView<View>(R.id.tv_sort_name).isSelected = false
                holder.getView<View>(R.id.btn_sort_delete).visibility = View.GONE
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.item_sort_father
    }
}
