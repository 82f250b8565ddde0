/*
 * Robolectric tests drive FindSearchActivity against the backend that LoopbackBackend.start() runs
 * once for the class. They cover the keyword tips request, the suggestion list while typing, the
 * result tabs and their layout on a 360×640 dp screen, hot keywords, a test's status after its
 * page returns, and a course row without covers. Most tests first store the ConfigRequest answer
 * in CurrentData.remoteConfig() and only then build the activity. Server data is changed inside
 * synchronized(server.state) between searches, so each later search in the same test sees the
 * added entries. HomeRequests supplies the blocking send, the polling waits, the taps and the
 * on-screen checks used throughout.
 */
package com.zendemex.health.ui.search

import app.http.LoopbackBackend
import app.request.ConfigRequest
import app.request.ScaleTipsRequest
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.ui.WebActivity
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.ui.home.HomeRequests
import android.app.Activity
import android.content.Intent
import app.config.AppConstants
import com.google.gson.JsonArray
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zendemex.health.bean.search.HomeSearchResp
import com.zendemex.health.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The suggestions FindSearchActivity and the tests list show while a keyword is typed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class SearchTipsTest {

    @Before
    fun startRequests() {
        // Runs before every test, so each test's requests go through a freshly initialised request
        // setup in MyApplication.
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun testSearchSuggestsTestsOnly() {
        // HomeRequests.send blocks until the answer arrives, so the assertion below compares the
        // finished result.
        val request = ScaleTipsRequest()
        request.addParams("keyword", "性格")

        // The expected list has exactly one element, the test's title, so any other kind of tip
        // returned for this keyword fails the check.
        assertEquals(listOf("MBTI 性格测试"), HomeRequests.send(request))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun typingInTheHomeSearchShowsTheSuggestions() {
        // the search tabs of the config the start fetched
        CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
        val intent = Intent(RuntimeEnvironment.getApplication(), FindSearchActivity::class.java)
            .putExtra("type", FindSearchActivity.TYPE_HOME).putExtra("hotKey", "失眠")
        // setup() runs the activity through create, start and resume, so its first requests are
        // already out before the waits below begin.
        val activity = Robolectric.buildActivity(FindSearchActivity::class.java, intent).setup().get()

        // before a word is typed: the 热门 keywords
        HomeRequests.awaitText("亲子关系") { activity.findViewById(R.id.recycler_hot_search) }
        // awaitText only proves the text is somewhere in the tree; onScreen also requires the row
        // to lie inside the configured 360×640 dp screen.
        assertTrue(HomeRequests.onScreen(activity.findViewById(R.id.recycler_hot_search), "亲子关系"))

        // Only the text is set and no key is sent, so the list that follows comes from typing
        // alone.
        activity.findViewById<EditText>(R.id.et_search_input).setText("焦虑")

        val shown = HomeRequests.awaitText("焦虑自评量表") { activity.findViewById(R.id.list_associate) }
        // The assertion fixes both the order and the count: the article, then the test, then the
        // typed word itself, three rows in all.
        assertEquals(listOf("认识焦虑：它不是敌人", "焦虑自评量表", "焦虑"), shown)

        // a chosen suggestion is searched: the composite tab (homeSearchType 1, 综合) and the article tab (2) list it
        HomeRequests.click(activity.findViewById(R.id.list_associate), "焦虑")
        // The tab label is looked for in the whole window, because the tab strip is not inside the
        // suggestion list.
        HomeRequests.awaitText("综合") { activity.window.decorView }
        for (tab in listOf(SearchCompositeFragment::class.java, ArticleSearchFragment::class.java)) {
            // single() throws unless exactly one fragment of that class is attached, so a
            // duplicated or missing tab fails here.
            val page = activity.supportFragmentManager.fragments.filterIsInstance(tab).single()
            HomeRequests.awaitText("认识焦虑：它不是敌人") { page.view }
        }
        // the composite's 测评 row opens the test
        val composite = activity.supportFragmentManager.fragments.filterIsInstance<SearchCompositeFragment>().single()
        HomeRequests.awaitText("焦虑自评量表") { composite.view }
        // the tabs and the results under them show on the phone's screen
        assertTrue(HomeRequests.onScreen(activity.findViewById(R.id.view_tab_list), "综合"))
        assertTrue(HomeRequests.onScreen(composite.requireView(), "焦虑自评量表"))
        HomeRequests.click(composite.requireView(), "焦虑自评量表")
        // nextStartedActivity returns and removes the intent started by the tap, so a later call
        // sees only activities started after it.
        assertEquals(WebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // a section of more than three (four 量表 tests): its title above its rows, its worded 更多 opens its tab
        val server = LoopbackBackend.start()
        synchronized(server.state) {
            val scales = server.state.home.getAsJsonArray("scales")
            // deepCopy leaves scales[1] unchanged; two retitled copies are appended, so the 量表
            // search returns two more tests than before.
            for (name in listOf("睡眠质量量表", "抑郁自评量表")) scales.add(scales[1].asJsonObject.deepCopy().apply { addProperty("title", name) })
        }
        val input = activity.findViewById<EditText>(R.id.et_search_input)
        // The word is submitted by an ENTER key-up on the input field, not by a suggestion click;
        // the return value of dispatchKeyEvent is not used.
        fun search(word: String) = input.apply { setText(word) }.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        search("量表")
        HomeRequests.awaitText("压力知觉量表") { composite.view }
        val title = HomeRequests.viewOf(composite.requireView(), "测评") as TextView
        // The section is taken to be the title's direct parent, so the title and the section's
        // recycler_view must share that parent.
        val section = title.parent as View
        // Passes only if the title's bottom edge is at or above the top of the section's rows,
        // i.e. the title sits above them.
        assertTrue(title.bottom <= section.findViewById<View>(R.id.recycler_view).top)
        val more = section.findViewById<TextView>(R.id.btn_music_more)
        assertEquals("更多", more.text.toString())
        listOf(title, more).forEach(HomeRequests::assertReadable)
        HomeRequests.tapShown(more)
        val tab = shadowOf(activity).nextStartedActivity
        assertEquals(SearchListActivity::class.java.name, tab.component!!.className)
        // The -1 default means a missing "start" extra fails the check instead of matching by
        // chance.
        assertEquals(HomeSearchResp.SCALE, tab.getIntExtra("start", -1))
        // 课程: 焦虑 found no course, then 安然's courses show without 焦虑's 未搜索到相关内容
        val tabs = activity.findViewById<View>(R.id.view_tab_list)
        // The course fragment is looked up before its tab is tapped, so it must already be
        // attached after the earlier searches.
        val school = activity.supportFragmentManager.fragments.filterIsInstance<SchoolSearchFragment>().single()
        search("焦虑")
        HomeRequests.tapShown(tabs, "课程")
        // The two conditions are combined so the empty message is checked only after loading has
        // finished, not during it.
        HomeRequests.await { !school.loading && HomeRequests.onScreen(school.requireView(), "未搜索到相关内容") }
        // Waiting for the composite tab here ensures the 焦虑 results have landed before the albums
        // are changed below.
        HomeRequests.awaitText("认识焦虑：它不是敌人") { composite.view }
        synchronized(server.state) {
            val albums = server.state.home.getAsJsonArray("albums")
            for (name in listOf("安然入眠十四天", "安然冥想")) albums.add(albums[0].asJsonObject.deepCopy().apply { addProperty("title", name) })
        }
        search("安然")
        HomeRequests.await { HomeRequests.onScreen(school.requireView(), "安然入眠十四天") }
        // The empty message left over from the 焦虑 search must be gone once 安然 finds courses.
        assertFalse(HomeRequests.onScreen(school.requireView(), "未搜索到相关内容"))
        HomeRequests.tapShown(tabs, "综合")
        HomeRequests.await { HomeRequests.onScreen(composite.requireView(), "安然入眠十四天") }
        // 焦虑's results scrolled down to 课程, then 量表's show from their top: 测评's title on the screen
        synchronized(server.state) {
            val albums = server.state.home.getAsJsonArray("albums")
            // Three retitled copies of albums[0] are appended; their titles contain both 焦虑 and
            // 量表, so the composite list grows enough to be scrolled.
            for (name in listOf("焦虑量表解读", "读懂焦虑量表", "量表里的焦虑")) albums.add(albums[0].asJsonObject.deepCopy().apply { addProperty("title", name) })
        }
        search("焦虑")
        HomeRequests.awaitText("量表里的焦虑") { composite.requireView().findViewById(R.id.recy_list) }
        HomeRequests.scrollTo(HomeRequests.viewOf(composite.requireView(), "量表里的焦虑"))
        val scroll = composite.requireView().findViewById<View>(R.id.ns_view)
        // scrollTo brings the last course row into view, so a positive scrollY shows the page
        // really moved down.
        assertTrue(scroll.scrollY > 0)
        search("量表")
        HomeRequests.awaitText("压力知觉量表") { composite.requireView().findViewById(R.id.recy_list) }
        // After the new search the scroll position must be back at 0, with the 测评 title visible at
        // the top.
        assertEquals(0, scroll.scrollY)
        assertTrue(HomeRequests.onScreen(composite.requireView(), "测评"))

        // the clear picture beside the word empties it; 取消 leaves the page
        val clear = activity.findViewById<View>(R.id.btn_clear)
        assertTrue(HomeRequests.onScreen(clear))
        clear.performClick()
        assertEquals("", activity.findViewById<EditText>(R.id.et_search_input).text.toString())
        assertTrue(HomeRequests.onScreen(activity.window.decorView, "取消"))
        HomeRequests.tap(activity.window.decorView, "取消")
        // isFinishing is true once finish() has been called, even though the activity is not yet
        // destroyed.
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun oneTapOnAHotKeywordSearchesIt() {
        CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
        val intent = Intent(RuntimeEnvironment.getApplication(), FindSearchActivity::class.java)
            .putExtra("type", FindSearchActivity.TYPE_HOME)
        val activity = Robolectric.buildActivity(FindSearchActivity::class.java, intent).setup().get()
        // The hot list comes from the backend, so the test waits for it before tapping one of its
        // entries.
        HomeRequests.awaitText("亲子关系") { activity.findViewById(R.id.recycler_hot_search) }

        HomeRequests.tap(activity.findViewById(R.id.recycler_hot_search), "亲子关系")
        // One tap on a hot keyword writes that exact word into the input field.
        assertEquals("亲子关系", activity.findViewById<EditText>(R.id.et_search_input).text.toString())
    }

    @Test
    fun aTestReturningFromItsPageShowsItsNewStatusInTheTestsTab() {
        val server = LoopbackBackend.start()
        // Signs in as user 10001, whose scale records the test edits below.
        HomeRequests.logIn(server, "10001")
        AppConstants.SessionState.createTabs()
        val intent = Intent(RuntimeEnvironment.getApplication(), FindSearchActivity::class.java)
            .putExtra("type", FindSearchActivity.TYPE_HOME)
        val activity = Robolectric.buildActivity(FindSearchActivity::class.java, intent).setup().get()
        // Searches with an ENTER key-up on the input field, the same way as the search helpers in
        // the other tests.
        activity.findViewById<EditText>(R.id.et_search_input).apply { setText("MBTI") }
            .dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        HomeRequests.tapShown(activity.findViewById(R.id.view_tab_list), "测试")
        val tests = activity.supportFragmentManager.fragments.filterIsInstance<PsychologicalSearchFragment>().single()
        HomeRequests.awaitText("MBTI 性格测试") { tests.view }
        // The click must wait for loading to end, or the row it taps could be replaced while the
        // list reloads.
        HomeRequests.await { !tests.loading }
        HomeRequests.click(tests.requireView(), "MBTI 性格测试")

        // the test is finished on its page; the tab shows its report once the page returns
        synchronized(server.state) {
            // Adds a record for scale 503 to user 10001 holding a status, an id and a finish time
            // in epoch milliseconds, as though the test had been completed on its page.
            server.state.scaleRecords("10001")["503"] = mutableMapOf("scaleId" to "503", "status" to "2", "finishTime" to "1700300000000")
        }
        // Calling onActivityResult directly with REQUEST_PSYCHOLOGICAL and RESULT_OK makes the
        // activity act as if the test's page had just returned.
        activity.onActivityResult(FindSearchActivity.REQUEST_PSYCHOLOGICAL, Activity.RESULT_OK, null)
        HomeRequests.awaitText("查看报告") { tests.view }
        // Removing the record afterwards puts user 10001's scale records back as they were, for
        // other tests using the same server.
        synchronized(server.state) { server.state.scaleRecords("10001").remove("503") }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aCourseWithoutACoverShowsItsOwnTitleInTheRowOfAnEarlierSearch() {
        val server = LoopbackBackend.start()
        synchronized(server.state) {
            val albums = server.state.home.getAsJsonArray("albums")
            // The copy's "covers" is replaced with an empty JSON array, so this course has a title
            // but no cover image.
            albums.add(albums[0].asJsonObject.deepCopy().apply { addProperty("title", "无图课程"); add("covers", JsonArray()) })
        }
        CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
        val intent = Intent(RuntimeEnvironment.getApplication(), FindSearchActivity::class.java)
            .putExtra("type", FindSearchActivity.TYPE_HOME)
        val activity = Robolectric.buildActivity(FindSearchActivity::class.java, intent).setup().get()
        val input = activity.findViewById<EditText>(R.id.et_search_input)
        fun search(word: String) = input.apply { setText(word) }.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        search("情绪")
        HomeRequests.tapShown(activity.findViewById(R.id.view_tab_list), "课程")
        val school = activity.supportFragmentManager.fragments.filterIsInstance<SchoolSearchFragment>().single()
        HomeRequests.await { HomeRequests.onScreen(school.requireView(), "情绪管理入门") && !school.loading }
        // the tab's second first load (its own and the posted word's both go out) is answered too
        val settled = System.currentTimeMillis() + 500
        HomeRequests.await { System.currentTimeMillis() > settled }

        search("无图")
        // The row for the coverless course must show that course's own title after the new search.
        HomeRequests.await { HomeRequests.onScreen(school.requireView(), "无图课程") }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The backend is started once for the whole class, before any @Before method runs.
            LoopbackBackend.start()
        }
    }
}
