/*
 * Sends an explicit broadcast with the token-upload action and a token extra to
 * TokenUploadReceiver. It then waits until the server's record for this device holds that token
 * and its type. initRequest sets up the request stack first. The device id comes from DeviceBean,
 * so the server record is looked up under the same id the upload carries.
 */
package com.zendemex.base.service;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;

import app.http.LoopbackBackend;
import backend.BackendServer;
import com.ixrorel.basic.bean.DeviceBean;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;
import com.zendemex.health.ui.home.HomeRequests;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A push token handed over by broadcast, as the push registration sends it, reaches the server as
 * this device's token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class TokenUploadReceiverTest {

    private static BackendServer server;

    /** Before the app starts: it reads the stand-in's address once, as it starts. */
    @BeforeClass
    public static void startBackend() throws Exception {
        server = LoopbackBackend.start();
    }

    @Test
    public void broadcastTokenIsUploaded() throws Exception {
        MyApplication.getInstance().initRequest(false);
        // setComponent makes the broadcast explicit, so it goes straight to TokenUploadReceiver.
        Intent intent = new Intent("PROMISE_ACTION_TOKEN_UPLOAD").putExtra("token", "push-token-1")
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), TokenUploadReceiver.class));

        RuntimeEnvironment.getApplication().sendBroadcast(intent);

        String deviceId = DeviceBean.getInstance().getDeviceId();
        // The upload finishes asynchronously, so the test polls server state instead of reading it
        // right after sendBroadcast.
        HomeRequests.INSTANCE.await(() -> "push-token-1".equals(server.state.device(deviceId).deviceToken));
        assertEquals("push-token-1", server.state.device(deviceId).deviceToken);
        // The type is stored and compared as the string "6" sent with the token.
        assertEquals("6", server.state.device(deviceId).tokenType);
    }
}
