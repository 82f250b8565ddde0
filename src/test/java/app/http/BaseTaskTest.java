/*
 * Sends InternalTask requests through HttpTool to a local BackendServer and checks how failures
 * reach the caller. The send helper starts a task, records any onFailure code and message, and
 * pumps the main looper until onComplete fires, failing after ten seconds. One test checks that a
 * plain error response reaches onFailure without any system event. The other checks that an
 * expired login clears the stored member and posts exactly one NEEDLOGIN event.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.bean.SystemEvent;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.request.MobileLoginRequest;
import app.request.ModifyProfileRequest;

/**
 * Stack A: InternalTask subclasses sent by HttpTool to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class BaseTaskTest {

    private final List<SystemEvent> events = new ArrayList<>();
    /**
     * Stays null unless onFailure is called, so a test can tell "no failure" apart from code 0.
     */
    private Integer failureCode;
    private String failureMsg;

    @BeforeClass
    public static void startBackend() throws Exception {
        LoopbackBackend.start();
    }

    @Before
    public void listen() {
        // As SplashActivity does once the privacy notice is accepted.
        MyApplication.getInstance().initRequest(false);
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSystemEvent(SystemEvent event) {
        events.add(event);
    }

    /**
     * Blocks the test until the task completes. Both tests read failureCode after this returns, so
     * they depend on onComplete being called after onFailure too.
     */
    private <T> void send(com.ixrorel.basic.http.internal.InternalTask<T> task) {
        final boolean[] completed = {false};
        HttpTool.start(task, new Response<T>() {
            @Override
            public void onWillComplete(int requestType) {
            }

            @Override
            public void onComplete(int requestType) {
                completed[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                failureCode = code;
                failureMsg = msg;
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (!completed[0] && System.currentTimeMillis() < end) {
            // Pumping before each sleep lets callbacks posted to the main looper, including
            // onComplete, run while the test waits.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure instead of silently ending the wait.
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", completed[0]);
    }

    @Test
    public void errorEnvelopeReachesOnFailure() {
        MobileLoginRequest request = new MobileLoginRequest();
        request.setMobileParams("13800000000", "000000", "device-1");

        send(request);

        assertEquals(Integer.valueOf(0), failureCode);
        assertEquals("验证码错误或已过期", failureMsg);
        assertTrue(events.isEmpty());
    }

    @Test
    public void expiredLoginLogsOutAndAsksForLogin() {
        MemberBean member = new MemberBean();
        member.setDisplayId("10001");
        member.setAccessToken("expired-token");
        CurrentData.getDataStore().setMember(member);
        // Precondition: the stored member counts as logged in before the request, so the logout
        // that follows is caused by the request.
        assertTrue(CurrentData.getDataStore().isLoggedIn());

        ModifyProfileRequest request = new ModifyProfileRequest(false);
        request.putParams(Collections.singletonMap("nickName", "new name"));
        send(request);

        // A 1001 failure must also clear the stored member and post one NEEDLOGIN event.
        assertEquals(Integer.valueOf(1001), failureCode);
        assertFalse(CurrentData.getDataStore().isLoggedIn());
        assertNull(CurrentData.getDataStore().getMember());
        assertEquals(1, events.size());
        assertEquals(SystemEvent.Action.NEEDLOGIN, events.get(0).getAction());
    }
}
