/*
 * Shares web pages and WeChat mini-programs with the same flow as ShareVideoUtil. QQ and Qzone
 * receive the cover URL directly. The WeChat and Weibo methods download the cover on the
 * ThreadOffice executor and call the platform wrapper on the main thread. The web WeChat shares
 * call ShareWeChat.shareWeb, while QQ and Weibo still go through their shareVideo methods. Only
 * the Weibo method skips the launcher-icon fallback.
 */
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

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class ShareWebUtil {

    /**
     * Uses the same download and decode as ShareVideoUtil.getBitmap: any failure, including a null
     * or malformed path or undecodable bytes, yields null instead of an exception.
     */
    private Bitmap getBitmap(Context mContext, String mPath) throws ExecutionException, InterruptedException {
        try {
            URL url = new URL(mPath);
            try (InputStream in = (InputStream) url.getContent()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Delegates to ShareQQ.shareVideo with 2, replacing a null or empty des with the title.
     */
    public void shareWebToQQ(Context context, String cover, String shareUrl, String title, String des) {
        new ShareQQ().shareVideo(context, 2, cover, shareUrl, title, TextUtils.isEmpty(des) ? title : des);
    }

    /**
     * Passes des unchanged and 1 instead of 2, so Qzone may receive an empty description.
     */
    public void shareWebToQzone(Context context, String cover, String shareUrl, String title, String des) {
        new ShareQQ().shareVideo(context, 1, cover, shareUrl, title, des);
    }


    /**
     * Builds the bean on the calling thread, fetches the cover in the background map step, and
     * calls ShareWeChat.shareWeb with 0 on the main thread; a failed fetch is replaced by the
     * launcher icon.
     */
    public Disposable shareWebToWeChat(Context context, String cover, String shareUrl, String title, String des) {
        return Observable.just(new ShareVideoBean(context, cover, shareUrl, title, des))
                .subscribeOn(Schedulers.from(ThreadOffice.getDefault()))
                .map(new Function<ShareVideoBean, ShareVideoBean>() {
                    @Override
                    public ShareVideoBean apply(ShareVideoBean shareVideoBean) throws ExecutionException, InterruptedException {
                        // Blocks on network I/O, which is why this step comes after subscribeOn.
                        Bitmap bitmap = getBitmap(shareVideoBean.getContext().getApplicationContext(), shareVideoBean.getCover());
                        // decodeResource runs only when the download returned null, using the
                        // resources of the captured context.
                        shareVideoBean.setBitmap(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher) : bitmap);
                        return shareVideoBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareVideoBean>() {
                    // observeOn puts this on the main thread; errors thrown here go to the
                    // consumer below.
                    @Override
                    public void accept(ShareVideoBean shareVideoBean) {
                        new ShareWeChat().shareWeb(shareVideoBean.getContext(), 0, shareVideoBean.getBitmap(), shareVideoBean.getShareUrl(), shareVideoBean.getTitle(), TextUtils.isEmpty(shareVideoBean.getDes()) ? shareVideoBean.getTitle() : shareVideoBean.getDes());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Requires an Activity, which is passed straight to ShareWeibo.init and shareVideo; a new
     * ShareWeibo is built for each call.
     */
    public Disposable shareWebToWeiBo(Activity context, String cover, String shareUrl, String title, String des) {
        return Observable.just(new ShareVideoBean(context, cover, shareUrl, title, des))
                .subscribeOn(Schedulers.from(ThreadOffice.getDefault()))
                .map(new Function<ShareVideoBean, ShareVideoBean>() {
                    @Override
                    public ShareVideoBean apply(ShareVideoBean shareVideoBean) throws ExecutionException, InterruptedException {
                        // There is no launcher-icon fallback here: when the download fails,
                        // ShareWeibo.shareVideo receives a null bitmap.
                        shareVideoBean.setBitmap(getBitmap(shareVideoBean.getContext().getApplicationContext(), shareVideoBean.getCover()));
                        return shareVideoBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareVideoBean>() {
                    @Override
                    public void accept(ShareVideoBean shareVideoBean) {
                        // init runs before shareVideo on the same new instance, as in the video
                        // Weibo share.
                        ShareWeibo shareWeibo = new ShareWeibo();
                        shareWeibo.init(context);
                        // An empty des falls back to the title, e.g. title "News" with des null
                        // sends "News" twice.
                        shareWeibo.shareVideo(context, shareVideoBean.getBitmap(), shareVideoBean.getShareUrl(), shareVideoBean.getTitle(), TextUtils.isEmpty(shareVideoBean.getDes()) ? shareVideoBean.getTitle() : shareVideoBean.getDes());
                    }
                }, new Consumer<Throwable>() {
                    // Any exception from the map step or the Weibo calls ends here as a printed
                    // stack trace.
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Same as shareWebToWeChat but passes 1 to ShareWeChat.shareWeb.
     */
    public Disposable shareWebToFriendsGroup(Context context, String cover, String shareUrl, String title, String des) {
        return Observable.just(new ShareVideoBean(context, cover, shareUrl, title, des))
                .subscribeOn(Schedulers.from(ThreadOffice.getDefault()))
                .map(new Function<ShareVideoBean, ShareVideoBean>() {
                    @Override
                    public ShareVideoBean apply(ShareVideoBean shareVideoBean) throws ExecutionException, InterruptedException {
                        Bitmap bitmap = getBitmap(shareVideoBean.getContext().getApplicationContext(), shareVideoBean.getCover());
                        shareVideoBean.setBitmap(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher) : bitmap);
                        return shareVideoBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareVideoBean>() {
                    @Override
                    public void accept(ShareVideoBean shareVideoBean) {
                        new ShareWeChat().shareWeb(shareVideoBean.getContext(), 1, shareVideoBean.getBitmap(), shareVideoBean.getShareUrl(), shareVideoBean.getTitle(), TextUtils.isEmpty(shareVideoBean.getDes()) ? shareVideoBean.getTitle() : shareVideoBean.getDes());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Matches ShareVideoUtil.shareMinAppToWeChat: the bean holds no shareUrl, and des reaches
     * shareMinApp without a title fallback.
     */
    public Disposable shareMinAppToWeChat(Context context, String cover, String title, String des,String mAppId, String appPath) {
        return Observable.just(new ShareVideoBean(context, cover, title, des,mAppId,appPath,0))
                .subscribeOn(Schedulers.from(ThreadOffice.getDefault()))
                .map(new Function<ShareVideoBean, ShareVideoBean>() {
                    @Override
                    public ShareVideoBean apply(ShareVideoBean shareVideoBean) throws ExecutionException, InterruptedException {
                        Bitmap bitmap = getBitmap(shareVideoBean.getContext().getApplicationContext(), shareVideoBean.getCover());
                        shareVideoBean.setBitmap(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher) : bitmap);
                        return shareVideoBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareVideoBean>() {
                    @Override
                    public void accept(ShareVideoBean shareVideoBean) {
                        // shareMinApp takes the app id before the app path, both copied straight
                        // from the bean.
                        new ShareWeChat().shareMinApp(shareVideoBean.getContext(),shareVideoBean.getMinAppId(),shareVideoBean.getAppPath(), shareVideoBean.getBitmap(), shareVideoBean.getTitle(), shareVideoBean.getDes());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }
}
