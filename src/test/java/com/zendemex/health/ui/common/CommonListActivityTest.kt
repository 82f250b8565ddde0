/*
 * Checks that the /common/list route starts CommonListActivity with the link's containerId, then
 * builds that activity from the captured intent under Robolectric. One test keeps idling the main
 * looper for a second and expects an emptied loading view and no list items. The other prepares
 * requests first and waits for a served track title in the list. The backend is started once for
 * the class, before either test runs.
 */
package com.zendemex.health.ui.common

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.http.LoopbackBackend
import app.util2.UrlRouter
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Common lists: the /common/list link opens the common list for its container (20999, and the music library
 * 20101, which lists the tracks). Container 20999 has no list path (ICommonCardActivity maps 20100-20105 only), so the page asks
 * nothing and ends its loading with an empty list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class CommonListActivityTest {

    @Test
    fun commonListLinkOpensItsContainerAndEndsLoadingEmpty() {
        // A bare FragmentActivity is the router's caller. Robolectric's shadow records the intent
        // it starts instead of launching anything.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(host, "zdhealth://common/list?containerId=20999&appBusinessId=101")
        // nextStartedActivity pops the recorded intent. If none was started it is null, and the !!
        // on its component fails the test.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CommonListActivity::class.java.name, intent.component!!.className)
        assertEquals("20999", intent.getStringExtra("containerId"))

        // Building from the captured intent hands the page the containerId extra exactly as the
        // router set it.
        val list = Robolectric.buildActivity(CommonListActivity::class.java, intent).setup().get()
        // The checks must come after the delayed request, so the loop idles the main looper
        // repeatedly for a full second instead of only once.
        val end = System.currentTimeMillis() + 1_000 // the page asks for its data 200 ms after it opens
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // The loading view has no children left and the adapter holds no items, so the page
        // finished loading with nothing listed.
        assertEquals(0, list.findViewById<ViewGroup>(R.id.anim_view).childCount)
        assertEquals(0, list.findViewById<RecyclerView>(R.id.recycle_list).adapter!!.itemCount)
    }

    @Test
    fun commonListLinkOfTheMusicLibraryOpensItsList() {
        // Requests are set up before the page opens, because this container's list is fetched from
        // the backend.
        MyApplication.getInstance().initRequest(false)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(host, "zdhealth://common/list?containerId=20101&appBusinessId=101")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(CommonListActivity::class.java.name, intent.component!!.className)
        assertEquals("20101", intent.getStringExtra("containerId"))
        val list = Robolectric.buildActivity(CommonListActivity::class.java, intent).setup().get()
        // The lambda looks up recycle_list afresh on each check until the track title shows.
        HomeRequests.awaitText("山间冥想") { list.findViewById(R.id.recycle_list) }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Runs once for the class, and both tests share it.
            LoopbackBackend.start()
        }
    }
}
