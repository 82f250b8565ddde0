package com.zendemex.health.ui.home.consultation

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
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
 * The city filter of the consultant list (/doctor/consult_filter): the stand-in's cities show in
 * the drop-down, and the chosen city re-asks the stand-in for that city's consultants only.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class CityFilterViewTest {

    @Before
    fun initRequest() {
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun chosenCityListsItsConsultantsOnly() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_filter?title=找咨询师")
        val screen = Robolectric.buildActivity(ConsultationDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        val page = await { screen.supportFragmentManager.fragments.filterIsInstance<ConsultationFragment>().firstOrNull() }
        await { titles(page).takeIf { it.size == 2 } }

        screen.findViewById<View>(R.id.ll_city).performClick()
        val drop = shadowOf(screen.application).latestPopupWindow.contentView
        // The provinces (each city of the seed stands as its own), then the chosen one's cities.
        tap(drop.findViewById(R.id.recycler_hot_city), 1)
        tap(drop.findViewById(R.id.recycler_city2), 0)
        drop.findViewById<View>(R.id.ensure).performClick()
        assertEquals(listOf("李老师"), await { titles(page).takeIf { it == listOf("李老师") } })
    }

    /** Lays the list out as its window would and taps its item at [position]. */
    private fun tap(list: RecyclerView, position: Int) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        list.getChildAt(position).performClick()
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
