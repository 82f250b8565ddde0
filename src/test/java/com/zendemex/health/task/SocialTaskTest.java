/*
 * Runs the Messages tab's and group screens' requests against the loopback backend, which starts
 * once and keeps its state for the whole class. Before each test, requests are set up and user
 * 10001 is signed in by writing a member with a server-issued token into CurrentData, with no
 * sign-in request. send() starts one task through HttpTool and holds the test thread, pumping the
 * main looper, until onComplete arrives or 10 s pass. It fails the test on any onFailure. group()
 * re-fetches the message groups on every call and picks one by name, so it reflects the server's
 * current unread counts.
 */
package com.zendemex.health.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.http.LoopbackBackend;
import app.request.GroupInviteApplyRequest;
import app.request.GroupInviteListRequest;
import app.request.GroupMembersPagerRequest;
import app.request.PassGroupInviteRequest;
import app.request.MessageListRequest2;
import backend.BackendServer;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;
import com.zendemex.health.bean.HobbyApplyWrapperBean;
import com.zendemex.health.bean.HobbyBean;
import com.zendemex.health.bean.HobbyChildWrapperBean;
import com.zendemex.health.bean.MessageDetailBean;
import com.zendemex.health.bean.MessageGroupBean;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The message and group tasks of the Messages tab and the group screens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class SocialTaskTest {

    /**
     * Set once in startBackend and shared by all tests.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = LoopbackBackend.start();
    }

    @Before
    public void signIn() {
        // Requests are set up before signing in, as the app's start does.
        MyApplication.getInstance().initRequest(false);
        signInAs("10001");
    }

    /**
     * Issues the token straight from the server state, so switching users mid-test takes one call.
     */
    private static void signInAs(String displayId) {
        MemberBean member = new MemberBean();
        member.setDisplayId(displayId);
        member.setAccessToken(server.state.issueToken(server.state.user(displayId)));
        CurrentData.getDataStore().setMember(member);
    }

    private static <T> T send(InternalTask<T> task) {
        // One-element arrays let the anonymous callback write results: the data at index 0, a
        // failure text at index 1.
        final Object[] answer = {null, null};
        final boolean[] completed = {false};
        HttpTool.start(task, new Response<T>() {
            @Override
            public void onWillComplete(int requestType) {
            }

            @Override
            public void onSuccess(T data) {
                answer[0] = data;
            }

            @Override
            public void onComplete(int requestType) {
                completed[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                answer[1] = code + " " + msg;
            }
        });
        // The deadline is real time because the backend answers on its own threads; every 10 ms
        // the main looper runs so callbacks posted to it arrive.
        long end = System.currentTimeMillis() + 10_000;
        while (!completed[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A timeout fails here, and any failure shows as "code message" in the second assertion.
        assertTrue("no answer", completed[0]);
        assertEquals(null, answer[1]);
        // Null when the task completed without onSuccess.
        @SuppressWarnings("unchecked") T data = (T) answer[0];
        return data;
    }

    /**
     * Throws AssertionError when no group has that name.
     */
    private static MessageGroupBean group(String name) {
        for (MessageGroupBean group : send(new GetMessageGroupTask()).getList()) {
            if (name.equals(group.getMsgName())) {
                return group;
            }
        }
        throw new AssertionError("no group " + name);
    }

    @Test
    public void messageGroupsShowUnreadUntilTheListIsRead() {
        MessageGroupBean comments = group("评论");
        assertEquals(2, comments.getNoReadNum());
        assertEquals("回复了你的评论", comments.getFirstMessage().getTitle());

        // Page 1 with limit 200 fetches the whole list at once; fetching it is what clears the
        // unread count checked below.
        MessageListRequest2 read = new MessageListRequest2();
        read.addParams("msgType", String.valueOf(comments.getMsgType()));
        read.addParams("page", "1");
        read.addParams("limit", "200");
        ResponseDataBean<MessageDetailBean> list = send(read);

        assertEquals(2, list.getList().size());
        // Re-fetched, so the count comes from the server after the read.
        assertEquals(0, group("评论").getNoReadNum());
    }

    @Test
    public void joiningAGroupCountsMeIn() {
        GroupInviteApplyRequest join = new GroupInviteApplyRequest();
        join.addParams("groupId", "3002");
        join.addParams("inviteContent", "一起早睡");

        HobbyBean group = send(join);

        // Group 3002 admits the applicant at once, and allCount then includes them.
        assertTrue(group.ijoined);
        assertEquals(2, group.allCount);
    }

    @Test
    public void aClosedGroupLetsMeInOnlyOnceItsOwnerAgrees() {
        GroupInviteApplyRequest apply = new GroupInviteApplyRequest();
        apply.addParams("groupId", "3003");
        apply.addParams("inviteContent", "想请教问题");
        HobbyBean group = send(apply);
        // Group 3003 only records the application: not joined yet.
        assertFalse(group.ijoined);

        // Switches to 10002, the account that approves the application here.
        signInAs("10002");
        GroupInviteListRequest invites = new GroupInviteListRequest();
        invites.addParams("groupId", "3003");
        HobbyApplyWrapperBean invite = send(invites).getList().get(0);
        assertEquals("10001", invite.userId);
        PassGroupInviteRequest pass = new PassGroupInviteRequest();
        // Uses the id of the first pending application, checked above as 10001's.
        pass.addParams("groupInviteId", invite.id);
        pass.addParams("inviteStatus", "2");
        pass.addParams("groupId", "3003");
        send(pass);

        GroupMembersPagerRequest members = new GroupMembersPagerRequest();
        members.addParams("groupId", "3003");
        List<String> ids = new ArrayList<>();
        for (HobbyChildWrapperBean member : send(members).getList()) {
            ids.add(member.userId);
        }
        // Order as the server returns it: 10002 before the newly admitted 10001.
        assertEquals(Arrays.asList("10002", "10001"), ids);
    }
}
