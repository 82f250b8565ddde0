package com.zendemex.health.ui.home.consultation

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.config.AppConstants
import app.http.LoopbackBackend
import app.util2.UrlRouter
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests.await
import com.zendemex.health.ui.home.HomeRequests.awaitText
import com.zendemex.health.ui.home.chattalk.ChatTalkFragment
import com.zendemex.health.ui.more.CommonFragmentActivity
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
 * The Consult tab, as its link (/doctor/consult_index) opens it: its two pages load the consultants and the talkers from the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ConsultationChatTalkFragmentTest {

    @Before
    fun initRequest() {
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun consultTabListsConsultantsThenTalkers() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_index")
        val screen = Robolectric.buildActivity(CommonFragmentActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tab = screen.supportFragmentManager.fragments.filterIsInstance<ConsultationChatTalkFragment>().single()

        val consultants = awaitList<ConsultationFragment>(tab, "王老师")
        assertEquals(listOf("王老师", "李老师"), titles(consultants))
        assertEquals(0, AppConstants.SessionState.getTabType())

        tab.requireView().findViewById<TextView>(R.id.tv_tab_talk).performClick()
        val talkers = awaitList<ChatTalkFragment>(tab, "陈倾听")
        assertEquals(1, tab.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertEquals(1, AppConstants.SessionState.getTabType())
        assertEquals(listOf("陈倾听", "林默"), titles(talkers))
    }

    /** The list of [tab]'s page [F] once it shows [first]. */
    private inline fun <reified F : Fragment> awaitList(tab: Fragment, first: String): RecyclerView {
        await { tab.childFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.view != null }
        val page = tab.childFragmentManager.fragments.filterIsInstance<F>().first().requireView()
        awaitText(first) { page }
        return page.findViewById(R.id.recy_list)
    }

    private fun titles(list: RecyclerView): List<String> =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            LoopbackBackend.start()
        }
    }
}
