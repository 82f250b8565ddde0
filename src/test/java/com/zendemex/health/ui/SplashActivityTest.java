/*
 * Drives SplashActivity from a cold start against a local backend that starts once for the class.
 * It covers accepting or declining the privacy notice, sending log items stored on the device
 * while on Wi-Fi, and routing a signed-in consultant. Each test starts from a signed-out store, an
 * empty remote config and privateNotice 0. It then either taps the notice dialog or presets the
 * flag to 1, grants PERMISSIONS and calls initRequest as the app does. awaitNextActivity turns the
 * main looper until a screen with a component is started, and signIn writes a seeded user into the
 * data store; the other screen tests reuse both.
 */
package com.zendemex.health.ui;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import app.util2.LogUtils;
import com.zendemex.health.bean.LogItem;
import java.io.File;
import com.zendemex.health.EnqueuedWork;
import com.zendemex.health.service.HealthLogService;
import com.zendemex.health.ui.home.HomeRequests;
import org.robolectric.shadows.ShadowNetworkInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.log.impl.SystemLogImpl;
import com.zendemex.base.bean.CoverBean;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.bean.RemoteEntity;
import com.zendemex.base.bean.UserDetailBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;
import com.zendemex.ws.ui.DrMainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import app.http.LoopbackBackend;
import backend.BackendServer;
import backend.State;

/** The start, from the launcher screen to the first screen the user works in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class, shadows = EnqueuedWork.class)
public class SplashActivityTest {

    /**
     * The three permissions the splash requests; tests that skip the notice dialog grant them all
     * up front, so no permission prompt blocks the route to the next screen.
     */
    public static final String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"};

    /**
     * Shared across the class so every test talks to the same backend state, including the log
     * items it has received.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = LoopbackBackend.start();
    }

    /**
     * Resets the stores that earlier tests change, so each test meets the notice dialog unless it
     * sets privateNotice itself.
     */
    @Before
    public void firstLaunchSignedOut() {
        CurrentData.getDataStore().logout();
        CurrentData.remoteConfig().set(new RemoteEntity());
        UserDefaults.getInstance().setValue("privateNotice", 0);
    }

    @Test
    public void acceptingTheNoticeAndAllowingThePermissionsOpensTheMainScreenWithTheServersConfig() throws Exception {
        Log.logProtocol = new SystemLogImpl(); // the app's log to logcat, where the push registration's answer shows
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The notice dialog is the latest one shown; tapping its agree view leads to the
        // permission request read on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(3, request.requestedPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int[3] holds three zeros, which is PackageManager.PERMISSION_GRANTED for every
        // requested permission.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);

        assertEquals(MainActivity.class.getName(), awaitNextActivity().getComponent().getClassName());
        assertEquals(1, UserDefaults.getInstance().getValue("privateNotice", 0));
        // The websocket address comes from the backend's config answer, so the expected value is
        // built from the server's websocket port.
        assertEquals("ws://127.0.0.1:" + server.wsPort(), CurrentData.remoteConfig().get().getSetting().getWebsocket());
        assertTrue(splash.isFinishing());
        // push registered at the start (UmPushTool); the push stand-in answers a failure, so no token is uploaded
        assertTrue(ShadowLog.getLogsForTag("somao--").stream().anyMatch(log -> log.msg.contains("token U error")));
        // Restored so the logcat logger set for this test does not carry over into later tests.
        Log.logProtocol = null;
    }

    @Test
    public void onWifiTheStartSendsTheLogItemsSavedOnTheDeviceAndThenRemovesThem() throws Exception {
        // Notice already accepted: the splash skips the dialog and starts its requests the way a
        // returning start does.
        UserDefaults.getInstance().setValue("privateNotice", 1);
        MyApplication.getInstance().initRequest(false); // as the app's start does once the notice was accepted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network is reported as active, the case in which the start sends the
        // saved log items.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LogUtils logs = LogUtils.Companion.getInstance();
        // The message is a distinctive string so that it can be found later both among the local
        // items and in the backend's received items.
        LogItem saved = logs.createLogItem(1001, null, "SplashActivityTest", "start", "1", "睡前记录", null, null);
        logs.saveToLocal(saved);
        // wait for the writing thread: a read (getLocalLogItem) removes a file it finds still empty
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mkl/" + saved.getCreateTime() + ".txt");
        HomeRequests.INSTANCE.await(() -> file.length() > 0);
        assertTrue(logs.getLocalLogItem(false).stream().anyMatch(item -> "睡前记录".equals(item.getContent().getMessage())));

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), awaitNextActivity().getComponent().getClassName());
        // Running the enqueued work must include the log service; that service is what sends the
        // saved items.
        assertTrue(EnqueuedWork.runAll().contains(HealthLogService.class.getName()));

        // Waits until the local read no longer returns the item, which shows it was removed after
        // sending.
        HomeRequests.INSTANCE.await(() -> logs.getLocalLogItem(false).stream().noneMatch(item -> "睡前记录".equals(item.getContent().getMessage())));
        // The backend keeps what it received, so this confirms the item actually arrived and was
        // not only dropped locally.
        assertTrue(server.state.logItems.stream().anyMatch(item -> item.toString().contains("睡前记录")));
    }

    @Test
    public void decliningTheNoticeEndsTheAppAfterHalfASecond() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_cancel).performClick();
        // Kept so the finally block can restore whatever manager was installed before.
        SecurityManager before = System.getSecurityManager();
        // A SecurityManager that allows everything except System.exit turns the app's exit into a
        // catchable exception, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The two idles advance the held main-looper clock by 500 ms in total, the delay the
            // test name gives before the app ends.
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Reached only if neither idle ran the exit.
            fail("the app did not end");
        } catch (SecurityException exit) {
            // Status 0 is carried in the exception message built by checkExit.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored even when the assertion fails, so later tests in the same JVM can exit
            // normally.
            System.setSecurityManager(before);
        }
        // No permission request was made, because the notice was declined before the request is
        // reached.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(0, UserDefaults.getInstance().getValue("privateNotice", 0));
    }

    @Test
    public void aSignedInConsultantGoesToTheConsultantHome() throws Exception {
        // 10002 is a seeded user whose role routes to the consultant home.
        signIn(server, "10002");
        UserDefaults.getInstance().setValue("privateNotice", 1);
        MyApplication.getInstance().initRequest(false); // as the app's start does once the notice was accepted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);

        Robolectric.buildActivity(SplashActivity.class).setup();

        // With the notice already accepted, no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(DrMainActivity.class.getName(), awaitNextActivity().getComponent().getClassName());
    }

    /** Signs a seeded user in, storing its member as the sign-in does (mobile, name, avatar and role included). */
    public static MemberBean signIn(BackendServer server, String displayId) {
        // Throws or fails in whatever way State.user does for an unknown id; the callers pass only
        // seeded ids.
        State.User user = server.state.user(displayId);
        MemberBean member = new MemberBean();
        member.setDisplayId(user.displayId);
        member.setMobile(user.mobile);
        member.setNickName(user.nickName);
        // A user without its own avatar gets the default; the {host} placeholder is replaced so
        // the link points at this backend.
        String avatar = (user.avatar != null ? user.avatar : server.state.defaultAvatar).replace("{host}", server.host());
        member.setAvatar(new CoverBean(avatar, avatar, avatar));
        // The token is issued by the backend itself, so later authenticated requests from the app
        // are accepted.
        member.setAccessToken(server.state.issueToken(user));
        // The role type lives on extObj; the splash's routing reads it, for example to send user
        // 10002 to the consultant home.
        member.extObj = new UserDetailBean.ExtObj();
        member.extObj.roleType = user.roleType;
        CurrentData.getDataStore().setMember(member);
        return member;
    }

    /** Runs the main looper (its clock held, so the 500 ms wait stays open) until the backend's answer starts a screen. */
    public static Intent awaitNextActivity() throws InterruptedException {
        // Gives up after 10 s of real time with an AssertionError instead of looping forever.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Runs only the tasks already due, without advancing the clock, so delayed posts such
            // as the 500 ms wait stay pending.
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component are skipped; only a started screen counts.
            while (next != null && next.getComponent() == null) { // the system's permission request
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            // Backend answers arrive on other threads, so the loop sleeps briefly and polls again.
            Thread.sleep(10);
        }
        throw new AssertionError("no screen started");
    }
}
