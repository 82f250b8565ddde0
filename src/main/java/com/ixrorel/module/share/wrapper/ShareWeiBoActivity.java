/*
 * Activity that, on creation, registers a WbShareHandler with the Weibo app key and secret, then
 * loads a fixed remote image and shares it as a web-page card through the Weibo client. The loaded
 * bitmap is moved to the main thread with RxJava before the message is built and sent. The
 * client's answer comes back through onNewIntent and ends in one of three toasts from the
 * WbShareCallback methods.
 */
package com.ixrorel.module.share.wrapper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixrorel.basic.imageloader.ImageLoaderUtil;
import com.ixrorel.basic.imageloader.ImageLoadingListener;
import com.ixrorel.basic.imageloader.ImageSize;
import com.ixrorel.basic.view.UIToast;
import com.ixrorel.module.share.Constants;
import com.ixrorel.module.share.wrapper.weibo.WbShareHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.ixrorel.basic.utils.BitmapUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.lang.ref.SoftReference;
import java.util.UUID;

public class ShareWeiBoActivity extends Activity implements WbShareCallback {

    /**
     * Assigned in onCreate and used later by the image-load callback and by onNewIntent, so both
     * depend on onCreate having run first.
     */
    public WbShareHandler shareHandler;


    /**
     * Builds a text-plus-image message from fixed text and the given bitmap; onCreate sends the
     * web-page variant instead.
     */
    private void shareTextAndImage(Bitmap bitmap) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息

        TextObject textObject = new TextObject();
        textObject.text = "洛杉矶美食探店，你猜美国人会吃内脏吗？一家没有名字的店，颠覆你的想象，惊艳！尤其是这个扎耳朵，大赞哦！";
        textObject.title = "xxxx";
        textObject.actionUrl = "http://video.share.example/v/sample.html";
        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();        //初始化一个 ImageObject 对象
        imageObject.setImageData(bitmap);                 //设置图片
        weiboMessage.imageObject = imageObject;
        shareHandler.shareMessage(weiboMessage, true);              //通过客户端分享
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthInfo mAuthInfo = new AuthInfo(this, Constants.WE_BO_APP_KEY, "http://oauth.share.example", Constants.WE_BO_SECRET);
        // The handler below registers the app with this AuthInfo before anything is shared.

        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp(mAuthInfo);
        // ARGB color value: the leading ff alpha makes the progress color fully opaque.
        shareHandler.setProgressColor(0xff33b5e5);
        // Requests the image at 500x500. onSuccess switches to the main thread with observeOn
        // before it touches the bitmap or shareHandler.
        new ImageLoaderUtil().loadImage("http://gslb.miaopai.com/stream/ge5HcdlJhNmMgqu0z72cEuzDwAcmVQbcwHbkTw___m.jpg",
                new ImageSize(500, 500),
                new ImageLoadingListener() {
                    @Override
                    public void onSuccess(SoftReference<Bitmap> bitmapSoftReference) {
                        // fromCallable reads the soft reference at subscription time. If it has
                        // been cleared, get returns null, which RxJava 3 turns into a
                        // NullPointerException delivered to the error consumer below.
                        Observable.fromCallable(bitmapSoftReference::get)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Bitmap>() {
                                    @Override
                                    public void accept(Bitmap bitmap) {
                                        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                                        WebpageObject webpageObject = new WebpageObject();
                                        // A random UUID gives every share its own identify value.
                                        webpageObject.identify = UUID.randomUUID().toString();
                                        webpageObject.title = "测试title";
                                        webpageObject.description = "测试描述";
                                        // The thumbnail is forced to 150x150. When scaling made a
                                        // new bitmap, the loaded one is recycled at once; if the
                                        // loaded bitmap was already 150x150, it is reused as
                                        // thumb.
                                        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                                        if (thumb != bitmap) {
                                            bitmap.recycle();
                                        }
                                        // The Weibo card thumbnail is compressed at JPEG quality
                                        // 85.
                                        webpageObject.thumbData = new BitmapUtil().bitmap2Bytes(Bitmap.CompressFormat.JPEG, 85, thumb);
                                        webpageObject.actionUrl = "http://video.share.example/v/sample.html";
                                        webpageObject.defaultText = "Webpage 默认文案";

                                        weiboMessage.mediaObject = webpageObject;
                                        shareHandler.shareMessage(weiboMessage, true);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });
                    }

                    @Override
                    public void onFailure() {

                    }
                });

    }

    /**
     * @param intent 客户端-分享，回调至onNewIntent
     */

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The client returns its result through a new intent; handing it to shareHandler is what
        // triggers the WbShareCallback methods on this activity.
        shareHandler.doResultIntent(intent, this);
    }

    /**
     * @see WbShareCallback 客户端分享的回调
     */


    @Override
    public void onComplete() {
        // Each callback only shows a toast; none of them finishes the activity.
        UIToast.show(this, "success");
    }

    @Override
    public void onCancel() {
        UIToast.show(this, "onWbShareCancel");

    }

    @Override
    public void onError(UiError error) {
        UIToast.show(this, "onWbShareFail");
    }
}
