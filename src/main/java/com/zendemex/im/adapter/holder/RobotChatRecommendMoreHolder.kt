/*
 * Builds one stacked row in the chat list for each Card133Bean parsed from the first
 * CommonCardBean's item, adding a RobotRecommendSingleView per card to the container. Each view's
 * setData gets its own card, the isLast flag, and a callback that passes that card to block.
 */
package com.zendemex.im.adapter.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.health.util.HealthLog
import app.util2.GsonUtils
import com.ixrorel.basic.log.Log
import com.google.gson.reflect.TypeToken
import com.zendemex.base.R
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.data.bean.Card133Bean
import com.zendemex.im.view.RobotRecommendSingleView

class RobotChatRecommendMoreHolder(
    val context: Context,
    itemView: View
) : BaseChatHolder(itemView) {

    private class RecommendMoreTypeToken : TypeToken<List<Card133Bean>>()

    private val containerView: LinearLayout = itemView.findViewById<LinearLayout>(R.id.ll_container)!!
    fun bindData(cardList: List<CommonCardBean<Any>>?, block: (Card133Bean) -> Unit) {
        if (cardList.isNullOrEmpty()) {
            Log.d("robotEvent", "cardType 133 集合为空")
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE
        try {
            val cardBean = cardList[0]
            val type = RecommendMoreTypeToken().type
            val list = GsonUtils.parseWithType(cardBean.item, type) as List<Card133Bean>
            // This runs only after a successful parse, so a failed parse keeps the rows from the
            // previous bind.
            containerView.removeAllViews()
            list.forEachIndexed { index, card ->
                val isLast = index == list.size - 1
                containerView.addView(RobotRecommendSingleView(context).setData(card, isLast) {
                    block(card)
                })
            }
        } catch (error: Throwable) {
            // Any parse or cast failure is only logged, and the row stays visible.
            HealthLog.error("robotEvent", "card133 解析失败")
        }
    }
}
