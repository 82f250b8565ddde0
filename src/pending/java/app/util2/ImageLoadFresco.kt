package app.util2

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.util3.AppContextHolder
import com.facebook.imagepipeline.request.ImageRequestBuilder
import f.h.e.j.a
import f.h.h.b.a.d_2
import f.h.l.h.b
import f.h.l.m.c_2

class ImageLoadFresco {
    companion object {
        fun getBitmap(url: String, block: (Bitmap) -> Unit) {
            // Without an application context the call returns silently and block is never invoked.
            val context = AppContextHolder.getApplication() ?: kotlin.run {
                return@getBitmap
            }
            getBitmap(url, context, block)
        }

        fun getBitmap(url: String, context: Context, block: (Bitmap) -> Unit) {
            val imageRequest = ImageRequestBuilder.b(Uri.parse(url)).c(true).a()
            d_2.b()
                .a(imageRequest, context)
                .a(object : b() {
                    override fun a(bitmap: Bitmap?) {
                        // A null bitmap is dropped, so block runs only when a bitmap arrives.
                        if (bitmap != null) {
                            // block receives a mutable ARGB_8888 copy, not the bitmap handed to
                            // this callback.
                            val bitmap1 = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                            block(bitmap1)
                        }
                    }

                    // Failures are ignored, so block is never called for them.
                    override fun onFailureImpl(dataSource: f.h.f.d_2<a<c_2>>) {

                    }
                }, f.h.e.c.a.a())
        }
    }
}
