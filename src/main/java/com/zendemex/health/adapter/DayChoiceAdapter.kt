/*
 * Binds the daily picks list. Each TestListBean supplies an image, a two-line title and a row
 * click that logs through HealthLog and then opens bean.scheme through UrlRouter. The first row's
 * title is centred and every other row's title is left-aligned. Any exception during binding is
 * caught and ignored, so the row keeps whatever was set before the failure.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.bean.TestListBean
import com.zendemex.health.health_ui.R

import app.health.util.HealthLog
import app.health.util.StringUtils
import app.util2.FrescoImageUtils
import app.util2.UrlRouter

/**
 * @Des 每日精选
 *
 * */
class DayChoiceAdapter(mContext: Context): BaseRecycleAdapter<TestListBean>(mContext) {

    private val mContext = mContext

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        // Passing viewGroup with attachToRoot false applies the row's layout_ attributes while the
        // RecyclerView does the attaching.
        val view = LayoutInflater.from(context).inflate(getLayoutId(), viewGroup, false)
        return BaseRecycleViewHolder(view, context)
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: TestListBean, position: Int) {
        try {
            // detailCovers is preferred. covers is used when ext is null or detailCovers is null or empty.
            if (bean.ext != null && bean.ext.detailCovers != null && bean.ext.detailCovers.isNotEmpty()) {
                val iv = holder.findView<SimpleDraweeView>(R.id.iv_img)
                FrescoImageUtils.setImage(iv, bean.ext.detailCovers, com.zendemex.health.R.color.default_image)
            } else {
                val iv = holder.findView<SimpleDraweeView>(R.id.iv_img)
                FrescoImageUtils.setImage(iv, bean.covers, com.zendemex.health.R.color.default_image)
            }
            var subTitle = ""
            // subTitle stays empty when ext is null or its subTitle is empty, so the title still
            // ends in a newline, e.g. "Title" becomes "Title\n".
            if (bean.ext != null && StringUtils.isNotEmpty(bean.ext.subTitle)) {
                subTitle = bean.ext.subTitle!!
            }
            val tvTitle = holder.findView<TextView>(com.zendemex.health.R.id.tv_title)
            tvTitle.text = bean.title + "\n" + subTitle
            // Gravity is set in both cases on every bind, so a view recycled from position 0
            // doesn't stay centred at another position.
            tvTitle.gravity = if (position == 0) Gravity.CENTER_HORIZONTAL else Gravity.LEFT

            // The listener is set on the holder's convert view, so the whole row is the click
            // target, and it is replaced on each bind with the current bean's scheme.
            holder.getConvertView().setOnClickListener {
                HealthLog.error("devlog--","  每日精选点击 ")
                UrlRouter.getInstance().openUrl(mContext, bean.scheme)
            }

        } catch (e: Exception) {

        }

    }

    override fun getLayoutId(): Int {
        return com.zendemex.health.R.layout.item_day_choice
    }
}
