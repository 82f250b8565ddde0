/*
 * Passes page navigation and load events to one optional WebLoadListener, casting each view to
 * this package's WebView. Navigation first asks the listener, then reloads http and https links in
 * the same view. Any other scheme goes to an app that can open it as a browsable intent. The last
 * URL seen by navigation is stored, so an HTTP error is reported only when it belongs to that URL
 * and not to a sub-resource.
 */
package com.ixrorel.basic.view.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.annotation.RequiresApi;

import com.ixrorel.basic.view.web.listener.WebLoadListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class WebViewClient extends android.webkit.WebViewClient {

    /**
     * Last URL seen by the string overload of shouldOverrideUrlLoading. Until the first navigation
     * it is null, and HTTP errors are not reported.
     */
    public String url;
    public WebLoadListener loadListener;

    @Override
    @Deprecated
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        this.url = url;
        if (loadListener != null) {
            // A true result means the listener handled the link, and nothing else is done.
            if (loadListener.shouldOverrideUrlLoading(((WebView) view), url)) {
                return true;
            }
        }
        if (url.startsWith("https://") || url.startsWith("http://")) {
            view.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(view, url);
            return true;
        }
        // Other schemes are parsed as intent URIs. Component and selector are cleared and
        // BROWSABLE is added, so only an activity that declares it accepts browsable links can be
        // resolved.
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // 查询该intent能启动的组件
            if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
                // 如果找的到, 就启动这个组件
                view.getContext().startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets the view load the URL itself when parsing fails or no activity
        // matches.
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
        // Defers to the platform default, which on API 24 and above calls the string overload with
        // the request URL, so all link handling stays in that method.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        if (loadListener != null) {
            loadListener.onPageStarted(((WebView) view), url, favicon);
        }
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        if (loadListener != null) {
            loadListener.onPageFinished(((WebView) view), url);
        }
    }

    @Deprecated
    @Override
    public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
        if (loadListener != null) {
            // Only the error code and the failing URL reach the listener; the description is
            // dropped.
            loadListener.onReceivedError(((WebView) view), errorCode, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(android.webkit.WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(url)) {
            if (url.equals(request.getUrl().toString())) {
                if (loadListener != null) {
                    loadListener.onReceivedError(((WebView) view), errorResponse.getStatusCode(), request.getUrl().toString());
                }
            }
        }
    }

    @Override
    public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
        // The default handling cancels the load. The listener then receives the primary SSL error
        // code in place of an HTTP status.
        super.onReceivedSslError(view, handler, error);
        if (loadListener != null) {
            loadListener.onReceivedError(((WebView) view), error.getPrimaryError(), error.getUrl());
        }
    }

    public void setWebLoadListener(WebLoadListener webClientLoadListener) {
        this.loadListener = webClientLoadListener;
    }
}
