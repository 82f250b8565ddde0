package com.ixrorel.module.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.module.share.wrapper.ShareQQ;
import com.ixrorel.module.share.wrapper.ShareWeChat;
import com.ixrorel.module.share.wrapper.ShareWeibo;

import g.a.a.a.e.b;
import g.a.a.c.g0;
import g.a.a.d.f_2;
import g.a.a.g.g_2;
import g.a.a.g.o_2;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutionException;

/**
 * Web-page counterpart of ShareVideoUtil. The QQ entry points still call ShareQQ.shareVideo; only
 * the WeChat paths call shareWeb.
 */
public class ShareWebUtil {

    /**
     * The same blocking fetch as in ShareVideoUtil: any exception becomes null, and it must stay
     * off the main thread.
     */
    private Bitmap getBitmap(Context mContext, String mPath) throws ExecutionException, InterruptedException {
        try {
            URL url = new URL(mPath);
            return BitmapFactory.decodeStream((InputStream) url.getContent());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An empty des falls back to the title. Qzone below passes des unchanged.
     */
    public void shareWebToQQ(Context context, String cover, String shareUrl, String title, String des) {
        new ShareQQ().shareVideo(context, 2, cover, shareUrl, title, TextUtils.isEmpty(des) ? title : des);
    }

    public void shareWebToQzone(Context context, String cover, String shareUrl, String title, String des) {
        new ShareQQ().shareVideo(context, 1, cover, shareUrl, title, des);
    }


    /**
     * The cover is fetched in the apply step, then the bean goes to the share callback.
     */
    public f_2 shareWebToWeChat(Context context, String cover, String shareUrl, String title, String des) {
        return g0.o(new ShareVideoBean(context, cover, shareUrl, title, des))
                .b(g.a.a.n.b.a(ThreadOffice.getDefault()))
                .x(new o_2<ShareVideoBean, ShareVideoBean>() {
                    @Override
                    public ShareVideoBean apply(ShareVideoBean shareVideoBean) throws ExecutionException, InterruptedException {
                        Bitmap bitmap = getBitmap(shareVideoBean.getContext().getApplicationContext(), shareVideoBean.getCover());
                        // A failed cover fetch is replaced with the ic_launcher mipmap so the
                        // message still has a thumbnail.
                        shareVideoBean.setBitmap(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher) : bitmap);
                        return shareVideoBean;
                    }
                })
                .a(b.b())
                .b(new g_2<ShareVideoBean>() {
                    @Override
                    public void accept(ShareVideoBean shareVideoBean) {
                        // The 0 here and the 1 in shareWebToFriendsGroup are the only difference
                        // between the two WeChat web shares.
                        new ShareWeChat().shareWeb(shareVideoBean.getContext(), 0, shareVideoBean.getBitmap(), shareVideoBean.getShareUrl(), shareVideoBean.getTitle(), TextUtils.isEmpty(shareVideoBean.getDes()) ? shareVideoBean.getTitle() : shareVideoBean.getDes());
                    }
                }, new g_2<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Errors are only printed; the caller is not told the share failed.
                        e.printStackTrace();
                    }
                });
    }

    public f_2 shareWebToWeiBo(Activity context, String cover, String shareUrl, String title, String des) {
        return g0.o(new ShareVideoBean(context, cover, shareUrl, title, des))
                .b(g.a.a.n.b.a(ThreadOffice.getDefault()))
                .x(new o_2<ShareVideoBean, ShareVideoBean>() {
                    @Override
                    public ShareVideoBean apply(ShareVideoBean shareVideoBean) throws ExecutionException, InterruptedException {
                        // This path has no icon fallback, so a failed or undecodable cover reaches
                        // ShareWeibo as a null bitmap.
                        shareVideoBean.setBitmap(getBitmap(shareVideoBean.getContext().getApplicationContext(), shareVideoBean.getCover()));
                        return shareVideoBean;
                    }
                })
                .a(b.b())
                .b(new g_2<ShareVideoBean>() {
                    @Override
                    public void accept(ShareVideoBean shareVideoBean) {
                        // Created and initialised with the captured Activity on every share.
                        ShareWeibo shareWeibo = new ShareWeibo();
                        shareWeibo.init(context);
                        shareWeibo.shareVideo(context, shareVideoBean.getBitmap(), shareVideoBean.getShareUrl(), shareVideoBean.getTitle(), TextUtils.isEmpty(shareVideoBean.getDes()) ? shareVideoBean.getTitle() : shareVideoBean.getDes());
                    }
                }, new g_2<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Differs from shareWebToWeChat only in the 1 passed to shareWeb.
     */
    public f_2 shareWebToFriendsGroup(Context context, String cover, String shareUrl, String title, String des) {
        return g0.o(new ShareVideoBean(context, cover, shareUrl, title, des))
                .b(g.a.a.n.b.a(ThreadOffice.getDefault()))
                .x(new o_2<ShareVideoBean, ShareVideoBean>() {
                    @Override
                    public ShareVideoBean apply(ShareVideoBean shareVideoBean) throws ExecutionException, InterruptedException {
                        Bitmap bitmap = getBitmap(shareVideoBean.getContext().getApplicationContext(), shareVideoBean.getCover());
                        shareVideoBean.setBitmap(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher) : bitmap);
                        return shareVideoBean;
                    }
                })
                .a(b.b())
                .b(new g_2<ShareVideoBean>() {
                    @Override
                    public void accept(ShareVideoBean shareVideoBean) {
                        new ShareWeChat().shareWeb(shareVideoBean.getContext(), 1, shareVideoBean.getBitmap(), shareVideoBean.getShareUrl(), shareVideoBean.getTitle(), TextUtils.isEmpty(shareVideoBean.getDes()) ? shareVideoBean.getTitle() : shareVideoBean.getDes());
                    }
                }, new g_2<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Same as ShareVideoUtil.shareMinAppToWeChat: des has no title fallback, and shareUrl is left
     * null.
     */
    public f_2 shareMinAppToWeChat(Context context, String cover, String title, String des,String mAppId, String appPath) {
        return g0.o(new ShareVideoBean(context, cover, title, des,mAppId,appPath,0))
                .b(g.a.a.n.b.a(ThreadOffice.getDefault()))
                .x(new o_2<ShareVideoBean, ShareVideoBean>() {
                    @Override
                    public ShareVideoBean apply(ShareVideoBean shareVideoBean) throws ExecutionException, InterruptedException {
                        Bitmap bitmap = getBitmap(shareVideoBean.getContext().getApplicationContext(), shareVideoBean.getCover());
                        shareVideoBean.setBitmap(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher) : bitmap);
                        return shareVideoBean;
                    }
                })
                .a(b.b())
                .b(new g_2<ShareVideoBean>() {
                    @Override
                    public void accept(ShareVideoBean shareVideoBean) {
                        new ShareWeChat().shareMinApp(shareVideoBean.getContext(),shareVideoBean.getMinAppId(),shareVideoBean.getAppPath(), shareVideoBean.getBitmap(), shareVideoBean.getTitle(), shareVideoBean.getDes());
                    }
                }, new g_2<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }
}
