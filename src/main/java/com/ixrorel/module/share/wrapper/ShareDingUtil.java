/*
 * Builds DingTalk share requests and sends them through one IDDShareApi created at construction
 * with the module's app id. Each share method wraps its content (an image or a web page) in a
 * DDMediaMessage, puts that into a SendMessageToDD.Req, and returns whatever sendReq reports.
 */
package com.ixrorel.module.share.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrorel.module.share.Constants;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

import java.io.File;

/**
 * 钉钉分享
 */
public class ShareDingUtil {

    /**
     * Created once per instance in the constructor and reused by both share methods; being public,
     * callers can also reach the API directly.
     */
    public IDDShareApi iddShareApi;

    public ShareDingUtil(Context context) {
        iddShareApi = DDShareApiFactory.createDDShareApi(context, Constants.DINGDING_APP_ID, true);
    }

    /**
     * When isFile is true, path must name an existing local file or the method returns false
     * without sending; when false, path is passed on unchecked as an image URL. For example,
     * shareImage(true, path of a missing file) returns false and no request is made.
     */
    public boolean shareImage(boolean isFile, String path){
        DDImageMessage mediaObject = new DDImageMessage();
        if (isFile){
            File file = new File(path);
            if (file.exists()){
                mediaObject.mImagePath = path;
            }else {
                return false;
            }
        }else {
            mediaObject.mImageUrl = path;
        }
        DDMediaMessage dingMediaMessage = new DDMediaMessage();
        dingMediaMessage.mMediaObject = mediaObject;
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = dingMediaMessage;
        return iddShareApi.sendReq(req);
    }

    public boolean shareWeb(String thumbUrl,
                            Bitmap thumbBitmap,
                            String shareUrl,
                            String title,
                            String content){
        DDWebpageMessage webPageObject = new DDWebpageMessage();
        webPageObject.mUrl = shareUrl;
        DDMediaMessage dingMediaMessage = new DDMediaMessage();
        dingMediaMessage.mMediaObject = webPageObject;
        // 分享标题
        dingMediaMessage.mTitle = title;
        // 分享内容
        dingMediaMessage.mContent = content;
        // A non-empty thumbUrl takes priority over thumbBitmap; if thumbUrl is empty and
        // thumbBitmap is null, no thumbnail is set and the request is still sent.
        if (!TextUtils.isEmpty(thumbUrl)){
            dingMediaMessage.mThumbUrl = thumbUrl;
        }else if (thumbBitmap != null){
            dingMediaMessage.setThumbImage(thumbBitmap);
        }
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = dingMediaMessage;
        return iddShareApi.sendReq(req);
    }

}
