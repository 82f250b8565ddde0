/*
 * Renders parts of a course detail screen into views the caller supplies: a catalog of expandable
 * entries, a stack of remote images, a tab indicator, and a cover image with a blurred background.
 * The methods share no state except the context used to create views and the provider used to find
 * the cover views by id, so they can be called in any order. buildCatalog and showImages clear
 * their container before adding views, so calling them again replaces the old views.
 */
package app.course.subject.view

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import app.home.function.CategoryTitleAdapter
import app.util2.FrescoImageUtils
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.health.R
import com.zendemex.health.bean.CmsContentVoBean
import com.zendemex.health.bean.CoversBean
import com.zendemex.health.widget.SubjectFirstView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * ============================================================
 *
 * 模块说明：目录构建、图片加载、封面加载等通用可复用逻辑
 *
 * ============================================================
 */
open class SchoolCatalogLogic(val provider: ActivityProvider,
                              val context: Context) {

    // ====================================================================
    //  ① 构建目录（分目录 → 章节）
    // ====================================================================

    /**
     * 把分目录树渲染到 catalogContainerView 中
     *
     * @param albumType       1=视频课，其他=音频课
     * @param contentId       当前的 contentId，不为空时设置到每个目录项
     * @param parentAction    目录项点击回调
     * @param childAction     子项回调
     */
    fun buildCatalog(albumType: Int,
                     pay: Boolean,
                     currentFree: Boolean,
                     payType: Int,
                     contentId: String?,
                     catalogContainerView: ViewGroup,
                     data: List<CmsContentVoBean>?,
                     parentAction: (CmsContentVoBean) -> Unit,
                     childAction: (CmsContentVoBean) -> Unit): List<SubjectFirstView> {
        Log.d("mylog", "addSchoolCatalog--------------------")
        val result = mutableListOf<SubjectFirstView>()
        // On null or empty data it returns an empty list before clearing the container, so items
        // already built stay on screen.
        if (data.isNullOrEmpty()) return result
        catalogContainerView.removeAllViews()

        data.forEach { root ->
            val view = SubjectFirstView(context)
                .setData(root, albumType)
                .setIsPay(pay)
                .setCurrentFree(currentFree)
                .setPayType(payType)

            // Duration comes from the first info entry of the first video when albumType is 1, and
            // of the first audio for any other value. If any link in that chain is missing, it is
            // null.
            val duration = when (albumType) {
                1 -> root.videos?.firstOrNull()?.info?.firstOrNull()?.duration
                else -> root.audios?.firstOrNull()?.info?.firstOrNull()?.duration
            }

            // setTime gets null when no duration was found; otherwise it gets the number as text,
            // so 120 becomes "120".
            val itemView = view.setTime(duration?.toString())
                .setTitle(root.title)
                .setAction { actionBean -> parentAction(actionBean) }
                .setChildAction { childActionBean -> childAction(childActionBean) }
                .addChildView(root.cmsContentVoList)

            // 如果外面传了 contentId 且不为空，设置到目录项
            if (!contentId.isNullOrEmpty() && contentId != "null") {
                // The title is highlighted only when contentId is neither empty nor the literal
                // text "null".
                itemView.lightTitle(contentId)
            }

            // The returned list holds the same views that were added to the container, in data
            // order, so the caller can reach each item later.
            result.add(itemView)
            catalogContainerView.addView(itemView)
        }
        return result
    }


    // ====================================================================
    //  ② 动态添加图片
    // ====================================================================
    fun showImages(images: List<String>, containerView: LinearLayout) {
        Log.d("mylog", "setImage---------------")
        containerView.removeAllViews()
        images.forEach { url ->
            val iv = SimpleDraweeView(context)
            // A freshly constructed view normally has no layout params, so the fallback object is
            // the usual result. Width and height are then set explicitly either way.
            val lp = iv.layoutParams ?: LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT
            iv.layoutParams = lp
            // The same drawable is shown while the image loads and when loading fails.
            FrescoImageUtils.setImageView(
                context, iv, url,
                placeHolderImage = R.drawable.iv_default_big,
                failureImage = R.drawable.iv_default_big
            )
            // Images are added in list order. An empty list just leaves the container cleared.
            containerView.addView(iv)
        }
    }

    // ====================================================================
    //  ③ 磁贴导航
    // ====================================================================
    fun setupIndicator(adapter: CategoryTitleAdapter, data: List<String>,
                       indicatorView: MagicIndicator) {

        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = adapter

        adapter.apply {
            padding = 36
            lineWidthDp = 12
        }

        // Adjust mode makes the tabs share the available width instead of scrolling.
        commonNavigator.isAdjustMode = true
        indicatorView.navigator = commonNavigator

        // 添加标题
        adapter.apply {
            // Clearing first stops repeated calls from piling up duplicate titles. The notify call
            // makes the navigator rebuild with the new titles.
            clearTitles()
            addTitles(data)
            notifyDataSetChanged()
        }
    }

    // ====================================================================
    //  ④ 加载封面（背景 + 封面）
    // ====================================================================
    /**
     * 把列表里的第一个封面渲染成
     * ① 背景
     * ② 封面
     *
     * @param coversList CoversBean 封面列表
     **/
    fun loadCovers(coversList: List<CoversBean>?) {
        // A null or empty list returns before any view lookup happens.
        coversList?.takeIf { it.isNotEmpty() } ?: return
        // Both views are looked up through the provider on every call, so its layout must contain
        // these ids.
        val ivBackground = provider.findViewById<SimpleDraweeView>(R.id.iv_course_bg)
        val ivCover = provider.findViewById<SimpleDraweeView>(R.id.iv_course_cover)
        // Only the first cover is used, and any later entries are ignored.
        val imgUrl = coversList[0].image
        if (!imgUrl.isNullOrEmpty() && imgUrl != "null") {
            // One URL drives both views: a background blurred with a parameter of 15, and a cover
            // loaded at 140 by 140.
            FrescoImageUtils.showBlurImage(ivBackground, imgUrl, 15, context)
            ivCover.controller = FrescoImageUtils.createController(
                context, imgUrl, 140, 140, false
            )
        }
    }
}
