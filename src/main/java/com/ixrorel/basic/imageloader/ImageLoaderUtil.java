/*
 * Wraps the Fresco image pipeline, so Fresco must already be initialized. loadImage fetches a
 * decoded image, resized if a size is given. It then delivers a bitmap to the listener through
 * onSuccess, or calls onFailure. The listener is held only through a SoftReference, so if it has
 * been collected, no callback is made. Callbacks run on whichever thread the pipeline completes
 * on, because the subscriber uses CallerThreadExecutor. The cacheToDisk methods only prefetch into
 * Fresco's disk cache. cacheToDiskDelay does the same after a delay through RxJava.
 */
package com.ixrorel.basic.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

public class ImageLoaderUtil {

    /**
     * 加载图片
     *
     * @param imageUri           远端图片地址
     * @param imageLoadingListener 回调
     */
    public void loadImage(Uri imageUri, ImageSize imageSize, ImageLoadingListener imageLoadingListener) {
        // 未设置加载结果监听器时，不执行加载
        if (imageLoadingListener == null)
            return;
        // 无效的远端图片地址时，返回加载失败结果
        if (imageUri == null) {
            // A null Uri fails at once, on the caller's thread, before any request is made.
            imageLoadingListener.onFailure();
            return;
        }

        // 创建回调对象，使用软引用方式，防止内存泄漏
        SoftReference<ImageLoadingListener> softReference = new SoftReference<>(imageLoadingListener);

        // 创建图片请求对象
        ImageRequestBuilder requestBuilder = ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .setProgressiveRenderingEnabled(false);
        // 设置加载的图片尺寸
        if (imageSize != null) {
            // ResizeOptions lets Fresco decode the image at a reduced size instead of full
            // resolution.
            requestBuilder.setResizeOptions(
                    new ResizeOptions(imageSize.getWidth(), imageSize.getHeight())
            );
        }
        ImageRequest imageRequest = requestBuilder.build();
        // 执行加载
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
                .getImagePipeline()
                .fetchDecodedImage(imageRequest, (Object) null);

        // 设置回调
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Closing the source releases its resources before the listener is notified.
                dataSource.close();
                // 如果回调对象为空，停止
                ImageLoadingListener listener = softReference.get();
                if (listener == null)
                    return;
                // 执行失败回调
                listener.onFailure();
            }

            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // 数据源状态不满足时按失败处理
                if (!dataSource.isFinished()) {
                    dataSource.close();
                    ImageLoadingListener listener = softReference.get();
                    if (listener == null)
                        return;
                    listener.onFailure();
                    return;
                }
                // 取出加载结果，为空时按失败处理
                CloseableReference reference = dataSource.getResult();
                if (reference == null) {
                    dataSource.close();
                    ImageLoadingListener listener = softReference.get();
                    if (listener == null)
                        return;
                    listener.onFailure();
                    return;
                }
                Bitmap underlyingBitmap;
                try {
                    // 从加载结果里获取图片位图对象
                    if (reference.get() instanceof CloseableStaticBitmap) {
                        underlyingBitmap = ((CloseableStaticBitmap) reference.get()).getUnderlyingBitmap();
                    } else {
                        underlyingBitmap = null;
                    }
                    // 如果图片位图为空或已回收
                    if (underlyingBitmap == null || underlyingBitmap.isRecycled()) {
                        ImageLoadingListener listener = softReference.get();
                        if (listener != null)
                            listener.onFailure();
                        return;
                    }
                    // 执行成功回调，这里返回的是复制的bitmap，防止bitmap被回收
                    ImageLoadingListener listener = softReference.get();
                    if (listener == null)
                        return;
                    // The bitmap goes through Bitmap.createBitmap before the finally block closes
                    // the pipeline's reference. It is wrapped in a SoftReference, so the
                    // listener's hold on it can be cleared under memory pressure.
                    listener.onSuccess(new SoftReference<>(Bitmap.createBitmap(underlyingBitmap)));
                } catch (Throwable throwable) {
                    // Any Throwable, including one thrown by the listener's own onSuccess, ends in
                    // onFailure. So a listener that throws gets both callbacks.
                    throwable.printStackTrace();
                    ImageLoadingListener listener = softReference.get();
                    if (listener != null)
                        listener.onFailure();
                } finally {
                    // The finally block also runs after the early returns above, so the reference
                    // and the source are closed on every path through this try.
                    CloseableReference.closeSafely(reference);
                    dataSource.close();
                }
            }

        }, CallerThreadExecutor.getInstance());
    }

    /**
     * 加载图片
     *
     * @param imageUrl           远端图片地址
     * @param imageLoadingListener 回调
     */
    public void loadImage(String imageUrl, ImageSize imageSize, ImageLoadingListener imageLoadingListener) {
        // 未设置加载结果监听器时，不执行加载
        if (imageLoadingListener == null)
            return;
        // 无效的远端图片地址时，返回加载失败结果
        if (TextUtils.isEmpty(imageUrl)) {
            // Null and empty strings fail synchronously. Uri.parse does not validate the text, so
            // malformed URLs fail later, in the pipeline.
            imageLoadingListener.onFailure();
            return;
        }
        loadImage(Uri.parse(imageUrl), imageSize, imageLoadingListener);
    }

    /**
     * 缓存到本地
     *
     * @param imageUri 远端图片地址
     */
    public void cacheToDisk(Uri imageUri) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(imageUri)
                .setProgressiveRenderingEnabled(false)
                .build();
        // Fire-and-forget: the returned DataSource is discarded, so neither completion nor failure
        // is reported.
        Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, null);
    }

    /**
     * 缓存到本地
     *
     * @param imageUrl 远端图片地址
     */
    public void cacheToDisk(String imageUrl) {
        // 无法缓存远端为空的地址
        if (imageUrl == null)
            return;
        // Only null is ignored. An empty string, unlike in loadImage, is still parsed and
        // prefetched.
        cacheToDisk(Uri.parse(imageUrl));
    }

    /**
     * 缓存到本地 支持延时缓存
     *
     * @param imageUrl    远端图片地址
     * @param delayMillis 延迟毫秒数
     */
    public Disposable cacheToDiskDelay(Uri imageUrl, long delayMillis) {
        // Observable.delay waits on RxJava's computation scheduler, so cacheToDisk runs there.
        // Disposing the returned Disposable before the delay ends cancels the prefetch. Errors are
        // only printed.
        return Observable
                .just(imageUrl)
                .delay(delayMillis, TimeUnit.MILLISECONDS)
                .subscribe((Consumer<Uri>) this::cacheToDisk, (Consumer<Throwable>) Throwable::printStackTrace);
    }

}
