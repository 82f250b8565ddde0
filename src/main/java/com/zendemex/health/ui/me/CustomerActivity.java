/*
 * Opens a customer-service web page whose address comes from the server, together with a helper
 * that shrinks the page while the soft keyboard covers it. onInitData reads a "message" extra and
 * requests the page address with it; a non-empty reply is used as the url, while an empty reply or
 * a failure falls back to SERVICE_URL. Only then are onInitView and onRequestData run, so the web
 * view starts with the resolved url. ContentHeightAdjuster listens for global layout changes on
 * the root content view and resizes it to the visible area.
 */
package com.zendemex.health.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.utils.DeviceUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.ui.WebActivity;

import app.http.task.ParsedTask;

import java.lang.reflect.Method;

public class CustomerActivity extends WebActivity {

    /**
     * Fallback address used when the server returns an empty string or the request fails.
     */
    public static final String SERVICE_URL = "https://cschat-ccs.aliyun.com/index.htm?tntInstId=YOUR_TENANT_ID&scene=YOUR_SCENE_ID";
    public String message;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adjuster reads the first child of android.R.id.content, so a content view must
        // already exist when it is built.
        new ContentHeightAdjuster(currentActivity).attach(this);
    }

    @Override
    public boolean onInitData() {
        message = getIntent().getStringExtra("message");
        // 调用请求
        callGoBack();
        return true;
    }

    /**
     * 请求客服页面链接，为空或失败时使用默认链接
     */
    private void callGoBack() {
        // 接口地址
        InternalTask task = new ParsedTask<>("/pay/bank/getAccountMoneyDetail",
                new TypeToken<ResponseBean<String>>() {
                }.getType());

        // 请求参数
        task.addParams("message", message);

        // 执行请求
        disposables.add(HttpTool.start(task, new Response<String>() {

            @Override
            public void onSuccess(String data) {
                // 判断返回的内容
                if (!TextUtils.isEmpty(data)) {
                    url = data;
                } else {
                    url = SERVICE_URL;
                }
                // View setup and the first load wait for this callback so they use the resolved
                // url.
                onInitView();
                onRequestData();
            }

            @Override
            public void onFailure(int code, String msg) {
                // 使用默认写死的链接
                url = SERVICE_URL;
                onInitView();
                onRequestData();

            }
        }));
    }

    public class ContentHeightAdjuster {

        public View contentView;
        public ViewGroup.LayoutParams layoutParams;
        /**
         * Starts at 0, so the first layout pass applies a height.
         */
        public int lastVisibleBottom;

        public ContentHeightAdjuster(Activity activity) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            contentView = content.getChildAt(0);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adjustHeight();
                }
            });
            layoutParams = contentView.getLayoutParams();
        }

        public void attach(Activity activity) {
            new ContentHeightAdjuster(activity);
        }

        /**
         * Recomputes only when the visible bottom moved. With a root height of 2000 and a visible
         * bottom of 1200, the difference of 800 exceeds a quarter (500), so the keyboard counts as
         * open and the height becomes 1200. With a visible bottom of 1900 the difference of 100 is
         * too small, so the height becomes 2000 minus the navigation bar height when a bar is
         * shown outside full screen, and 2000 otherwise.
         */
        private void adjustHeight() {
            int visibleBottom = getVisibleBottom();
            if (visibleBottom != lastVisibleBottom) {
                int heightDiff = contentView.getRootView().getHeight() - visibleBottom;
                int originHeight = contentView.getRootView().getHeight();
                if (heightDiff > originHeight / 4) {
                    layoutParams.height = originHeight - heightDiff;
                } else if (!DeviceUtil.isFullScreen(currentActivity) && hasNavigationBar(currentActivity)) {
                    layoutParams.height = originHeight - getNavigationBarHeight(currentActivity);
                } else {
                    layoutParams.height = originHeight;
                }
                contentView.requestLayout();
                lastVisibleBottom = visibleBottom;
            }
        }

        private int getVisibleBottom() {
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            return rect.bottom;
        }

        public boolean hasNavigationBar(Context context) {
            boolean hasNavigationBar = false;
            Resources rs = context.getResources();
            // Starts from the platform config flag. The emulator property read by reflection then
            // overrides it, with "1" clearing and "0" setting it, and any reflection failure keeps
            // the config value.
            int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                hasNavigationBar = rs.getBoolean(id);
            }
            try {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method m = systemPropertiesClass.getMethod("get", String.class);
                String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
                if ("1".equals(navBarOverride)) {
                    hasNavigationBar = false;
                } else if ("0".equals(navBarOverride)) {
                    hasNavigationBar = true;
                }
            } catch (Exception e) {

            }
            return hasNavigationBar;
        }

        public int getNavigationBarHeight(Context context) {
            Resources resources = context.getResources();
            // If the dimension is not found the id is 0, getDimensionPixelSize throws, and 0 is
            // returned.
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            try {
                return resources.getDimensionPixelSize(id);
            } catch (Exception e) {
                return 0;
            }
        }
    }

}
