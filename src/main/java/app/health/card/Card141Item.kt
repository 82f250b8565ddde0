/*
 * Binds one service card from the payload's singleItem into icon, lecturer name, shortened title,
 * price and duration views, and makes the whole row open the item's scheme. A missing singleItem,
 * or any exception while parsing or binding, hides the row; otherwise the row is made visible
 * before it is filled. Each text field is reset when its value is absent, so a recycled view does
 * not keep text from an earlier item. A click also sends a tracking event, but only when from
 * equals one specific value.
 */
package app.health.card

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util2.ClickProxy
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.UrlTracker
import app.consult.route.ConsultRouter
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card141Bean

class Card141Item(data: CommonCardBean<*>, val from: String) :
    HealthDataItem<CommonCardBean<*>, RecyclerView.ViewHolder>(
        data
    ) {
    override fun getItemLayoutRes(): Int = R.layout.layout_card_141_view

    @SuppressLint("SetTextI18n")
    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (data.singleItem == null) {
                holder.itemView.visibility = View.GONE
                return
            }
            holder.itemView.visibility = View.VISIBLE
            // Parsing happens after the row is made visible; a parse failure is caught below and
            // hides it again.
            val item = GsonUtils.parseBean(data.singleItem, Card141Bean::class.java)
            if (bgColor != 0) {
                holder.itemView.setBackgroundColor(getColor(bgColor))
            }
            val sdv = holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_icon)
            FrescoImageUtils.setImage(
                sdv,
                item.cover,
                com.zendemex.base.R.color.default_image
            )
            val name = item.constantName
            // The literal string "null" counts as a missing value, here and for title and scheme.
            if (!name.isNullOrEmpty() && name != "null") {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = name
            }
            if (name.isNullOrEmpty() || name == "null") {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = ""
            }
            val title = item.title
            if (!title.isNullOrEmpty() && title != "null") {
                // Titles longer than 13 characters are cut to their first 13 plus three dots, so a
                // 20-character title shows as 16 characters.
                if (title.length > 13) {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title).text = (
                            title.substring(0, 13) + "..."
                            )
                } else {
                    holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title).text = title
                }
            }
            if (title.isNullOrEmpty() || title == "null") {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title).text = ""
            }
            val lowPrice = item.lowPrice
            if (lowPrice != null) {
                // Whole prices drop the decimals, so 30.0 shows as ¥30, while 0.5 gives intPrice 0
                // and shows as ¥0.5.
                val price = lowPrice.toDouble()
                val intPrice = price.toInt()
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_price).text =
                    "¥" + if (intPrice > 0) intPrice else price
                // The start label, duration and price views are shown or hidden together, based
                // only on whether lowPrice is present.
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_price_start).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_time).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_price).visibility =
                    View.VISIBLE
            }
            if (lowPrice == null) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_price_start).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_time).visibility =
                    View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_price).visibility =
                    View.GONE
            }
            val duration = item.duration
            // duration is read as milliseconds, so 1,800,000 is shown as " / 30" followed by the
            // minutes unit.
            if (duration != null) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_time).text =
                    " / " + timeToMin(duration.toLong()) + "分钟"
            }
            if (duration == null) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_time).text = ""
            }
            // The tracking event is sent even when the scheme is empty and nothing opens.
            holder.itemView.setOnClickListener(ClickProxy(View.OnClickListener {
                val scheme = item.scheme
                if (!scheme.isNullOrEmpty() && scheme != "null") {
                    ConsultRouter.openUrl(holder.itemView.context, scheme)
                }
                addClickEvent(item)
            }))
            holder.itemView.setPadding(
                dipToPx(5f), dipToPx(bottomPadding),
                dipToPx(5f), dipToPx(topPadding)
            )
        } catch (throwable: Throwable) {
            // Any failure while binding is logged and the view is hidden, as with no single item.
            holder.itemView.visibility = View.GONE
            Log.d("mylog", "card 141 解析失败了")
        }
    }

    /**
     * Integer division gives whole minutes, so 90,000 ms yields 1 and anything under 60,000 yields
     * 0.
     */
    private fun timeToMin(time: Long): Int {
        return (time / 1000 / 60).toInt()
    }

    /**
     * Records the clicked item's id, title, lecturer name and price in insertion order; for any
     * other from value nothing is sent.
     */
    private fun addClickEvent(data: Card141Bean) {

        if (from == "首页") {
            val map: MutableMap<String?, Any?> = LinkedHashMap()
            map["service_id"] = data.serviceId
            map["service_name"] = data.title
            map["service_lecturer"] = data.constantName
            map["service_price"] = data.lowPrice
            UrlTracker.trackEvent("HomeTroubleServiceClick", map)

        }
    }
}
