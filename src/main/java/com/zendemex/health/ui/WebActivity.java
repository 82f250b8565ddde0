/*
 * Hosts an H5 page in a JS-bridge WebView and lets that page drive native parts: user data and
 * headers, a bottom purchase bar, sharing, chat, HTTP posts and a photo pick, crop and upload
 * flow. The URL and title come from intent extras (see start). onInitData Base64-decodes a value
 * that fails isUrl, and the page, like every later in-page http(s) navigation, gets the header map
 * only when its host matches a configured allowed domain. Bridge handlers parse the page's JSON
 * with Gson and update views held in fields, such as the price bar, share button and history link.
 * OPEN_CAMERA's result comes back through onActivityResult, which crops and uploads the image and
 * then answers the page through the bridge callback.
 */
package com.zendemex.health.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.NameValuePair;
import com.ixrorel.basic.http.OnProgressListener;
import com.ixrorel.basic.http.OssDownloadTask;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalHeader;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.http.internal.InternalUploadTask;
import com.ixrorel.basic.http.internal.ResultSubscribe;
import com.ixrorel.basic.http.internal.Sid;
import com.ixrorel.basic.http.oss.OssBean;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.utils.TimeUtils;
import com.ixrorel.basic.view.UIToast;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yalantis.ucrop.UCrop;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.dao.data.HomeData;
import com.zendemex.base.dao.database.HealthDatabase;
import com.zendemex.base.view.Button;
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.widgets.TopNavigationWidgets;
import com.zendemex.health.R;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.EventBusBean;
import com.zendemex.health.bean.JSBean;
import com.zendemex.health.bean.ScaleShareBean;
import com.zendemex.health.bean.ScaleToImBean;
import com.zendemex.health.bean.WebRequestEntity;
import com.zendemex.im.entity.ChatCommentBean;
import com.zendemex.im.ui.ChatActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import app.camera.MediaPicker;
import app.health.util.StringUtils;
import app.health.util.DeviceUtils;
import app.health.util.NumberFormatter;
import app.health.util.HealthLog;
import app.share.ui.SharePlatformDialog;
import app.share.ui.ShareDialog2;
import app.util2.UrlRouter;
import app.util3.AppContextHolder;
import app.util2.UrlTracker;
import app.web.bridge.ScaleToImListTypeToken;
import app.web.bridge.ScaleClickListener;
import app.web.bridge.WebRequestTypeToken;
import app.web.bridge.WebRequestTask;
import app.web.bridge.JsCallbackResponse;
import app.web.bridge.WebInternalTask;
import app.web.bridge.JsBeanTypeToken;
import app.web.bridge.PayClickListener;
import app.web.bridge.ImmediateTestClickListener;
import app.web.bridge.ScaleShareTypeToken;
import app.web.bridge.ScaleToImTypeToken2;
import app.web.bridge.ScaleToImTypeToken;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * onClick handles only the back button id: it steps back through WebView history while there is
 * any, and finishes the activity once there is none.
 */
public class WebActivity extends IActivity implements View.OnClickListener {
    public BridgeWebView webView;
    public TopNavigationWidgets topBar;
    /**
     * Holds the raw "url" extra first; onInitData replaces it with its Base64-decoded form when it
     * does not match isUrl, and onRequestData loads the result.
     */
    public String url;
    public String title;
    public ProgressBar progressBar;
    public ImageButton shareButton;
    public TextView priceView;
    public TextView originalPriceView;
    public LinearLayout buyLayout;
    public Button actionButton;

    public TextView testCountView;

    /**
     * Read from the "simpleName" extra, which start() never puts, so it can be null; it is sent as
     * from_page in the EvaluateDetailBrowse tracking event.
     */
    public String pageName;
    /**
     * Filled from the righttext and targeturl query parameters of the url in onInitData;
     * onInitView shows rightText in historyView and routes taps to targetUrl.
     */
    public String targetUrl, rightText;

    public TextView historyView;

    /**
     * Overwritten from the "html_title" extra (default true); while true, onReceivedTitle replaces
     * the top bar title with the page's own title.
     */
    public boolean useHtmlTitle = true;


    /**
     * Streams opened for local font files in shouldInterceptRequest; the WebView reads them after
     * that method returns, so they are closed only in onDestroy.
     */
    public List<InputStream> openStreams = new ArrayList<>();


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        // Static switch for the whole process that makes WebViews draw the full document instead
        // of only the visible part.
        WebView.enableSlowWholeDocumentDraw();
        WebSettings mWebSettings = webView.getSettings();
        //支持JS
        mWebSettings.setJavaScriptEnabled(true);
        //关闭内置缩放控件
        mWebSettings.setBuiltInZoomControls(false);
        //不支持缩放
        mWebSettings.setSupportZoom(false);
        //不显示webview缩放按钮
        mWebSettings.setDisplayZoomControls(false);
        //设置html字体大小
        mWebSettings.setTextZoom(100);
        // Serves cached responses even when they are stale and uses the network only on a cache
        // miss.
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebSettings.setDomStorageEnabled(true);
        //设置应用缓存路径
        mWebSettings.setAppCachePath(currentActivity.getCacheDir().getAbsolutePath());
        //支持文件流
        mWebSettings.setAllowFileAccess(true);
        //开启缓存机制
        mWebSettings.setAppCacheEnabled(true);
        // Pages loaded from file URLs may not read other file URLs or cross-origin content, even
        // though plain file access stays enabled above.
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        // 设置 User-Agent
        mWebSettings.setUserAgentString(String.format(Locale.CHINA, "%s healthapp/%s", mWebSettings.getUserAgentString(), DeviceUtils.getVersionNameOrUnknown(this)));
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, an HTTPS page here may load HTTP subresources as well.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Network images stay blocked during the first load and are unblocked in onPageFinished,
        // so text and layout arrive first.
        mWebSettings.setBlockNetworkImage(true);

    }


    private void registerHandlers() {
        // 注册jsBridge接口
        //H5跳转到原生的页面
        webView.registerHandler("LAUNCH_NATIVE", (data, extra, function) -> UrlRouter.getInstance().openUrl(currentActivity, data));

        /**
         * GET_HEADER 获取用户的header
         */
        webView.registerHandler("GET_HEADER", (data, extra, function) -> {
            // WebInternalTask only gives InternalHeader a task to build the request headers from;
            // the full header list goes back to the page as a JSON array of name/value pairs.
            List<NameValuePair> list = new InternalHeader().getHeaders(new WebInternalTask(this));
            Gson gson = GsonUtil.createGson();
            function.onCallBack(gson.toJson(list));
        });

        /**
         * GET_USERINFO 获取用户信息
         */
        webView.registerHandler("GET_USERINFO", (data, extra, function) -> {
            // A logged-out user gets a null callback, so the page must handle a missing user.
            if (!CurrentData.user().isLogin()) {
                function.onCallBack(null);
                return;
            }
            MemberBean memberBean = CurrentData.user().getMember();
            String json = GsonUtil.createGson().toJson(memberBean);
            if (StringUtils.isNotEmpty(json)) {
                // String.replace rewrites every closing brace, so for a flat member object the
                // device id and sid are added as the last two fields before the final brace.
                json = json.replace("}", ",\"did\":\"" + DeviceBean.getInstance().getDeviceId() + "\",\"sid\":\"" + Sid.getSid() + "\"}");
                Log.d("mylog", "h5 user info prepared");
            }

            function.onCallBack(json);
        });

        /**
         * 设置底部按钮状态
         * status (1 购买 2 等待 3 测试 4 结果)
         * payType (0 免费 1收费)
         * discountStatus (1 打折 2 限时免费)
         */


        webView.registerHandler("SHOW_SCALE_BTN", (data, extra, function) -> {
            // The page sends a JSBean; its info block holds price, discount, question and test
            // counts, and status picks the button action below.
            Type type = new JsBeanTypeToken(WebActivity.this).getType();
            Gson gson = GsonUtil.createGson();
            JSBean info = gson.fromJson(data, type);
            buyLayout.setVisibility(View.VISIBLE);
            DeviceUtils.applyBoldFont(this, priceView);

            double price = 0;
            // Case 1 shows the discount price with the original struck through and tracks the
            // discount price; case 2 shows limited-time free with the original struck through and
            // tracks 0; any other value shows the price only when it is above 0 and payType is not
            // 0, else shows free. Example: discountStatus 0, price 19.9, payType 1 shows ¥ plus
            // the formatted 19.9 and tracks 19.9.
            switch (info.getInfo().getDiscountStatus()) {
                default:
                    originalPriceView.setVisibility(View.GONE);
                    if (info.getInfo().getPrice() > 0 && info.getInfo().getPayType() != 0) {
                        priceView.setText("¥" + NumberFormatter.formatTrimmed(info.getInfo().getPrice()));
                        price =  info.getInfo().getPrice();
                    } else {
                        priceView.setText("免费");
                    }
                    break;
                case 1:
                    priceView.setText("¥" + NumberFormatter.formatTrimmed(info.getInfo().getDiscountPrice()));
                    originalPriceView.setText("¥" + NumberFormatter.formatTrimmed(info.getInfo().getPrice()));
                    originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    originalPriceView.setVisibility(View.VISIBLE);
                    price =  info.getInfo().getDiscountPrice();
                    break;
                case 2:
                    priceView.setText("限时免费");
                    originalPriceView.setText("¥" + NumberFormatter.formatTrimmed(info.getInfo().getPrice()));
                    originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    originalPriceView.setVisibility(View.VISIBLE);
                    break;
            }

            // Records one browse event per SHOW_SCALE_BTN call, using the price chosen above and
            // the title currently in the top bar.
            Map<String, Object> map = new HashMap<>();
            map.put("from_page", pageName);
            map.put("measurement_id", info.getScaleId());
            map.put("measurement_name", topBar.getTitle());
            map.put("price", price);

            UrlTracker.INSTANCE.trackEvent("EvaluateDetailBrowse", map);

            String strings;
            // Below 10000 the raw count is shown; otherwise it is divided by 10000 and formatted
            // with one decimal and the 万 suffix. Example: 12345 becomes 1.2345, shown as 1.2万.
            if (info.getInfo().getTestNum() < 10000) strings = String.valueOf(info.getInfo().getTestNum());
            else {
                DecimalFormat df = new DecimalFormat("###,###.0万");
                strings = df.format(info.getInfo().getTestNum() / 10000f);
            }
            testCountView.setText(String.format("%s道精选问题・%s人进行测试", info.getInfo().getScaleSubjectNum(), strings));
            // Statuses 2 and 3 both show the test button; 4 hides the whole bar; any other status
            // leaves the button text and listener as they were.
            switch (info.getStatus()) {
                case 1://购买
                    actionButton.setText("立即购买");
                    actionButton.setOnClickListener(new PayClickListener(this, info, price));
                    break;
                case 2://等待
                case 3://测试
                    actionButton.setText("立即测试");
                    actionButton.setOnClickListener(new ImmediateTestClickListener(this, info));

                    break;
                case 4://结果
                    buyLayout.setVisibility(View.GONE);
                    break;
            }
        });


        webView.registerHandler("GET_SHARE_INFO", (data, extra, function) -> {

            Type type = new ScaleShareTypeToken(WebActivity.this).getType();
            Gson gson = GsonUtil.createGson();
            ScaleShareBean shareBean = gson.fromJson(data, type);
            // Only a non-empty share picture starts the download; downloadSharePic opens its own
            // share dialog once the file is saved.
            if (StringUtils.isNotEmpty(shareBean.getSharePic())) {//分享内容 不能为空
                // 分享图
                downloadSharePic(shareBean);
            }

            // The click listener keeps this shareBean, so each later GET_SHARE_INFO call replaces
            // what the share button opens.
            shareButton.setOnClickListener(view -> {
                SharePlatformDialog shareDialog = new SharePlatformDialog(this, this, R.style.DialogBottom, shareBean.getShareInfo(), "2", "测评", shareBean.getScaleId() + "", shareBean.getTitle());
                shareDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        });


        webView.registerHandler("GO_IM", (data, extra, function) -> {
            Type type = new ScaleToImTypeToken2(WebActivity.this).getType();
            Gson gson = GsonUtil.createGson();
            // getD may be null; ChatActivity is then started with a null user id and a null user.
            ChatCommentBean.UserBean user = ((ScaleToImBean) gson.fromJson(data, type)).getD();
            ChatActivity.start(WebActivity.this, 1, user == null ? null : user.getUser_id(), user);
        });



        webView.registerHandler("SHARE_BTN_SHOW", (data, extra, function) -> {
            Type type = new ScaleToImTypeToken(WebActivity.this).getType();
            Gson gson = GsonUtil.createGson();
            ScaleToImBean bean = gson.fromJson(data, type);
            // Only the visibility changes here; the click action was set by GET_SHARE_INFO.
            shareButton.setVisibility(bean.isShow() ? View.VISIBLE : View.GONE);
        });

        webView.registerHandler("SCALE_RESULT_HISTORY", (data, extra, function) -> {
            Type type = new ScaleToImListTypeToken(WebActivity.this).getType();
            Gson gson = GsonUtil.createGson();
            ScaleToImBean bean = gson.fromJson(data, type);
            // Shows or hides the history link and sets its click action, replacing the targetUrl
            // listener set in onInitView.
            historyView.setVisibility(bean.isShow() ? View.VISIBLE : View.GONE);
            historyView.setOnClickListener(new ScaleClickListener(this, bean));
        });

        //HTTP_POST
        webView.registerHandler("HTTP_POST", (data, extra, function) -> {
            // The page sends a request entity; each parameter is added to a WebRequestTask in the
            // order given.
            Type type = new WebRequestTypeToken(WebActivity.this).getType();
            Gson gson = GsonUtil.createGson();
            WebRequestEntity bean = gson.fromJson(data, type);
            InternalTask task = new WebRequestTask(this, bean);
            for (WebRequestEntity.Parmart parmart : bean.getParameters()) {
                task.addParams(parmart.getKey(), parmart.getValue());
            }
            // JsCallbackResponse passes the HTTP result to the page's callback function; the
            // subscription joins disposables like the other requests here.
            disposables.add(HttpTool.start(task, new JsCallbackResponse(this, function)));
        });

        // OPEN_CAMERA 拍照或从相册选择图片，裁剪上传后回调图片链接（见 onActivityResult）
        webView.registerHandler("OPEN_CAMERA", (data, extra, function) -> {
            // The picker's MediaStoreCompat is kept in a field, because onActivityResult needs it
            // to find the photo taken for REQUEST_TAKE_PHOTO.
            MediaPicker picker = new MediaPicker().attachActivity(this);
            mediaStoreCompat = picker.mediaStoreCompat;
            picker.showPickerDialog();
        });
    }

    /**
     * Builds headers with a no-op InternalTask and keeps only the first pair named "p"; the map is
     * empty when no such pair exists.
     */
    public Map<String, String> getHeaderMap() {
        Map<String, String> headers = new HashMap<>();
        List<NameValuePair> valuePairs = new InternalHeader().getHeaders(new InternalTask<String>() {
            @Override
            public void onRequestResult(Reader reader) {

            }

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onEndRequest(List<NameValuePair> pairs, List<NameValuePair> successPairs) {

            }

            @Override
            public String getPath() {
                return null;
            }
        });
        for (NameValuePair nameValuePair : valuePairs) {
            if (StringUtils.isEqual("p", nameValuePair.getName())) {
                headers.put(nameValuePair.getName(), nameValuePair.getValue());
                break;
            }
        }
        return headers;
    }
    /**
     * 通知H5页面执行返回
     */
    private void callGoBack() {
        // Sends GO_BACK to the page with no data and no callback, so the page decides how to go
        // back.
        webView.callHtml("GO_BACK", "", null);
    }

    @Override
    public boolean doSelfOperate() {
        // Marks the result OK and hands the back action to the page via callGoBack instead of
        // finishing here.
        super.doSelfOperate();
        setResult(RESULT_OK);
        callGoBack();
        return true;
    }

    /**
     * Puts the url, title and html_title extras that onInitData reads back.
     */
    public static void start(Context context, String url, String title, boolean useHtmlTitle) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("html_title", useHtmlTitle);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_web;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initPresenter() {
        // The loading dialog opened here is closed by onProgressChanged once progress reaches 95.
        showLoadingDialog();
    }

    @Override
    public boolean onInitData() {
        // normalizeUrl returns its argument as is, so url starts out as the raw extra.
        url = normalizeUrl(getIntent().getStringExtra("url"));
        HealthLog.error("somao--", " mUrl " + " " + url);
        title = getIntent().getStringExtra("title");
        useHtmlTitle = getIntent().getBooleanExtra("html_title", true);
        pageName = getIntent().getStringExtra("simpleName");
        HealthLog.error("zdlog--", "temp " + " " + url);
        java.net.URL temp = UrlRouter.getInstance().parseUrl(url);
        Map<String, String> mQuery = UrlRouter.parseQuery(temp);
        // The query is read from the url as received, before any Base64 decoding below; only the
        // righttext and targeturl keys are used, and a missing or empty query leaves both fields
        // null.
        if (mQuery == null || mQuery.size() == 0) {
        } else {
            for (String key : mQuery.keySet()) {
                if ("righttext".equals(key)) {
                    rightText = mQuery.get(key);
                }
                if ("targeturl".equals(key)) {
                    targetUrl = mQuery.get(key);
                }
            }
        }
        // Without a url the activity finishes, and false is returned to the caller.
        if (TextUtils.isEmpty(url)) {
            finish();
            return false;
        }
        // 不是链接时按 Base64 解码
        if (!isUrl(url)) {
            // Base64 DEFAULT flag; a value that fails to decode is left unchanged because the
            // exception is ignored.
            try {
                url = new String(Base64.decode(url.getBytes(), 0));
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    @Override
    public void onFindView() {
        topBar = findViewById(R.id.widgets_top_bar);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.pgb_webview);
        shareButton = findViewById(R.id.img_btn_share);
        buyLayout = findViewById(R.id.ll_bottom_buy);
        actionButton = findViewById(R.id.btn_action);
        priceView = findViewById(R.id.tv_price);
        originalPriceView = findViewById(R.id.tv_original_price);
        testCountView = findViewById(R.id.tv_count);
        historyView = findViewById(R.id.tv_history);
    }

    @Override
    public void onInitView() {
        if (!TextUtils.isEmpty(title)) {
            topBar.setTitle(title);
        }
        // An empty rightText leaves historyView in its layout state; the tap guard drops quick
        // repeat taps but still records the click for analytics.
        if (StringUtils.isNotEmpty(rightText)) {
            historyView.setVisibility(View.VISIBLE);
            historyView.setText(rightText);
            historyView.setOnClickListener(v -> {
                if (DeviceUtils.isNotDoubleClick()) {
                    UrlRouter.getInstance().openUrl(context, targetUrl);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        initWebSettings();
    }

    @Override
    public void onPause() {
        // Pauses the WebView before the activity's own onPause, and onResume resumes it after
        // super.onResume.
        webView.onPause();
        super.onPause();

    }

    @Override
    public void onRequestData() {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Only hosts passing isAllowedDomain receive the header map; other pages load with no
        // extra headers, and each load is also reported to the analytics helper.
        if (isAllowedDomain(url)) {
            Map<String, String> headers = getHeaderMap();
            webView.loadUrl(url, headers);
            SensorsDataAutoTrackHelper.loadUrl2(webView, url, headers);
        } else {
            webView.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onSetListener() {
        // Routes every URL the page navigates to through the same allowed-domain header rule used
        // in onRequestData.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean onCustomShouldOverrideUrlLoading(BridgeWebView view, String url) {
                try {
                    // Non-http(s) schemes such as tel: or intent-style links go to the system as a
                    // VIEW intent instead of loading in the WebView.
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } else {
                        if (isAllowedDomain(url)) {
                            Map<String, String> headers = getHeaderMap();
                            view.loadUrl(url, headers);
                            SensorsDataAutoTrackHelper.loadUrl2(view, url, headers);
                        } else {
                            view.loadUrl(url);
                            SensorsDataAutoTrackHelper.loadUrl2(view, url);
                        }
                    }
                    // true means this client has handled the URL itself; if starting the intent or
                    // loading throws, false lets the WebView load it normally.
                    return true;
                } catch (Exception ignored) {

                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Lifts the image block set in initWebSettings and turns on automatic image
                // loading if it was off, before the bridge client's own page-finished work.
                webView.getSettings().setBlockNetworkImage(false);
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load, so pages with certificate problems never show.
                if (null != handler) {
                    handler.cancel();
                }
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only URLs ending exactly in .ttf are checked, so a font URL followed by a query
                // string goes to the network.
                if (request.getUrl().toString().endsWith(".ttf")) {
                    Log.d("mylog", "这是一个字体资源");
                    try {
                        if (AppContextHolder.INSTANCE.getContext() == null) {
                            return super.shouldInterceptRequest(view, request);
                        }
                        String urlStr = request.getUrl().toString();
                        Log.d("mylog", "urlStr is " + urlStr);
                        String key = urlStr.substring(urlStr.lastIndexOf("/") + 1);
                        Log.d("mylog", "字体资源的名称是" + key);

                        // getTopData holds the local file path for the key; when no record exists,
                        // the null dereference is caught below and the request goes to the
                        // network.
                        HomeData byUrl = HealthDatabase.Companion.getDatabase(Objects.requireNonNull(AppContextHolder.INSTANCE.getContext())).getHomeDao().queryByKey(key);
                        String filePath = byUrl.getTopData();
                        boolean canUse=true;
                        if (!TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);
                            // A record whose file is gone is deleted, and canUse stops the stream
                            // from opening, so the request falls through to the network.
                            if (!file.exists()) {//如果文件被删除则删除数据库记录
                                HealthDatabase.Companion.getDatabase(Objects.requireNonNull(AppContextHolder.INSTANCE.getContext())).getHomeDao().deleteAll(byUrl);
                                List<String> fontResList = new ArrayList<>();
                                fontResList.add(urlStr);
                                canUse=false;
                            }
                            if (canUse) {
                                Log.d("mylog", "找到本地的字体资源了" + file.getAbsolutePath());
                                // The stream is served with a generic binary MIME type and kept in
                                // openStreams, so onDestroy can close it.
                                InputStream localCss = new FileInputStream(file.getAbsolutePath());
                                openStreams.add(localCss);
                                return new WebResourceResponse("application/octet-stream", "utf-8", localCss);
                            }
                        }
                    } catch (Exception e) {
                        HealthLog.error("mylog", "Exception is " + e);
                        return super.shouldInterceptRequest(view, request);
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 95 or more counts as loaded for the loading dialog; the progress bar
                // field is not updated here.
                if (newProgress >= 95) {
                    dismissDialog();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String tempTitle) {
                // Page titles are used only while useHtmlTitle is true; otherwise the title set in
                // onInitView stays.
                if (useHtmlTitle) {
                    topBar.setTitle(tempTitle);
                }
            }
        });
        registerHandlers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccess(EventBusBean event) {
        // Reloads the page through onRequestData only for event type 10010 whose object is the
        // string "2"; the cast assumes such an event carries a String.
        if (event.type == 10010 && ((String) event.object).equals("2")) {
            onRequestData();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed first, then every stored font stream is closed; a stream that
        // fails to close is logged, and the loop moves on to the rest.
        webView.destroy();
        //关闭流
        for (int i = 0; i < openStreams.size(); i++) {
            if (openStreams.get(i) != null) {
                try {
                    openStreams.get(i).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroy();


    }

    /**
     * Checks the url's host against the allowed-domain list from the current config; an empty host
     * or any exception, such as a missing config or null url, gives false.
     */
    private boolean isAllowedDomain(String url) {
        try {
            List<String> domainList = CurrentData.config().getConfig().getSetting().getAllowDomains();
            String host = Uri.parse(url.trim()).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            // Host case is ignored; hostMatchesDomain lowercases each domain entry the same way.
            host = host.toLowerCase(Locale.ROOT);
            for (String domain : domainList) {
                if (hostMatchesDomain(host, domain)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean hostMatchesDomain(String host, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        String d = domain.trim().toLowerCase(Locale.ROOT);
        if (d.contains("://")) {
            d = Uri.parse(d).getHost();
            if (TextUtils.isEmpty(d)) {
                return false;
            }
        }
        int slash = d.indexOf('/');
        if (slash >= 0) {
            d = d.substring(0, slash);
        }
        while (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) {
            return false;
        }
        // Matches the domain itself or any subdomain, but not a longer name that merely ends with
        // the same letters. Example: for example.com, m.example.com matches, while badexample.com
        // does not.
        return host.equals(d) || host.endsWith("." + d);
    }

    /**
     * 下载分享图片
     *
     * @param bean 要分享的内容
     */
    private void downloadSharePic(ScaleShareBean bean) {
        String sharePic = bean.getSharePic();
        // Every share download writes the same scale_temp.jpg under the app's external cache files
        // folder, so each one overwrites the last.
        File saveFile = new File(getExternalFilesDir("cache"), "scale_temp.jpg");
        OssDownloadTask downloadTask = new OssDownloadTask(sharePic, saveFile);
        disposables.add(HttpTool.just(null, downloadTask, new OnProgressListener() {
            @Override
            public void onProgressChanged(long progress) {

            }

            @Override
            public void onFinish() {

            }
        }).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribe(
                result -> {
                    // Result code 1 means the file was saved; the bitmap is then decoded from it,
                    // and the share dialog gets both the bitmap and the file path. Any other code
                    // shows a download-failed toast.
                    int progressCode = result.data().getResult();
                    if (progressCode == 1) {
                        Bitmap bitmap = BitmapFactory.decodeFile(saveFile.getAbsolutePath());
                        ShareDialog2 shareDialog = new ShareDialog2(this, R.style.DialogBottom, sharePic, bitmap, saveFile.getAbsolutePath(), bean.getShareInfo(), bean.getScaleId() + "", bean.getTitle());
                        shareDialog.show();
                    } else {
                        UIToast.show(WebActivity.this, "下载失败");
                    }
                },
                Throwable::printStackTrace
        ));
    }

    /**
     * Receives the cropped file Uri from UCrop; a null Uri shows a choose-image toast and sends
     * nothing back to the page.
     */
    private void uploadImage(Uri uri) {
        if (uri == null) {
            UIToast.show(currentActivity, "请选择图片");
            return;
        }
        showLoadingDialog();
        // uri.getPath is used as a file path, which works for the file Uri given to UCrop as its
        // output.
        InternalUploadTask task = new InternalUploadTask("40000", new File(uri.getPath()));
        disposables.add(HttpTool.just(null, task, null).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscribe<>(new Response<OssBean>() {
                    @Override
                    public void onSuccess(OssBean data) {
                        // The page's OPEN_CAMERA callback gets the uploaded link on success and
                        // null on failure; onWillComplete closes the loading dialog in both cases.
                        webView.callBack("OPEN_CAMERA", data.getLinkUrl());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        UIToast.show(currentActivity, msg);
                        webView.callBack("OPEN_CAMERA", null);
                    }

                    @Override
                    public void onWillComplete(int code) {
                        dismissDialog();
                    }
                }), Throwable::printStackTrace));
    }

    /**
     * Request codes that onActivityResult compares with what the media picker starts for the album
     * and camera paths.
     */
    public static final int REQUEST_PICK_IMAGE = 0x17;
    public static final int REQUEST_TAKE_PHOTO = 0x18;

    /**
     * Set by the OPEN_CAMERA handler; REQUEST_TAKE_PHOTO reads its current photo Uri, so that
     * handler must run before a camera result arrives.
     */
    public MediaStoreCompat mediaStoreCompat;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album picks use only the first Matisse result and send it to UCrop, which returns later
        // as UCrop.REQUEST_CROP for upload.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            List<Uri> pathList = Matisse.obtainResult(data);
            if (pathList != null && pathList.size() > 0) {
                // A millisecond timestamp names each crop output file in the external cache
                // folder, and the 1:1 ratio makes every upload square.
                String now = System.currentTimeMillis() + ".jpg";
                File saveFile = new File(getExternalCacheDir(), now);
                UCrop.of(pathList.get(0), Uri.fromFile(saveFile))
                        .withAspectRatio(1, 1)
                        .start(currentActivity);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // UCrop.getOutput gives the saved crop file; a null Intent skips the upload, so the
            // page gets no callback.
            if (data != null) {
                uploadImage(UCrop.getOutput(data));
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
            // Camera shots go through the same square crop, using the Uri held by
            // mediaStoreCompat.
            String now = System.currentTimeMillis() + ".jpg";
            File saveFile = new File(getExternalCacheDir(), now);
            UCrop.of(mediaStoreCompat.getCurrentPhotoUri(), Uri.fromFile(saveFile))
                    .withAspectRatio(1, 1)
                    .start(currentActivity);
        }
    }

    public boolean isUrl(String text) {
        // Accepts http, https, ftp and file URLs whose last character is a URL character other
        // than punctuation such as a dot or comma; onInitData decodes anything that fails this
        // check as Base64.
        String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        return Pattern.compile(regex.trim()).matcher(text.trim()).matches();
    }

    public String normalizeUrl(String url) {
        return url;
    }

    private void saveBitmapToGallery(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= 23) {
            int writeState = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readState = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (writeState != PackageManager.PERMISSION_GRANTED || readState != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        12
                );
                return;
            }
        }
        File galleryPath = new File(Environment.getExternalStorageDirectory(), "healthapp");
        if (!galleryPath.exists()) {
            galleryPath.mkdir();
        }
        String fileName = TimeUtils.format(System.currentTimeMillis()) + ".jpg";
        File currentFile = new File(galleryPath, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(currentFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        currentActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + currentFile)));

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The back button id comes from the health_ui resource package, not this module's R.
        if (view.getId() == com.zendemex.health.health_ui.R.id.btn_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            switch (extension) {
                case "js":
                    return "text/javascript";
                case "woff":
                    return "application/font-woff";
                case "woff2":
                    return "application/font-woff2";
                case "ttf":
                    return "application/x-font-ttf";
                case "eot":
                    return "application/vnd.ms-fontobject";
                case "svg":
                    return "image/svg+xml";
                default:
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    type = mime.getMimeTypeFromExtension(extension);
            }
        }
        return type;
    }


}
