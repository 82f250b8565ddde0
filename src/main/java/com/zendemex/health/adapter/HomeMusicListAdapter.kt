/*
 * Binds HomeMusicBean items to home-screen music rows. Each row shows its cover through Fresco,
 * with the default_image color as fallback, and its title, and a tap opens the item's scheme
 * through UrlRouter.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.View

import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.bean.HomeMusicBean
import com.zendemex.health.health_ui.R

import app.util2.FrescoImageUtils
import app.util2.UrlRouter

/**
 * 首页音乐列表
 */
class HomeMusicListAdapter(mContext: Context) : BaseRecycleAdapter<HomeMusicBean>(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.item_music_list_home
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: HomeMusicBean, postion: Int) {
        val imageView = holder.getView<View>(R.id.iv_img) as SimpleDraweeView
        FrescoImageUtils.setImage(imageView, bean.covers, R.color.default_image)

        holder.setText2(R.id.tv_title, bean.title)
        // Rows whose scheme is null still get a listener, but tapping them does nothing.
        holder.getItemView().setOnClickListener {
            if (bean.scheme != null) {
                UrlRouter.getInstance().openUrl(mcontext, bean.scheme)
            }
        }


    }
}
