package com.zendemex.health.ui.home.consultation

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.assertGroundAndNoBlankBand
import com.zendemex.health.ui.home.HomeRequests.assertReadable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * the drop-down on a white ground with 重置 and 确定, 重置 clears the marks, and the chosen city re-asks the
 * stand-in for that city's consultants only.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class CityFilterViewTest {

    @Before
    fun initRequest() {
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun chosenCityListsItsConsultantsOnly() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_filter?title=找咨询师")
        val screen = Robolectric.buildActivity(ConsultationDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        val page = await { screen.supportFragmentManager.fragments.filterIsInstance<ConsultationFragment>().firstOrNull() }
        await { titles(page).takeIf { it.size == 2 } }

        // 城市: a white ground over the list's rows, no blank band, 重置 and 确定 read on it; the unbound buttons don't show
        HomeRequests.tap(screen.window.decorView, "城市")
        val drop = shadowOf(screen.application).latestPopupWindow.contentView
        HomeRequests.await { HomeRequests.onScreen(drop, "上海") }
        assertEquals(Color.WHITE, HomeRequests.groundOf(drop, Color.TRANSPARENT))
        assertGroundAndNoBlankBand(drop)
        for (word in listOf("上海", "重置", "确定")) assertReadable(HomeRequests.viewOf(drop, word) as TextView)
        assertFalse(drop.findViewById<View>(R.id.button_reset).isShown || drop.findViewById<View>(R.id.button_sure).isShown)

        // the province 上海 -> its city 上海 marks both; 重置 clears the marks
        pick(drop)
        HomeRequests.tap(drop, "重置")
        HomeRequests.await { HomeRequests.onScreen(drop, "上海") && marked(drop).isEmpty() }

        // 上海 -> 上海 -> 确定 (tapped by its word): 李老师 alone
        pick(drop)
        HomeRequests.tap(drop, "确定")
        assertEquals(listOf("李老师"), await { titles(page).takeIf { it == listOf("李老师") } })
    }

    /** Taps the province 上海 (each city of the seed stands as its own), then its city 上海, by their words; both show marked. */
    private fun pick(drop: View) {
        HomeRequests.tap(drop.findViewById(R.id.recycler_hot_city), "上海")
        HomeRequests.await { HomeRequests.onScreen(drop.findViewById(R.id.recycler_city2), "上海") }
        HomeRequests.tap(drop.findViewById(R.id.recycler_city2), "上海")
        HomeRequests.await { HomeRequests.onScreen(drop, "确定") && marked(drop) == listOf("上海", "上海") }
    }

    /** The words of the marked province and city rows. */
    private fun marked(drop: View): List<String> =
        HomeRequests.views(drop).filter { it.id == R.id.tv_city_name && it.isSelected }.map { (it as TextView).text.toString() }

    private fun titles(page: ConsultationFragment): List<String> = page.mAdapter?.items?.map { it.title } ?: emptyList()

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            LoopbackBackend.start()
        }
    }
}
