/*
 * Shows pages of mood items. Each outer row holds a list of beans and renders it in a nested grid
 * RecyclerView with a new StableListAdapter1, whose taps flip each bean's select flag. getSelect
 * later reads those flags across all pages.
 */
package com.zendemex.health.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.MoodImageAndContentBean
import com.zendemex.health.widget.VerticalDecoration

class StableBannerAdapter1(val mContext: Context, private val spanCount: Int) :
    BaseRecycleAdapter<List<MoodImageAndContentBean>>(mContext, true) {
    override fun convert(
        holder: BaseRecycleViewHolder,
        bean: List<MoodImageAndContentBean>,
        position: Int
    ) {
        val rvList: RecyclerView = holder.findView(R.id.rl_list) as RecyclerView
        val imgAdapter = StableListAdapter1(mContext)
        rvList.layoutManager = GridLayoutManager(mContext, spanCount)
        // A recycled row view can keep the decoration it got on an earlier bind, so adding only
        // when none exists stops the spacing from stacking on every rebind.
        if (rvList.itemDecorationCount == 0) {
            rvList.addItemDecoration(VerticalDecoration(10))
        }

        rvList.adapter = imgAdapter
        imgAdapter.setItems(bean)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_stable_banner
    }

    /**
     * Collects the image indexes of all selected items across every page.
     */
    fun getSelect(): IntArray {
        val indexes = arrayListOf<Int>()
        for (beans in items) {
            for (bean in beans) {
                // Indexes come out in page order and then item order. A page with nothing selected
                // adds nothing, and no selection at all returns an empty array.
                if (bean.select) indexes.add(bean.imgIndex)
            }
        }
        return indexes.toIntArray()
    }
}
