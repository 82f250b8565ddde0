package com.zendemex.health.ui.custom.address

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.zendemex.health.ui.custom.HospitalScreens.rowShowing
import com.zendemex.health.ui.custom.launcher.AddressResultContract
import com.zendemex.health.ui.custom.vm.PatientAddressViewModel
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * D6 delivery addresses: an address saved through the add screen's view model is listed by
 * AddressActivity as MedicineOrderConfirmFragment opens it to pick one, and tapping it hands it back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class AddressActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    fun aSavedAddressIsListedAndPickingItReturnsIt() {
        val model = PatientAddressViewModel()
        model.submitAddress(-1, "张三", "13800000000", "人民路1号", "110000", "北京市",
            "110100", "北京市", "110101", "东城区", 1)
        val saved = await { model.addressResult.value }
        assertTrue(saved.addressId > 0)

        val context = RuntimeEnvironment.getApplication()
        val intent = AddressResultContract(AddressActivity.TARGET_LIST).createIntent(context, null)
        val activity = Robolectric.buildActivity(AddressActivity::class.java, intent).setup().get()
        val row = await { rowShowing(activity, "张三  13800000000") }
        assertEquals("北京市 北京市 东城区 人民路1号", ((row as ViewGroup).getChildAt(1) as TextView).text.toString())

        row.performClick()
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val picked = AddressResultContract(AddressActivity.TARGET_LIST).parseResult(shadow.resultCode, shadow.resultIntent)
        assertEquals(saved.addressId, picked!!.addressId)
        assertTrue(activity.isFinishing)
    }

    /** The list row whose first line reads [text], once the list shows it. */
    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
