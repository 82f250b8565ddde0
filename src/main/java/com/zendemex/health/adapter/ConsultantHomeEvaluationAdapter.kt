/*
 * Fills one consultant evaluation row from a ConsultantEvaluateBean: star rating, avatar,
 * nickname, formatted time and review text. The layout comes from getLayoutId, and convert sets
 * each view. A null bean leaves the row's views untouched.
 */
package com.zendemex.health.adapter

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import app.util2.TimeUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultantEvaluateBean
import com.zendemex.health.widget.MyRatingBar

class ConsultantHomeEvaluationAdapter(context: Context) : BaseRecycleAdapter<ConsultantEvaluateBean>(context) {

    override fun getLayoutId(): Int {
        return R.layout.item_consultant_home_evaluation
    }

    override fun convert(holder: BaseRecycleViewHolder?, bean: ConsultantEvaluateBean?, position: Int) {
        if (bean == null) {
            return
        }
        val rbStar = holder?.findView<MyRatingBar>(R.id.rb_star)
        //星值
        val score = bean.score
        // Scores of zero or below show as no stars; positive scores pass through as they are, with
        // no upper clamp here.
        if (score <= 0) {
            rbStar?.setRating(0f)
        } else {
            rbStar?.setRating(bean.score)
        }
        //头像
        if (bean.user.avatar.isEmpty()) {
            holder!!.itemView.findViewById<SimpleDraweeView>(R.id.iv_avatar).setActualImageResource(R.drawable.iv_default_avatar1)
        } else {
            holder!!.itemView.findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(bean.user.avatar)
        }
        //昵称
        val nickName = bean.user.nickName
        // The literal text "null" counts as missing, as it does for content below. The text is
        // cleared rather than left alone, so a reused row never keeps an earlier name.
        if (!nickName.isNullOrEmpty() && nickName != "null") {
            holder!!.itemView.findViewById<AppCompatTextView>(R.id.tv_title).text = nickName
        }
        if (nickName.isNullOrEmpty() || nickName == "null") {
            holder!!.itemView.findViewById<AppCompatTextView>(R.id.tv_title).text = ""
        }
        //评价时间
        holder!!.setText(R.id.tv_time, TimeUtil.formatTime(bean.createTime, 7))
        //描述
        val content = bean.content
        if (!content.isNullOrEmpty() && content != "null") {
            holder!!.itemView.findViewById<AppCompatTextView>(R.id.tv_desc).text = content
        }
        if (content.isNullOrEmpty() || content == "null") {
            holder!!.itemView.findViewById<AppCompatTextView>(R.id.tv_desc).text = ""
        }

    }

}
