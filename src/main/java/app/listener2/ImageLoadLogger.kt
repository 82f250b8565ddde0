/*
 * Fresco controller listener that, while enabled is true, logs the final image's width and height
 * on success and the throwable on failure under the HealthFresco tag. The submit, intermediate and
 * release callbacks do nothing.
 */
package app.listener2

import android.graphics.drawable.Animatable
import com.ixrorel.basic.log.Log
import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.image.ImageInfo

/**
 * enabled defaults to false and is mutable, so logging can be switched on or off on a listener
 * that is already attached.
 */
class ImageLoadLogger(var enabled: Boolean = false) :
    ControllerListener<ImageInfo> {

    companion object {
        private const val label = "HealthFresco"
    }

    override fun onSubmit(id: String?, callerContext: Any?) {

    }

    override fun onFinalImageSet(
        id: String?,
        imageInfo: ImageInfo?,
        animatable: Animatable?
    ) {
        if (enabled) {
            Log.d(label, "加载成功 ----  ${imageInfo?.width} --- ${imageInfo?.height}")
        }
    }

    override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {

    }

    override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {

    }

    override fun onFailure(id: String?, throwable: Throwable?) {
        if (enabled) {
            Log.d(label, "加载失败 ----  $throwable")
        }
    }

    override fun onRelease(id: String?) {

    }
}
