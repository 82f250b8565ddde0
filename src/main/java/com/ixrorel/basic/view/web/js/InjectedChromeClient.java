/*
 * Chrome client that loads a preload script from JsCallJava once per page load and answers every
 * script prompt with the result of JsCallJava.call on the prompt text. Alerts are confirmed at
 * once without showing a dialog.
 */
package com.ixrorel.basic.view.web.js;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import com.ixrorel.basic.view.web.WebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class InjectedChromeClient extends WebChromeClient {
    public final String TAG = "InjectedChromeClient";

    /**
     * True once the preload script has been loaded for the current page load.
     */
    public boolean mIsInjectedJS;

    public JsCallJava mJsCallJava;

    public InjectedChromeClient(JsCallJava jsCallJava) {
        super();
        this.mJsCallJava = jsCallJava;
    }

    public InjectedChromeClient(String objName, WebView.YXLiveObject jsObject) {
        super();
        this.mJsCallJava = new JsCallJava(objName, jsObject);
    }


    @Override
    public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
        result.confirm();
        return true;
    }


    @Override
    public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Every prompt is treated as a bridge call, and the string returned by call becomes the
        // value the page's prompt returns.
        result.confirm(mJsCallJava.call(view, message));
        return true;
    }

    // 进度超过25%时注入一次 JS 接口，进度回到25%以下时重置
    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        // Example: progress values 10, 30, 60 and 100 inject once, at 30. A new load that reports
        // 10 clears the flag, so the next value above 25 injects again.
        if (newProgress <= 25) {
            mIsInjectedJS = false;
        } else if (!mIsInjectedJS) {
            String preloadInterfaceJS = mJsCallJava.getPreloadInterfaceJS();
            view.loadUrl(preloadInterfaceJS);
            SensorsDataAutoTrackHelper.loadUrl2(view, preloadInterfaceJS);
            mIsInjectedJS = true;
        }
        super.onProgressChanged(view, newProgress);
    }

}
