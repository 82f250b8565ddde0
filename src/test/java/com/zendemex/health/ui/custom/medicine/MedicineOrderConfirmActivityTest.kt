/*
 * Drives MedicineOrderConfirmActivity under Robolectric against a loopback backend that the
 * companion starts once and both tests share. Each test logs a user in, opens the screen with a
 * prescription route, and polls the rendered view tree until the expected text appears. The paying
 * path then reads the stored order from the server's state. It matches that order against the
 * address saved beforehand and the extra handed to the next started activity. The addressless path
 * checks a toast, an empty order list and that the screen stays open.
 */
package com.zendemex.health.ui.custom.medicine

import android.content.Intent
import app.http.LoopbackBackend
import backend.BackendServer
import backend.HospitalOrderHandler
import com.zendemex.base.common.constant.ArgKeys
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.zendemex.health.ui.custom.vm.PatientAddressViewModel
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.awaitText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Medicine order: MedicineOrderConfirmActivity, opened with a prescription's route, shows the
 * prescription's total and the default address; paying stores the order on the server and hands
 * on to its pay route. Without an address no order is made.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MedicineOrderConfirmActivityTest {

    @Test
    fun payingStoresTheOrderForTheDefaultAddress() {
        logIn("10001")
        val model = PatientAddressViewModel()
        model.submitAddress(-1, "张三", "13800000000", "人民路1号", "110000", "北京市",
            "110100", "北京市", "110101", "东城区", 1)
        // await keeps polling until the model posts the saved address, so the screen opened next
        // can already find it; its addressId is compared with the order later.
        val address = await { model.addressResult.value }

        val activity = open()
        awaitText("张三 13800000000") { activity.window.decorView }
        // 2 × 25.50 + 12.00 of medicine and 8.00 postage
        awaitText("¥71.00") { activity.window.decorView }
        // the prescription's medicines stand one under another, each as wide as the list
        val rows = activity.findViewById<android.view.ViewGroup>(R.id.ll_medicine)
        assertEquals(2, rows.childCount)
        assert(rows.getChildAt(1).top >= rows.getChildAt(0).bottom && rows.getChildAt(0).width == rows.width)

        HomeRequests.tap(activity.window.decorView, "支付")
        // Polls the server's orders for 10001 until one with status 1 appears; firstOrNull gives
        // null until then, which keeps await waiting.
        val order = await { HospitalOrderHandler.orders(server.state, "10001").firstOrNull { it.status == 1 } }
        assertEquals(address.addressId, order.addressId)
        // The stored price must equal the shown total, postage included, within 0.001.
        assertEquals(71.0, order.price, 0.001)
        // takeIf yields null while the screen is still open, which keeps await polling until it
        // finishes.
        await { activity.isFinishing.takeIf { it } }
        val pay = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(order.orderId.toString(), pay.getStringExtra("orderId"))
    }

    @Test
    fun withoutAnAddressNoOrderIsMade() {
        logIn("10003")
        val activity = open()
        awaitText("¥71.00") { activity.window.decorView }

        HomeRequests.click(activity.window.decorView, "支付")
        ShadowLooper.idleMainLooper()
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast())
        // The pause gives a request time to reach the server, so the empty list checked next means
        // no order was stored.
        Thread.sleep(300)
        assertTrue(HospitalOrderHandler.orders(server.state, "10003").isEmpty())
        assertFalse(activity.isFinishing)
        // the address row asks for one
        HomeRequests.click(activity.window.decorView, "请选择收货地址")
        assertTrue(shadowOf(activity).nextStartedActivity != null)
    }

    private fun logIn(displayId: String) {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, displayId)
    }

    /** As a prescription's route opens it. */
    private fun open(): MedicineOrderConfirmActivity {
        // The route travels as a string under ORIGIN_URL, and its query carries doctorId,
        // prescriptionId and businessId for the screen to load.
        val intent = Intent(RuntimeEnvironment.getApplication(), MedicineOrderConfirmActivity::class.java)
            .putExtra(ArgKeys.ORIGIN_URL, "zdhealth://medicine/order/confirm?doctorId=1&prescriptionId=1&businessId=1000006")
        return Robolectric.buildActivity(MedicineOrderConfirmActivity::class.java, intent).setup().get()
    }

    companion object {
        /**
         * Set once by startBackend and shared by every test, so its state keeps what earlier tests
         * stored; each test therefore looks only at its own user's orders.
         */
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
