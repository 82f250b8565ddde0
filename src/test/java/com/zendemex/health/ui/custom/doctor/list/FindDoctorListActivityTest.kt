/*
 * A Robolectric test that walks the find-a-doctor flow against a loopback backend started once for
 * the class. The department list fragment sits in a bare FragmentActivity. Each screen the flow
 * opens is taken from shadowOf(...).nextStartedActivity and then built from that intent, so the
 * steps depend on their order. The header's message button is checked signed out, then again after
 * HomeRequests.logIn on the shared server. The doctor list's sort popup, its filter bar and both
 * ways into a doctor's page are checked last.
 */
package com.zendemex.health.ui.custom.doctor.list

import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.custom.doctor.detail.DoctorDetailActivity
import com.zendemex.health.ui.custom.widget.DoctorFilterView
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.awaitText
import com.zendemex.health.ui.home.HomeRequests.click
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
 * Find a doctor: DoctorDepartmentListFragment lists the stand-in's hospitals with their departments; a
 * department opens FindDoctorListActivity, whose list (container 20115) shows that department's doctors, and a
 * doctor's row and its 挂号 open the doctor's page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class FindDoctorListActivityTest {

    @Before
    fun initRequest() {
        // Runs before each test, so the screens below can send requests to the backend that
        // startBackend started.
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun aDepartmentListsItsDoctorsAndADoctorOpensItsPage() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, DoctorDepartmentListFragment()).commitNow()
        // awaitText waits for 心理科 and returns the text shown under the root; the hospital's name
        // must be in that same text.
        assert("第二人民医院" in awaitText("心理科") { host.window.decorView })
        // the header's message picture: signed out, it asks for a sign-in
        val message = host.findViewById<android.view.ViewGroup>(R.id.fl_stage_id_message)
        // A width above zero shows the button was laid out and not merely visible; its first child
        // must hold a picture.
        assert(message.isShown && message.width > 0 && (message.getChildAt(0) as android.widget.ImageView).drawable != null)
        message.performClick()
        assertEquals(app.util2.ActivityNames.healthLoginName, shadowOf(host).nextStartedActivity.component!!.className)
        // signed in, it opens the system messages (exampleapp://message/system): the message kinds
        HomeRequests.logIn(server, "10001")
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS) // past its debounce
        message.performClick()
        val system = shadowOf(host).nextStartedActivity
        assertEquals(com.zendemex.health.ui.message.list.MessageActivity::class.java.name, system.component!!.className)
        // Builds the message screen from the captured intent so that its content from the backend
        // can be awaited.
        val messages = Robolectric.buildActivity(com.zendemex.health.ui.message.list.MessageActivity::class.java, system).setup().get()
        awaitText("点赞") { messages.window.decorView }
        click(host.window.decorView, "心理科")
        // nextStartedActivity removes the intent it returns, so the message page's intent taken
        // earlier is not read here again.
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(FindDoctorListActivity::class.java.name, opened.component!!.className)

        val screen = Robolectric.buildActivity(FindDoctorListActivity::class.java, opened).setup().get()
        val shown = awaitText("张医生") { screen.window.decorView }
        assert("第一人民医院" in shown)
        // The list holds only the chosen department's doctors, so a doctor from another department
        // must be missing.
        assertFalse("李医生" in shown)
        // the bar's 综合排序 offers the price orders, the chosen one labels it; 筛选 opens the filters
        val app = shadowOf(screen.application)
        // await repeats the block until it returns non-null, so the tap is retried until a popup
        // window exists.
        com.zendemex.health.ui.custom.HospitalScreens.await {
            HomeRequests.tap(screen.window.decorView, "综合排序")
            app.latestPopupWindow
        }
        click(app.latestPopupWindow.contentView, "价格从低到高")
        awaitText("价格从低到高") { screen.window.decorView }
        // each filter its share of the bar
        val bar = screen.findViewById<android.view.View>(R.id.ll_sort_all).parent as android.view.ViewGroup
        // Each child of the bar needs at least a third of its width, with one pixel of slack for
        // integer division: a 1000-wide bar gives 333 - 1, so 332.
        assert((0 until bar.childCount).all { bar.getChildAt(it).width >= bar.width / 3 - 1 })
        HomeRequests.tap(screen.window.decorView, "筛选")
        com.zendemex.health.ui.custom.HospitalScreens.await {
            com.zendemex.health.ui.custom.HospitalScreens.find(screen.window.decorView) { it is DoctorFilterView && it.isShown }
        }
        click(screen.window.decorView, "张医生")
        click(screen.window.decorView, "挂号")
        // The row tap and 挂号 each start one intent; reading twice takes both, and each must open
        // the detail page with doctorId "1".
        for (page in listOf(shadowOf(screen).nextStartedActivity, shadowOf(screen).nextStartedActivity)) {
            assertEquals(DoctorDetailActivity::class.java.name, page.component!!.className)
            assertEquals("1", page.getStringExtra("doctorId"))
        }
    }

    companion object {
        /**
         * Set in startBackend before any test runs, then shared by every test in the class.
         */
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
