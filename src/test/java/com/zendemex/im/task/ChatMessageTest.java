/*
 * Sends a chat text as user 10001 with SendMessageRequest, then reads user 10002's history with
 * user 10001 through MessageListTask. loginAs replaces the stored member with one carrying a token
 * issued by the backend's state, so each request goes out as that user. send starts the task
 * through HttpTool and idles the main looper until onComplete has run or 10 s of real time have
 * passed. The backend starts once per class, and requests are re-initialised before each test.
 */
package com.zendemex.im.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.bean.ResponseDataBeanInt;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;
import com.zendemex.health.im.PacketResponseBean;
import com.zendemex.im.entity.ChatCommentBean;
import com.zendemex.im.entity.MessageExtBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.http.LoopbackBackend;
import backend.BackendServer;

/**
 * A chat message goes up over HTTP (/im/user/sendMessage) and the partner reads it back in the
 * conversation (/im/user/getGroupMessages) as the chat screen's packets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class ChatMessageTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = LoopbackBackend.start();
    }

    @Before
    public void setUp() {
        MyApplication.getInstance().initRequest(false);
    }

    private static void loginAs(String displayId) {
        MemberBean member = new MemberBean();
        member.setDisplayId(displayId);
        // The token comes from the backend's own state, so the backend accepts it as this user's.
        member.setAccessToken(server.state.issueToken(server.state.user(displayId)));
        // Replaces the stored member, so every request after this call goes out as displayId.
        CurrentData.getDataStore().setMember(member);
    }

    private static <T> T send(InternalTask<T> task) {
        // One-element arrays let the anonymous Response write results that the enclosing method
        // then reads.
        final Object[] answer = {null};
        final boolean[] completed = {false};
        HttpTool.start(task, new Response<T>() {
            @Override
            public void onWillComplete(int requestType) {
            }

            @Override
            public void onSuccess(T object) {
                // Only onSuccess stores an answer; if the task completes without success,
                // completed is still set and null is returned.
                answer[0] = object;
            }

            @Override
            public void onComplete(int requestType) {
                completed[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (!completed[0] && System.currentTimeMillis() < end) {
            // Callbacks posted to the main looper run only when it is idled, so the loop idles it
            // on every pass.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails with "no answer" if onComplete has not run within the 10 s limit.
        assertTrue("no answer", completed[0]);
        @SuppressWarnings("unchecked") T result = (T) answer[0];
        return result;
    }

    @Test
    public void textSentOverHttpReachesThePartnersConversation() {
        loginAs("10001");
        ChatCommentBean text = new ChatCommentBean();
        text.messageType = "0";
        text.targetId = "10002";
        text.extBean = new MessageExtBean();
        text.extBean.setContent("你好，王老师");
        SendMessageRequest request = new SendMessageRequest(false);
        request.addParams("targetId", "10002");
        request.addParams("imType", "0");
        request.addParams("messageType", "0");
        // The message body is the bean's toString() form, carrying the type, target and content
        // set above.
        request.addParams("body", text.toString());
        request.addParams("businessId", "1");
        assertNotNull(send(request));

        loginAs("10002");
        MessageListTask history = new MessageListTask();
        history.addParams("targetId", "10001");
        ResponseDataBeanInt<PacketResponseBean<ChatCommentBean>> page = send(history);

        // Exactly one packet must be in the conversation, so a duplicate send or an extra message
        // fails here.
        assertEquals(1, page.list.size());
        PacketResponseBean<ChatCommentBean> packet = page.list.get(0);
        // The packet must have type 10305, and its data must name 10001 as the sender.
        assertEquals(10305, packet.getType());
        assertEquals("10001", packet.getData().fromId);
        assertEquals("0", packet.getData().getMessageTyp());
        assertEquals("你好，王老师", packet.getData().getExtBean().getContent());
    }
}
