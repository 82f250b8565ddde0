/*
 * Loads an image from a URL through the Fresco image pipeline and passes a decoded bitmap to a
 * callback. getBitmap builds a progressive request, fetches the decoded image and subscribes a
 * bitmap subscriber. That subscriber runs on whichever thread delivers the result.
 */
package com.zendemex.health.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder

class ImageLoadFresco {

    companion object {
        fun getBitmap(url : String, context: Context,block:(bitmap: Bitmap)->Unit) {
            val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build()

            val imagePipeline = Fresco.getImagePipeline()
            val dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, context)
            dataSource.subscribe(object : BaseBitmapDataSubscriber() {

                override fun onNewResultImpl(bitmap: Bitmap?) {
                    if (bitmap != null) {
                        // Copies into a mutable ARGB_8888 bitmap because the pipeline's bitmap may
                        // be released once this callback returns. The copy belongs to block.
                        val mutableCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                        block(mutableCopy)
                    }

                }

                // When loading fails, block is never called, so the caller receives no signal.
                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                    // 加载失败时不做处理
                }
            }, CallerThreadExecutor.getInstance())
        }
    }
}
