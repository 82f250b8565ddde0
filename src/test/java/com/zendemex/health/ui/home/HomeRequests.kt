package com.zendemex.health.ui.home

import backend.BackendServer
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper

/** Part H tests: logs a seeded user in and sends the app's requests as its screens do, waiting for the answer. */
object HomeRequests {

    fun logIn(server: BackendServer, displayId: String) {
        CurrentData.getDataStore().setMember(MemberBean().apply {
            this.displayId = displayId
            accessToken = server.state.issueToken(server.state.user(displayId))
        })
    }

    /** The parsed data of a successful answer, else null with the failure message in [failure]. */
    fun <T> send(task: InternalTask<T>, failure: (String) -> Unit = {}): T? {
        var done = false
        var answer: T? = null
        HttpTool.start(task, object : Response<T> {
            override fun onWillComplete(requestType: Int) {}
            override fun onComplete(requestType: Int) {
                done = true
            }
            override fun onSuccess(data: T) {
                answer = data
            }
            override fun onFailure(code: Int, msg: String) {
                failure(msg)
            }
        })
        val end = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        assertTrue("no answer", done)
        return answer
    }
}
