/*
 * Renders an empty-state card by parsing the item JSON into a list of ConsultListEmptyBean. The
 * first entry supplies the icon, the button label, the button's target scheme and the
 * recommendation text. Each value is applied only when it is non-empty and not the literal string
 * "null", and a missing value leaves the view with whatever it already showed. A null or empty
 * list hides the row, and any exception is caught and logged.
 */
package com.zendemex.health.ui.common.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultListEmptyBean
import app.health.util.HealthLog
import app.util2.GsonUtils
import app.util2.UrlRouter

class ConsultListViewEmptyHolder(itemView: View, val context: Context) : IRecycleViewHolder(itemView,context) {

    private val iconImageView: SimpleDraweeView
    private val orderView: AppCompatTextView
    private val contentView: AppCompatTextView
    private val bannerView: LinearLayout


    init {
        iconImageView = itemView.findViewById<SimpleDraweeView>(R.id.iv_icon)!!
        orderView = itemView.findViewById<AppCompatTextView>(R.id.tv_order)!!
        contentView = itemView.findViewById<AppCompatTextView>(R.id.tv_content)!!
        bannerView = itemView.findViewById<LinearLayout>(R.id.ll_banner)!!

    }

    internal class ConsultListEmptyTypeToken : TypeToken<List<ConsultListEmptyBean?>?>()

    fun bindData(cardBean: CommonCardBean<Any>,pos:Int) {
        //将数据json转化为集合类型 这样可以解析似乎返回数据下的集合字段
        try {
            val type = ConsultListEmptyTypeToken().type
            //集合类型下的GSON解析
            val beans = GsonUtils.parseWithType(cardBean.item, type)
                    as List<ConsultListEmptyBean>?
            if (beans == null || beans.isEmpty()) {
                itemView.visibility = View.GONE //Gone 空 不占用布局
            } else {
                itemView.visibility = View.VISIBLE
                // Entries after the first are ignored.
                val bean = beans[0]
                val coverBeans = bean.cover
                if (coverBeans != null && coverBeans.isNotEmpty()) {
                    val imageUrl = bean.cover[0].image
                    if (!imageUrl.isNullOrEmpty() && imageUrl != "null") {
                        iconImageView.setImageURI(imageUrl)
                    }
                }
                // A null buttonVo leaves the button label unchanged.
                bean.buttonVo?.let {
                    val text = it.text
                    if (!text.isNullOrEmpty() && text != "null") {
                        orderView.text = text
                    }
                }
                // The listener is set even when buttonVo is null. It reads the scheme at tap time
                // and does nothing when there is none.
                orderView.setOnClickListener {
                    val scheme = bean.buttonVo?.scheme
                    if (!scheme.isNullOrEmpty() && scheme != "null") {
                        UrlRouter.getInstance().openUrl(context, scheme)
                    }
                }
                val content = bean.emptyRecommendWord
                if (!content.isNullOrEmpty() && content != "null") {
                    contentView.text = content
                }
            }
        } catch (e: Exception) {
            // Errors are only logged, and the row keeps its earlier visibility and content.
            HealthLog.error("mylog", "cardType 128 解析失败 " + e)
        }
    }
}
