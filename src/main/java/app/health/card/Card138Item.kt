/*
 * Binds a card that scrolls a list of titles in a marquee and opens the scheme of the chosen
 * title. onBindData parses the card's item payload into Card138Bean entries through the
 * Card138ListType token. It hides the row when parsing fails or yields nothing; otherwise it
 * applies optional background and padding and feeds the titles to the marquee. A click on a
 * marquee line, or on the enter button for the line now showing, routes to that bean's scheme and
 * records one tracking event. The delete icon detaches the item, then runs the callback given to
 * addDelAction.
 */
package app.health.card

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.consult.route.ConsultRouter
import app.health.item.HealthDataItem
import app.health.util.HealthLog
import app.util2.GsonUtils
import app.util2.UrlTracker
import app.util3.ScreenUtils2
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card138Bean
import com.zendemex.health.widget.marqueeview.MarqueeView

class Card138Item(data: CommonCardBean<*>, val from: String) : HealthDataItem<CommonCardBean<*>, RecyclerView.ViewHolder>(data) {
    fun setItemBottomPadding(bottom: Float) {
        bottomPadding = bottom
    }

    fun setItemTopPadding(top: Float) {
        topPadding = top
    }

    /**
     * Only the last block passed to addDelAction is kept; while it is null, a delete tap just
     * detaches the item.
     */
    private var delAction: (() -> Unit)? = null
    fun addDelAction(block: () -> Unit) {
        delAction = block
    }

    override fun getItemLayoutRes(): Int = R.layout.layout_card_138_view

    /**
     * Both marquee and enter-button clicks send this event with an empty map, whichever title was
     * chosen.
     */
    private fun addClickEvent() {
        val trackMap: MutableMap<String?, Any?> = LinkedHashMap()
        UrlTracker.trackEvent("HowToChooseCounselor", trackMap)
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val content: Any = data.item
            val list = GsonUtils.parseWithType<List<Card138Bean>>(
                content,
                Card138ListType().type
            )
            // An empty list hides the whole row instead of starting an empty marquee.
            if (list.isEmpty()) {
                holder.itemView.visibility = View.GONE
                return
            }
            // bgColor holds a color resource id resolved here; zero keeps the layout's own
            // background.
            if (bgColor != 0) {
                holder.itemView.setBackgroundColor(ResourcesCompat.getColor(holder.itemView.resources, bgColor, null))
            }
            // Height grows with the requested padding around 43 dp of content: top 8 and bottom 4
            // give a 55 dp row, with fixed 12 dp side padding.
            if (bottomPadding != 0f || topPadding != 0f) {
                holder.itemView.layoutParams.height = ScreenUtils2.instance!!.dp2px(
                    bottomPadding + topPadding + 43
                )
                holder.itemView.setPadding(
                    ScreenUtils2.instance!!.dp2px(12f),
                    ScreenUtils2.instance!!.dp2px(topPadding),
                    ScreenUtils2.instance!!.dp2px(12f),
                    ScreenUtils2.instance!!.dp2px(bottomPadding)
                )
            }
            holder.itemView.visibility = View.VISIBLE
            val marqueeView = holder.itemView.findViewById<MarqueeView<String>>(R.id.marqueeView)
           // Titles are copied in list order so a marquee position indexes the same bean in list;
           // a null title becomes an empty line.
           val list2 = mutableListOf<String>()
            list.forEach {
                list2.add(it.title ?: "")
            }
             marqueeView?.startWithList(list2)
            marqueeView?.setOnItemClickListener(object : MarqueeView.OnItemClickListener2 {
                override fun onItemClick(position: Int, textView: TextView?) {
                    val scheme: String? = list[position].scheme
                    if (!scheme.isNullOrEmpty() && scheme != "null") {
                        ConsultRouter.openUrl(holder.itemView.context, scheme)
                    }
                    addClickEvent()
                }
            })
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_enter)
                .setOnClickListener {
                    // The enter button finds the bean by matching the shown text against titles:
                    // with duplicate titles the first match wins, and with no match scheme stays
                    // null.
                    if (marqueeView!!.currentView is TextView) {
                        val title = (marqueeView.currentView as TextView).text.toString()
                        var scheme: String? = null
                        for (i in list) {
                            if (i.title == title) {
                                scheme = i.scheme
                                break
                            }
                        }
                        ConsultRouter.openUrl(holder.itemView.context, scheme)
                        addClickEvent()
                    }
                }
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_del).setOnClickListener {
                detachFromAdapter()
                delAction?.invoke()
            }
        } catch (throwable: Throwable) {
            // On any failure the view is hidden so content from a previous bind is not shown.
            holder.itemView.visibility = View.GONE
            HealthLog.error("CardError", "card 138 解析数据失败 $throwable")
        }
    }

    /**
     * Subclassing TypeToken keeps the generic List element type available at runtime so Gson can
     * build Card138Bean entries.
     */
    class Card138ListType : TypeToken<List<Card138Bean?>?>()
}
