/*
 * Builds an invisible LinearLayout holding a WebView that loads a bundled HTML page with
 * JavaScript on and the cache bypassed. The page's script calls back through the bridge registered
 * as "android". jsToApp parses that content into a WebGL version and renderer, reports each
 * non-empty value, and passes both to the listener, or empty strings if handling throws. The task
 * id is marked finished in the TaskTracker once the constructor's setup ends, even if setup failed
 * and was marked failed first.
 */
package com.sh.sdk.shareinstall.business.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sh.sdk.shareinstall.R;
import com.sh.sdk.shareinstall.business.manager.TaskTracker;
import com.sh.sdk.shareinstall.business.util.InfoReporter;
import com.sh.sdk.shareinstall.business.util.Logger;
import app.health.util.StringUtils;
import com.sh.sdk.shareinstall.listener.WebGListener;
import com.sh.sdk.shareinstall.model.WebGLResult;

public class GetWebGLInfo extends LinearLayout {
    /**
     * Kept as the application context so the reports in jsToApp do not hold the caller's context.
     */
    public Context appContext;
    public WebView webView;
    /**
     * May stay null; jsToApp checks it before every callback.
     */
    public WebGListener listener;

    public void setWebGListener(WebGListener listener) {
        this.listener = listener;
    }

    public GetWebGLInfo(Context context, String taskId) {
        this(context, null, taskId);
    }

    public GetWebGLInfo(Context context, @Nullable AttributeSet attrs, String taskId) {
        this(context, null, 0, taskId);
    }

    /**
     * The attrs and defStyleAttr arguments are not passed on; the superclass always gets
     * null-derived attrs and style 0 from the shorter constructors.
     */
    public GetWebGLInfo(Context context, @Nullable AttributeSet attrs, int defStyleAttr, String taskId) {
        super(context, attrs, 0);
        appContext = context.getApplicationContext();
        try {
            LayoutInflater.from(context).inflate(R.layout.activity_translucent, this, true);
            webView = findViewById(R.id.web_view);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // The page's script reaches jsToApp as android.jsToApp, and only methods marked
            // @JavascriptInterface are exposed.
            webView.addJavascriptInterface(new JSBridge(), "android");
            String url = "file:///android_asset/webgl_info.html";
            webView.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        } catch (Exception e) {
            Logger.log(e.getMessage());
            // A failed setup is marked failed first, and the finally block still marks it
            // finished.
            TaskTracker.getInstance().markFailed(taskId);
        } finally {
            // This runs when loading begins, not when the page reports back through jsToApp.
            TaskTracker.getInstance().markFinished(taskId);
        }
    }

    /**
     * Receives the WebGL info collected by the page's script.
     */
    public class JSBridge {
        /**
         * The WebView calls this on a background thread rather than the UI thread, so the listener
         * is invoked there too.
         */
        @JavascriptInterface
        public void jsToApp(String content) {
            try {
                WebGLParser.getInstance();
                WebGLResult webGLResult = WebGLParser.parse(content);
                // Each value is reported only when non-empty, under "webgl_gv" for the version and
                // "webgl_gr" for the renderer.
                if (!StringUtils.isEmpty(webGLResult.getVersion())) {
                    InfoReporter.report(appContext, "webgl_gv", webGLResult.getVersion());
                }
                if (!StringUtils.isEmpty(webGLResult.getRenderer())) {
                    InfoReporter.report(appContext, "webgl_gr", webGLResult.getRenderer());
                }
                if (null != listener)
                    listener.onGetWebFinish(webGLResult.getVersion(), webGLResult.getRenderer());
            } catch (Exception e) {
                Logger.log(e.getMessage());
                // Any parsing or reporting exception still notifies the listener, with both values
                // as empty strings.
                if (null != listener) {
                    listener.onGetWebFinish("", "");
                }

            }
        }
    }
}
