/*
 * Binds each GiftPackBean to an item_giftpack_list row, loading its cover into the image view and
 * filling the title and content texts.
 */
package com.zendemex.health.adapter

import android.content.Context

import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.bean.GiftPackBean
import com.zendemex.health.health_ui.R

import app.util2.FrescoImageUtils

class GiftPackBeanAdapter(context: Context) :
    BaseRecycleAdapter<GiftPackBean>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_giftpack_list
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: GiftPackBean, postion: Int) {
        val img = holder.getView<SimpleDraweeView>(R.id.iv_img)
        // Fresco loads the covers value into the drawee, with iv_default_squa passed as the
        // fallback drawable.
        FrescoImageUtils.setImage(img, bean.covers, R.drawable.iv_default_squa)
        holder.setText2(R.id.tv_title, bean.title)
        holder.setText2(R.id.tv_content, bean.content)
    }
}
