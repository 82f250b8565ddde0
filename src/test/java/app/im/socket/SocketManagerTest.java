/*
 * Checks end to end that a chat message sent over HTTP by one member is delivered over the IM
 * socket to another member's listener. The test writes member 10003, with a server-issued token,
 * into CurrentData. It points SocketManager at the backend's WebSocket port, connects, and waits
 * until the server knows that connection. It then switches the current member to 10001 and sends
 * the message through SendMessageRequest. The static server is shared across the class, and the
 * singleton socket is shut down after each test.
 */
package app.im.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonElement;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.zendemex.base.bean.CoverBean;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;
import com.zendemex.health.bean.ServiceConfigBean;
import com.zendemex.health.ui.home.HomeRequests;
import com.zendemex.health.im.PacketResponseBean;
import com.zendemex.im.entity.ChatCommentBean;
import com.zendemex.im.entity.MessageExtBean;
import com.zendemex.im.task.SendMessageRequest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.http.LoopbackBackend;
import backend.BackendServer;

/**
 * The IM socket logs in to the stand-in with the member's token, and a message another user
 * sends over HTTP comes down it to the chat packet listener (type 10305).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class SocketManagerTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = LoopbackBackend.start();
    }

    @After
    public void closeSocket() {
        // SocketManager is a singleton, so without this shutdown its open connection would still
        // be there in the next test of the same run.
        SocketManager.getInstance().shutdown();
    }

    private static void loginAs(String displayId) {
        MemberBean member = new MemberBean();
        member.setDisplayId(displayId);
        // The token is issued from the server's own state for that user, so the server accepts it
        // as that member's login.
        member.setAccessToken(server.state.issueToken(server.state.user(displayId)));
        CoverBean avatar = new CoverBean();
        avatar.setM("http://127.0.0.1/avatar/" + displayId + ".png");
        member.setAvatar(avatar);
        // The socket login and the send request below read the current member from CurrentData, so
        // the order of loginAs calls decides whom each one acts as.
        CurrentData.getDataStore().setMember(member);
    }

    @Test
    public void messageSentOverHttpArrivesOnTheSocket() {
        MyApplication.getInstance().initRequest(false);
        loginAs("10003");
        List<PacketResponseBean<JsonElement>> received = new ArrayList<>();
        SocketManager socket = SocketManager.getInstance();
        socket.setServiceConfig(GsonUtil.createGson().fromJson(
                "{\"address\":[\"ws://127.0.0.1:" + server.wsPort() + "\"]}", ServiceConfigBean.class));
        socket.getListenerRegistry().addListener(10305, (type, packet) -> received.add(packet));
        socket.ensureConnected();
        // logged in once the stand-in knows the connection as 10003
        HomeRequests.INSTANCE.await(() -> server.im().push("10003", 1, null) > 0);

        // From here on, HTTP calls act as the sender 10001, while the socket stays connected as
        // 10003.
        loginAs("10001");
        ChatCommentBean text = new ChatCommentBean();
        text.messageType = "0";
        text.extBean = new MessageExtBean();
        text.extBean.setContent("在吗");
        SendMessageRequest request = new SendMessageRequest(false);
        request.addParams("targetId", "10003");
        request.addParams("messageType", "0");
        request.addParams("body", text.toString());
        // The empty Response ignores the HTTP answer; only delivery on the socket is asserted.
        HttpTool.start(request, new Response<Object>() {
        });

        HomeRequests.INSTANCE.await(() -> !received.isEmpty());
        // The packet's data holds the chat message JSON; fromId must be the sender, not the member
        // the socket logged in as.
        ChatCommentBean message = GsonUtil.createGson().fromJson(received.get(0).getData(), ChatCommentBean.class);
        assertNotNull(message);
        assertEquals("10001", message.fromId);
        assertEquals("在吗", message.getExtBean().getContent());
    }
}
