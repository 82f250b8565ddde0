/*
 * Runs InternalTask requests through HttpTool against a BackendServer, whose host is put in the
 * system property that LoopbackApplication reads as the app starts. The run helper starts a task,
 * then idles the main looper in 10 ms steps for up to 10 seconds until Callback sees onComplete.
 * Task parses the body into ResponseBean<Member> and can stamp an expiry, so the Context overload
 * of HttpTool.start can later answer from cache. Callback records result code, message, data,
 * answer type and call count. Each test starts with no access token.
 */
package com.ixrorel.basic.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.Reader;
import java.util.List;

import backend.BackendServer;

/**
 * Stack A against the backend stand-in: an InternalTask goes out through HttpTool with the signed
 * headers (params, secret params in s, device JSON with the token in p) and its result comes back to
 * the Response on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class HttpToolTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        // Robolectric creates the application for each test after this class setup, so the
        // property is in place when LoopbackApplication reads it.
        System.setProperty(LoopbackApplication.HOST_PROPERTY, server.host());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // As SplashActivity does once the privacy notice is accepted.
        MyApplication.getInstance().initRequest(false);
        // Clearing the token makes each test start logged out; the refused-request test relies on
        // it.
        DeviceBean.getInstance().setAccessToken(null);
    }

    @Test
    public void signedRequestsReachTheServerAndAnswerOnTheMainThread() {
        String mobile = "13800001234";
        Task sms = new Task("/user/secure/sendSms");
        sms.addParams("mobile", mobile);
        // A result of 1 means onSuccess ran; the server then holds the code it generated for this
        // mobile.
        assertEquals(1, run(sms).result);
        String code = server.state.lastSmsCode(mobile);
        assertNotNull(code);

        Task login = new Task("/user/login/mobile");
        login.addParams("mobile", mobile);
        login.addSParams("smsCode", code);
        Callback loggedIn = run(login);
        // The server's message is the assertion text, so a refused login shows its reason.
        assertEquals(loggedIn.msg, 1, loggedIn.result);
        String token = loggedIn.data.accessToken;

        // The token travels in the device JSON of header p.
        DeviceBean.getInstance().setAccessToken(token);
        Callback profile = run(new Task("/user/profile/get"));
        assertEquals(profile.msg, 1, profile.result);
        assertNotNull(profile.data.displayId);
        // The profile fetched with the token names the member the login returned, so the token in
        // the device JSON was accepted.
        assertEquals(loggedIn.data.displayId, profile.data.displayId);
    }

    @Test
    public void aRefusedRequestReachesOnFailureOnly() {
        Callback profile = run(new Task("/user/profile/get"));
        // Without a token the server refuses with 1001, which Callback stores in onFailure; data
        // stays null because onSuccess never ran.
        assertEquals(1001, profile.result);
        assertNull(profile.data);
    }

    @Test
    public void anUnexpiredCachedAnswerIsServedWithoutTheNetwork() {
        Task expired = new Task("/app/config/getConfig");
        // An expiry one ms in the past, so this answer cannot be served from cache.
        expired.cacheFor = -1;
        assertEquals(Result.Type.NETWORK, run(expired, true).type);

        Task fresh = new Task("/app/config/getConfig");
        // An expiry 60000 ms ahead, so the next identical request within a minute finds it
        // unexpired.
        fresh.cacheFor = 60_000;
        Callback network = run(fresh, true);
        assertEquals(network.msg, 1, network.result);
        assertEquals(Result.Type.NETWORK, network.type);

        // A new task with cacheFor 0 stamps no expiry of its own and is answered from the entry
        // stored just before.
        Callback cached = run(new Task("/app/config/getConfig"), true);
        assertEquals(1, cached.result);
        assertEquals(Result.Type.CACHE, cached.type);
        // One call shows onWillComplete ran once, not once for the cache and again for the
        // network.
        assertEquals(1, cached.calls);
    }

    private static Callback run(Task task) {
        return run(task, false);
    }

    private static Callback run(Task task, boolean cache) {
        Callback callback = new Callback();
        if (cache) {
            // Only this Context overload is used when cache is true, and the cache assertions
            // depend on it.
            HttpTool.start(MyApplication.getInstance(), task, callback);
        } else {
            HttpTool.start(task, callback);
        }
        long end = System.currentTimeMillis() + 10_000;
        // Answers are posted to the main looper, which Robolectric runs only when idled, so the
        // loop idles it between sleeps until onComplete or the 10 s deadline.
        while (!callback.completed && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", callback.completed);
        return callback;
    }

    static class Task extends InternalTask<Member> {
        final String path;
        /** Cache lifetime from now in ms, as the app's cached tasks set it; 0 leaves expireTime 0. */
        long cacheFor;

        Task(String path) {
            this.path = path;
        }

        @Override
        public String getPath() {
            return path;
        }

        @Override
        public void onRequestResult(Reader reader) {
            // The anonymous TypeToken keeps the generic type, so data is parsed as Member.
            responseBean = gson.fromJson(reader, new TypeToken<ResponseBean<Member>>() {
            }.getType());
            // Stamps an expiry only when the task asked for one and the server sent none; for
            // example, cacheFor 60000 at time t gives t + 60000.
            if (cacheFor != 0 && responseBean.getExpireTime() == 0) {
                responseBean.setExpireTime(System.currentTimeMillis() + cacheFor);
            }
        }

        @Override
        public void onStartRequest() {
        }

        @Override
        public void onEndRequest(List<NameValuePair> headers, List<NameValuePair> projection) {
        }
    }

    /**
     * Holds only the fields these tests read; Gson skips the other JSON fields.
     */
    static class Member {
        String accessToken;
        String displayId;
    }

    static class Callback implements Response<Member> {
        int result;
        String msg;
        Member data;
        boolean completed;
        /**
         * Stays -1 until onWillComplete reports the answer's type.
         */
        int type = -1;
        int calls;

        @Override
        public void onWillComplete(int requestType) {
            // Fails the test unless the answer is delivered on the main looper.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            type = requestType;
            calls++;
        }

        @Override
        public void onComplete(int requestType) {
            // Only this flag ends run's wait loop.
            completed = true;
        }

        @Override
        public void onFailure(int code, String msg) {
            result = code;
            this.msg = msg;
        }

        @Override
        public void onSuccess(Member object) {
            // 1 marks success; failures store the server's code instead, such as 1001.
            result = 1;
            data = object;
        }
    }
}
