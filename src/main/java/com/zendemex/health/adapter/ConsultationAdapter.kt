/*
 * Binds consultant list rows. Each ConsultationListBean fills a cover image, title, first label,
 * consultation count, up to three area tags in a TagFlowLayout, a price and a duration in minutes,
 * and makes the row open the bean's scheme through UrlRouter. onCreateViewHolder inflates the
 * layout given by getLayoutId, and convert is then called with the bean at each position.
 * setRefreshOver lets the base adapter finish its refresh, then clears isRefreshing 500 ms later,
 * and isRefresh reports that flag.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultationListBean

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import app.health.util.DeviceUtils
import app.health.util.NumberFormatter
import app.health.util.StringUtils
import app.util2.FrescoImageUtils
import app.util2.UrlRouter
import app.util2.toStringPrice
import com.zendemex.base.view.flowlayout.TagAdapter

/**
 * @Des 问诊师列表
 *
 * */
class ConsultationAdapter(mContext: Context, type: String) : BaseRecycleAdapter<ConsultationListBean>(mContext) {

    private val mContext = mContext

    var type: String
    init {
        this.type = type
    }
    companion object {
        const val TRACK_HOME_CONSULT = "首页-咨询解惑"
        const val TRACK_CONSULT_HOME = "咨询首页"
        const val TRACK_COURSE_CONSULTANT = "课程-咨询师推荐"
        const val TRACK_SEARCH_CONSULT = "搜索-咨询解惑"
    }

    override fun setRefreshOver() {
        super.setRefreshOver()
        // 延时 500ms 结束刷新状态
        val handler = Handler()
        handler.postDelayed(object: Runnable {
            override fun run() {
                isRefreshing = false
            }

        }, 500)
    }

    /**
     * Exposes isRefreshing, which lags behind setRefreshOver by 500 ms.
     */
    fun isRefresh(): Boolean {
        return isRefreshing
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        // Passing viewGroup with attachToRoot false lets the row's layout_ attributes resolve
        // against the parent while leaving the attaching to the RecyclerView.
        val view = LayoutInflater.from(context).inflate(getLayoutId(), viewGroup, false)
        return BaseRecycleViewHolder(view, context)
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: ConsultationListBean, postion: Int) {
        // Any exception while binding is logged and the row's price, tags and click handler are
        // cleared; other views keep whatever was set before the failure.
        try {
            val layout = holder.findView<LinearLayout>(R.id.root_layout)
            val iv = holder.findView<SimpleDraweeView>(R.id.iv_img)
            FrescoImageUtils.setImage(iv, bean.covers, R.color.default_image)
            holder.setText(R.id.tv_title, bean.title)
            // Only the first entry of label is shown; an empty label writes an empty name, so a
            // recycled row doesn't keep the previous consultant's text.
            if (StringUtils.isNotEmpty(bean.ext.label)) {
                holder.setText(R.id.tv_name, bean.ext.label[0])
            } else {
                holder.setText(R.id.tv_name, "")
            }
            holder.setText(R.id.tv_times, "咨询次数：" + NumberFormatter.formatCount(bean.ext.consultNum))
            // Null or empty areas take the else branch; otherwise at most the first three areas
            // become tags, e.g. five areas show only the first three.
            if (bean.ext.areas != null && !bean.ext.areas.isEmpty()) {
                holder.setInvisible(R.id.flow_center_tag, true)
                val flow = holder.findView<TagFlowLayout>(R.id.flow_center_tag)
                val tags = if (bean.ext.areas.size >= 3) {
                    bean.ext.areas.take(3)
                } else {
                    bean.ext.areas
                }
                // A new TagAdapter is built on every bind, so the flow layout is refilled from
                // this bean's tags rather than a recycled row's.
                val adapter: TagAdapter<String> = object: TagAdapter<String>(tags) {
                    override fun getView(parent: FlowLayout, position: Int, string: String): View {
                        // Inflating with a null parent means the layout_ attributes on the tag
                        // layout's root are not applied.
                        val view = LayoutInflater.from(mContext).inflate(R.layout.item_tag_text_r15, null, false)
                        val tv = view.findViewById<TextView>(R.id.tv_text)
                        tv.text = string
                        return view
                    }
                }
                flow.adapter = adapter
            } else {
                holder.setInvisible(R.id.flow_center_tag, false)
            }
            DeviceUtils.applyBoldFont(context, holder.findView<TextView>(R.id.tv_priceNow))
            // Price text goes through toStringPrice; duration is divided by 60000, treating it as
            // milliseconds, so 1800000 is shown as 30 minutes.
            holder.setText(R.id.tv_priceNow, "¥ " + toStringPrice(bean.ext.serviceInfo.price))
            holder.setText(R.id.tv_prices, "/" + bean.ext.serviceInfo.duration / 60000 + "分钟" )
            // Rows whose scheme is null still get a listener, but a click on them does nothing.
            layout.setOnClickListener {
                if (bean.scheme != null) {
                    UrlRouter.getInstance().openUrl(mContext, bean.scheme)
                }
            }
        } catch (e: Exception) {
            Log.w("ConsultationAdapter", "bind failed at position $postion", e)
            // Clearing these stops a failed row from showing a recycled row's price, tags or click
            // target.
            holder.setText(R.id.tv_priceNow, "")
            holder.setText(R.id.tv_prices, "")
            holder.setInvisible(R.id.flow_center_tag, false)
            holder.findView<LinearLayout>(R.id.root_layout).setOnClickListener(null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_consultation2
    }

    class MyFrescoControllerListener(val url:String) : BaseControllerListener<ImageInfo?>(){
        override fun onFinalImageSet(
            id: String?,
            imageInfo: ImageInfo?,
            animatable: Animatable?
        ) {
            super.onFinalImageSet(id, imageInfo, animatable)
        }
    }
}
