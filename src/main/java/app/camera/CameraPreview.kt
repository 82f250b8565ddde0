package app.camera

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.TextureView
import java.io.File
import java.io.FileOutputStream

/**
 * Stand-in for the device camera (no camera can be had on the JVM host): a plain frame. The
 * preview calls only mark the preview running or paused; takePicture saves what the texture view
 * shows (a plain grey frame when it shows nothing) as a JPEG in the cache folder and hands its
 * path to the PathCallback.
 */
class CameraPreview(private val activity: Activity, private val rotation: Int, private val textureView: TextureView) {

    interface PathCallback {
        fun onPathSaved(path: String?)
    }

    private var pathCallback: PathCallback? = null

    var previewing = true
        private set

    fun setPathCallback(callback: PathCallback?) {
        pathCallback = callback
    }

    fun takePicture() {
        if (!previewing) return
        val width = if (textureView.width > 0) textureView.width else 640
        val height = if (textureView.height > 0) textureView.height else 400
        val frame = textureView.getBitmap(width, height) ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            .apply { eraseColor(Color.GRAY) }
        val file = File(activity.cacheDir, "camera_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        pathCallback?.onPathSaved(file.absolutePath)
    }

    fun pausePreview() {
        previewing = false
    }

    fun resumePreview() {
        previewing = true
    }

    fun releaseCamera() {
        previewing = false
        pathCallback = null
    }
}
