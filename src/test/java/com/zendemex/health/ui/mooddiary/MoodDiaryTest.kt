/*
 * Checks that deleting a mood record removes it from the weekly mood list, against a loopback
 * backend that is started once for the class. Before each test, logIn sets up requests and signs
 * in as user 10001. The test then reads the list, sends a delete, and reads the list again. The
 * expected ids and their order are what the backend serves for that user.
 */
package com.zendemex.health.ui.mooddiary

import app.http.LoopbackBackend
import app.http.task.ParsedTask
import backend.BackendServer
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.bean.MoodRecordListBean
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The diary list's requests as MoodRecordListFragment sends them: the list by week, then a delete.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MoodDiaryTest {

    @Before
    fun logIn() {
        // Request setup is initialised before the login, because logIn sends its request through
        // it.
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    private fun list(): List<MoodRecordListBean> {
        val task = ParsedTask<ResponseDataBeanInt<MoodRecordListBean?>>("/zendemex/mood/getMoodList",
            object : TypeToken<ResponseBean<ResponseDataBeanInt<MoodRecordListBean?>?>?>() {}.type)
        // send returns the parsed data, and !! fails the test if that is null. filterNotNull drops
        // null weeks, because the element type is nullable.
        return HomeRequests.send(task)!!.list.filterNotNull()
    }

    @Test
    fun deletedRecordLeavesTheList() {
        // single() fails unless exactly one week comes back, so an extra week from the server
        // breaks this test as surely as a wrong delete does.
        val week = list().single()
        // The list is compared in the order served, highest id first: 700003, 700002, 700001.
        assertEquals(listOf("700003", "700002", "700001"), week.moodResponseList.map { it.moodId })

        val delete = ParsedTask<Any>("/zendemex/mood/deleteMood", object : TypeToken<ResponseBean<Any?>?>() {}.type)
        delete.addParams("moodId", "700002")
        // The reply is ignored; the next fetch of the list is what gets checked.
        HomeRequests.send(delete)

        // Only 700002 is gone, and the other two keep their order.
        assertEquals(listOf("700003", "700001"), list().single().moodResponseList.map { it.moodId })
    }

    companion object {
        /**
         * lateinit and shared by every test in the class; reading it before startBackend has run
         * throws.
         */
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
