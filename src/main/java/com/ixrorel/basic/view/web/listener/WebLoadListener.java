package com.ixrorel.basic.view.web.listener;

import android.graphics.Bitmap;

import com.ixrorel.basic.view.web.WebView;

/**
 * Page load events of WebView, from its WebViewClient and ChromeClient.
 */
public interface WebLoadListener {

    /**
     * @return true when the listener handles the url itself
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String failingUrl);

    void onLoadProgress(int progress);

    void onLoadTitle(String title);
}
