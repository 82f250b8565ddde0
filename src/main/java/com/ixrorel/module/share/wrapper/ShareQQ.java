/*
 * Starts QQ shares by packing request fields into a Bundle and launching ShareQQActivity with it
 * as intent extras, so the actual send happens in that activity. isInstalled scans the installed
 * packages for the QQ client and can be checked before sharing. Type holds the values callers pass
 * as shareType, which go into the "cflag" key unchanged.
 */
package com.ixrorel.module.share.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.util.List;

/**
 * QQ分享
 */
public class ShareQQ {

    /**
     * 分享类型
     */
    public class Type {
        /**
         * qq空间
         */
        public static final int QZONE = 1;
        /**
         * qq好友
         */
        public static final int QQ_MESSAGE = 2;
    }

    /**
     * 检测 qq是否安装
     *
     * @param context context
     * @return true 已安装
     */
    public boolean isInstalled(Context context) {
        // Flag 0 asks for no extra package details; the loop returns at the first exact
        // package-name match, and a null list is treated as not installed.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packName = pinfo.get(i).packageName;
                if (packName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 开始分享
     *
     * @param context 上下文
     * @param bundle  bundle
     */
    private void share(Context context, Bundle bundle) {
        // FLAG_ACTIVITY_NEW_TASK is required because context may be a non-activity context, which
        // cannot start an activity without it.
        Intent intent = new Intent(context, ShareQQActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void sharePicture(Context context, int shareType, String filePath) {
        final Bundle params = new Bundle();
        // The receiving activity reads these keys as given. Picture shares send a local path under
        // imageLocalUrl, while shareVideo sends title, summary, targetUrl and imageUrl instead,
        // with a different req_type.
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", filePath);
        params.putString("appName", "吱声");
        params.putInt("cflag", shareType);
        share(context, params);
    }

    /**
     * 音视频分享
     *
     * @param context    上下文
     * @param shareType  分享类型
     * @param thumbUrl   缩略图地址
     * @param targetUrl  点击链接
     * @param title      标题
     * @param targetText 描述
     */
    public void shareVideo(Context context,
                           int shareType,
                           String thumbUrl,
                           String targetUrl,
                           String title,
                           String targetText) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        //分享的标题
        params.putString("title", title);
        //分享的消息摘要
        params.putString("summary", targetText);
        //分享点击后的跳转URL
        params.putString("targetUrl", targetUrl);
        //分享图片的URL或者本地路径
        params.putString("imageUrl", thumbUrl);
        params.putString("appName", "吱声");
        params.putInt("cflag", shareType);
        share(context, params);
    }
}
