/*
 * Tests LoginViewModel directly, with no screen, against a loopback backend started once for the
 * class. Each test creates a view model, calls its request methods and waits on its LiveData
 * through await. It then checks CurrentData's data store and the server's state. SMS codes are
 * read from server.state after the send has completed. The expired-session test registers the
 * class on EventBus and collects the posted SystemEvents in events.
 */
package com.zendemex.health.ui.login

import androidx.lifecycle.LiveData
import app.health.api.HealthApi
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.base.bean.CoverBean
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.bean.WxTransBean
import com.zendemex.health.health_util.bus.RainDataBus
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.api.apiCall
import com.zendemex.health.ui.custom.HospitalScreens
import com.zendemex.health.ui.home.HomeRequests
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Sign-in by phone and SMS code through the login screen's view model, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class LoginViewModelTest {

    /**
     * Filled only while this test instance is registered on EventBus, which is only during the
     * expired-session test.
     */
    private val events = mutableListOf<SystemEvent>()

    /**
     * EventBus calls this for each SystemEvent posted while the instance is registered.
     */
    @Subscribe
    fun onSystemEvent(event: SystemEvent) {
        events.add(event)
    }

    @Before
    fun setUp() {
        // As SplashActivity does once the privacy notice is accepted.
        MyApplication.getInstance().initRequest(false)
        // Each test starts signed out, so a member stored by an earlier test is gone.
        CurrentData.getDataStore().logout()
    }

    @Test
    fun smsCodeSignsInAndLaterRequestsCarryTheToken() {
        val viewModel = LoginViewModel()
        viewModel.sendSms("13900000123", "1")
        // smsData turning non-null means the send finished, so the server holds a code before
        // lastSmsCode is read.
        assertNotNull(await(viewModel.smsData))
        val code = server.state.lastSmsCode("13900000123")

        viewModel.login("13900000123", code)

        assertNotNull(await(viewModel.userDoctorData))
        val member = CurrentData.getDataStore().member
        assertEquals(server.state.userByMobile("13900000123").displayId, member.displayId)
        // This call goes out after the sign-in and carries no explicit credentials. Getting the
        // same displayId back shows that the stored token went along; profile.msg serves as the
        // failure message.
        val profile = runBlocking { apiCall { HealthApi.getUserApi().getProfile(emptyMap()) } }
        assertEquals(profile.msg, member.displayId, profile.data.displayId)
    }

    @Test
    fun wrongCodeLeavesTheUserSignedOut() {
        val viewModel = LoginViewModel()
        viewModel.sendSms("13900000124", "1")
        await(viewModel.smsData)

        // Sends "000000" unless that happens to be the issued code, and "111111" otherwise, so the
        // code is always wrong.
        viewModel.login("13900000124", "000000".takeIf { it != server.state.lastSmsCode("13900000124") } ?: "111111")

        assertEquals(false, await(viewModel.loginResult))
        assertFalse(CurrentData.getDataStore().isLoggedIn)
        // No member data is posted for a failed sign-in.
        assertNull(viewModel.userDoctorData.value)
    }

    @Test
    fun thirdPartySignInWithoutPhoneAsksToBindOneThenBindsIt() {
        val viewModel = LoginViewModel()
        // The first argument is empty, so the member has no phone. The view model then posts a
        // WxTransBean on RainDataBus asking for a number to bind.
        viewModel.loginByThird("", 1, "wx-token", "openid-7", "union-7", CoverBean().apply { b = "http://127.0.0.1/a.png" }, "微信用户", "3")

        // The bean's uid is the union id passed above, which the bind steps hand back to the
        // server.
        val trans = await(RainDataBus.with<WxTransBean?>("thirdUserBindEvent"))!!
        assertEquals("union-7", trans.uid)
        viewModel.sendBindSms("13900000125", "3", trans)
        await(viewModel.smsData)
        // The bind uses the code the server issued for the bind SMS.
        viewModel.bindNewMobile(1, "13900000125", server.state.lastSmsCode("13900000125"), trans)

        assertEquals(true, await(viewModel.bindSuccess))
        assertEquals("13900000125", CurrentData.getDataStore().member.mobile)
        // The server keys the binding as "3:union-7", from the "3" and the union id given to
        // loginByThird, and it must point at the member now signed in.
        assertEquals(CurrentData.getDataStore().member.displayId, server.state.openBindings["3:union-7"])
    }

    @Test
    fun expiredSessionSignsOutAndAsksForSignIn() {
        EventBus.getDefault().register(this)
        // A member whose token the backend never issued, so the status call below is refused.
        CurrentData.getDataStore().setMember(MemberBean().apply {
            displayId = "10001"
            accessToken = "signed-in-elsewhere"
        })

        LoginViewModel().getUserStatus()
        // Polls until the view model's reaction has posted at least one event.
        HomeRequests.await { events.isNotEmpty() }
        EventBus.getDefault().unregister(this)

        assertFalse(CurrentData.getDataStore().isLoggedIn)
        // Exactly one event arrives, and it asks for sign-in.
        assertEquals(listOf(SystemEvent.Action.NEEDLOGIN), events.map { it.action })
    }

    /** Runs the main looper until the live data holds a value (the view model posts from its coroutines). */
    private fun <T> await(data: LiveData<T>): T = HospitalScreens.await { data.value }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Started once for the class, so codes and bindings in its state persist across tests.
            server = LoopbackBackend.start()
        }
    }
}
