// Stand-in for the JsBridge library (com.github.lzyzsd, not served): the bridge WebView's client; subclasses decide which links they open.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    /** True when the subclass handled the link itself; false lets the WebView load it. */
    public boolean onCustomShouldOverrideUrlLoading(BridgeWebView view, String url) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return onCustomShouldOverrideUrlLoading(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return onCustomShouldOverrideUrlLoading(webView, request.getUrl().toString());
    }
}
