/*
 * Logs user 10001 in before each test, then drives AddressActivity through intents from
 * AddressResultContract. In the first test an add form is filled, its region is picked in a dialog
 * and the saved result is parsed. Then, in list mode, tapping a row must return the same address
 * and finish the screen. The second test saves an address through PatientAddressViewModel
 * directly, opens it in edit mode and checks that the latest dialog is no longer showing once the
 * detail field is filled. HospitalScreens.await polls until a value is non-null, and rowShowing
 * lays out the list to find a row.
 */
package com.zendemex.health.ui.custom.address

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.widget.ContentInputView
import com.zendemex.health.ui.home.HomeRequests.awaitText
import com.zendemex.health.ui.home.HomeRequests.click
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.zendemex.health.ui.custom.HospitalScreens.rowShowing
import com.zendemex.health.ui.custom.launcher.AddressResultContract
import com.zendemex.health.ui.custom.vm.PatientAddressViewModel
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowDialog

/**
 * Delivery addresses: an address entered in the add screen (AddAddressFragment: the region from the bundled
 * region list) is listed by AddressActivity as MedicineOrderConfirmFragment opens it to pick one, and tapping it
 * hands it back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class AddressActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        // server is set in the @BeforeClass method, so it is ready before this runs.
        HomeRequests.logIn(server, "10001")
    }

    @Test
    fun anEnteredAddressIsListedAndPickingItReturnsIt() {
        val context = RuntimeEnvironment.getApplication()
        // The same contract object parses the form's result later, so the request and the parse
        // use the same target.
        val adding = AddressResultContract(AddressActivity.TARGET_ADD)
        val form = Robolectric.buildActivity(AddressActivity::class.java, adding.createIntent(context, null)).setup().get()
        form.findViewById<ContentInputView>(R.id.civ_name).findViewById<EditText>(R.id.et_content).setText("张三")
        form.findViewById<ContentInputView>(R.id.civ_phone).findViewById<EditText>(R.id.et_content).setText("13800000000")
        // The tap is repeated on each poll until a dialog exists and is showing. takeIf drops a
        // latest dialog that has already closed.
        val regions = await {
            form.findViewById<View>(R.id.tv_address).performClick()
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        }
        // The three region levels are chosen in order, and each one is awaited in the dialog
        // before it is tapped.
        for (region in listOf("广东省", "广州市", "天河区")) {
            awaitText(region) { regions.window!!.decorView }
            click(regions.window!!.decorView, region)
        }
        form.findViewById<EditText>(R.id.et_detail_address).setText("人民路1号")
        form.findViewById<View>(R.id.bt_submit).performClick()
        // The result is polled until parseResult yields a non-null address from the form's result
        // code and intent.
        val saved = await { adding.parseResult(shadowOf(form).resultCode, shadowOf(form).resultIntent) }
        // 440106 is the same district code the second test pairs with 天河区.
        assertEquals(440106L, saved.district)

        val intent = AddressResultContract(AddressActivity.TARGET_LIST).createIntent(context, null)
        val activity = Robolectric.buildActivity(AddressActivity::class.java, intent).setup().get()
        // The row text is the name, two spaces, then the phone number. rowShowing measures the
        // list at 1080x1920 so that its rows exist.
        val row = await { rowShowing(activity, "张三  13800000000") }
        // The row's second child shows the province, city, district and detail address joined by
        // single spaces.
        assertEquals("广东省 广州市 天河区 人民路1号", ((row as ViewGroup).getChildAt(1) as TextView).text.toString())

        row.performClick()
        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val picked = AddressResultContract(AddressActivity.TARGET_LIST).parseResult(shadow.resultCode, shadow.resultIntent)
        // The picked address must carry the id the add form saved.
        assertEquals(saved.addressId, picked!!.addressId)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anAddressOpenedToEditShowsNoLoadingOnceLoaded() {
        val model = PatientAddressViewModel()
        // Saving through the view model leaves only the edit screen's loading under test.
        model.submitAddress(-1, "李四", "13900000000", "中山路2号", "440000", "广东省", "440100", "广州市", "440106", "天河区", 0)
        val saved = await { model.saveResult.value }
        val editing = AddressResultContract(AddressActivity.TARGET_EDIT, saved.addressId)
        val form = Robolectric.buildActivity(AddressActivity::class.java, editing.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get()
        // The wait ends only when the detail field shows the saved text, meaning the address has
        // loaded.
        await { form.findViewById<EditText>(R.id.et_detail_address).text.toString().takeIf { it == "中山路2号" } }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The server is kept so that logIn can use it before each test.
            server = LoopbackBackend.start()
        }
    }
}
