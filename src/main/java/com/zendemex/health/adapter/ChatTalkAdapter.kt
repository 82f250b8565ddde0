/*
 * Binds each talker row of a list: picture, title, listener count, up to three area tags, price
 * and per-session length, and a row tap that opens the row's scheme through UrlRouter.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.util2.FrescoImageUtils
import app.util2.UrlRouter
import app.util2.toStringPrice
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.bean.ChatTalkListBean

/**
 * 倾诉者列表：头像、名字、擅长领域（最多三个）、倾听人数、价格与时长；点击按 scheme 打开倾诉者主页。
 * type 为埋点用的页面名。
 */
class ChatTalkAdapter(private val mContext: Context, val type: String) : BaseRecycleAdapter<ChatTalkListBean>(mContext) {

    /** True while the list holds no talker (the empty placeholder is shown). */
    fun isEmptyState(): Boolean = !hasItems()

    override fun convert(holder: BaseRecycleViewHolder, bean: ChatTalkListBean, position: Int) {
        FrescoImageUtils.setImage(holder.findView<SimpleDraweeView>(R.id.iv_img), bean.covers, R.color.default_image)
        holder.setText(R.id.tv_title, bean.title)
        holder.setText(R.id.tv_listen, "倾听人数：" + bean.listenNum)
        val areas = bean.areas
        if (areas.isNullOrEmpty()) {
            holder.setInvisible(R.id.flow_center_tag, false)
        } else {
            holder.setInvisible(R.id.flow_center_tag, true)
            // A fresh adapter on each bind makes TagFlowLayout rebuild its tags; take(3) keeps
            // only the first three areas, e.g. five areas show the first three.
            holder.findView<TagFlowLayout>(R.id.flow_center_tag).adapter = object : TagAdapter<String>(areas.take(3)) {
                override fun getView(parent: FlowLayout, position: Int, text: String): View {
                    val view = LayoutInflater.from(mContext).inflate(R.layout.item_tag_text_r15, null, false)
                    view.findViewById<TextView>(R.id.tv_text).text = text
                    return view
                }
            }
        }
        holder.setBold(R.id.tv_price, true)
        holder.setText(R.id.tv_price, "¥ " + toStringPrice(bean.price))
        // duration is divided by 60000 with integer division, so it is taken as milliseconds:
        // 1800000 shows /30分钟 and 90000 shows /1分钟.
        holder.setText(R.id.tv_duration, "/" + bean.duration / 60000 + "分钟")
        holder.getItemView().setOnClickListener {
            // A null or empty scheme leaves the tap doing nothing.
            if (!bean.scheme.isNullOrEmpty()) {
                UrlRouter.getInstance().openUrl(mContext, bean.scheme)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.item_chat_talk
}
