package com.ixrorel.basic.imageloader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * Result of ImageLoaderUtil.loadImage: a copy of the loaded bitmap, or a failure.
 */
public interface ImageLoadingListener {

    void onSuccess(SoftReference<Bitmap> bitmapSoftReference);

    void onFailure();
}
