/*
 * Shares a web link to the platform tapped in the BaseShareDialog list. The tapped item's platform
 * key selects the matching ShareInfoBean. Its cover, link, title and summary go to the web-share
 * helper for the WeChat targets, or to the video-share helper for QQ, Qzone and Weibo. After any
 * choice, it logs an analytics event and reports the share with the type given to the constructor.
 */
package com.zendemex.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.view.UIToast;
import com.ixrorel.module.share.ShareVideoUtil;
import com.ixrorel.module.share.ShareWebUtil;
import com.umeng.analytics.MobclickAgent;
import com.zendemex.base.bean.ShareInfoBean;
import com.zendemex.base.bean.ShareItemBean;
import app.http.task.ShareReportTask;
import app.health.util.StringUtils;

import java.util.List;

public class ShareH5Dialog extends BaseShareDialog {
    private String type;

    public ShareH5Dialog(Context context, int theme, List<ShareInfoBean> shareBean, String type) {
        super(context, theme, shareBean);
        this.sBean = shareBean;
        this.type = type;
    }

    @Override
    protected void onClick(ShareItemBean shareItemBean) {
        // Takes the first entry whose platform equals the item's. Items are built from this same
        // list, so a match is expected, and the calls below assume it is non-null.
        ShareInfoBean shareInfoBean = null;
        for (ShareInfoBean infoBean : sBean) {
            if (StringUtils.equals(infoBean.getPlatform(), shareItemBean.getPlatform())) {
                shareInfoBean = infoBean;
                break;
            }
        }
        // Dispatch is on the display name set by getShareItemBean, so these case labels must stay
        // in step with those names.
        switch (shareItemBean.getName()) {
            case "微信":
                // When the app is missing, only a toast is shown, and the event log and report
                // below still run.
                if (isWeixinAvilible(getContext())) {
                    new ShareWebUtil()
                            .shareWebToWeChat(getContext(), shareInfoBean.getCover(),
                                    shareInfoBean.getLinurl(), shareInfoBean.getTitle(),
                                    "" + shareInfoBean.getSummary());
                } else {
                    UIToast.show(getContext(), "微信没有安装～");
                }
                break;
            case "朋友圈":
                if (isWeixinAvilible(getContext())) {
                    new ShareWebUtil()
                            .shareWebToFriendsGroup(getContext(), shareInfoBean.getCover(),
                                    shareInfoBean.getLinurl(), shareInfoBean.getTitle(),
                                    "" + shareInfoBean.getSummary());
                } else {
                    UIToast.show(getContext(), "微信没有安装～");
                }
                break;
            case "QQ":
                if (isQQClientAvailable(getContext())) {
                    new ShareVideoUtil()
                            .shareVideoToQQ(getContext(), shareInfoBean.getCover(),
                                    shareInfoBean.getLinurl(), shareInfoBean.getTitle(),
                                    "" + shareInfoBean.getSummary());
                } else {
                    UIToast.show(getContext(), "qq没有安装～");
                }
                break;
            case "QQ空间":
                if (isQQClientAvailable(getContext())) {
                    new ShareVideoUtil()
                            .shareVideoToQzone(getContext(), shareInfoBean.getCover(),
                                    shareInfoBean.getLinurl(), shareInfoBean.getTitle(),
                                    "" + shareInfoBean.getSummary());
                } else {
                    UIToast.show(getContext(), "qq没有安装～");
                }
                break;
            case "微博":
                // Weibo gets an Activity unwrapped from the dialog context, while the other
                // targets take the context itself.
                if (isWBClientAvailable(getContext())) {
                    new ShareVideoUtil()
                            .shareVideoToWeiBo(findActivity(getContext()), shareInfoBean.getCover(),
                                    shareInfoBean.getLinurl(), shareInfoBean.getTitle(),
                                    "" + shareInfoBean.getSummary());
                } else {
                    UIToast.show(getContext(), "微博没有安装～");
                }
                break;
            case "钉钉":

                break;
        }
        // Runs for every tapped item, whether or not a share was started.
        MobclickAgent.onEvent(getContext(), "diary-share", shareItemBean.getName());
        shareReport();
    }

    private void shareReport() {
        // The report result is ignored, because onSuccess does nothing.
        HttpTool.start(new ShareReportTask(type), new Response<Object>() {
            @Override
            public void onSuccess(Object success) {
            }
        });
    }

    /**
     * Walks the ContextWrapper chain until it meets an Activity, and returns null if the chain
     * ends on any other context.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }


}
