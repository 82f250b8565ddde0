/*
 * Binds one list row showing another user's evaluation. bindData parses the card's item into
 * OtherEvaluationBean entries and hides the row when there are none. Otherwise it uses only the
 * first entry to fill the avatar, nickname, star rating, text and date. Tapping the row posts that
 * entry on RainDataBus under "evaluation_item" and then starts EvaluationDetailActivity.
 */
package com.zendemex.health.ui.common.holder

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.health.util.HealthLog
import app.util2.ClickProxy
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.TimeUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.bean.OtherEvaluationBean
import com.zendemex.health.health_util.bus.RainDataBus
import com.zendemex.health.ui.evaluation.EvaluationDetailActivity
import com.zendemex.health.widget.MyRatingBar
import com.zendemex.health.R

class EvaluationOtherViewHolder(itemView: View, val context: Context) : BaseRecycleViewHolder(itemView, context) {
    private val headerView: SimpleDraweeView = itemView.findViewById(R.id.sdv_header)//头像
    private val nameView: AppCompatTextView = itemView.findViewById(R.id.tv_name)//名称
    private val contentView: AppCompatTextView = itemView.findViewById(com.zendemex.base.R.id.tv_content)//内容
    private val dateView: AppCompatTextView = itemView.findViewById(R.id.tv_date)//日期
    private val starView: MyRatingBar = itemView.findViewById(R.id.rating_bar)//星级

    /**
     * pos is not used by this method.
     */
    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            val type = object : TypeToken<List<OtherEvaluationBean>>() {}.type
            val list: List<OtherEvaluationBean> = GsonUtils.parseWithType(cardBean.item, type)
            // An empty result hides the row and sets no click listener. The VISIBLE reset below
            // undoes a hide from an earlier bind of this reused holder.
            if (list.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            }
            itemView.visibility = View.VISIBLE

            list[0].apply {
                // Without a user object neither avatar nor nickname is touched, so those views
                // keep their current content.
                user?.apply {
                    if (avatar != null && avatar!!.isNotEmpty() && avatar != "null") {
                        val imageUrl = FrescoImageUtils.createWebpUrl(avatar!!)
                        // The avatar URL passes through the WebP helper first. The !! throws if
                        // that helper returns null, and the catch below logs it.
                        headerView.controller = FrescoImageUtils.createController(context, imageUrl!!, 34, 34, false)
                    }
                    if (nickName != null && nickName!!.isNotEmpty() && nickName != "null") {
                        nameView.setText(nickName)
                    }
                }

                if (score != null) {
                    val num = score!!.toFloat()
                    // Non-positive scores show 0 stars. For example, -2 gives 0 and 4 gives 4.
                    if (num <= 0) {
                        starView.rating = 0f
                    } else {
                        starView.rating = num
                    }
                }

                if (content != null && content!!.isNotEmpty() && content != "null") {
                    contentView.setText(content)
                }
                if (createTime != null) {
                    // createTime is converted to a Long and formatted. An empty or "null" result
                    // leaves the date view unchanged.
                    val timeStamp = createTime!!.toLong()
                    val dateStr = TimeUtil.formatTime(timeStamp, 7)
                    if (dateStr != null && dateStr.isNotEmpty() && dateStr != "null") {
                        dateView.setText(dateStr)
                    }
                }


            }

//          条目点击
            itemView.setOnClickListener(ClickProxy(View.OnClickListener {
                val intent = Intent(context, EvaluationDetailActivity::class.java)
                // The entry is posted before startActivity, so it has already been sent when the
                // detail screen is launched.
                RainDataBus.with<OtherEvaluationBean>("evaluation_item").post(list[0])
                context.startActivity(intent)
            }))

        } catch (e: Exception) {
            // Any failure while parsing or filling views is only logged.
            HealthLog.error("mylog", "card 123 data 解析失败 $e")
        }
    }

}
