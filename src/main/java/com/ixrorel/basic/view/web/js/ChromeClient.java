/*
 * Adds app behaviour to the injecting chrome client: alerts from page script appear as toasts, and
 * load progress and page title go to an optional WebLoadListener. Prompts pass straight to the
 * parent, which treats them as bridge calls.
 */
package com.ixrorel.basic.view.web.js;

import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.ixrorel.basic.view.UIToast;
import com.ixrorel.basic.view.web.WebView;
import com.ixrorel.basic.view.web.listener.WebLoadListener;

public class ChromeClient extends InjectedChromeClient {

    public WebLoadListener webClientLoadListener;
    /**
     * Context used for the alert toasts; the WebView passes its own context.
     */
    public Context context;

    public ChromeClient(String injectedName,
                        WebView.YXLiveObject object,
                        Context context) {
        super(injectedName, object);
        this.context = context;
    }

    @Override
    public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
        // Shows the alert text as a toast, then the parent confirms the alert so the page script
        // continues without a dialog.
        UIToast.show(context, message);
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(android.webkit.WebView view,
                              String url,
                              String message,
                              String defaultValue,
                              JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        // The parent runs first, so any bridge injection for this progress value happens before
        // the listener is told.
        super.onProgressChanged(view, newProgress);
        if (webClientLoadListener != null) {
            webClientLoadListener.onLoadProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (webClientLoadListener != null) {
            webClientLoadListener.onLoadTitle(title);
        }
    }

    public void setWebLoadListener(WebLoadListener webClientLoadListener) {
        this.webClientLoadListener = webClientLoadListener;
    }
}
