/*
 * Shows a bottom sheet that previews a report image from a local file in a WebView and offers
 * share targets built from shareInfos. initView creates the views and the adapter that initData
 * and initListener use, so it has to run before them. initData loads the image and fills the
 * horizontal platform list. Tapping a tile makes shareTo try the matching share wrapper, send one
 * event to Umeng and one to Sensors with the outcome, notify the optional listener and dismiss the
 * dialog. The close and cancel buttons only dismiss.
 */
package app.share.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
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

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.utils.DeviceUtil;
import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.UIToast;
import com.ixrorel.module.share.wrapper.ShareQQ;
import com.ixrorel.module.share.wrapper.ShareWeChat;
import com.ixrorel.module.share.wrapper.ShareWeibo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;
import com.zendemex.base.R;
import com.zendemex.base.adapter.ShareDialogAdapter;
import com.zendemex.base.bean.ShareInfoBean;
import com.zendemex.base.bean.ShareItemBean;

import app.health.util.StringUtils;
import com.zendemex.base.BaseDialog;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class ShareDialog2 extends BaseDialog {

    public final Activity activity;
    /**
     * Passed to the WeChat and Weibo wrappers; the QQ branches use only imagePath.
     */
    public Bitmap bitmap;
    /**
     * Local file path, loaded into the WebView as a file URL and handed to every share wrapper.
     */
    public String imagePath;
    public String shareId;
    public String reportType;
    public WebView webView;
    public ShareDialogAdapter adapter;
    public RecyclerView recyclerPlatform;
    public RecyclerView recyclerExtra;
    public TextView cancelButton;
    public List<ShareInfoBean> shareInfos;
    public ImageView closeButton;
    public int count=0;
    public ShareListener listener;
    public String measurementName;

    public ShareDialog2(Activity activity, int themeId, String reportType, Bitmap bitmap, String imagePath,
                        List<ShareInfoBean> shareInfos, String shareId, String measurementName) {
        super(activity, themeId);
        this.shareInfos = shareInfos;
        this.activity = activity;
        this.bitmap = bitmap;
        this.imagePath = imagePath;
        this.reportType = reportType;
        this.shareId = shareId;
        this.measurementName = measurementName;
    }


    @Override
    public void initData() {
        // Pinch zoom works while the on-screen zoom buttons stay hidden; wide viewport plus
        // overview mode makes the image fit the view width.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl("file://" + imagePath);

        if (StringUtils.isNotEmpty(shareInfos)){
            // Only indices 0 to 3 are considered, and the loop returns from initData at the fifth
            // entry. Unknown platforms map to null and are skipped, e.g. five entries whose third
            // is unknown add tiles for indices 0, 1 and 3 only.
            for (int i=0;i<shareInfos.size();i++){
                if (i==4){return;}
                    ShareItemBean item = platformToItem(shareInfos.get(i).getPlatform());
                    if (item != null) {
                        adapter.add(item);
                    }

            }
        }

        adapter.notifyDataSetChanged();

    }

    @Override
    public void initListener() {
        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Order matters: shareTo runs, including its analytics, before the listener hears the
        // item's label and before the dialog is dismissed.
        adapter.setOnItemClickListener(recyclerPlatform, (viewGroup, view, i) -> {
            ShareItemBean shareItemBean = adapter.getItem(i);
            shareTo(shareItemBean);

            if (listener != null) {
                listener.onShare(shareItemBean.getName());
            }
            dismiss();
        });
    }

    @Override
    public void initView() {
        Fresco.initialize(getContext());
        setContentView(R.layout.dialog_img_share);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // With bottom gravity, y = 0 puts the sheet flush against the bottom edge, and the
            // width is the full screen width in pixels.
            params.y = 0;
            params.width = DeviceUtil.getScreenSize(getContext()).widthPixels;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(params);
        }

        recyclerPlatform = findViewById(R.id.recyclerview1);
        recyclerExtra = findViewById(R.id.recyclerview2);

        recyclerPlatform.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new ShareDialogAdapter();
        recyclerPlatform.addItemDecoration(new PaddingDecoration(
                0,
                UIUtils.dp2px(getContext(), 10),
                UIUtils.dp2px(getContext(), 10)
        ));
        recyclerPlatform.setAdapter(adapter);
        cancelButton = findViewById(R.id.tv_cancel);
        ((SimpleItemAnimator) Objects.requireNonNull(recyclerPlatform.getItemAnimator())).setSupportsChangeAnimations(false);
        closeButton=findViewById(R.id.iv_close);
        webView = findViewById(R.id.webview);
    }

    @Override
    public void onClick(View view) {
        // Registered only on the close and cancel buttons, so any click that reaches here
        // dismisses.
        dismiss();
    }


    // 返回item对象
    public ShareItemBean platformToItem(String platform) {
        ShareItemBean item = null;
        // A null platform throws NullPointerException in a String switch; unmatched keys leave
        // item null. The label set here is what shareTo switches on, so the two sets of strings
        // must match.
        switch (platform) {
            case "weixin":
                item = new ShareItemBean("微信", R.drawable.iv_big_share_wechat, platform);
                break;
            case "weixin_moment":
                item = new ShareItemBean("朋友圈", R.drawable.iv_big_share_friendcircl, platform);
                break;
            case "qq":
                item = new ShareItemBean("QQ", R.drawable.iv_big_share_qq, platform);
                break;
            case "qq_moment":
                item = new ShareItemBean("QQ空间", R.drawable.iv_big_share_qqzone, platform);
                break;
            case "weibo":
                item = new ShareItemBean("微博", R.drawable.iv_big_share_weibo, platform);

                break;
        }
        return item;
    }

    public void shareTo(ShareItemBean item) {
        String failureCause="";
        // Each branch first calls the matching static check on ShareDialog; when it returns false,
        // a toast appears and failureCause records the same text, otherwise the wrapper is called.
        // The integer each wrapper receives is passed through unchanged.
        switch (item.getName()) {
            case "微信":

                if (!ShareDialog.isWechatInstalled(getContext())) {
                    failureCause="微信没有安装～";
                    UIToast.show(getContext(), "微信没有安装～");
                } else {
                    new ShareWeChat().sharePicture(getContext(), 0, bitmap, imagePath);
                }

                break;
            case "朋友圈":
                if (!ShareDialog.isWechatInstalled(getContext())) {
                    failureCause="微信没有安装～";
                    UIToast.show(getContext(), "微信没有安装～");
                } else {
                    new ShareWeChat().sharePicture(getContext(), 1, bitmap, imagePath);
                }

                break;
            case "QQ":
                if (!ShareDialog.isQqInstalled(getContext())) {
                    failureCause="qq没有安装～";
                    UIToast.show(getContext(), "qq没有安装～");
                } else {
                    new ShareQQ().sharePicture(getContext(), 2, imagePath);
                }

                break;
            case "QQ空间":
                if (!ShareDialog.isQqInstalled(getContext())) {
                    failureCause="qq没有安装～";
                    UIToast.show(getContext(), "qq没有安装～");
                } else {
                    new ShareQQ().sharePicture(getContext(), 1, imagePath);
                }

                break;
            case "微博":
                if (!ShareDialog.isWeiboInstalled(getContext())) {
                    failureCause="微博没有安装～";
                    UIToast.show(getContext(), "微博没有安装～");
                } else {
                    ShareWeibo shareWeibo = new ShareWeibo();
                    // The Weibo wrapper is initialised with the Activity before sharing, and both
                    // calls take the Activity rather than the dialog's context.
                    shareWeibo.init(activity);
                    shareWeibo.shareImage(activity, bitmap, imagePath);
                }


                break;
            case "钉钉":

                break;
        }

        // Pattern gives a four-digit year, dot-separated date and 24-hour time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String create_time = sdf.format(Calendar.getInstance().getTime().getTime());

        // The Umeng event is sent on every call, whether or not the share was attempted.
        Map<String, Object> map = new HashMap<>();
        map.put("business", "测评结果");
        map.put("platform", item.getName());
        map.put("to_share_Id", shareId);
        map.put("device_id", DeviceBean.getInstance().getDeviceId());//设备id
        map.put("create_time", create_time);
        MobclickAgent.onEventObject(getContext(), "fx", map);



        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("button_name", "下载报告");
            jsonObject.put("measurement_id", shareId);
            jsonObject.put("measurement_type", "测评结果");
            jsonObject.put("measurement_name",measurementName);

          // For example, if the QQ check returns false, failureCause is non-empty, so the event
          // carries failure_cause and is_success false; otherwise only is_success true is set.
          if (TextUtils.isEmpty(failureCause)){
                jsonObject.put("is_success", true);
          }else {
              jsonObject.put("failure_cause", failureCause);
              jsonObject.put("is_success", false);
          }

            jsonObject.put("share_type", item.getName());
            SensorsDataAPI.sharedInstance().track("EvaluateReportButtonClick", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * May be left unset; the click handler checks for null before calling it.
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the display label of the tapped item after the share attempt and before dismissal.
     */
    public interface ShareListener {
        /**
         * 分享
         *
         * @param name 分享的名称
         */
        void onShare(String name);
    }
}
