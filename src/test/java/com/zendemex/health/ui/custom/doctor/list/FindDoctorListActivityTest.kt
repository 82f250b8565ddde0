package com.zendemex.health.ui.custom.doctor.list

import androidx.fragment.app.FragmentActivity
import app.consult.route.ConsultRouter
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.ui.home.HomeRequests.awaitText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * D1 find a doctor: a department row's link (DepartmentModel) opens FindDoctorListActivity, whose
 * list (container 20115) shows the stand-in's doctors of that department.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class FindDoctorListActivityTest {

    @Before
    fun initRequest() {
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun aDepartmentsLinkListsItsDoctors() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ConsultRouter.openUrl(host, "exampleapp://patient/findDoctor/list?containerId=20115&pageType=1001&appBusinessId=101&deptId=1")
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(FindDoctorListActivity::class.java.name, opened.component!!.className)

        val screen = Robolectric.buildActivity(FindDoctorListActivity::class.java, opened).setup().get()
        val shown = awaitText("张医生") { screen.window.decorView }
        assert("第一人民医院" in shown)
        assertFalse("李医生" in shown)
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
