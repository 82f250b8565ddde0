/*
 * Resizes a SimpleDraweeView after Fresco delivers its final image. The width becomes the screen
 * width minus the margin on both sides, and the height keeps the image's aspect ratio. Load
 * failures are logged, and the other callbacks do nothing.
 */
package app.util2

import android.content.Context
import android.graphics.drawable.Animatable
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.utils.DeviceUtil
import com.ixrorel.basic.utils.UIUtils
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

class ResizeImageListener(
    private val imageView: SimpleDraweeView,
    private val context: Context,
    private val margin: Int
) : ControllerListener<ImageInfo> {
    override fun onSubmit(id: String?, callerContext: Any?) {}

    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        // Without image info there are no dimensions, so the layout is left untouched.
        if (imageInfo == null) {
            return
        }
        val layoutParams = imageView.layoutParams
        // 宽度为屏幕宽度减去两侧边距,高度按图片比例计算
        val width =
            DeviceUtil.getScreenSize(context).widthPixels - UIUtils.dp2px(context, margin * 2)
        // For example, a 1080 px screen, a 12 dp margin at density 3 (72 px total) and an 800x600
        // image give a width of 1008 and a height of 1008 × 600 / 800 = 756. The value is
        // truncated toward zero.
        val height = (width.toFloat() * imageInfo.height / imageInfo.width).toInt()
        layoutParams.width = width
        layoutParams.height = height
        // Assigning the layout params back makes the view request a new layout with the changed
        // size.
        imageView.layoutParams = layoutParams
    }

    override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
    }


    override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
    }

    override fun onFailure(id: String?, throwable: Throwable?) {
        Log.d("mylog", "图片加载失败---$throwable")
    }

    override fun onRelease(id: String?) {
    }
}
