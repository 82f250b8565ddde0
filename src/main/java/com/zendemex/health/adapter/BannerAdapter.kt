/*
 * Binds banner items into carousel rows. Each row's image is set to full width and the given
 * height in dp, loaded from covers, and made clickable. A click records a tracking event with the
 * banner title, its placement (type), the top activity and its position, then opens the item's
 * scheme. Rows with no covers have their image and click handler cleared, because recycled rows
 * would otherwise keep the previous banner.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import app.util2.ActivityTaskManager
import app.util2.FrescoImageUtils
import app.util2.UrlRouter
import app.util2.UrlTracker
import com.ixrorel.basic.utils.UIUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.BannerSchoolBean

/**
 * 图片轮播
 */
open class BannerAdapter(private val mContext: Context, private val height: Int, private val type: String) : BaseRecycleAdapter<BannerSchoolBean>(mContext, true) {
    override fun getLayoutId(): Int {
        return R.layout.item_image_banner
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: BannerSchoolBean, position: Int) {
        val imageAvatar = holder.findView<SimpleDraweeView>(R.id.item_image_banner)
        // Height is converted from dp to pixels on every bind. Width always fills the parent.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            UIUtils.dp2px(mContext, height)
        )
        layoutParams.gravity = Gravity.CENTER
        imageAvatar.layoutParams = layoutParams
        // Null and empty covers both go to the else branch.
        if (bean.covers != null && bean.covers!!.isNotEmpty()) {
            FrescoImageUtils.setImage(imageAvatar, bean.covers, R.color.default_image)
            holder.getRootView().setOnClickListener {
                // When the title is null or empty, tracking is skipped, but navigation below still
                // runs.
                if (!bean.title.isNullOrEmpty()) {
                    // 神策banner点击事件
                    UrlTracker.trackEvent("BannerClick", hashMapOf(
                        "banner_name" to bean.title,
                        "banner_location" to type,
                        "current_page" to ActivityTaskManager.getInstance().getTopActivity().localClassName,
                        "by_location" to "顺位" + (position + 1)
                    ))
                }
                // When the scheme is empty, the click only records the tracking event.
                if (bean.scheme.isNotEmpty()) {
                    UrlRouter.getInstance().openUrl(context, bean.scheme)
                }
            }
        } else {
            // Clears any image left over from an earlier bind of this recycled holder.
            imageAvatar.setImageURI(null as String?)
            holder.getRootView().setOnClickListener(null)
        }
    }
    /**
     * Placement labels passed in as type, which are sent as banner_location in the click event.
     */
    companion object {
        const val HOME_PAGE = "首页" // 首页
        const val CONSULT_HOME_PAGE = "咨询首页" // 咨询首页

        const val ASSESSMENT_HOME_PAGE = "测评首页" // 测评首页
        const val ASSESSMENT_HOME_MIDDLE_SLOT = "测评首页-中间运营位" // 测评首页中间运营位
        const val COURSE_HOME_PAGE = "课程首页" // 课程首页
        const val LESSON_BOTTOM_SLOT = "课节-底部运营位" // 课节底部运营位

        const val ASSESSMENT_EMPTY_SLOT = "测评空数据运营位" // 测评空数据运营位
        const val MUSIC_HOME_PAGE = "音乐首页" // 音乐首页
        const val SEARCH_SLOT = "搜索运营位" // 搜索运营位
        const val HOME_NEW_USER_ACTIVITY = "首页-新人活动"
    }
}
