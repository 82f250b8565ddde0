/*
 * Binds MyFunctionEntity items to item_me_service rows, showing the title and an icon loaded from
 * remoteUrl when one is given, otherwise from the bundled iconRes.
 */
package com.zendemex.health.adapter

import android.content.Context

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.MyFunctionEntity

class MeServiceAdapter(mContext: Context) : BaseRecycleAdapter<MyFunctionEntity>(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.item_me_service
    }

    override fun convert(holder: BaseRecycleViewHolder?, bean: MyFunctionEntity, i: Int) {
        val remoteUrl = bean.remoteUrl
        // Null and empty URLs both fall back to the local drawable resource.
        if (remoteUrl.isNullOrEmpty()) {
            holder?.setImageRes(R.id.iv_icon, bean.iconRes)
        } else {
            holder?.setImageUri(R.id.iv_icon, bean.remoteUrl)
        }

        holder?.setText(R.id.tv_title, bean.title)

    }
}
