/*
 * The concrete share dialog. When an icon is tapped, shareTo looks up the ShareInfoBean whose
 * platform code matches the item. It checks that the target app is installed, then passes cover,
 * link, title and summary to the web or video share helper. If the app is missing, it shows a
 * toast and records the reason. Whatever the outcome, it then logs the attempt to two analytics
 * SDKs. Only the second event carries the success flag and any failure cause. reportShare
 * separately sends the content id to the server through HttpTool.
 */
package app.share.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.view.UIToast;
import com.ixrorel.module.share.ShareVideoUtil;
import com.ixrorel.module.share.ShareWebUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;
import com.zendemex.base.bean.ShareInfoBean;
import com.zendemex.base.bean.ShareItemBean;

import app.health.util.StringUtils;
import app.http.task.ShareReportTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SharePlatformDialog extends ShareDialog {
    /**
     * Kept apart from the context because the Weibo share call takes an Activity, while the other
     * targets use getContext().
     */
    public Activity activity;
    public String businessType;
    public String businessId;
    public String contentId;
    public String businessName;

    public SharePlatformDialog(Context context, Activity activity, int themeResId,
                               List<ShareInfoBean> shareInfos, String contentId, String businessType,
                               String businessId, String businessName) {
        super(context, themeResId, shareInfos);
        // Sets the inherited field, which the base constructor leaves unset. It is later used for
        // the MobclickAgent event.
        this.context = context;
        this.activity = activity;
        this.shareInfos = shareInfos;
        this.businessType = businessType;
        this.businessId = businessId;
        this.contentId = contentId;
        this.businessName = businessName;
    }

    private void reportShare() {
        // The server reply is ignored, since onSuccess does nothing.
        HttpTool.start(new ShareReportTask(contentId), new Response<Object>() {
            @Override
            public void onSuccess(Object object) {
            }
        });
    }

    @Override
    public void shareTo(ShareItemBean shareItemBean) {
        ShareInfoBean shareInfoBean = null;

        // Takes the first entry whose platform code equals the tapped item's code. If none
        // matches, shareInfoBean stays null.
        for (ShareInfoBean shareInfo : shareInfos) {

            if (StringUtils.isEqual(shareInfo.getPlatform(), shareItemBean.getPlatform())) {
                shareInfoBean = shareInfo;
                break;
            }

        }

        //判断是否有本地分享

        String failureCause = "";


        // Dispatches on the display label that createItemForPlatform produced, not on the platform
        // code, so the case strings must match those labels exactly.
        switch (shareItemBean.getName()) {
            case "微信":
                if (isWechatInstalled(getContext())) {
                    ShareWebUtil shareWebUtil = new ShareWebUtil();
                    // Adding "" turns the summary into a String. A null summary becomes the text
                    // "null".
                    shareWebUtil.shareWebToWeChat(getContext(), shareInfoBean.getCover(), shareInfoBean.getLinurl(),
                            shareInfoBean.getTitle(), shareInfoBean.getSummary() + "");
                } else {
                    // A non-empty failureCause is what marks this attempt as failed in the
                    // analytics event below.
                    failureCause = "微信没有安装～";
                    UIToast.show(getContext(), failureCause);
                }

                break;
            case "朋友圈":

                if (isWechatInstalled(getContext())) {
                    ShareWebUtil shareWebUtil = new ShareWebUtil();
                    shareWebUtil.shareWebToFriendsGroup(getContext(), shareInfoBean.getCover(), shareInfoBean.getLinurl(),
                            shareInfoBean.getTitle(), shareInfoBean.getSummary() + "");
                } else {
                    failureCause = "微信没有安装～";
                    UIToast.show(getContext(), failureCause);
                }
                break;

            case "QQ":

                if (isQqInstalled(getContext())) {
                    ShareVideoUtil shareVideoUtil = new ShareVideoUtil();
                    shareVideoUtil.shareVideoToQQ(getContext(), shareInfoBean.getCover(), shareInfoBean.getLinurl(),
                            shareInfoBean.getTitle(), shareInfoBean.getSummary() + "");
                } else {
                    failureCause = "qq没有安装～";
                    UIToast.show(getContext(), failureCause);
                }
                break;

            case "QQ空间":

                if (isQqInstalled(getContext())) {
                    ShareVideoUtil shareVideoUtil = new ShareVideoUtil();
                    shareVideoUtil.shareVideoToQzone(getContext(), shareInfoBean.getCover(), shareInfoBean.getLinurl(),
                            shareInfoBean.getTitle(), shareInfoBean.getSummary() + "");
                } else {
                    failureCause = "qq没有安装～";
                    UIToast.show(getContext(), failureCause);
                }
                break;

            case "微博":

                if (isWeiboInstalled(getContext())) {
                    ShareVideoUtil shareVideoUtil = new ShareVideoUtil();
                    // This target receives the Activity rather than the dialog's context.
                    shareVideoUtil.shareVideoToWeiBo(activity, shareInfoBean.getCover(),
                            shareInfoBean.getLinurl(), shareInfoBean.getTitle(), shareInfoBean.getSummary() + "");
                } else {
                    failureCause = "微博没有安装～";
                    UIToast.show(getContext(), failureCause);
                }
                break;
            // An unmatched label shares nothing and leaves failureCause empty, so it is logged as
            // a success.
            default:
                break;
        }


        // Formats as year.month.day followed by 24-hour time, in the device's default time zone.
        @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the long from
        // getTime() is formatted directly.
        String create_time = format.format(calendar.getTime().getTime());

        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("business", businessType);
        hashMap.put("platform", shareItemBean.getName());
        hashMap.put("to_share_Id", businessId);
        hashMap.put("device_id", DeviceBean.getInstance().getDeviceId());
        hashMap.put("create_time", create_time);
        // The map event is sent under the id "fx" with the inherited context. It has no success
        // flag.
        MobclickAgent.onEventObject(context, "fx", hashMap);

        JSONObject jsonObject0 = new JSONObject();//声明一个 json 对象
        try {
            jsonObject0.put("business_id", businessId);
            jsonObject0.put("business_name", businessName);
            jsonObject0.put("cate_type", businessType);
            // Success means no failure cause was set. A failure adds failure_cause and sets
            // is_success to false.
            if (TextUtils.isEmpty(failureCause)) {
                jsonObject0.put("is_success", true);
            } else {
                jsonObject0.put("failure_cause", failureCause);
                jsonObject0.put("is_success", false);
            }
            jsonObject0.put("share_type", shareItemBean.getName());
            // If any put above throws, the catch skips this track call, so the "Share" event is
            // not sent.
            SensorsDataAPI.sharedInstance().track("Share",jsonObject0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
