/*
 * Binds a card whose item field holds a JSON list of card items. The list is parsed through
 * CardItemListTypeToken, and one text view is added per titled item. When the list is missing or
 * empty, the whole row is hidden.
 */
package com.zendemex.health.ui.common.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.health.util.HealthLog
import app.util2.GsonUtils
import com.zendemex.base.R
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.bean.CommonCardItemBean

class EmptyContentViewHolder(itemView: View, context: Context) :
    IRecycleViewHolder(itemView, context) {

    private val containerView = itemView.findViewById<LinearLayout>(R.id.ll_container)!!

    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            // The cast is unchecked. A parse or binding exception is caught below and only logged.
            val itemList = GsonUtils.parseWithType(cardBean.item, CardItemListTypeToken().type) as List<CommonCardItemBean>?
            if (itemList.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            }
            itemView.visibility = View.VISIBLE
            // The container is cleared first so that rebinding does not add to an earlier item's
            // views.
            containerView.removeAllViews()
            for (item in itemList) {
                val title = item.title
                // Items with no usable title are skipped rather than shown as blank entries.
                if (title.isNullOrEmpty() || title == "null") {
                    continue
                }
                containerView.addView(
                    createTextView(item.scheme, title)
                )
            }
        } catch (e: Exception) {
            HealthLog.error(
                "mylog", "cardType 107 解析失败 $e"
            )
        }
    }

}
