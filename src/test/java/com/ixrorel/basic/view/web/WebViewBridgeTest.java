/*
 * Feeds the JSON a page's prompt() call would carry straight into the chrome client's JS bridge,
 * and checks that the handler registered under that name gets the params. The args hold one object
 * with the handler name and its params. The answer is JSON with code 200, and the preload script
 * names WebViewJavascriptBridge.
 */
package com.ixrorel.basic.view.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebViewBridgeTest {

    @Test
    public void pageMessageThroughThePromptBridgeReachesTheRegisteredHandler() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        JSONObject[] received = {null};
        // Handlers are looked up by name, so share must match the name field in the message.
        webView.register("share", params -> received[0] = params);

        // what window.WebViewJavascriptBridge.postMessage({...}) sends through prompt()
        String answer = webView.chromeClient.mJsCallJava.call(webView,
                "{\"method\":\"postMessage\",\"args\":[{\"name\":\"share\",\"params\":{\"title\":\"T\"}}]}");

        assertEquals("T", received[0].getString("title"));
        // The bridge answers the prompt with JSON, where code 200 reports the call was handled.
        assertEquals(200, new JSONObject(answer).getInt("code"));
        assertTrue(webView.chromeClient.mJsCallJava.getPreloadInterfaceJS().contains("WebViewJavascriptBridge"));
    }
}
