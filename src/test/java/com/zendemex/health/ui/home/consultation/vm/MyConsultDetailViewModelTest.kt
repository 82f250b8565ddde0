package com.zendemex.health.ui.home.consultation.vm

import android.os.Looper
import androidx.lifecycle.LiveData
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * My consultations: the order detail and its one change of time (ConsultServiceModifyDialog's
 * choice), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MyConsultDetailViewModelTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        val user = server.state.user("10001")
        CurrentData.getDataStore().setMember(MemberBean().apply {
            displayId = user.displayId
            accessToken = server.state.issueToken(user)
        })
    }

    @Test
    fun timeChangesOnceAndOnlyToAFreeTimeOfTheSameConsultant() {
        val model = MyConsultDetailViewModel()

        model.resetMyConsultTime("C1001", "1", 5003) // booked by another order
        assertEquals(false, next(model.resetTime))
        model.resetMyConsultTime("C1001", "1", 5004) // another consultant's time
        assertEquals(false, next(model.resetTime))
        model.resetMyConsultTime("C1001", "1", 5002)
        assertEquals(true, next(model.resetTime))

        model.getConsultDetail("C1001", "1", 0)
        val detail = next(model.consultDetail)
        assertEquals("1893542400000", detail.startTime)
        assertEquals(1, detail.hasReset)

        model.resetMyConsultTime("C1001", "1", 5001) // only one change
        assertEquals(false, next(model.resetTime))
    }

    /** Waits, running the main looper, for the next value the model posts. */
    private fun <T> next(data: LiveData<T>): T {
        val values = mutableListOf<T>()
        val observer = androidx.lifecycle.Observer<T> { values.add(it) }
        // The main looper has not run since the call, so what the observer gets now is the
        // earlier answer.
        data.observeForever(observer)
        values.clear()
        val deadline = System.currentTimeMillis() + 10_000
        while (values.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        data.removeObserver(observer)
        return values.firstOrNull() ?: throw AssertionError("no answer")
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
