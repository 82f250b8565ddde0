package com.zendemex.health.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ixrorel.basic.cache.UserDefaults;
import com.zendemex.health.LoopbackApplication;
import com.zendemex.health.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import app.config.AppConstants;
import app.http.LoopbackBackend;
import backend.BackendServer;

/** F4: a page opened in WebActivity asks the app for the signed-in user and its request headers over the JS bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoopbackApplication.class)
public class WebActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = LoopbackBackend.start();
    }

    @Test
    public void theAgreementPageLoadsAndGetsTheUserAndHeadersFromTheBridge() throws Exception {
        SplashActivityTest.signIn(server, "10001");
        UserDefaults.getInstance().setValue("privateNotice", 0);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_register).performClick();
        Intent open = shadowOf(splash).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        BridgeWebView page = web.findViewById(R.id.web_view);
        assertEquals(AppConstants.SessionState.PROTOCOL_URL, shadowOf(page).getLastLoadedUrl());

        JSONObject userInfo = new JSONObject(callFromPage(page, "GET_USERINFO", "cb1").getString("responseData"));
        assertEquals("10001", userInfo.getString("displayId"));
        assertTrue(userInfo.has("did"));

        JSONArray headers = new JSONArray(callFromPage(page, "GET_HEADER", "cb2").getString("responseData"));
        assertTrue(headers.toString(), headers.length() > 0);
        assertTrue(headers.toString(), headers.toString().contains("\"rv\""));
    }

    /** What the page's window.WebViewJavascriptBridge.send(...) does; answers the message the page receives back. */
    private static JSONObject callFromPage(BridgeWebView page, String handler, String callbackId) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("WebViewJavascriptBridge");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, handler, null, null, callbackId);
        ShadowLooper.idleMainLooper();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        JSONObject message = new JSONObject(new JSONArray("[" + script.substring(script.indexOf("_handleMessageFromNative(") + 25, script.lastIndexOf(')')) + "]").getString(0));
        assertEquals(callbackId, message.getString("responseId"));
        return message;
    }
}
