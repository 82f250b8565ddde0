package com.ixrorel.module.share.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrorel.module.share.Constants;

import f.c.a.a.a.a;
import f.c.a.a.a.d_2;
import f.c.a.a.a.h.e_2;
import f.c.a.a.a.h.f_2;
import f.c.a.a.a.h.j_2;
import f.c.a.a.a.h.m_2;

import java.io.File;

/**
 * 钉钉分享
 */
public class ShareDingUtil {

    public d_2 iddShareApi;

    /**
     * One API instance is created per ShareDingUtil and reused by both share methods.
     */
    public ShareDingUtil(Context context) {
        iddShareApi = a.a(context, Constants.DINGDING_APP_ID, true);
    }

    /**
     * With isFile set, a missing file returns false before anything is sent; otherwise path is
     * stored as given, without any check.
     */
    public boolean shareImage(boolean isFile, String path){
        e_2 mediaObject = new e_2();
        if (isFile){
            File file = new File(path);
            if (file.exists()){
                mediaObject.g = path;
            }else {
                return false;
            }
        }else {
            mediaObject.f = path;
        }
        f_2 dingMediaMessage = new f_2();
        dingMediaMessage.g = mediaObject;
        m_2.a req = new m_2.a();
        req.b = dingMediaMessage;
        return iddShareApi.a(req);
    }

    public boolean shareWeb(String thumbUrl,
                            Bitmap thumbBitmap,
                            String shareUrl,
                            String title,
                            String content){
        j_2 webPageObject = new j_2();
        webPageObject.e = shareUrl;
        f_2 dingMediaMessage = new f_2();
        dingMediaMessage.g = webPageObject;
        // 分享标题
        dingMediaMessage.b = title;
        // 分享内容
        dingMediaMessage.c = content;
        // A non-empty thumbUrl wins and thumbBitmap is then ignored; with neither, the message
        // goes out without a thumbnail.
        if (!TextUtils.isEmpty(thumbUrl)){
            dingMediaMessage.e = thumbUrl;
        }else if (thumbBitmap != null){
            dingMediaMessage.a(thumbBitmap);
        }
        m_2.a req = new m_2.a();
        req.b = dingMediaMessage;
        return iddShareApi.a(req);
    }

}
