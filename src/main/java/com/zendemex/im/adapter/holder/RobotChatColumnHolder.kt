/*
 * Binds a robot chat column item from the first card in the list. The card's raw item is parsed
 * with Gson into Card146Bean objects through ColumnTypeToken, and only the first bean is used.
 * That bean's recommendType picks the layout: 1, or any value of 100 and above, shows only the
 * background, while other values below 100 also show the title and introduction, with a header
 * image only for 2 and 3. Parse and bind errors are caught and logged. Tapping the item passes the
 * bound bean to the caller's block.
 */
package com.zendemex.im.adapter.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.health.util.HealthLog
import app.util2.ClickProxy
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card146Bean

class RobotChatColumnHolder(private val context: Context, itemView: View) : BaseChatHolder(itemView) {

    /**
     * Views are looked up once at construction, and each !! throws if the inflated layout lacks
     * that id.
     */
    private val bgView = itemView.findViewById<SimpleDraweeView>(R.id.sdv_bg)!!
    private val headerView = itemView.findViewById<SimpleDraweeView>(R.id.sdv_header)!!
    private val contentView = itemView.findViewById<LinearLayout>(R.id.ll_content)!!
    private val titleView = itemView.findViewById<AppCompatTextView>(R.id.tv_title)!!
    private val introduceView = itemView.findViewById<AppCompatTextView>(R.id.tv_introduce)!!

    fun getContext(): Context = context

    /**
     * A null or empty list hides the whole item. Only cardList[0] is read, so any later cards are
     * ignored.
     */
    fun bindData(cardList: List<CommonCardBean<Any>>?, block: (Card146Bean) -> Unit) {
        if (cardList.isNullOrEmpty()) {
            Log.d("robotEvent", "cardType 146 集合为空")
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE
        kotlin.runCatching {
            // The raw item is parsed with the token's List<Card146Bean?> type and the result is
            // cast to List<Card146Bean>?.
            val item = GsonUtils.parseWithType(cardList.get(0).item, ColumnTypeToken().type) as List<Card146Bean>?
            if (item.isNullOrEmpty()) {
                Log.d("robotEvent", "cardType 146 集合为空")
                itemView.visibility = View.GONE
                // runCatching takes an inline lambda, so this return exits bindData itself.
                return
            }
            itemView.visibility = View.VISIBLE
            FrescoImageUtils.setImage(bgView, item[0].covers, R.color.default_image)
            // Type 1 clears the header, title and introduction so a recycled view keeps nothing
            // from an earlier bind. Only the background stays.
            if (item[0].recommendType == 1) {
                contentView.visibility = View.GONE
                headerView.visibility = View.GONE
                headerView.setActualImageResource(R.color.default_image)
                titleView.text = ""
                introduceView.text = ""
            } else if (item[0].recommendType < 100) {
                contentView.visibility = View.VISIBLE
                headerView.visibility = View.VISIBLE
                val title = item[0].title
                // The literal string "null" counts as missing, so a title of "null" shows empty
                // text. The two checks are opposites, so exactly one of them sets the text.
                if (!title.isNullOrEmpty() && title != "null") {
                    titleView.text = title
                }
                if (title.isNullOrEmpty() || title == "null") {
                    titleView.text = ""
                }
                val introduce = item[0].introduce
                if (!introduce.isNullOrEmpty() && introduce != "null") {
                    introduceView.text = introduce
                }
                if (introduce.isNullOrEmpty() || introduce == "null") {
                    introduceView.text = ""
                }
                // Only 2 and 3 show the header among types below 100. For example, type 5 shows
                // the title and introduction but hides and resets the header.
                if (item[0].recommendType == 2 || item[0].recommendType == 3) {
                    headerView.visibility = View.VISIBLE
                    val headerUrl = item[0].headerUrl
                    if (!headerUrl.isNullOrEmpty() && headerUrl != "null") {
                        // The header URL goes through FrescoImageUtils.createWebpUrl before it is
                        // loaded.
                        headerView.setImageURI(FrescoImageUtils.createWebpUrl(headerUrl))
                    }
                    if (headerUrl.isNullOrEmpty() || headerUrl == "null") {
                        headerView.setActualImageResource(R.color.default_image)
                    }
                } else {
                    headerView.setActualImageResource(R.color.default_image)
                    headerView.visibility = View.GONE
                }
            } else {
                // This branch handles types 100 and above and applies the same reset as type 1.
                contentView.visibility = View.GONE
                headerView.visibility = View.GONE
                headerView.setActualImageResource(R.color.default_image)
                titleView.text = ""
                introduceView.text = ""
            }

            // Each successful bind sets a new listener, which replaces the previous one and
            // captures this bind's first bean.
            itemView.setOnClickListener(ClickProxy(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    block(item[0])
                }
            }))
        }.onFailure {
            // After a failure the item stays visible, with whatever views were already set before
            // the error.
            HealthLog.error("robotEvent", "card146 解析失败")
        }
    }

    /**
     * The subclass lets TypeToken capture the generic List<Card146Bean?> type at runtime for Gson.
     */
    class ColumnTypeToken : TypeToken<List<Card146Bean?>?>() {}
}
