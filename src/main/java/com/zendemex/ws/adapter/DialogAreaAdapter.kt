/*
 * Renders each tag group as a title above a nested three-column grid that lists the group's child
 * tags through a SelectSortAdapter. Every bind creates a new child adapter and layout manager for
 * the grid. The spacing decoration is added only once for each grid view, even when that view is
 * recycled.
 */
package com.zendemex.ws.adapter

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixrorel.basic.utils.UIUtils
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.adapter.SelectSortAdapter
import com.ixrorel.basic.recycler.GridSpacesDecoration
import com.zendemex.ws.bean.TagParser

class DialogAreaAdapter constructor(val mContext: Context) : BaseRecycleAdapter<TagParser>(mContext) {

    override fun convert(holder: BaseRecycleViewHolder, parser: TagParser?, position: Int) {
        // The lazy delegate is local to this call, so each bind builds its own child adapter and
        // no adapter is shared between rows.
        val selectSortAdapter by lazy {
            SelectSortAdapter(mContext)
        }
        holder.setText(R.id.tv_title, parser?.name)
        val rvBusiness = holder.findView(R.id.rv_business) as RecyclerView
        // Checking the decoration count first stops a recycled row from adding another spacing
        // decoration on every rebind, which would widen the gaps each time.
        if (rvBusiness.itemDecorationCount == 0) rvBusiness.addItemDecoration(GridSpacesDecoration(3, UIUtils.dp2px(mContext, 14), UIUtils.dp2px(mContext, 12)))
        rvBusiness.layoutManager = GridLayoutManager(mContext, 3)
        rvBusiness.adapter = selectSortAdapter
        // A null parser or a null child list is passed straight through to the child adapter.
        selectSortAdapter.setOrAppendItems(true, parser?.doctorTagTreeList)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_dialog_area
    }

}
