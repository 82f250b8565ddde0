/*
 * Shows the course transcript section only when pages exist, and then links a two-tab indicator to
 * the scroll position. The inherited showImages fills the transcript container, and setupIndicator
 * binds the titles. Layout listeners record the subject and catalog heights. The scroll listener
 * reads those heights to show the indicator and to switch tabs once the view scrolls past both
 * blocks.
 */
package app.course.subject

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import app.course.subject.view.ActivityProvider
import app.course.subject.view.SchoolCatalogLogic
import app.home.function.CategoryTitleAdapter
import app.util2.DisplayUtils
import com.zendemex.health.R
import com.zendemex.health.widget.NestedScrollingView
import net.lucode.hackware.magicindicator.MagicIndicator

class SchoolDetailPresenter(
    activityProvider: ActivityProvider,
    contextImpl: Context,
) : SchoolCatalogLogic(activityProvider, contextImpl) {

    fun setupVoiceTab(
        pageList: MutableList<String>?,
        qrHash: String?,
    ) {
        val mCourseVoicePicture = provider.findViewById<AppCompatTextView>(R.id.tv_course_voice_picture)
        val mCourseVoiceLayout = provider.findViewById<LinearLayout>(R.id.ll_course_voice_detail)
        if (pageList.isNullOrEmpty()) {
            mCourseVoicePicture.visibility = View.GONE
            mCourseVoiceLayout.visibility = View.GONE
        } else {
            mCourseVoicePicture.visibility = View.VISIBLE
            mCourseVoiceLayout.visibility = View.VISIBLE
            val mIndicator = provider.findViewById<MagicIndicator>(R.id.magic_indicator)
            val mScroll = provider.findViewById<NestedScrollingView>(R.id.scroll)
            val mCourseSubject = provider.findViewById<AppCompatTextView>(R.id.tv_course_subject)
            val mCourseDirectory = provider.findViewById<LinearLayout>(R.id.ll_course_directory)

            // 填充课程文稿
            showImages(pageList, mCourseVoiceLayout)
            // tab
            val adapter = CategoryTitleAdapter(ContextCompat.getColor(context, com.zendemex.base.R.color.color_333333), ContextCompat.getColor(context, com.zendemex.base.R.color.color_black_40), 16f, 16f)
            setupIndicator(adapter, listOf("课程目录", "文稿"), mIndicator)
            // A title tap only moves the indicator's selection and redraws the titles; it does not
            // scroll the page.
            adapter.setListener(object : CategoryTitleAdapter.OnTitleClickListener {
                override fun onItemClick(index: Int) {
                    mIndicator.onPageSelected(index)
                    adapter.notifyDataSetChanged()
                }
            })
            // These are shared by the listeners below. scrollDirect is the last selected index (0
            // = catalog, 1 = transcript). Each height stays 0 until a layout pass measures it as
            // non-zero, and later layouts never update it.
            var scrollDirect = 0
            var subjectHeight = 0
            var catalogHeight = 0
            mCourseSubject.viewTreeObserver.addOnGlobalLayoutListener {
                if (subjectHeight == 0) {
                    subjectHeight = mCourseSubject.height
                }
            }
            mCourseDirectory.viewTreeObserver.addOnGlobalLayoutListener {
                if (catalogHeight == 0) {
                    catalogHeight = mCourseDirectory.height
                }
            }
            // If the 88dp value comes to 264px, the indicator shows once scrollY exceeds 132 and
            // hides at 132 or below.
            mScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                val value = DisplayUtils.dpToPx(context, 88f)
                when {
                    scrollY >= value -> {
                        mIndicator.visibility = View.VISIBLE
                    }

                    scrollY > value / 2 -> {
                        mIndicator.visibility = View.VISIBLE
                    }

                    else -> {
                        mIndicator.visibility = View.GONE
                    }
                }

                // For example, a 120px subject and a 900px catalog give a threshold of 1020, so
                // scrollY 1020 selects index 1. While both heights are still 0, every position
                // selects 1.
                val newDirection = if (scrollY >= catalogHeight + subjectHeight) {
                    1
                } else {
                    0
                }

                // Only a change of index reselects and refreshes, so steady scrolling does not
                // call notifyDataSetChanged on every event.
                if (newDirection != scrollDirect) {
                    mIndicator.onPageSelected(newDirection)
                    adapter.notifyDataSetChanged()
                    scrollDirect = newDirection
                }
            })
        }
    }
}
