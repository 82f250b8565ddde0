/*
 * Shows the title of the first item in a card's Gson-parsed item list. A null or empty list hides
 * the row, and any exception thrown while parsing or binding is only logged.
 */
package com.zendemex.health.ui.common.holder

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.CommonCardItemBean
import app.health.util.HealthLog
import app.util2.GsonUtils

class SubtitleViewHolder(itemView: View, context: Context) : IRecycleViewHolder(itemView, context) {
    private val subtitleView: AppCompatTextView = itemView.findViewById(R.id.tv_subtitle)

    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            val itemListType = SubtitleItemListType().type
            val itemList: List<CommonCardItemBean>? = GsonUtils.parseWithType(cardBean.item, itemListType)
            if (itemList.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            } else {
                itemView.visibility = View.VISIBLE
                // Any entries after the first are ignored.
                val itemBean = itemList[0]

                // A null or empty title, or the literal "null", leaves the previous text in place.
                itemBean.title?.let {
                    if (it.isNotEmpty() && it != "null") {
                        subtitleView.text = it
                    }
                }
            }
        } catch (e: Exception) {
            HealthLog.error("mylog", "cardType 119 解析失败 $e")
        }
    }

    /**
     * Keeps the List<CommonCardItemBean> element type available to Gson at runtime.
     */
    internal class SubtitleItemListType : TypeToken<List<CommonCardItemBean?>?>()
}
