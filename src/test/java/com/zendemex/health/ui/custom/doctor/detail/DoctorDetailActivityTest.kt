package com.zendemex.health.ui.custom.doctor.detail

import android.content.Intent
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.awaitText
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * D2 doctor detail (started by Intent: nothing in the app opens it): the stand-in's doctor and the
 * services it offers show.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class DoctorDetailActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    fun theDoctorAndItsServicesShow() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity::class.java).putExtra("doctorId", "1")
        val screen = Robolectric.buildActivity(DoctorDetailActivity::class.java, intent).setup().get()
        val shown = awaitText("张医生") { screen.window.decorView }
        awaitText("图文问诊") { screen.window.decorView }
        assert("第一人民医院" in shown)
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
