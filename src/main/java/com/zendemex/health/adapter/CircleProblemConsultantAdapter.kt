/*
 * Binds consultant replies into list rows showing title, avatar, nickname, a fixed profession
 * label, content and elapsed time, with an optional last footer row whose view type 0 picks a
 * separate layout.
 */
package com.zendemex.health.adapter

import android.content.Context

import com.ixrorel.basic.utils.TimeUtils
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.health.bean.ConsultantReplyBean
import com.zendemex.health.health_ui.R

class CircleProblemConsultantAdapter(private val mContext: Context) : BaseViewTypeRecycleAdapter<ConsultantReplyBean>(mContext) {
    /**
     * Footer rows get no data, so their layout shows as inflated.
     */
    override fun convertFooter(holder: BaseRecycleViewHolder?, position: Int) {}

    override fun getItemViewType(position: Int): Int {
        // With the footer on and itemCount 5, position 4 gets type 0 and positions 0–3 get 17.
        return if (isFooterEnabled && position == itemCount - 1) 0 else 17
    }

    override fun getLayoutId(viewType: Int): Int {

        return if (viewType == 0) {
            com.zendemex.health.R.layout.item_footer
        } else {
            com.zendemex.health.R.layout.item_problem_circle
        }
    }

    override fun convertNormal(holder: BaseRecycleViewHolder, bean: ConsultantReplyBean, postion: Int) {
        holder.setText(R.id.tv_title,bean.title)
        holder.setImageUri(R.id.iv_img,bean.ext.avatar.m)
        holder.setText(R.id.tv_nick_name,bean.ext.nickName)
        holder.setText(R.id.tv_profession,"咨询师")
        holder.setText(R.id.tv_content,bean.ext.content)
        holder.setText(R.id.tv_time,TimeUtils.dateAgo(bean.time))
    }
}
