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
 * stand-in's filter items, and the price order re-asks the stand-in.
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

    private fun titles(page: ConsultationFragment): List<String> = page.mAdapter?.items?.map { it.title } ?: emptyList()

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            LoopbackBackend.start()
        }
    }
}
