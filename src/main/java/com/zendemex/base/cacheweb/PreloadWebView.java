/*
 * Keeps a small static stack of ready-made WebViews, so a page can get a view without waiting for
 * one to be built. Each view routes its requests through the shared cache interceptor. preload
 * schedules one build for the next time the calling thread's message queue goes idle, and
 * getWebView pops a stacked view or builds a fresh one the same way.
 */
package com.zendemex.base.cacheweb;

import android.os.Looper;
import android.os.MessageQueue;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendemex.base.BaseApplication;
import com.zendemex.base.view.NoScrollWebView;

import java.util.Stack;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * 缓存WebView
 */
public class PreloadWebView {

    /**
     * Upper bound on stacked views; a preload that runs while two are already stacked adds
     * nothing.
     */
    private static final int CACHED_WEBVIEW_MAX_NUM = 2;

    private static final Stack<NoScrollWebView> mCachedWebViewStack = new Stack<>();

    private static class Holder {
        private static final PreloadWebView INSTANCE = new PreloadWebView();
    }

    public static PreloadWebView getInstance() {
        return Holder.INSTANCE;
    }

    private PreloadWebView() {

    }

    public void preload() {

        // Looper.myQueue needs a Looper on the calling thread, so preload must be called from such
        // a thread, and the view is then built on that thread.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // 每次需要创建一个，而不是循环创建缓存
                if (mCachedWebViewStack.size() < CACHED_WEBVIEW_MAX_NUM)
                    mCachedWebViewStack.push(createWebView());
                //if false 只执行一次
                return false;
            }
        });
    }

    private NoScrollWebView createWebView() {
        final NoScrollWebView webView = new NoScrollWebView(BaseApplication.mContext);
        webView.setWebViewClient(new WebViewClient() {
            //Android API >= 21（5.0）使用
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Both overloads hand the request to the shared cache interceptor, and its
                // response is what the view receives.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            //Android API < 21 使用
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }
        });
        return webView;
    }

    public NoScrollWebView getWebView() {
        // Each view is handed out once; when the stack is empty a new view is created.
        if (mCachedWebViewStack.isEmpty())
            return createWebView();
        return mCachedWebViewStack.pop();
    }

}
