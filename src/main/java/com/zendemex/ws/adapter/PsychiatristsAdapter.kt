/*
 * Shows a list of cooperating specialists. Each row fills a title, a duration field and a content
 * field from the entry's name, company and mobile number. The mType constructor value and the
 * DEFAULT_TEXT constant are not read by any code here.
 */
package com.zendemex.ws.adapter

import android.content.Context
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.TogetherPsychiatristsParser
import com.zendemex.health.R

/**
 * @des 精神科专家
 */
class PsychiatristsAdapter(val mContext: Context, val mType: String) :
    BaseRecycleAdapter<TogetherPsychiatristsParser>(mContext) {
    override fun getLayoutId(): Int {
        return com.zendemex.health.R.layout.item_dr_edu
    }

    companion object{
        const val DEFAULT_TEXT = "添加合作大夫"
    }

    override fun convert(
        holder: BaseRecycleViewHolder,
        bean: TogetherPsychiatristsParser,
        position: Int
    ) {
        // The layout and the first two ids come from the health module's R. The content id is
        // resolved from the base module's R, so that id must exist in the item_dr_edu layout.
        holder.setText(R.id.tv_title, bean.name)
        holder.setText(com.zendemex.health.R.id.tv_duration, bean.company)
        holder.setText(com.zendemex.base.R.id.tv_content, bean.mobile)
    }

}
