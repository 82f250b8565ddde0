package com.zendemex.health.ui.search

import app.http.LoopbackBackend
import app.request.ScaleTipsRequest
import app.request.SearchTipsRequest
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The suggestions FindSearchActivity and the tests list show while a keyword is typed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class SearchTipsTest {

    @Before
    fun startRequests() {
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun homeSearchSuggestsMatchingArticlesTestsAndKeywords() {
        val request = SearchTipsRequest()
        request.addParams("keyword", "焦虑")

        assertEquals(listOf("认识焦虑：它不是敌人", "焦虑自评量表", "焦虑"), HomeRequests.send(request))
    }

    @Test
    fun testSearchSuggestsTestsOnly() {
        val request = ScaleTipsRequest()
        request.addParams("keyword", "性格")

        assertEquals(listOf("MBTI 性格测试"), HomeRequests.send(request))
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            LoopbackBackend.start()
        }
    }
}
