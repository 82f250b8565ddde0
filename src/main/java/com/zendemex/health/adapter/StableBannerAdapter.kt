/*
 * Treats each item as one page holding a list of NavBean, and binds it by filling a nested
 * RecyclerView. Each bind builds a fresh StableListAdapter, which gets mType, and a fresh grid
 * layout with num columns. The inner adapter is set up differently when the context is
 * MainActivity.
 */
package com.zendemex.health.adapter

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.NavBean
import com.zendemex.health.ui.MainActivity
import com.zendemex.health.widget.RecyclerGridDecoration

/** 不可变的轮播 */
class StableBannerAdapter(context: Context, private val num: Int, private var mType: String) :
    BaseRecycleAdapter<List<NavBean>>(context, true) {
    val mContext = context
    /**
     * Goes up by one each time a nested list gets its first decoration. It counts decorated lists,
     * not binds.
     */
    var count = 0

    override fun getLayoutId(): Int {
        return R.layout.item_stable_banner
    }

    /** 绑定数据 */
    override fun convert(holder: BaseRecycleViewHolder, bean: List<NavBean>, position: Int) {
        // The indicator is made visible only when there is more than one page. Nothing here ever
        // hides it.
        if (itemCount > 1) {
            holder.setVisible(R.id.banner_indicator, true)
        }
        val recyclerView = holder.findView(R.id.rl_list) as RecyclerView
        val adapter: BaseRecycleAdapter<NavBean>
        // When hosted in MainActivity, the inner adapter also gets the extra argument 1.
        if (mContext is MainActivity){
            adapter = StableListAdapter(mContext,1, mType) // 主界面
        }else{
            adapter = StableListAdapter(mContext, mType)
        }
        // A new grid manager is made on each bind. For example, num = 4 with 8 NavBeans lays out
        // two rows of four.
        val layoutManager = GridLayoutManager(mContext, num)
        recyclerView.layoutManager = layoutManager
        // Each inner RecyclerView gets the decoration once. A reused list that already has one
        // gets none on later binds, so decorations never stack on a reused list.
        if (recyclerView.itemDecorationCount == 0){
            count ++
            recyclerView.addItemDecoration(
                RecyclerGridDecoration(
                    mContext,
                    15f,
                    10f,
                    R.color.tou_white
                )
            )//添加装饰类
        }
        // The adapter is attached first and only then given this page's NavBeans.
        recyclerView.adapter = adapter
        adapter.setItems(bean)
    }

}
