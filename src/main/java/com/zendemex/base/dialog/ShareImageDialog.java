/*
 * Bottom dialog that previews a local image file in a WebView and shares that image to the
 * platform tapped in a horizontal list. It does not extend BaseShareDialog; instead it repeats
 * that class's layout setup, four-item limit, platform mapping and tap order. initView creates the
 * views that initData configures and fills and that initListener wires, so it must run first.
 */
package com.zendemex.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.utils.DeviceUtil;
import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.UIToast;
import com.ixrorel.module.share.wrapper.ShareQQ;
import com.ixrorel.module.share.wrapper.ShareWeChat;
import com.ixrorel.module.share.wrapper.ShareWeibo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;
import com.zendemex.base.BaseDialog;
import com.zendemex.base.R;
import com.zendemex.base.adapter.ShareDialogAdapter;
import com.zendemex.base.bean.ShareInfoBean;
import com.zendemex.base.bean.ShareItemBean;
import app.health.util.StringUtils;

import java.util.List;
import java.util.Objects;

public class ShareImageDialog extends BaseDialog {
    private ImageView ivClose;

    protected RecyclerView recyclerView;
    protected RecyclerView recyclerView2;
    private TextView tvCancel;


    protected OnShareListener listener;
    protected ShareDialogAdapter shareDialogAdapter1;
    protected List<ShareInfoBean> sBean;
    private int type = 0;
    private WebView webView;

    /**
     * This bitmap is handed to WeChat and Weibo, while the file path goes to WeChat and QQ.
     */
    private Bitmap bitmap;

    public ShareImageDialog(Context context, int theme, String url, Bitmap bitmap, String path, List<ShareInfoBean> shareBean) {
        super(context, theme);
        this.sBean = shareBean;
        this.bitmap = bitmap;
        this.path = path;
        this.url = url;
    }

    private String path;
    private String url;

    @Override
    protected void initView() {
        Fresco.initialize(getContext());
        setContentView(R.layout.dialog_img_share);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // Full screen width with bottom gravity docks the dialog along the bottom edge.
            layoutParams.y = 0;
            layoutParams.width = DeviceUtil.getScreenSize(getContext()).widthPixels;

            window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            window.setAttributes(layoutParams);
        }


        recyclerView = findViewById(R.id.recyclerview1);
        recyclerView2 = findViewById(R.id.recyclerview2);
        recyclerView.setLayoutManager(new LinearLayoutManager(
                getContext(),
                RecyclerView.HORIZONTAL,
                false
        ));
        shareDialogAdapter1 = new ShareDialogAdapter();
        recyclerView.addItemDecoration(new PaddingDecoration(0, UIUtils.dp2px(getContext(), 10), UIUtils.dp2px(getContext(), 10)));

        recyclerView.setAdapter(shareDialogAdapter1);

        tvCancel = findViewById(R.id.tv_cancel);
        ((SimpleItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);

        ivClose = findViewById(R.id.iv_close);
        webView = findViewById(R.id.webview);
    }

    @Override
    protected void initData() {
        // Zooming works by pinch with the on-screen buttons hidden. The wide viewport and overview
        // mode scale the page so the whole image fits the width first.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl("file:///" + path);
        // At most four platforms are listed, because the loop stops at index 4.
        if (StringUtils.isNotEmpty(sBean)) {
            for (int i = 0; i < sBean.size(); i++) {
                if (i == 4) {
                    return;
                }
                shareDialogAdapter1.add(getShareItemBean(sBean.get(i).getPlatform()));
            }
        }
        shareDialogAdapter1.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        // The close icon and the cancel text both route to onClick(View), which dismisses.
        ivClose.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // The share runs before the listener call and the dismissal. The listener receives the
        // Chinese display name, not the platform key.
        shareDialogAdapter1.setOnItemClickListener(recyclerView, (parent, view, position) -> {
            ShareItemBean shareItemBean = shareDialogAdapter1.getItem(position);
            onClick1(shareItemBean);
            if (listener != null) {
                listener.onShare(shareItemBean.getName());
            }
            this.dismiss();
        });
    }


    /**
     * Maps a platform key to a display name, an icon and the key itself. For example,
     * "weixin_moment" gives 朋友圈. Other keys give null, and a null key throws NullPointerException
     * in the String switch.
     */
    public ShareItemBean getShareItemBean(String type) {
        switch (type) {
            case "weibo":
                return new ShareItemBean("微博", R.drawable.iv_big_share_weibo, type);
            case "qq":
                return new ShareItemBean("QQ", R.drawable.iv_big_share_qq, type);
            case "weixin":
                return new ShareItemBean("微信", R.drawable.iv_big_share_wechat, type);
            case "weixin_moment":
                return new ShareItemBean("朋友圈", R.drawable.iv_big_share_friendcircl, type);
            case "qq_moment":
                return new ShareItemBean("QQ空间", R.drawable.iv_big_share_qqzone, type);

        }
        return null;
    }

    /**
     * Dispatches on the display name and starts the share through the matching wrapper, or shows a
     * toast when that app is missing. The analytics event is logged for every tap, but no share
     * report is sent.
     */
    public void onClick1(ShareItemBean shareItemBean) {
        switch (shareItemBean.getName()) {
            case "微信":
                if (isWeixinAvilible(getContext())) {
                    ShareWeChat shareWeChat = new ShareWeChat();
                    // The two WeChat targets differ only in the int passed, 0 here and 1 for 朋友圈,
                    // and both get the bitmap and the path.
                    shareWeChat.sharePicture(getContext(), 0,bitmap,path);
                } else {
                    UIToast.show(getContext(), "微信没有安装～");
                }
                break;
            case "朋友圈":
                if (isWeixinAvilible(getContext())) {
                    ShareWeChat shareWeChat = new ShareWeChat();
                    shareWeChat.sharePicture(getContext(), 1, bitmap, path);
                } else {
                    UIToast.show(getContext(), "微信没有安装～");
                }
                break;
            case "QQ":
                if (isQQClientAvailable(getContext())) {
                    ShareQQ shareQQ = new ShareQQ();
                    // QQ and QQ空间 likewise differ only in the int, 2 and 1, and receive the path
                    // alone.
                    shareQQ.sharePicture(getContext(), 2,path);
                } else {
                    UIToast.show(getContext(), "qq没有安装～");
                }
                break;
            case "QQ空间":
                if (isQQClientAvailable(getContext())) {
                    ShareQQ shareQQ = new ShareQQ();
                    shareQQ.sharePicture(getContext(), 1,path);
                } else {
                    UIToast.show(getContext(), "qq没有安装～");
                }
                break;
            case "微博":
                if (isWBClientAvailable(getContext())) {
                    ShareWeibo shareWeibo = new ShareWeibo();
                    // The Weibo wrapper is initialized before sharing and needs an Activity
                    // unwrapped from the context. It receives the bitmap, not the path.
                    shareWeibo.init(getContext());
                    shareWeibo.shareImage(findActivity(getContext()), bitmap, null);
                } else {
                    UIToast.show(getContext(), "微博没有安装～");
                }
                break;
            case "钉钉":

                break;
        }
        MobclickAgent.onEvent(getContext(), "diary-share", shareItemBean.getName());
    }

    /**
     * Climbs through base contexts and returns the first Activity it meets. An Activity is itself
     * a ContextWrapper, so the check sits inside the loop. Returns null when the chain ends
     * without one.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    public void setOnShareListener(OnShareListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the display name of the chosen platform, and is separate from
     * BaseShareDialog.OnShareListener.
     */
    public interface OnShareListener {
        void onShare(String shareChannel);
    }
}
