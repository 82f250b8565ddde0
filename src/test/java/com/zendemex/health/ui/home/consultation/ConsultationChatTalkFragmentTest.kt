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
import java.time.Duration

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

        val consultants = awaitList(awaitPage<ConsultationFragment>(tab).requireView())
        assertEquals(listOf("王老师", "李老师"), titles(consultants))
        assertEquals(0, AppConstants.SessionState.getTabType())

        tab.requireView().findViewById<TextView>(R.id.tv_tab_talk).performClick()
        val talkers = awaitList(awaitPage<ChatTalkFragment>(tab).requireView())
        assertEquals(1, tab.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertEquals(1, AppConstants.SessionState.getTabType())
        assertEquals(listOf("陈倾听"), titles(talkers))
    }

    private inline fun <reified F : Fragment> awaitPage(tab: Fragment): F {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val page = tab.childFragmentManager.fragments.filterIsInstance<F>().firstOrNull()
            if (page?.view != null) {
                return page
            }
            Thread.sleep(20)
        }
        throw AssertionError("page not shown: " + F::class.java.simpleName)
    }

    private fun awaitList(page: android.view.View): RecyclerView {
        val list = page.findViewById<RecyclerView>(R.id.recy_list)!!
        val deadline = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
        list.measure(
            android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 4000)
        return list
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
