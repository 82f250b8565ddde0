/*
 * Renders a text feed item: the title and author/time go into ordinary views, while the HTML body
 * is loaded into a JS-bridge WebView that is built in code and added to a frame inside a scroll
 * view. While the page loads, a skeleton placeholder covers the scroll view and network images
 * stay blocked. The WebView client's onPageFinished then calls onPageReady, which hides the
 * skeleton and lets images load. The content id arrives as the PARAM_FEED argument packed by
 * loadTestStatus and read in onCreate, and onDestroy detaches and destroys the WebView.
 */
package com.zendemex.health.ui.home.news;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.health.R;
import com.zendemex.health.bean.UniversityFeedNormalBean;
import com.zendemex.health.widget.NormalAuthorWidget;

import com.zendemex.base.skeleton.ViewSkeletonScreen;
import com.zendemex.base.skeleton.Skeleton;
import app.health.util.DeviceUtils;
import com.zendemex.base.util.HtmlUtil;
import app.util2.CountdownTimer;
import app.util2.UrlRouter;

import java.util.Locale;

public    class UniversityDetailNormalFragment extends UniversityDetailBaseFragment {
    /**
     * Bundle key that carries the content id string from loadTestStatus to onCreate.
     */
    public static final String PARAM_FEED = "param_feed";
    public CountdownTimer presenter;
    public ScrollView scrollView;
    public BridgeWebView webView;
    public ViewSkeletonScreen skeletonScreen;
    public FrameLayout frameBody;
    public TextView titleView;
    public NormalAuthorWidget authorWidget;
    /**
     * Called by the WebView client after each finished load and forwards to toggleCollect on the
     * given fragment.
     */
    public static void onPageReady(UniversityDetailNormalFragment fragment) {
        fragment.toggleCollect();
    }
    /**
     * 页面就绪修改webview样式
     */
    private void toggleCollect() {
        // skeletonScreen is assigned in onBindView, so that must have run before the page finishes
        // loading.
        skeletonScreen.hide();
        // Undoes the image block set in onFindView, so images held back during the load are
        // fetched now.
        webView.getSettings().setBlockNetworkImage(false);
        if (!webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created with
        // arguments, as loadTestStatus does; a missing key leaves contentId null.
        contentId =  getArguments().getString(PARAM_FEED);
        presenter = new CountdownTimer();
    }

    @Override
    public void onCreateOnce() {
        super.onCreateOnce();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.cancel();
        // The null check skips teardown when onFindView never built the WebView; removing it from
        // frameBody before destroy detaches it from the view tree, and nulling the field marks it
        // as gone.
        if (webView != null) {
            frameBody.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onFindView(@NonNull View view) {
        super.onFindView(view);
        frameBody = view.findViewById(R.id.fream_body);
        scrollView = view.findViewById(R.id.nest_scrollview);
        // Full width and wrap-content height let the WebView grow to its content height, so the
        // enclosing scroll view does the scrolling.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        webView = new BridgeWebView(activity);
        frameBody.addView(webView, layoutParams);
        WebSettings webSettings = webView.getSettings();
        // 支持JS
        webSettings.setJavaScriptEnabled(true);
        //是否开启触摸放大缩小，默认为false
        webSettings.setBuiltInZoomControls(false);
        //不支持缩放
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        //文本缩放比，默认100即为并没有缩放，200为缩放一倍
        webSettings.setTextZoom(100);
        //缓存策略，优先使用缓存，没有缓存时才访问网络
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        //设置缓存路径
        webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        //禁止file协议下的JS访问其他本地文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        //禁止file协议下的JS跨域访问
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ///通过js代码播放视频必须加上这一句
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        //拼接userAgent对应的app版本,自定义UA
        String userAgent = webSettings.getUserAgentString();
        // Appends " zendemex/" plus the app version name from DeviceUtils.getVersionNameOrUnknown
        // to the stock user agent, so the page sees the app name and version in its user agent.
        webSettings.setUserAgentString(String.format(Locale.CHINA, "%s zendemex/%s", userAgent, DeviceUtils.getVersionNameOrUnknown(activity)));
        //等页面加载完毕时，再显示图片
        webSettings.setBlockNetworkImage(true);
        //允许混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageReady(UniversityDetailNormalFragment.this);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding; the handler is
                // null-checked before use.
                if (handler != null) {
                    handler.cancel();
                }
            }
            @Override
            public boolean onCustomShouldOverrideUrlLoading(BridgeWebView view, String url) {
                // Returning true marks every URL that reaches this hook as handled, so the WebView
                // does not navigate to it itself.
                return true;
            }
        });
        // Page script can call the "LAUNCH_NATIVE" bridge handler; its data string is passed to
        // UrlRouter to open from this activity, and the response callback is never invoked.
        webView.registerHandler("LAUNCH_NATIVE", (data, extra, function) -> UrlRouter.getInstance().openUrl(activity, data));
        titleView = view.findViewById(R.id.txt_title);
        authorWidget = view.findViewById(R.id.normal);
    }

    @Override
    public void onInitView(@NonNull View view) {
        super.onInitView(view);

    }

    @Override
    public void onRequestData(boolean refresh) {
        super.onRequestData(refresh);

    }

    @Override
    public void onSetListener(@NonNull View view) {
        super.onSetListener(view);
    }

    /**
     * Factory: stores the feed string under PARAM_FEED in the arguments bundle, which the
     * framework keeps across fragment recreation and onCreate reads back as contentId.
     */
    public static UniversityDetailNormalFragment loadTestStatus(String feed) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_FEED, feed);
        UniversityDetailNormalFragment fragment = new UniversityDetailNormalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onBindView(@NonNull View view) {
        // Covers the scroll view with the default skeleton layout at once; toggleCollect hides it
        // when the page finishes.
        skeletonScreen = Skeleton.bind(scrollView)
                .load(R.layout.skeleton_default)
                .show();
    }

    @Override
    public void bindFeed(UniversityFeedNormalBean feed) {
        authorWidget.setInfo(feed.getAuthor(), feed.getTime());
        titleView.setText(feed.getTitle());
        WebView webView ;
        webView = this.webView;
        String feedContent = HtmlUtil.creatHtml(feed.getContent());
        // A null base URL makes the WebView treat the page as about:blank, so relative links in
        // the content have no site to resolve against.
        webView.loadDataWithBaseURL(null, feedContent, "text/html", "UTF-8", null);
        SensorsDataAutoTrackHelper.loadDataWithBaseURL2(webView, null, feedContent, "text/html", "UTF-8", null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_university_detail_normal;
    }
}
