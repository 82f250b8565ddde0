/*
 * Fetches an image by URL through the Fresco image pipeline and passes each decoded bitmap to a
 * callback. The context-free overload uses the application context, and if there is none it
 * returns without calling the callback. The other overload builds a progressive request and
 * subscribes on the caller's thread executor.
 */
package app.util2

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.util3.AppContextHolder
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage

class ImageLoadFresco {
    companion object {
        fun getBitmap(url: String, block: (Bitmap) -> Unit) {
            val context = AppContextHolder.getApplication() ?: kotlin.run {
                return@getBitmap
            }
            getBitmap(url, context, block)
        }

        fun getBitmap(url: String, context: Context, block: (Bitmap) -> Unit) {
            val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true).build()
            Fresco.getImagePipeline()
                .fetchDecodedImage(imageRequest, context)
                .subscribe(object : BaseBitmapDataSubscriber() {
                    // With progressive rendering this may run more than once per request, so block
                    // can receive several bitmaps.
                    override fun onNewResultImpl(bitmap: Bitmap?) {
                        if (bitmap != null) {
                            // The pipeline's bitmap is valid only inside this callback, so block
                            // gets a mutable ARGB_8888 copy.
                            val bitmap1 = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                            block(bitmap1)
                        }
                    }

                    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {

                    }
                }, CallerThreadExecutor.getInstance())
        }
    }
}
