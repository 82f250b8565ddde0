/*
 * Checks the Me tab's view model against the backend: the follow count it loads moves by one with
 * a follow and back with an unfollow. Before each test, 10001 is signed in by storing a member
 * with a server-issued token. followCount loads the count through a new UserCenterViewModel, while
 * the follow calls go through HealthApi.userApi inside runBlocking. The count is then read again
 * after each change.
 */
package com.zendemex.health.ui.me.vm

import app.health.api.HealthApi
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.api.apiCall
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The Me tab's view model against the backend stand-in: the header counts, and a follow then an
 * unfollow moving the follow count.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class UserCenterViewModelTest {

    @Before
    fun signIn() {
        MyApplication.getInstance().initRequest(false)
        // Each test starts with this member set, so the view model's requests carry 10001's token.
        CurrentData.getDataStore().setMember(MemberBean().apply {
            displayId = "10001"
            accessToken = server.state.issueToken(server.state.user("10001"))
        })
    }

    /**
     * A new model is built on every call so the count comes from a fresh request. The loop idles
     * the main looper every 10 ms until settingNumberBean is set, for up to 10 seconds. If it is
     * still null after that, the !! throws.
     */
    private fun followCount(): Int {
        val model = UserCenterViewModel()
        model.getUserRelatedNum()
        val end = System.currentTimeMillis() + 10_000
        while (model.settingNumberBean.value == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        return model.settingNumberBean.value!!.followNumber
    }

    @Test
    fun followThenUnfollowMovesTheMeTabCount() {
        // The count is taken relative to its starting value, so follows left by other tests do not
        // matter.
        val before = followCount()

        // The server answers result 1 for the follow; the next read must be one higher.
        assertEquals(1, runBlocking { apiCall { HealthApi.userApi.follow("10003") } }.result)
        assertEquals(before + 1, followCount())

        assertEquals(1, runBlocking { apiCall { HealthApi.userApi.unFollow("10003") } }.result)
        // After the unfollow the count is back to where it started.
        assertEquals(before, followCount())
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
