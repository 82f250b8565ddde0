/*
 * Android WebView that sets itself up as a bridge between page script and named Java handlers.
 * Every constructor runs init, which configures settings, creates the HandlerBus and installs this
 * package's WebViewClient and ChromeClient. The ChromeClient receives a YXLiveObject that forwards
 * page messages into the HandlerBus. Java code adds handlers with register and calls back into the
 * page with dispatchMessage, which runs a script on the main thread. Both clients share one
 * WebLoadListener. destroy detaches that listener and clears the handlers and pending dispatches
 * before the platform teardown.
 */
package com.ixrorel.basic.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;

import androidx.annotation.RequiresApi;

import com.ixrorel.basic.AppBuildConfig;
import com.ixrorel.basic.view.web.js.ChromeClient;
import com.ixrorel.basic.view.web.listener.HandlerCallback;
import com.ixrorel.basic.view.web.listener.WebLoadListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Locale;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebView extends android.webkit.WebView {

    /**
     * Holds pending dispatchMessage subscriptions so that destroy can drop any that have not run
     * yet.
     */
    public CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    public WebViewClient webViewClient;
    public ChromeClient chromeClient;
    public HandlerBus handlerBus;

    public WebView(Context context) {
        super(context);
        init(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        handlerBus = new HandlerBus();
        this.setBackgroundColor(Color.TRANSPARENT);
        android.webkit.WebSettings settings = this.getSettings();
        android.webkit.WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        // The network cache is bypassed on every load, while DOM storage and an 8 MB (8 * 1024 *
        // 1024 bytes) app cache in the context's cache directory stay enabled.
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        this.getSettings().setAllowFileAccess(true);
        this.getSettings().setAppCacheEnabled(true);
        // 不允许 file url 中的 javascript 读取其他 file url
        this.getSettings().setAllowFileAccessFromFileURLs(false);
        // 不允许 file url 中的 javascript 访问任意来源
        this.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.getSettings().setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        this.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Appends the app's API version to the default user agent, giving "<default agent>
        // Ixrorel/<version>".
        settings.setUserAgentString(String.format(Locale.CHINA, "%s Ixrorel/%s", settings.getUserAgentString(), AppBuildConfig.API_VERSION_NAME));
        // Calls go through super because this class's own setWebViewClient and setWebChromeClient
        // ignore their argument. The fields keep both instances so that setWebLoadListener and
        // destroy can reach them.
        super.setWebViewClient(webViewClient = new WebViewClient());
        super.setWebChromeClient(chromeClient = new ChromeClient("WebViewJavascriptBridge", new YXLiveObject(), getContext()));
    }

    /**
     * Bridge object given to the ChromeClient under the name WebViewJavascriptBridge. An exception
     * from a handler is printed and is not passed back to the caller.
     */
    public class YXLiveObject {
        @JavascriptInterface
        public final void postMessage(android.webkit.WebView view, JSONObject jsonObject) {
            try {
                handlerBus.receive(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroy() {
        // Listeners are detached first, so no load events reach the owner while the platform view
        // is torn down.
        chromeClient.setWebLoadListener(null);
        webViewClient.setWebLoadListener(null);
        handlerBus.clear();
        mCompositeDisposable.clear();
        super.destroy();
    }

    public void dispatchMessage(String name, String data) {
        // Builds a javascript: URL that calls the named function with data inserted verbatim. For
        // example, name onResult and data {"ok":1} give javascript:onResult({"ok":1}), so data
        // must already be a valid script expression.
        String script = String.format(Locale.CHINA, "javascript:%s(%s)", name, data);
        // Loading is moved to the main thread, so dispatchMessage may be called from any thread.
        mCompositeDisposable.add(
                Observable
                        .just(script)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String url) throws Exception {
                                WebView.this.loadUrl(url);
                                SensorsDataAutoTrackHelper.loadUrl2(WebView.this, url);
                            }
                        })
        );
    }

    public void register(String name, HandlerCallback callback) {
        handlerBus.register(name, callback);
    }

    /**
     * The same listener goes to both clients: page start, finish and errors come through the
     * WebViewClient, and progress and title come through the ChromeClient.
     */
    public void setWebLoadListener(WebLoadListener webClientLoadListener) {
        chromeClient.setWebLoadListener(webClientLoadListener);
        webViewClient.setWebLoadListener(webClientLoadListener);
    }

    // 外部设置的 client 会被忽略，始终使用内部的 client
    @Override
    public void setWebViewClient(android.webkit.WebViewClient client) {
    }

    /**
     * Ignored like setWebViewClient, so the ChromeClient installed by init stays in place.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {

    }
}
