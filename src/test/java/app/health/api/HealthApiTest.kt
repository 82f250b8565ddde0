/*
 * Runs the Retrofit HealthApi path through apiCall against a local BackendServer, and runs
 * DownloadUtil against the same server. Before each test, the app's request setup is run and the
 * test subscribes to EventBus to collect SystemEvents. That lets a test check what the app
 * broadcasts, such as a login request. The download tests poll with a ten-second cap, pumping the
 * main looper between checks so results posted there can arrive.
 */
package app.health.api

import android.os.Looper
import app.download2.DownloadListener
import app.download2.DownloadUtil
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.api.apiCall
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Stack B: the Retrofit HealthApi, through apiCall, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class HealthApiTest {

    /**
     * Filled by onSystemEvent. It is a fresh list for each test, because JUnit creates a new
     * instance per test method.
     */
    private val events = mutableListOf<SystemEvent>()

    @Before
    fun listen() {
        // As SplashActivity does once the privacy notice is accepted.
        MyApplication.getInstance().initRequest(false)
        EventBus.getDefault().register(this)
    }

    @After
    fun stopListening() {
        // Without this, the registered instance would stay subscribed and keep receiving events
        // after its test ends.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onSystemEvent(event: SystemEvent) {
        events.add(event)
    }

    @Test
    fun remoteConfigComesBackParsed() {
        val response = runBlocking { apiCall { HealthApi.getHomeApi().getConfig() } }

        // The server's msg becomes the assertion message, so a failure shows why result was not 1.
        assertEquals(response.msg, 1, response.result)
        // The config's websocket address must point at the same server's ws port, which shows the
        // parsed body came from that server.
        assertEquals("ws://127.0.0.1:" + server.wsPort(), response.data.setting.websocket)
    }

    @Test
    fun expiredLoginLogsOutAndAsksForLogin() {
        // A stored member with a token the server rejects puts the app in a logged-in state that
        // is about to expire.
        CurrentData.getDataStore().setMember(MemberBean().apply {
            displayId = "10001"
            accessToken = "expired-token"
        })

        try {
            runBlocking { apiCall { HealthApi.getUserApi().getProfile(emptyMap()) } }
            // apiCall must not return normally here. The test passes only if it throws
            // CancellationException.
            fail("the caller goes on after the login expired")
        } catch (expected: CancellationException) {
        }

        assertFalse(CurrentData.getDataStore().isLoggedIn)
        // Exactly one event, NEEDLOGIN, must have been posted while the call ran.
        assertEquals(listOf(SystemEvent.Action.NEEDLOGIN), events.map { it.action })
    }

    @Test
    fun aDownloadIsWrittenOffTheMainThread() {
        val file = File.createTempFile("mood", ".zip")
        val outcome = arrayOfNulls<String>(2)
        DownloadUtil.download("http://" + server.host() + "/static/mood.zip", file.absolutePath, object : DownloadListener {
            override fun onStart() {
                // Records which thread onStart runs on, to show the download is not started on the
                // main looper.
                outcome[0] = if (Looper.myLooper() == Looper.getMainLooper()) "main" else "background"
            }

            override fun onProgress(progress: Int) {
            }

            override fun onSuccess(path: String) {
                outcome[1] = path
            }

            override fun onError(message: String) {
                outcome[1] = message
            }
        })
        val deadline = System.currentTimeMillis() + 10000
        // Stops once onSuccess or onError fills outcome[1], or after ten seconds.
        while (outcome[1] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }

        assertEquals("background", outcome[0])
        // On success the listener receives the target path, and the file must hold bytes.
        assertEquals(file.absolutePath, outcome[1])
        assertTrue(file.length() > 0)
    }

    @Test
    fun aFailedDownloadReachesTheListener() {
        val file = File.createTempFile("missing", ".zip")
        val outcome = arrayOfNulls<String>(1)
        // The server has no file at missing.zip, so onError must be called rather than onSuccess.
        DownloadUtil.download("http://" + server.host() + "/static/missing.zip", file.absolutePath, object : DownloadListener {
            override fun onStart() {
            }

            override fun onProgress(progress: Int) {
            }

            override fun onSuccess(path: String) {
                outcome[0] = "success"
            }

            override fun onError(message: String) {
                outcome[0] = "error"
            }
        })
        val deadline = System.currentTimeMillis() + 10000
        while (outcome[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }

        assertEquals("error", outcome[0])
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Runs once before the class's tests. LoopbackBackend.start reuses one server and sets
            // the host property the app reads.
            server = LoopbackBackend.start()
        }
    }
}
