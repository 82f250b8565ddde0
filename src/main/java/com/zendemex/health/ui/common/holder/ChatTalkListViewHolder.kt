/*
 * Turns a card's item JSON into a list of chat-talk entries and renders the first one into the
 * row: cover, title, listener count, up to three area tags, price, duration in minutes, and two
 * click handlers. All binding runs inside one try block, so a failure at any step is logged and
 * the later views keep what they showed before. A null or empty list hides the row with GONE.
 * Otherwise the row is made visible again, which matters because a recycled holder may have been
 * hidden by an earlier card.
 */
package com.zendemex.health.ui.common.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.ImageButton
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.bean.ChatTalkListBean
import com.zendemex.health.R
import com.zendemex.im.entity.ChatCommentBean
import com.zendemex.im.ui.ChatActivity
import app.consult.route.ConsultRouter
import app.health.util.DeviceUtils
import app.health.util.HealthLog
import app.health.util.NumberFormatter
import app.util2.ClickProxy
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.UrlRouter
import app.util2.toStringPrice
import com.zendemex.base.view.flowlayout.TagAdapter

/**
 * Views are looked up once in init and reused on every bindData call, and the context is used for
 * image loading, tag inflation and navigation.
 */
class ChatTalkListViewHolder(itemView: View,val context: Context) : IRecycleViewHolder(itemView,context) {

    private val headImage: SimpleDraweeView
    private val titleView: AppCompatTextView
    private val toChatView: ImageButton
    private val tvNumberView: AppCompatTextView
    private val flowTagLayout: TagFlowLayout
    private val priceView: AppCompatTextView
    private val timeView: AppCompatTextView


    init {
        // Each lookup ends in !!, so a layout missing any of these ids fails when the holder is
        // built rather than on bind.
        headImage = itemView.findViewById<SimpleDraweeView>(R.id.iv_img)!!
        titleView = itemView.findViewById<AppCompatTextView>(R.id.tv_title)!!
        flowTagLayout = itemView.findViewById<TagFlowLayout>(R.id.flow_center_tag)!!
        toChatView = itemView.findViewById<ImageButton>(R.id.iv_going)!!
        tvNumberView = itemView.findViewById<AppCompatTextView>(R.id.tv_listen)!!
        priceView = itemView.findViewById<AppCompatTextView>(R.id.tv_price)!!
        timeView = itemView.findViewById<AppCompatTextView>(R.id.tv_duration)!!
    }


    /**
     * Subclassing TypeToken keeps the generic List<ChatTalkListBean?> type at runtime, so Gson can
     * build a typed list instead of raw maps.
     */
    internal class ChattalkListTypeToken : TypeToken<List<ChatTalkListBean?>?>()

    fun bindData(cardBean: CommonCardBean<Any>,pos:Int) {
        //将数据json转化为集合类型 这样可以解析似乎返回数据下的集合字段
        try {
            val type = ChattalkListTypeToken().type
            //集合类型下的GSON解析
            val beans = GsonUtils.parseWithType(cardBean.item, type)
                    as List<ChatTalkListBean>?
            if (beans == null || beans.isEmpty()) {
                itemView.visibility = View.GONE //Gone 空 不占用布局
            } else {
                itemView.visibility = View.VISIBLE
                // Only the first parsed entry is shown, and any further entries are ignored.
                val bean = beans[0]
                val covers = bean.covers
                if (covers != null && !covers.isEmpty()) {
                    headImage.controller = FrescoImageUtils.createController(context, bean.covers[0].image, 50, 50)
                } else {
                    // A null controller clears an image left from an earlier bind.
                    headImage.controller = null
                }
                val title = bean.title
                // An empty or literal "null" title clears the view.
                if (!title.isNullOrEmpty() && title != "null") {
                    titleView.text = title
                } else {
                    titleView.text = ""
                }
                // The listener captures this bind's bean, and each rebind replaces it. For a
                // logged-in user, talkStatus 0 starts the chat with 3 as the second argument.
                // Status 1 passes 0 plus an extra true, and status 2 passes 0. Any other status
                // does nothing. Users who are not logged in go to ConsultRouter.openByType
                // instead.
                toChatView.setOnClickListener(View.OnClickListener {
                    if (CurrentData.getDataStore().isLogin) {
                        // The avatar falls back to an empty string when there is no cover or its
                        // images field is null.
                        val user = ChatCommentBean.UserBean(bean.userId.toString(),bean.title,bean.covers?.firstOrNull()?.images?.s ?: "")
                        when (bean.talkStatus) {
                            0 -> {
                                ChatActivity.start(context, 3, user.user_id, user)
                            }
                            1 -> {
                                ChatActivity.start(context, 0, user.user_id, user, true)
                            }
                            2 -> {
                                ChatActivity.start(context, 0, user.user_id, user)
                            }
                        }
                    } else {
                        ConsultRouter.instance.openByType(context)
                    }
                })
                tvNumberView.text = "倾听人数：" + NumberFormatter.formatCount(bean.listenNum)
                val areas = bean.areas
                if (areas == null || areas.isEmpty()) {
                    // INVISIBLE rather than GONE keeps the tag row's space, so rows without tags
                    // keep the same height.
                    flowTagLayout.visibility = View.INVISIBLE
                } else {
                    flowTagLayout.visibility = View.VISIBLE
                    var tempData = bean.areas
                    // At most three tags are shown: five areas are cut to their first three, while
                    // shorter lists pass through unchanged.
                    if(bean.areas.size >= 3){
                        tempData = bean.areas.take(3)
                    }
                    flowTagLayout.adapter = object : TagAdapter<String>(tempData) {
                        override fun getView(parent: FlowLayout, position: Int, string: String): View {
                            val contentView = LayoutInflater.from(context).inflate(R.layout.item_tag_text_r15, null, false)
                            val tv = contentView.findViewById<TextView>(R.id.tv_text)
                            tv.text = string
                            return contentView
                        }
                    }
                }
                DeviceUtils.applyBoldFont(context, priceView)
                priceView.text = "¥ " + toStringPrice(bean.price)
                // Dividing by 60000 converts milliseconds to minutes, so a duration of 1800000
                // shows as /30分钟.
                timeView.text = "/" + bean.duration / 60000 + "分钟"
                // A row tap opens the scheme through UrlRouter only when it is non-empty and not
                // the literal string "null". Otherwise the tap is ignored.
                itemView.setOnClickListener(ClickProxy(View.OnClickListener {
                    val scheme = bean.scheme
                    if (!scheme.isNullOrEmpty() && scheme != "null") {
                        UrlRouter.getInstance().openUrl(context, scheme)
                    }
                }))
            }
        } catch (e: Exception) {
            // Errors are only logged, so a malformed card leaves the row as it was instead of
            // crashing the list.
            HealthLog.error("mylog", "cardType 121 解析失败 " + e)
        }
    }
}
