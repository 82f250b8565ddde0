/*
 * Starts the consultants' home list directly, with an Intent carrying containerId 20108, and then
 * searches it by name. Each check reads the page of whichever ConsultantListFragment is resumed,
 * so it follows the tab the pager shows.
 */
package com.zendemex.health.ui.home.consultation.list

import android.content.Intent
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import app.http.LoopbackBackend
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.awaitText
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The consultants' home list (nothing opens it: started by Intent on container 20108): a searched name narrows
 * every tab's consultants to the stand-in's matches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ConsultantHomeListActivityTest {

    @Before
    fun initRequest() {
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun aSearchedNameNarrowsTheConsultants() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ConsultantHomeListActivity::class.java)
            .putExtra("containerId", "20108")
        val screen = Robolectric.buildActivity(ConsultantHomeListActivity::class.java, intent).setup().get()
        // A function rather than a value, so each call finds the fragment resumed at that moment;
        // it yields null while none is resumed.
        val page = {
            screen.supportFragmentManager.fragments.filterIsInstance<ConsultantListFragment>().firstOrNull { it.isResumed }?.view
        }
        // Before any search, both consultants are listed.
        assertTrue("王老师" in awaitText("李老师", page))

        val input = screen.findViewById<AppCompatEditText>(R.id.edit_input)
        input.setText("李")
        // The search is sent as a whole Enter press on the input box, key down then key up.
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        // Holds only once 李老师 is shown and 王老师 is not, meaning the search for 李 has narrowed the
        // list.
        HomeRequests.await { "王老师" !in awaitText("李老师", page) }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            LoopbackBackend.start()
        }
    }
}
