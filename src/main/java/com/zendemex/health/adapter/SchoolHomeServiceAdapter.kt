package com.zendemex.health.adapter

import android.content.Context
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.ServiceRightsBean

/**
 * The service rights of a course album: icon and title, in a row on the album page (type 0) or with the description
 * in the rights dialog (type 1).
 */
class SchoolHomeServiceAdapter(context: Context, private val type: Int) : BaseRecycleAdapter<ServiceRightsBean>(context) {

    override fun convert(holder: BaseRecycleViewHolder, bean: ServiceRightsBean, position: Int) {
        holder.setImageUri(R.id.iv_icon, bean.covers?.firstOrNull()?.image)
        holder.setText2(R.id.tv_title, bean.title)
        holder.setText2(R.id.tv_content, bean.content)
        holder.setVisibleOrGone(R.id.tv_content, type == 1)
    }

    override fun getLayoutId(): Int = R.layout.item_school_home_service
}
