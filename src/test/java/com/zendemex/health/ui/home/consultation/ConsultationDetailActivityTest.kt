package com.zendemex.health.ui.home.consultation

import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.custom.HospitalScreens.await
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The consultant list with its filters (/doctor/consult_filter): a page per area from the
 * stand-in's filter items, the price order re-asks the stand-in, and so does a way picked in the
 * more-filters popup.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ConsultationDetailActivityTest {

    @Before
    fun initRequest() {
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun areaPagesAndThePriceOrder() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_filter?title=找咨询师")
        val screen = Robolectric.buildActivity(ConsultationDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()

        val page = await { screen.supportFragmentManager.fragments.filterIsInstance<ConsultationFragment>().firstOrNull() }
        assertEquals(listOf("王老师", "李老师"), await { titles(page).takeIf { it.size == 2 } })

        screen.findViewById<android.view.View>(R.id.ll_price).performClick()
        assertEquals(listOf("李老师", "王老师"), await { titles(page).takeIf { it.firstOrNull() == "李老师" } })
    }

    @Test
    fun aWayPickedInMoreFiltersNarrowsTheConsultants() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_filter?title=找咨询师")
        val screen = Robolectric.buildActivity(ConsultationDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        val page = await { screen.supportFragmentManager.fragments.filterIsInstance<ConsultationFragment>().firstOrNull() }
        await { titles(page).takeIf { it.size == 2 } }

        // 筛选 -> 面对面咨询 (the stand-in's 王老师 serves it, 李老师 not) -> 确定
        screen.findViewById<android.view.View>(R.id.ll_select).performClick()
        val pop = shadowOf(screen.application).latestPopupWindow.contentView
        val found = ArrayList<android.view.View>()
        pop.findViewsWithText(found, "面对面咨询", android.view.View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
        pop.findViewById<android.view.View>(R.id.btn_save).performClick()
        assertEquals(listOf("王老师"), await { titles(page).takeIf { it == listOf("王老师") } })
    }

    private fun titles(page: ConsultationFragment): List<String> = page.mAdapter?.items?.map { it.title } ?: emptyList()

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            LoopbackBackend.start()
        }
    }
}
