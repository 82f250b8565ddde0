// Stand-in for the JsBridge library (com.github.lzyzsd, not served): a WebView whose pages call registered native handlers.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Pages call window.WebViewJavascriptBridge.send(handlerName, data, extra, callbackId); the handler's answer comes
 * back through window.WebViewJavascriptBridge._handleMessageFromNative({responseId, responseData}). Native calls the
 * page's handlers the same way ({handlerName, data, callbackId}); the page answers with response(callbackId, data).
 */
public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private int nextCallbackId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(String handlerName, String data, String extra, String callbackId) {
                post(() -> dispatch(handlerName, data, extra, callbackId));
            }

            @JavascriptInterface
            public void response(String callbackId, String data) {
                post(() -> {
                    CallBackFunction callback = callbacks.remove(callbackId);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                });
            }
        }, "WebViewJavascriptBridge");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler by name; its answer goes to the callback, if one is given. */
    public void callHtml(String handlerName, String data, CallBackFunction callback) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            message.put("data", data == null ? JSONObject.NULL : data);
            if (callback != null) {
                String callbackId = "native_cb_" + (++nextCallbackId);
                callbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
            sendToPage(message);
        } catch (Exception ignored) {
            // a JSON key that can't be written: the page is not called
        }
    }

    /** Calls the page's handler by name without waiting for an answer. */
    public void callBack(String handlerName, String data) {
        callHtml(handlerName, data, null);
    }

    private void sendToPage(JSONObject message) {
        evaluateJavascript("window.WebViewJavascriptBridge && window.WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");", null);
    }

    /** Runs the named handler; its answer goes to the page's callback, if the page gave one. */
    void dispatch(String handlerName, String data, String extra, String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            return;
        }
        handler.handler(data, extra, responseData -> {
            if (callbackId == null || callbackId.isEmpty()) {
                return;
            }
            try {
                JSONObject message = new JSONObject();
                message.put("responseId", callbackId);
                message.put("responseData", responseData == null ? JSONObject.NULL : responseData);
                sendToPage(message);
            } catch (Exception ignored) {
                // a JSON key that can't be written: the page gets no answer
            }
        });
    }
}
