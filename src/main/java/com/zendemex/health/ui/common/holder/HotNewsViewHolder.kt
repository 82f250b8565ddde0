/*
 * Turns a card's item payload into a list of hot-news entries, shows each as one coloured line in
 * a scrolling marquee, and opens an entry's scheme when it is tapped. bindData hides the row when
 * the parsed list is null or empty. Otherwise it shows the row, builds the lines in list order and
 * passes them to the marquee. It then installs a click listener that looks up the same parsed list
 * by position. Exceptions raised while binding are caught and logged.
 */
package com.zendemex.health.ui.common.holder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.health.util.HealthLog
import app.util2.GsonUtils
import app.util2.UrlRouter
import com.google.gson.reflect.TypeToken
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.HotNewsItemBean
import com.zendemex.health.widget.marqueeview.MarqueeView

class HotNewsViewHolder(itemView: View, val context: Context) : BaseRecycleViewHolder(itemView, context) {

    /**
     * The non-null assertion makes construction throw if the item layout has no view with this id.
     */
    private val marqueeView: MarqueeView<CharSequence> = itemView.findViewById<MarqueeView<CharSequence>>(R.id.marqueeView)!!

    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            val itemType = object : TypeToken<List<HotNewsItemBean>>() {}.type
            // The parse result is cast to a nullable list, so a null result falls into the hidden
            // branch below.
            val itemList = GsonUtils.parseWithType(cardBean.item, itemType) as List<HotNewsItemBean>?

            if (itemList.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            }

            // Visibility is set back on every bind because a recycled holder may still be hidden
            // by an earlier empty card.
            itemView.visibility = View.VISIBLE


            // Lines are added in the same order as itemList, so marquee position i matches
            // itemList[i].
            val resultList: MutableList<CharSequence> = ArrayList(itemList.size)
            for (itemBean in itemList) {
                // Offset 6 from the title's end skips the comma and the five joined characters, so
                // colouring starts at the album name. For example, title "Ann" puts the comma at 3
                // and the span start at 9. A null title or album name is concatenated as the text
                // "null".
                val spanString = SpannableString(itemBean.title + ",刚刚完成了" + itemBean.albumName)
                // 专辑名部分着色
                spanString.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(context.resources, R.color.color_b582ff, null)),
                        itemBean.title.toString().length + 6, spanString.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                resultList.add(spanString)
            }
            marqueeView.setData(resultList);
            marqueeView.setOnItemClickListener(object : MarqueeView.OnItemClickListener2 {
                override fun onItemClick(position: Int, textView: TextView) {
                    // The listener runs after bindData returns, so it reads the itemList captured
                    // from this bind.
                    val scheme = itemList[position].scheme
                    // The literal text "null" counts as no scheme, so tapping that entry does
                    // nothing.
                    if (!scheme.isNullOrEmpty() && scheme != "null") {
                        UrlRouter.getInstance().openUrl(context, scheme)
                    }
                }
            })
        } catch (e: Exception) {
            HealthLog.error("mylog", "课程首页上半部分 data 解析失败 " + e)
        }
    }

}
