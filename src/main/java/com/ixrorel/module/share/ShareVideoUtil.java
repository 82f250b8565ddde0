/*
 * Shares videos, audio and WeChat mini-programs to QQ, Qzone, WeChat and Weibo. The QQ and Qzone
 * methods pass the cover URL straight through. Each WeChat and Weibo method builds a
 * ShareVideoBean, downloads the cover on the ThreadOffice executor, falls back to the launcher
 * icon if that fails, then hands the bitmap to the platform wrapper on the Android main thread.
 * Each such method returns its Disposable; disposing it before the download finishes stops the
 * share from firing. Errors raised inside a pipeline are printed, not returned to the caller.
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

public class ShareVideoUtil {

    /**
     * Fetches the resource at mPath with URL.getContent and decodes it with BitmapFactory. It
     * returns null when the path is null or malformed, the fetch fails, the content is not an
     * InputStream (the cast throws and is caught), or the bytes cannot be decoded. It blocks on
     * network I/O and is called only from the background map steps.
     */
    private Bitmap getBitmap(Context mContext, String mPath) throws ExecutionException, InterruptedException {
        try {
            URL url = new URL(mPath);
            // try-with-resources closes the stream whether decoding succeeds or throws.
            try (InputStream in = (InputStream) url.getContent()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null or empty des falls back to the title, e.g. des "" with title "Clip" sends "Clip" for
     * both; the cover goes as a URL, so nothing is downloaded here.
     */
    public void shareVideoToQQ(Context context, String cover, String shareUrl, String title, String des) {
        new ShareQQ().shareVideo(context, 2, cover, shareUrl,title, TextUtils.isEmpty(des) ? title : des);
    }

    /**
     * Unlike shareVideoToQQ, des is passed unchanged, so an empty description reaches ShareQQ as
     * is; the other difference is the value 1 instead of 2.
     */
    public void shareVideoToQzone(Context context, String cover, String shareUrl, String title, String des) {
        new ShareQQ().shareVideo(context, 1, cover, shareUrl, title, des);
    }


    /**
     * Builds the bean on the calling thread, downloads the cover in the background, then calls
     * ShareWeChat.shareVideo with 0 on the main thread.
     */
    public Disposable shareVideoToWeChat(Context context, String cover, String shareUrl, String title, String des) {
        return Observable.just(new ShareVideoBean(context, cover, shareUrl, title, des))
                .subscribeOn(Schedulers.from(ThreadOffice.getDefault()))
                .map(new Function<ShareVideoBean, ShareVideoBean>() {
                    // Runs on the ThreadOffice executor chosen by subscribeOn, keeping the
                    // blocking download off the main thread.
                    @Override
                    public ShareVideoBean apply(ShareVideoBean shareVideoBean) throws ExecutionException, InterruptedException {
                        Bitmap bitmap = getBitmap(shareVideoBean.getContext().getApplicationContext(), shareVideoBean.getCover());
                        // When the download returned null, the launcher icon is decoded from the
                        // captured context parameter instead; that is the same object held in the
                        // bean.
                        shareVideoBean.setBitmap(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher) : bitmap);
                        return shareVideoBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareVideoBean>() {
                    // Runs on the main thread because of observeOn; an exception thrown by the
                    // wrapper here is routed to the error consumer below.
                    @Override
                    public void accept(ShareVideoBean shareVideoBean) {
                        new ShareWeChat().shareVideo(shareVideoBean.getContext(), 0, shareVideoBean.getBitmap(), shareVideoBean.getShareUrl(), shareVideoBean.getTitle(), TextUtils.isEmpty(shareVideoBean.getDes()) ? shareVideoBean.getTitle() : shareVideoBean.getDes());
                    }
                }, new Consumer<Throwable>() {
                    // Catches failures from the map step or the share call and prints the stack
                    // trace; the pipeline then ends without a share.
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Takes an Activity because ShareWeibo.init and shareVideo receive the original context
     * parameter, not the bean's copy.
     */
    public Disposable shareVideoToWeiBo(Activity context, String cover, String shareUrl, String title, String des) {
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
                        ShareWeibo shareWeibo = new ShareWeibo();
                        // A new ShareWeibo is created on every share and initialised with the
                        // Activity before its shareVideo call.
                        shareWeibo.init(context);
                        // Uses the same title fallback as the WeChat shares; the bitmap is either
                        // the downloaded cover or the launcher icon.
                        shareWeibo.shareVideo(context, shareVideoBean.getBitmap(), shareVideoBean.getShareUrl(), shareVideoBean.getTitle(), TextUtils.isEmpty(shareVideoBean.getDes()) ? shareVideoBean.getTitle() : shareVideoBean.getDes());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Runs the same pipeline as shareVideoToWeChat but passes 1 rather than 0 to
     * ShareWeChat.shareVideo.
     */
    public Disposable shareVideoToFriendsGroup(Context context, String cover, String shareUrl, String title, String des) {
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
                        new ShareWeChat().shareVideo(shareVideoBean.getContext(), 1, shareVideoBean.getBitmap(), shareVideoBean.getShareUrl(), shareVideoBean.getTitle(), TextUtils.isEmpty(shareVideoBean.getDes()) ? shareVideoBean.getTitle() : shareVideoBean.getDes());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Uses the seven-argument constructor with a throwaway 0, so the bean has no shareUrl. On the
     * main thread it passes minAppId, appPath, bitmap, title and des to ShareWeChat.shareMinApp,
     * with no title fallback for an empty des.
     */
    public Disposable shareMinAppToWeChat(Context context, String cover, String title, String des,String mAppId, String appPath) {
        return Observable.just(new ShareVideoBean(context, cover, title, des,mAppId,appPath,0))
                .subscribeOn(Schedulers.from(ThreadOffice.getDefault()))
                .map(new Function<ShareVideoBean, ShareVideoBean>() {
                    @Override
                    public ShareVideoBean apply(ShareVideoBean shareVideoBean) throws ExecutionException, InterruptedException {
                        Bitmap bitmap = getBitmap(shareVideoBean.getContext().getApplicationContext(), shareVideoBean.getCover());
                        // The cover download and icon fallback are the same in every pipeline of
                        // this class.
                        shareVideoBean.setBitmap(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher) : bitmap);
                        return shareVideoBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareVideoBean>() {
                    @Override
                    public void accept(ShareVideoBean shareVideoBean) {
                        new ShareWeChat().shareMinApp(shareVideoBean.getContext(),shareVideoBean.getMinAppId(),shareVideoBean.getAppPath(), shareVideoBean.getBitmap(), shareVideoBean.getTitle(), shareVideoBean.getDes());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Uses the audio constructor so audioUrl survives the background step, then calls
     * ShareWeChat.shareAudio with 0 and both the page link and the audio link.
     */
    public Disposable shareAudioToWeChat(Context context, String cover, String shareUrl,String audioUrl, String title, String des) {
        return Observable.just(new ShareVideoBean(context, cover, shareUrl, audioUrl, title, des))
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
                        // The link order here is shareUrl then audioUrl, as stored by the bean's
                        // audio constructor; an empty des falls back to the title.
                        new ShareWeChat().shareAudio(shareVideoBean.getContext(), 0, shareVideoBean.getBitmap(), shareVideoBean.getShareUrl(), shareVideoBean.getAudioUrl(),shareVideoBean.getTitle(), TextUtils.isEmpty(shareVideoBean.getDes()) ? shareVideoBean.getTitle() : shareVideoBean.getDes());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Same as shareAudioToWeChat except that it passes 1 to shareAudio.
     */
    public Disposable shareAudioToFriendsGroup(Context context, String cover, String shareUrl,String audioUrl, String title, String des) {
        return Observable.just(new ShareVideoBean(context, cover, shareUrl, audioUrl, title, des))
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
                        new ShareWeChat().shareAudio(shareVideoBean.getContext(), 1, shareVideoBean.getBitmap(), shareVideoBean.getShareUrl(), shareVideoBean.getAudioUrl(),shareVideoBean.getTitle(), TextUtils.isEmpty(shareVideoBean.getDes()) ? shareVideoBean.getTitle() : shareVideoBean.getDes());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

}
