/*
 * Parses the card's item payload into HotNewsItemBean entries and builds one line per entry as
 * title, ",刚刚学习了", then album name, with the album part coloured. The lines go to a MarqueeView,
 * and tapping a line opens that entry's scheme through UrlRouter. bindData returns this on
 * success. It returns null on empty data, after hiding item_view, or on any exception, which is
 * logged.
 */
package com.zendemex.health.widget.card

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.health.util.HealthLog
import app.util2.GsonUtils
import app.util2.UrlRouter
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.HotNewsItemBean
import com.zendemex.health.widget.AbsLinearLayout
import com.zendemex.health.widget.marqueeview.MarqueeView

/**
 * 热点快讯
 */
class HotNewsCardView(context: Context) : AbsLinearLayout(context) {
    /**
     * Stays null until bindData looks it up.
     */
    private var marqueeView: MarqueeView<CharSequence>? = null

    override fun getLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.app_item_course_hot_news, this, false)!!
    }

    override fun initView(view: View?) {}

    fun bindData(cardBean: CommonCardBean<Any>): HotNewsCardView? {
        try {
            marqueeView = findViewById(R.id.marqueeView)
            val listType = NewsListTypeToken().type
            val newsList: List<HotNewsItemBean>? = GsonUtils.parseWithType(cardBean.item, listType)
            if (newsList.isNullOrEmpty()) {
                val itemView = findViewById<LinearLayout>(R.id.item_view)
                itemView.setVisibility(View.GONE)
                return null
            }
            val itemView = findViewById<LinearLayout>(R.id.item_view)
            itemView.setVisibility(View.VISIBLE)
            // One line per news entry, in the same order, so a marquee index maps straight back
            // into newsList.
            val list: MutableList<CharSequence> = ArrayList(newsList.size)
            for (newsBean in newsList) {
                val content = newsBean.title + ",刚刚学习了" + newsBean.albumName
                val spannableString = SpannableString(content)
                // If title is null, both the concatenation above and toString give "null", so the
                // offset still lines up with the text.
                val commaIndex = newsBean.title.toString().length
                val spanColor = ResourcesCompat.getColor(context.resources, R.color.color_b582ff, null)
                // The title's end plus 6 skips the comma and the five characters "刚刚学习了", so only
                // the album name is coloured. For example, title "Ann" gives comma 3 and a span
                // from 9.
                spannableString.setSpan(ForegroundColorSpan(spanColor), commaIndex + 6, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                list.add(spannableString)
            }
            marqueeView?.startWithList(list)
            marqueeView?.setOnItemClickListener(object : MarqueeView.OnItemClickListener {
                override fun onItemClick(index: Int, view: TextView?) {
                    // The index refers to the list passed to startWithList, which lines up
                    // one-to-one with newsList.
                    val scheme = newsList[index].scheme
                    // The literal text "null" is treated like a missing scheme, so nothing opens.
                    if (scheme.isNullOrEmpty() || scheme == "null") {
                        return
                    }
                    UrlRouter.getInstance().openUrl(context, scheme)
                }
            })
            return this
        } catch (e: Exception) {
            // Logged; the card keeps whatever visibility it had and null is returned.
            HealthLog.error("mylog", "课程首页上半部分 data 解析失败 $e")
        }
        return null
    }
}
