/*
 * Robolectric tests for the video list and its player. The first opens VideoListActivity through
 * UrlRouter and checks the rows, the author name, and that the author row reopens the list while a
 * tapped cover opens VideoListPlayerActivity with the video's URL. The second feeds two pages
 * straight into the player's view model and counts the adapter's items. The await helper advances
 * the main looper in 200 ms steps for up to 10 s of real time, find searches the view tree
 * depth-first, and layOut forces a fixed size. The backend is kept in a companion field, because
 * the video URLs are built from its host.
 */
package com.zendemex.health.video.list

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card145Bean
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
 * A consultant's video list, opened by its scheme, lists the stand-in's videos and plays the
 * tapped one in the list player.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class VideoListActivityTest {

    @Before
    fun initRequest() {
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun videoListShowsTheConsultantsVideosAndPlaysTheTappedOne() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://consult/video/list?containerId=20111&doctorId=2001")
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(VideoListActivity::class.java.name, opened.component!!.className)

        val screen = Robolectric.buildActivity(VideoListActivity::class.java, opened).setup().get()
        // The probe returns null until a RecyclerView exists and its adapter holds at least one
        // item, so await keeps polling until then.
        val list = await(screen.window.decorView) { find<RecyclerView>(it)?.takeIf { l -> (l.adapter?.itemCount ?: 0) > 0 } }
        // Gives the list a 1080×4000 px layout so both rows are bound and
        // findViewHolderForAdapterPosition does not return null for them.
        layOut(list)
        assertEquals(listOf("如何面对焦虑", "睡前放松练习"), (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_tag).text.toString()
        })
        assertEquals("王老师", await(screen.window.decorView) {
            // takeIf turns an empty name into null, so await keeps polling until the author's name
            // has arrived.
            screen.findViewById<TextView>(R.id.tv_author_name).text.toString().takeIf { name -> name.isNotEmpty() }
        })

        // a video's author row (the avatar) opens the author's videos
        val author = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_bottom)
        HomeRequests.scrollTo(author)
        assertTrue(HomeRequests.onScreen(author))
        author.performClick()
        val authors = shadowOf(screen).nextStartedActivity
        assertEquals(VideoListActivity::class.java.name, authors.component!!.className)
        // The new list is opened for the same doctor, so the intent's originUrl must end with that
        // doctor's id.
        assertTrue(authors.getStringExtra("originUrl")!!.endsWith("doctorId=2001"))
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.sdv_cover).performClick()
        val play = shadowOf(screen).nextStartedActivity
        assertEquals(VideoListPlayerActivity::class.java.name, play.component!!.className)
        val player = Robolectric.buildActivity(VideoListPlayerActivity::class.java, play).setup().get()
        val video = await(player.window.decorView) { find<VideoView>(it) }
        // The player's VideoView must point at the second card's video on the running backend's
        // host.
        assertEquals("http://" + server.host() + "/static/video/7002.mp4", shadowOf(video).videoURIString)
        // its back picture leaves it
        val back = player.findViewById<View>(R.id.iv_back)
        assertTrue(HomeRequests.onScreen(back))
        back.performClick()
        assertTrue(player.isFinishing)
    }

    @Test
    fun aLaterPageAddsOnlyItsOwnCardsToThePlayer() {
        val player = Robolectric.buildActivity(VideoListPlayerActivity::class.java).setup().get()
        val pages = player.viewModel.getCardPageLiveData()
        // The first page sets two cards.
        pages.value = CommonPageBean(1, listOf(card("7001"), card("7002")), null, 2L)
        // the next page also holds a card with no video in it
        pages.value = CommonPageBean(0, listOf(card("7003"), CommonCardBean<Any>()), null, 3L)
        // Two cards from the first page plus two from the second, the empty one included, make 4;
        // if the first page were added again there would be 6.
        assertEquals(4, find<RecyclerView>(player.window.decorView)!!.adapter!!.itemCount)
    }

    private fun card(id: String) = CommonCardBean<Any>().apply {
        // Each card holds one Card145Bean whose URL is built from the backend host and the given
        // id.
        singleItem = Card145Bean().apply { url = "http://" + server.host() + "/static/video/$id.mp4" }
    }

    private fun <T> await(root: View, probe: (View) -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            // idleFor moves the main looper's clock forward by 200 ms and runs the tasks that fall
            // due, while the 20 ms sleep below gives real time to work on other threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            probe(root)?.let { return it }
            Thread.sleep(20)
        }
        // Reached only after 10 s of real time in which the probe never returned a value.
        throw AssertionError("not shown")
    }

    private inline fun <reified V : View> find(view: View): V? = find(view, V::class.java)

    /**
     * Checks the view itself first, then its children in order, so the first match in depth-first
     * order wins.
     */
    private fun <V : View> find(view: View, type: Class<V>): V? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                find(view.getChildAt(i), type)?.let { return it }
            }
        }
        return null
    }

    private fun layOut(list: RecyclerView) {
        // Both measure specs are EXACTLY, so the list takes exactly 1080×4000 px whatever its
        // layout params say.
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 4000)
    }

    companion object {
        /**
         * Assigned in startBackend before any test runs; card() and the URL check read it.
         */
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
