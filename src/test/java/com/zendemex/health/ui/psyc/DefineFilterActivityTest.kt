package com.zendemex.health.ui.psyc

import android.app.Activity
import android.view.View
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import org.junit.BeforeClass
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The test list opened by its route (/scale/scale_list): its filter screen shows the served options, and the
 * non-professional type chosen there leaves the category's non-professional tests only.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class DefineFilterActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun filterChosenFromTheTestListNarrowsIt() {
        MyApplication.getInstance().initRequest(false)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(caller, "zdhealth://scale/scale_list?categoryId=1")
        val list = Robolectric.buildActivity(PsychologicalTestListActivity::class.java,
            shadowOf(caller).nextStartedActivity).setup().get()
        HomeRequests.awaitText("压力知觉量表") { list.window.decorView }

        val page = list.supportFragmentManager.fragments.filterIsInstance<PsychologicalTestItemFragment>().first { it.isResumed }
        page.requireView().findViewById<View>(R.id.ll_sort_filter).performClick()
        val opened = shadowOf(list).nextStartedActivityForResult.intent
        val filter = Robolectric.buildActivity(DefineFilterActivity::class.java, opened).setup().get()
        HomeRequests.awaitText("非专业") { filter.window.decorView }
        // its confirm and its close picture show on the phone's screen
        assertTrue(HomeRequests.onScreen(filter.findViewById(R.id.btn_filter)) && HomeRequests.onScreen(filter.findViewById(R.id.view_clk)))
        HomeRequests.click(filter.window.decorView, "非专业")
        HomeRequests.click(filter.window.decorView, "筛选")
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, shadowOf(filter).resultIntent)

        // the page keeps its category: 性格's non-professional test stays out
        HomeRequests.await { page.mData.map { it.title } == listOf("压力知觉量表") }
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
