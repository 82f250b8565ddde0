/*
 * Binds one consult card in a recycler list from a generic card bean whose item payload is parsed
 * with Gson into a list of consult items. Only the first parsed item is shown. If parsing yields
 * nothing, the whole row is hidden. Otherwise the view fills in the cover image, title, first
 * label, consult count, up to three area tags, price and duration, and attaches a click that
 * routes to the item's scheme. Any exception during binding is logged and stops the bind, so views
 * set before the failure keep their new values.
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
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.bean.ConsultItemBean
import com.zendemex.health.health_ui.R

import com.zendemex.base.view.flowlayout.TagAdapter
import app.health.util.DeviceUtils
import app.health.util.HealthLog
import app.health.util.NumberFormatter
import app.util2.ClickProxy
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.UrlRouter
import app.util2.toStringPrice

class ConsultListViewHolder(itemView: View, val context: Context) : IRecycleViewHolder(itemView, context) {

    /**
     * Each lookup is forced non-null, so constructing the holder throws if the inflated layout
     * lacks any of these ids.
     */
    private val headImage = itemView.findViewById<SimpleDraweeView>(R.id.iv_img)!!
    private val titleView = itemView.findViewById<AppCompatTextView>(R.id.tv_title)!!
    private val topLabelView = itemView.findViewById<AppCompatTextView>(R.id.iv_top)!!
    private val tvNumberView = itemView.findViewById<AppCompatTextView>(R.id.tv_interactive)!!
    private val flowTagLayout = itemView.findViewById<TagFlowLayout>(R.id.flow_center_tag)!!
    private val priceView = itemView.findViewById<AppCompatTextView>(R.id.tv_price)!!
    private val timeView = itemView.findViewById<AppCompatTextView>(R.id.tv_time)!!

    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            val itemType = object : TypeToken<List<ConsultItemBean>?>() {}.type
            // The item payload is converted to the list type held by the TypeToken, so a payload
            // that is a single object rather than a list cannot yield a list here.
            val data = GsonUtils.parseWithType(cardBean.item, itemType) as List<ConsultItemBean>?
            if (data.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            }
            itemView.visibility = View.VISIBLE

            // Only the first consult item is displayed, even when the list holds several.
            val bean = data[0]
            val covers = bean.covers
            if (!covers.isNullOrEmpty()) {
                val coverUrl = bean.covers[0].image
                headImage.controller = FrescoImageUtils.createController(
                    context,
                    coverUrl,
                    50,
                    50
                )
            } else {
                // Clearing the controller stops a reused holder from showing the previous item's
                // cover.
                headImage.controller = null
            }

            val title = bean.title
            // The literal text "null" is treated like a missing title.
            if (!title.isNullOrEmpty() && title != "null") {
                titleView.text = title
            } else {
                titleView.text = ""
            }

            if (!bean.label.isNullOrEmpty()) {
                topLabelView.text = bean.label[0]
            } else {
                topLabelView.text = ""
            }

            val interactive = NumberFormatter.formatCount(bean.consultNum)
            tvNumberView.text = "咨询次数：$interactive"

            val areas = bean.areas
            if (areas.isNullOrEmpty()) {
                // INVISIBLE rather than GONE keeps the tag row's space, so rows with and without
                // areas keep the same layout.
                flowTagLayout.visibility = View.INVISIBLE
            } else {
                flowTagLayout.visibility = View.VISIBLE
                // show at most three area tags
                val arr = if (bean.areas.size >= 3) {
                    bean.areas.take(3)
                } else {
                    bean.areas
                }
                flowTagLayout.adapter = object : TagAdapter<String>(arr) {
                    override fun getView(parent: FlowLayout, position: Int, t: String): View {
                        val tagView =
                            LayoutInflater.from(mContext).inflate(R.layout.item_tag_text_r15, null, false)
                        val tagText = tagView.findViewById<TextView>(R.id.tv_text)
                        tagText.text = t
                        return tagView
                    }
                }
            }

            DeviceUtils.applyBoldFont(context, priceView)
            priceView.text = "¥ ${toStringPrice(bean.price)}"
            // Dividing by 60000 turns a millisecond duration into minutes, for example 1800000
            // becomes 30.
            timeView.text = "/${bean.duration / 60000}分钟"
            // The listener is set on every bind, so it replaces the previous item's listener. The
            // scheme gets the same empty and "null" checks as the title, so such rows simply do
            // nothing when tapped.
            itemView.setOnClickListener(ClickProxy(View.OnClickListener {
                val scheme = bean.scheme
                if (!scheme.isNullOrEmpty() && scheme != "null") {
                    UrlRouter.getInstance().openUrl(context, scheme)
                }
            }))
        } catch (e: Exception) {
            // The exception is only logged, so the row remains visible with whatever was bound
            // before the failure.
            HealthLog.error("mylog", "cardType 120 解析失败 $e")
        }
    }
}
