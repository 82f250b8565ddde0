/*
 * Checks the app's reaction when the same account signs in on a second device. The test stores a
 * member with a valid token for user 10003 and opens the settings screen. It connects the app's
 * socket to a local BackendServer and waits until the server can push to that user. A plain
 * WebSocket client then sends a sign-in for the same user. The app must log out and show a dialog
 * with the reason, and tapping the dialog's right button must finish the screen.
 */
package app.im.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.ixrorel.basic.gson.GsonUtil;
import com.zendemex.base.bean.CoverBean;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;
import com.zendemex.health.bean.ServiceConfigBean;
import com.zendemex.health.ui.home.HomeRequests;
import com.zendemex.health.ui.me.SettingActivity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;

import app.http.LoopbackBackend;
import backend.BackendServer;

/**
 * The account signs in on another device; the stand-in tells this device's socket (10007), and
 * the app signs out and says why in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class SignedInElsewhereTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = LoopbackBackend.start();
    }

    @After
    public void closeSocket() {
        // SocketManager is a single instance, so its connection is shut down after each test to
        // keep it from carrying into the next one.
        SocketManager.getInstance().shutdown();
    }

    @Test
    public void signingInOnAnotherDeviceSignsThisOneOut() throws Exception {
        MyApplication.getInstance().initRequest(false);
        MemberBean member = new MemberBean();
        member.setDisplayId("10003");
        // The token is issued by the server for user 10003, so the server accepts this device's
        // socket.
        member.setAccessToken(server.state.issueToken(server.state.user("10003")));
        CoverBean avatar = new CoverBean();
        avatar.setM("http://127.0.0.1/avatar/10003.png");
        member.setAvatar(avatar);
        CurrentData.getDataStore().setMember(member);
        // The settings screen is the activity that hosts the dialog, and it is expected to finish
        // at the end.
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SocketManager socket = SocketManager.getInstance();
        // The only address given is the server's ws port, so ensureConnected dials that server.
        socket.setServiceConfig(GsonUtil.createGson().fromJson(
                "{\"address\":[\"ws://127.0.0.1:" + server.wsPort() + "\"]}", ServiceConfigBean.class));
        socket.ensureConnected();
        // Waits until a push to 10003 reports more than zero. This makes sure the second sign-in
        // comes after this device's socket is in place.
        HomeRequests.INSTANCE.await(() -> server.im().push("10003", 1, null) > 0);

        WebSocketClient otherDevice = new WebSocketClient(new URI("ws://127.0.0.1:" + server.wsPort())) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        assertTrue(otherDevice.connectBlocking());
        // Signs in a second time as 10003, with a freshly issued token, over a separate
        // connection.
        otherDevice.send("{\"id\":\"1\",\"type\":10000,\"data\":{\"token\":\""
                + server.state.issueToken(server.state.user("10003")) + "\"}}");

        // The dialog appearing is the sign that the app has handled the sign-in from the other
        // device.
        HomeRequests.INSTANCE.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        otherDevice.closeBlocking();
        assertFalse(CurrentData.getDataStore().isLoggedIn());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的账号已经在其他设备登录，本设备账号自动退出",
                ((TextView) dialog.findViewById(R.id.txt_desc)).getText().toString());
        // Clicking the right button and then idling the looper runs the click's work. After that,
        // the settings screen must be finishing.
        dialog.findViewById(com.zendemex.base.R.id.btn_right).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }
}
