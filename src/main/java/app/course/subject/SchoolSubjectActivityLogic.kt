/*
 * Drives the voice-course section of a subject screen. It shows or hides the picture header and
 * the detail block depending on whether any image URLs exist, then builds a two-title tab
 * indicator whose selection follows the scroll position of a nested scroll view. The heights of
 * the subject title and the content block are taken from layout passes and shared with the scroll
 * listener through local variables captured by both. The share button is set up separately and
 * opens a bottom share dialog only when the context is a NewSchoolSubjectActivity.
 */
package app.course.subject

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import app.course.subject.view.ActivityProvider
import app.course.subject.view.SchoolCatalogLogic
import app.course.subject.view.findView
import app.home.function.CategoryTitleAdapter
import app.share.ui.SharePlatformDialog
import app.util2.DisplayUtils
import com.zendemex.health.utils.setListVisibility
import com.zendemex.base.bean.ShareInfoBean
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.health.ui.home.school.NewSchoolSubjectActivity
import com.zendemex.health.widget.NestedScrollingView
import net.lucode.hackware.magicindicator.MagicIndicator

class SchoolSubjectActivityLogic(activityProvider: ActivityProvider, contextImpl: Context) :
    SchoolCatalogLogic(activityProvider, contextImpl) {

    fun dealVoiceTab(
        stringList: List<String>?,
        courseName: String?
    ) {
        val tvCoursePicture = provider.findViewById<AppCompatTextView>(R.id.tv_course_voice_picture)
        val llCourseDetail = provider.findViewById<LinearLayout>(R.id.ll_course_voice_detail)

        // A null or empty list hides both views and returns before any tab or scroll wiring, so
        // the indicator keeps whatever state it already had.
        if (stringList.isNullOrEmpty()) {
            tvCoursePicture.visibility = View.GONE
            llCourseDetail.visibility = View.GONE
            return
        }

        tvCoursePicture.visibility = View.VISIBLE
        llCourseDetail.visibility = View.VISIBLE

        val magicIndicator = provider.findViewById<MagicIndicator>(R.id.magic_indicator_voice)
        val nestedView = provider.findViewById<NestedScrollingView>(R.id.nestedScrollingView)
        val tvSubject = provider.findViewById<AppCompatTextView>(R.id.tv_course_subject)
        val linearContent = provider.findViewById<LinearLayout>(R.id.linear_content)

        //展示图片
        showImages(stringList, llCourseDetail)

        // The two colors are the selected and unselected title colors, both at 16f text size.
        // Title positions 0 and 1 match the states computed in the scroll listener below.
        val adapter = CategoryTitleAdapter(
            ContextCompat.getColor(context, com.zendemex.base.R.color.color_333333),
            ContextCompat.getColor(context, com.zendemex.base.R.color.color_black_40),
            16f,
            16f
        )
        val titleList = listOf("\u8bfe\u7a0b\u76ee\u5f55", "\u6587\u7a3f")
        setupIndicator(adapter, titleList, magicIndicator)
        // Tapping a title only moves the indicator highlight and refreshes the titles; it does not
        // scroll the content.
        adapter.listener = object : CategoryTitleAdapter.OnTitleClickListener {
            override fun onItemClick(position: Int) {
                magicIndicator.onPageSelected(position)
                adapter.notifyDataSetChanged()
            }
        }
        // lastState and currentState hold tab index 0 or 1. contentHeight and titleHeight stay 0
        // until the layout listeners below record them.
        var lastState: Int = 0
        var currentState: Int = 0
        var contentHeight = 0
        var titleHeight = 0
        tvSubject.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Records only the first non-zero height. Later layouts never update it, so if the
                // content changes size, the old threshold stays in use.
                if (titleHeight == 0) {
                    titleHeight = tvSubject.height
                }
            }
        })
        linearContent.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (contentHeight == 0) {
                    contentHeight = linearContent.height
                }
            }
        })

        nestedView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // The indicator becomes visible once scrollY passes half of 88dp. For example, if
                // dpToPx returns 176, it shows from 89 px and hides at 88 or below.
                val height = DisplayUtils.dpToPx(context, 88f)
                //显示悬浮tab
                if (scrollY >= height) {
                    magicIndicator.visibility = View.VISIBLE
                } else if (scrollY > height / 2) {
                    magicIndicator.visibility = View.VISIBLE
                } else {
                    magicIndicator.visibility = View.GONE
                }
                // Once the scroll passes the combined title and content height, the second tab
                // becomes active. With a 60 px title and 900 px content, scrollY 960 selects tab
                // 1.
                currentState = if (scrollY >= contentHeight + titleHeight) {
                    1
                } else {
                    0
                }
                // Notifying only when the state changes avoids redrawing the titles on every
                // scroll frame.
                if (currentState != lastState) {
                    magicIndicator.onPageSelected(currentState)
                    adapter.notifyDataSetChanged()
                    lastState = currentState
                }

            }
        })

    }

    fun dealShare(
        shareInfo: List<ShareInfoBean>?,
        albumId: String?,
        title: String?
    ) {
        val voiceShare = provider.findViewById<ImageButton>(R.id.iv_voice_share)
        // Sharing is wired only inside NewSchoolSubjectActivity. In any other context, this method
        // sets no visibility and no listener on the button.
        if (context is NewSchoolSubjectActivity) {
            voiceShare.setListVisibility(shareInfo)
            voiceShare.setOnClickListener {
                // The dialog receives the share list, the fixed type "2", a fixed label, the album
                // id and the title.
                SharePlatformDialog(
                    context,
                    context as Activity,
                    R.style.DialogBottom,
                    shareInfo,
                    "2",
                    "\u8bfe\u8282\u8be6\u60c5",
                    albumId,
                    title
                )
                    .show()
            }
        }
    }
}
