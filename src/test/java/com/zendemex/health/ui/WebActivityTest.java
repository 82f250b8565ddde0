package com.zendemex.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ixrorel.basic.cache.UserDefaults;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;
import com.zendemex.health.ui.home.HomeRequests;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import app.http.LoopbackBackend;
import backend.BackendServer;

/** F4: a page that an external link opens in WebActivity asks the app for the user, its headers and a server answer over the JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class WebActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = LoopbackBackend.start();
    }

    @Before
    public void signedInNoticeAccepted() {
        SplashActivityTest.signIn(server, "10001");
        UserDefaults.getInstance().setValue("privateNotice", 1);
        MyApplication.getInstance().initRequest(false); // as the app's start does once the notice was accepted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashActivityTest.PERMISSIONS);
    }

    @Test
    public void aLinkedPageGetsTheUserTheHeadersAndTheServersAnswerFromTheBridge() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zendemex://skip?zdhealth://h5/help"));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        Intent open = SplashActivityTest.awaitNextActivity();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        BridgeWebView page = web.findViewById(R.id.web_view);
        HomeRequests.INSTANCE.await(() -> shadowOf(page).getLastLoadedUrl() != null); // loaded 200 ms (real time) after the screen is made
        assertEquals("http://scheme-host.example/h5/help", shadowOf(page).getLastLoadedUrl());

        JSONObject userInfo = new JSONObject(callFromPage(page, "GET_USERINFO", null, "cb1").getString("responseData"));
        assertEquals("10001", userInfo.getString("displayId"));
        assertEquals("666", userInfo.getString("sid")); // the channel of a test build

        JSONArray headers = new JSONArray(callFromPage(page, "GET_HEADER", null, "cb2").getString("responseData"));
        assertTrue(headers.toString(), headers.toString().contains("\"rv\""));

        String post = "{\"url\":\"/user/profile/get\",\"parameters\":[{\"key\":\"displayId\",\"value\":\"10002\"}]}";
        JSONObject profile = new JSONObject(callFromPage(page, "HTTP_POST", post, "cb3").getString("responseData"));
        assertEquals(server.state.user("10002").nickName, profile.getString("nickName"));
    }

    /** What the page's window.WebViewJavascriptBridge.send(...) does; answers the message the page receives back. */
    private static JSONObject callFromPage(BridgeWebView page, String handler, String data, String callbackId) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("WebViewJavascriptBridge");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, handler, data, null, callbackId);
        // HTTP_POST answers from the server's thread
        HomeRequests.INSTANCE.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("\\\"" + callbackId + "\\\""));
        String script = String.valueOf(shadowOf(page).getLastEvaluatedJavascript());
        JSONObject message = new JSONObject(new JSONArray("[" + script.substring(script.indexOf("_handleMessageFromNative(") + 25, script.lastIndexOf(')')) + "]").getString(0));
        assertEquals(callbackId, message.getString("responseId"));
        return message;
    }
}
