/*
 * Binds a card that shows a single title. It parses the card's item payload into a list and hides
 * the row when the list is null or empty. Only the first entry's title is shown. Exceptions are
 * caught and logged.
 */
package com.zendemex.health.ui.common.holder

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.health.util.HealthLog
import app.util2.GsonUtils
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.bean.CommonCardItemBean
import com.zendemex.health.R

/**
 * 只有一个 标题字段 cardType =108
 */
class OnlyTitleViewHolder(itemView: View, context: Context) : IRecycleViewHolder(itemView, context) {

    /**
     * The non-null assertion makes construction throw if the layout has no view with id tv_title.
     */
    private val titleView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_title)!!

    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            val itemType = object : TypeToken<List<CommonCardItemBean>>() {}.type
            val itemList = GsonUtils.parseWithType(cardBean.item, itemType) as List<CommonCardItemBean>?
            if (itemList.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            }
            // Visibility is set back here because a recycled holder may have been hidden by an
            // earlier empty card.
            itemView.visibility = View.VISIBLE

            // Entries after the first are ignored.
            var itemBean = itemList[0]
            var title = itemBean.title
            // A missing title clears the text, so a recycled holder shows no earlier card's title.
            if (!title.isNullOrEmpty() && title != "null") {
                titleView.text = title
            } else {
                titleView.text = ""
            }
        } catch (e: Exception) {
            HealthLog.error("mylog", "cardType 108 解析失败 " + e)
        }
    }


}
