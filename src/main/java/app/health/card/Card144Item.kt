/*
 * Binds one headline card row by parsing the card's single JSON item into a Card144Bean, then
 * filling the cover image, a title and a description line of author and relative publish time.
 * createDescText builds that line and calls dateAgo for the time part. Tapping the row asks
 * ConsultRouter to open the bean's scheme and then sends a HeadlineClick tracking event through
 * reportHeadlineClick.
 */
package app.health.card

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.consult.route.ConsultRouter
import app.health.item.HealthDataItem
import app.util2.ClickProxy
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.UrlTracker
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card144Bean
import kotlinx.android.synthetic.main.layout_card_144_view.view.*

class Card144Item(data: CommonCardBean<*>, val from: String) :
    HealthDataItem<CommonCardBean<*>, RecyclerView.ViewHolder>(data) {


    @SuppressLint("SetTextI18n")
    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        // The bean is parsed again on every bind, so each row always reflects the current
        // data.singleItem; the click listener below captures this bean.
        val bean = GsonUtils.parseBean(data.singleItem, Card144Bean::class.java)
        if (bgColor != 0) holder.itemView.setBackgroundColor(getColor(bgColor))

        FrescoImageUtils.setImage(holder.itemView.sdv_cover, bean.covers, com.zendemex.base.R.color.default_image)

        holder.itemView.setOnClickListener(ClickProxy(View.OnClickListener {
            ConsultRouter.openUrl(holder.itemView.context, bean.scheme)
            reportHeadlineClick(bean)
        }))
        // Both outcomes set visibility because rows are recycled: a row hidden for an empty
        // description must be shown again when a later bind has text, and vice versa.
        val desc = createDescText(bean.author, bean.publishTime)
        if (!desc.isNullOrEmpty() && desc != "null") {
            holder.itemView.tv_desc.text = desc
            holder.itemView.tv_desc.visibility = View.VISIBLE
        }
        if (desc.isNullOrEmpty() || desc == "null") {
            holder.itemView.tv_desc.visibility = View.GONE
        }
        val title = bean.title
        if (!title.isNullOrEmpty() && title != "null") {
            holder.itemView.tv_title.text = title
        }
        // An absent title is written as an empty string rather than skipped, so a recycled view
        // never keeps the previous row's title.
        if (title.isNullOrEmpty() || title == "null") {
            holder.itemView.tv_title.text = ""
        }


    }

    // The separator " | " is added only when both an author and a time exist; for example author
    // "Li" with no time gives "Li", and no author with a time gives only the relative time. With
    // neither, the result is "", which hides the description view.
    private fun createDescText(author: String?, time: Long?): String {
        val result = StringBuilder()
        if (!author.isNullOrEmpty() && author != "null") {
            result.append(author)
        }

        time?.let {
            if (!author.isNullOrEmpty() && author != "null") {
                result.append(" | ")
            }
            result.append(dateAgo(time))
        }
        return result.toString()
    }

    // The timestamp is in milliseconds and is turned into whole elapsed seconds; a timestamp in
    // the future gives a negative difference and falls into the first branch.
    fun dateAgo(timestamp: Long): String? {
        val timeDifference = (System.currentTimeMillis() - timestamp) / 1000
        return when {
            // Under 600 seconds (ten minutes) the text is "just now" (刚刚).
            timeDifference < 5 * 60 * 2 -> {
                "刚刚"
            }
            // Minutes are shown up to 6000 seconds, so 3600 seconds gives "60分钟前" rather than one
            // hour; hours start at 100 minutes.
            timeDifference < 5 * 60 * 20 -> {
                "${timeDifference / 60}分钟前"
            }
            timeDifference < 24 * 60 * 60 -> {
                "${timeDifference / (60 * 60)}小时前"
            }
            timeDifference < 7 * 24 * 60 * 60 -> {
                "${timeDifference / (60 * 60 * 24)}天前"
            }
            // From 7 to under 30 days the count is in whole weeks, for example 20 days gives 2
            // weeks.
            timeDifference < 30 * 24 * 60 * 60 -> {
                "${timeDifference / (60 * 60 * 24 * 7)}周前"
            }
            // Months are counted as 30 days, so 200 days gives 6 months; at 365 days or more the
            // count switches to 365-day years.
            timeDifference < 365 * 24 * 60 * 60 -> {
                "${timeDifference / (60 * 60 * 24 * 30)}月前"
            }
            else -> {
                "${timeDifference / (60 * 60 * 24 * 365)}年前"
            }
        }
    }

    /**
     * 头条点击上报
     */
    private fun reportHeadlineClick(bean: Card144Bean) {
        val param = mutableMapOf<String, Any?>()
        bean.articleId?.let {
            // The article id is passed through toLong before being stored as a string under
            // head_id; the key is left out when there is no id.
            param["head_id"] = it.toLong().toString()
        }
        param["headline_name"] = bean.title
        // Only contentType 1 is reported as video; every other value, including null, is reported
        // as article.
        param["headline_type"] = if (bean.contentType == 1) {
            "视频"
        } else {
            "文章"
        }//	头条类型，值为文章/视频
        param["release_time"] = bean.publishTime

        UrlTracker.trackEvent("HeadlineClick", param)
    }

    override fun getItemLayoutRes(): Int = R.layout.layout_card_144_view
}
