/*
 * Shares images and video links through the Weibo client. init must run first to build the
 * AuthInfo. Each share method builds a WeiboMultiMessage and passes it to share, which creates a
 * new WbShareHandler for the given activity, registers it with that AuthInfo and sends through the
 * client. isInstalled lets callers check for the Weibo package beforehand.
 */
package com.ixrorel.module.share.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrorel.module.share.Constants;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.ixrorel.module.share.wrapper.weibo.WbShareHandler;
import com.ixrorel.basic.utils.BitmapUtil;

import java.util.List;
import java.util.UUID;

public class ShareWeibo {

    /**
     * Null until init runs; share hands it to registerApp as it stands.
     */
    private AuthInfo authInfo;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // Keeps the app key and secret for the share methods, which do not call this themselves.
        authInfo = new AuthInfo(context, Constants.WE_BO_APP_KEY, "http://oauth.share.example", Constants.WE_BO_SECRET);
    }

    /**
     * 判断 微博是否安装
     *
     * @param context context
     * @return true 已安装
     */
    public boolean isInstalled(Context context) {
        // Stops at the first exact package-name match; a null list counts as not installed.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packName = pinfo.get(i).packageName;
                if (packName.equals("com.sina.weibo")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 开始分享
     *
     * @param multiMessage 内容
     */
    private void share(Activity activity, WeiboMultiMessage multiMessage) {
        // A new handler is made for each share and not kept, and this class never calls
        // doResultIntent, so it handles no result intent.
        WbShareHandler shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp(authInfo);
        shareHandler.shareMessage(multiMessage, true);
    }

    public void shareImage(Activity activity,
                           Bitmap thumbBitmap,
                           String imagePath) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        Bitmap image;
        // An exception while decoding falls back to thumbBitmap, just as a null decode result does
        // below.
        try {
            image = BitmapFactory.decodeFile(imagePath);
        } catch (Exception e) {
            image = thumbBitmap;
        }
        // 图片解码失败时使用传入的图片
        if (image == null) {
            image = thumbBitmap;
        }
        imageObject.setImageData(image);
        weiboMessage.imageObject = imageObject;

        share(activity, weiboMessage);

        // Both bitmaps are recycled right after share returns, so callers must not use thumbBitmap
        // after this call; thumbBitmap must not be null.
        thumbBitmap.recycle();
        image.recycle();
    }

    /**
     * 分享音视频
     *
     * @param bitmap     缩略图
     * @param targetUrl  点击链接
     * @param title      标题
     * @param targetText 描述
     */
    public void shareVideo(Activity activity,
                           Bitmap bitmap,
                           String targetUrl,
                           String title,
                           String targetText) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // The title is used both as the post text and as the card title below.
        TextObject textObject = new TextObject();
        textObject.text = title;
        weiboMessage.textObject = textObject;

        WebpageObject object = new WebpageObject();
        object.identify = UUID.randomUUID().toString();
        object.title = title;
        object.description = targetText;
        // The thumbnail is forced to 150x150 and compressed at JPEG quality 85; the scaled bitmap
        // is recycled after the message is sent.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        object.thumbData = new BitmapUtil().bitmap2Bytes(Bitmap.CompressFormat.JPEG, 85, thumb);
        object.actionUrl = targetUrl;

        weiboMessage.mediaObject = object;

        share(activity, weiboMessage);

        thumb.recycle();
    }
}
