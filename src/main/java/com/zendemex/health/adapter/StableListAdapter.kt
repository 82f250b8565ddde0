package com.zendemex.health.adapter

import android.content.Context
import app.util2.UrlRouter
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.NavBean

/**
 * The entries of one page of the home page's fixed area: icon and title; a tap opens the entry's scheme. main 1 is
 * the main page's area; type names the page for the tap report.
 */
class StableListAdapter(context: Context, private val main: Int, private val type: String) :
    BaseRecycleAdapter<NavBean>(context) {

    constructor(context: Context, type: String) : this(context, 0, type)

    override fun convert(holder: BaseRecycleViewHolder, bean: NavBean, position: Int) {
        holder.setImageUri(R.id.iv_img, bean.covers?.firstOrNull()?.image)
        holder.setText2(R.id.tv_title, bean.title)
        holder.itemView.setOnClickListener {
            UrlRouter.getInstance().openUrl(mcontext, bean.scheme)
        }
    }

    override fun getLayoutId(): Int = R.layout.item_stable_area_list1
}
