/*
 * Checks MainViewModel's home popup advert and version-check requests against a local backend that
 * starts once for the class. Before each test the application's requests are started the way the
 * splash screen starts them. Each test then calls one model method and waits until the matching
 * LiveData holds a value. The expected links are built from the backend's host.
 */
package com.zendemex.health.ui

import androidx.lifecycle.LiveData
import app.http.LoopbackBackend
import backend.BackendServer
import com.ixrorel.basic.bean.DeviceBean
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.zendemex.health.ui.custom.HospitalScreens

/**
 * The main screen's requests (home popup advert, version check) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MainViewModelTest {

    /**
     * One model per test instance; JUnit makes a new instance for each test, so no LiveData value
     * carries over between tests.
     */
    private val model = MainViewModel()

    @Before
    fun startRequests() {
        // As SplashActivity does once the privacy notice is accepted.
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun homePopupAdvertComesWithItsImageAndLink() {
        model.getHomeAdv()

        // Only the first popup advert in the list is checked; its image link carries the backend's
        // host, so the expected value is built from server.host().
        val advert = awaitValue(model.getAdvDetail()).popupAdvertStr.popupAdvertListArray[0]
        assertEquals("zdhealth://scale/index", advert.downloadUrl)
        assertEquals("http://" + server.host() + "/static/popup-scale.png", advert.imageUrl[0])
    }

    @Test
    fun olderAppIsOfferedTheNewVersion() {
        // The reported app version is set before the request; with 0.9.0 the backend's check
        // answers version 1.0.0 and its download link.
        DeviceBean.getInstance().appVersion = "0.9.0"

        model.loadUpdateMessage()

        val update = awaitValue(model.updateMessage)
        assertEquals("1.0.0", update.version)
        assertEquals("http://" + server.host() + "/download/app.apk", update.downloadUrl)
    }

    /**
     * Hands HospitalScreens.await a block that reads the LiveData's current value; the tests take
     * what it returns as the value the request set.
     */
    private fun <T> awaitValue(data: LiveData<T>): T = HospitalScreens.await { data.value }

    companion object {
        /**
         * Set by startBackend before any test of the class runs; the tests read its host for the
         * expected links.
         */
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
