/*
 * Sends WeChat shares through the OpenSDK. Each public share method builds a media object (music,
 * mini program, image, video or web page) and attaches a thumbnail scaled to THUMB_SIZE and
 * JPEG-compressed to bytes. It then sends a SendMessageToWX.Req from a freshly created and
 * registered IWXAPI, so no API object is kept as state. The type argument, taken from Type,
 * becomes the request scene: 0 for a chat session, 1 for the timeline. sharePicture also calls
 * checkVersionValid to decide whether to hand the client a content URI or a raw path.
 */
package com.ixrorel.module.share.wrapper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ixrorel.basic.utils.BitmapUtil;
import com.ixrorel.module.share.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.List;

/**
 * 微信分享
 */
public class ShareWeChat {

    /**
     * 缩略图最大边值
     */
    public static final int THUMB_SIZE = 150;

    /**
     * 分享到
     */
    public class Type {
        /**
         * 微信
         */
        public static final int WE_CHAT = 0;
        /**
         * 朋友圈
         */
        public static final int FRIENDS_GROUP = 1;
    }

    /**
     * 文件类型转uri
     *
     * @param context 上下文
     * @param file    文件
     * @return 返回uri地址
     */
    private String getFileUri(Context context, File file) {
        // A null or nonexistent file yields null instead of a URI.
        if (file == null || !file.exists())
            return null;
        // The authority is the package name plus ".file.provider", so a FileProvider with exactly
        // that authority must be declared in the manifest, or getUriForFile throws
        // IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".file.provider", file);
        // Read permission is granted to the WeChat package so that client can open the content
        // URI; without the grant it would be refused access to this app's provider.
        context.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return contentUri.toString();
    }

    /**
     * 开始分享
     *
     * @param context 上下文
     * @param message 消息体
     * @return 发起是否成功
     */

    private boolean share(Context context, int scene, WXMediaMessage message) {
        // A new API object is created and registered on every call; nothing is cached between
        // shares.
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(context, Constants.WE_CHAT_APP_ID);
        wxAPI.registerApp(Constants.WE_CHAT_APP_ID);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is a fixed prefix followed by the current time in milliseconds, e.g.
        // "video" followed by the millisecond timestamp.
        req.transaction = "video" + String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;

        return wxAPI.sendReq(req);
    }

    /**
     * 开始分享音乐
     *
     * @param context 上下文
     * @param message 消息体
     * @return 发起是否成功
     */
    private boolean shareMusic(Context context, int scene, WXMediaMessage message) {
        // Same steps as share apart from the "music" transaction prefix; shareAudio is its only
        // caller.
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(context, Constants.WE_CHAT_APP_ID);
        wxAPI.registerApp(Constants.WE_CHAT_APP_ID);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "music" + String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;

        return wxAPI.sendReq(req);
    }


    /**
     * 判断 微信是否安装
     *
     * @param context context
     * @return true 已安装
     */
    public boolean isInstalled(Context context) {
        // Returns true at the first exact package-name match; a null package list counts as not
        // installed.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packName = pinfo.get(i).packageName;
                if (packName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测微信客户端版本支持
     *
     * @param context 上下文
     * @return true:支持
     */
    public boolean checkVersionValid(Context context) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, Constants.WE_CHAT_APP_ID);
        // True only when the installed client's reported support level is at least this fixed
        // threshold; sharePicture uses the result to choose between a content URI and a raw path.
        return wxApi.getWXAppSupportAPI() >= 0x27000D00;
    }

    /**
     * 分享音乐
     *
     * @param context  上下点
     * @param type     分享类型
     * @param bitmap   音乐显示素材
     * @param URL      音乐网页地址
     * @param musicUrl 音乐数据地址
     * @param title    标题
     * @param content  内容
     * @return 是否开始分享
     */
    public boolean shareAudio(Context context, int type, Bitmap bitmap, String URL, String musicUrl, String title, String content) {
        // 音乐分享
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = URL;
        music.musicDataUrl = musicUrl;

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = music;
        message.title = title;
        message.description = content;

        // The bitmap is forced to 150x150 regardless of aspect ratio, so a 600x300 image is
        // stretched to 150x150; bitmap must not be null. This thumbnail is compressed at JPEG
        // quality 30.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        message.thumbData = new BitmapUtil().bitmap2Bytes(Bitmap.CompressFormat.JPEG, 30, thumb);

        // 开始分享
        boolean result = shareMusic(context, type, message);

        // thumbData already holds the compressed bytes, so the scaled bitmap is no longer needed
        // once the request has been sent.
        thumb.recycle();

        return result;
    }

    /**
     * 分享小程序
     *
     * @param context  上下文
     * @param username 小程序原始id
     * @param path     小程序页面的路径，格式如 /pages/paySuccess/index
     */
    public void shareMinApp(Context context, String username, String path, Bitmap thumbBitmap, String title, String content) {
        // This method takes no type parameter: it always sends to the chat session scene and drops
        // the sendReq result.
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(context, Constants.WE_CHAT_APP_ID);
        wxAPI.registerApp(Constants.WE_CHAT_APP_ID);

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = username;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = content;               // 小程序消息desc

        // Same 150x150 scaling and quality-30 JPEG thumbnail as the other share methods;
        // thumbBitmap must not be null.
        Bitmap thumb = Bitmap.createScaledBitmap(thumbBitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = new BitmapUtil().bitmap2Bytes(Bitmap.CompressFormat.JPEG, 30, thumb);  // 小程序消息封面图片

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "min_app" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
        wxAPI.sendReq(req);

    }

    /**
     * 分享图片
     *
     * @param context   上下文
     * @param type      分享类型
     * @param thumbnail 缩略图
     * @param imagePath 图片本地路径
     * @return 是否拉起
     */
    public boolean sharePicture(Context context, int type, Bitmap thumbnail, String imagePath) {
        WXMediaMessage message = new WXMediaMessage();
        WXImageObject imgObj = new WXImageObject();
        // An empty or null imagePath returns false before anything is built or sent.
        if (!TextUtils.isEmpty(imagePath)) {
            // On Android 11 (R) or later, with a client that passes checkVersionValid, the file is
            // exposed as a FileProvider content URI; on older systems or clients, the raw path is
            // passed instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && checkVersionValid(context)) {
                imgObj.setImagePath(getFileUri(context, new File(imagePath)));
            } else {
                imgObj.setImagePath(imagePath);
            }
        } else {
            return false;
        }

        message.mediaObject = imgObj;

        // When scaling produced a new bitmap, the caller's thumbnail is recycled immediately, so
        // callers must not reuse it after this call. If thumbnail is already 150x150,
        // createScaledBitmap may return the same object, and it is then kept for thumb.
        Bitmap thumb = Bitmap.createScaledBitmap(thumbnail, THUMB_SIZE, THUMB_SIZE, true);
        if (thumb != thumbnail) {
            thumbnail.recycle();
        }

        // The image thumbnail uses JPEG quality 50, while the music, mini program, video and web
        // shares use 30.
        message.thumbData = new BitmapUtil().bitmap2Bytes(Bitmap.CompressFormat.JPEG, 50, thumb);

        boolean result = share(context, type, message);

        return result;
    }

    /**
     * 分享视频
     *
     * @param context  上下文
     * @param type     分享类型
     * @param bitmap   缩略图
     * @param videoUrl 视频地址
     * @param title    标题
     * @param content  内容
     * @return 是否拉起
     */
    public boolean shareVideo(Context context, int type, Bitmap bitmap, String videoUrl, String title, String content) {
        // Follows the same steps as shareWeb: scale to THUMB_SIZE, compress at quality 30, send
        // with type as the scene, then recycle the scaled bitmap.
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;

        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);

        WXMediaMessage message = new WXMediaMessage(video);
        message.title = title;
        message.description = content;
        message.thumbData = new BitmapUtil().bitmap2Bytes(Bitmap.CompressFormat.JPEG, 30, thumb);
        boolean result = share(context, type, message);
        thumb.recycle();
        return result;
    }

    /**
     * 分享web页面
     *
     * @param context 上下文
     * @param type    type 类型
     * @param bitmap  bitmap
     * @param webUrl  web地址
     * @param title   标题
     * @param content 内容
     * @return 是否拉起
     */
    public boolean shareWeb(Context context, int type, Bitmap bitmap, String webUrl, String title, String content) {
        // The web page URL is the only content object; the title and description travel on the
        // WXMediaMessage, and bitmap must not be null.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;

        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);

        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = content;
        message.thumbData = new BitmapUtil().bitmap2Bytes(Bitmap.CompressFormat.JPEG, 30, thumb);
        boolean result = share(context, type, message);
        thumb.recycle();

        return result;
    }

}
