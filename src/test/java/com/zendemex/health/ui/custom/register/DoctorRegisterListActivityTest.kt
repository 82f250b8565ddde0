package com.zendemex.health.ui.custom.register

import android.content.Intent
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.dialog.DoctorRegisterChoseDialog
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * D4 registration (started by Intent: nothing in the app opens it): the stand-in's doctors to
 * register with today are listed, and a doctor's "挂号" opens the slot choice with that doctor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class DoctorRegisterListActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    fun todaysDoctorsAreListedAndRegisteringOpensTheSlotChoice() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DoctorRegisterListActivity::class.java)
        val screen = Robolectric.buildActivity(DoctorRegisterListActivity::class.java, intent).setup().get()
        HomeRequests.awaitText("张医生") { screen.window.decorView }

        HomeRequests.click(screen.window.decorView, "挂号")
        await { ShadowDialog.getLatestDialog() as? DoctorRegisterChoseDialog }
        HomeRequests.awaitText("张医生") { ShadowDialog.getLatestDialog().window!!.decorView }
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
