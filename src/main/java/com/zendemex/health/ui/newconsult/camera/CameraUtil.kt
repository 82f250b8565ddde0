package com.zendemex.health.ui.newconsult.camera

import android.app.Activity
import app.camera.CameraPreview
import com.zendemex.health.widget.AutoFitTextureView

/**
 * The camera of the photo screen, over the camera stand-in frame (app.camera.CameraPreview):
 * tackPic saves the frame and hands its path to the CameraBackListener.
 */
class CameraUtil(activity: Activity, rotation: Int, textureView: AutoFitTextureView) : CameraPreview.PathCallback {

    interface CameraBackListener {
        fun cameraPath(path: String?)
    }

    private val preview = CameraPreview(activity, rotation, textureView)
    private var listener: CameraBackListener? = null

    init {
        preview.setPathCallback(this)
    }

    fun setCameraBackListener(listener: CameraBackListener?) {
        this.listener = listener
    }

    fun tackPic() {
        preview.takePicture()
    }

    fun startPreview() {
        preview.resumePreview()
    }

    fun stopPreview() {
        preview.pausePreview()
    }

    fun release() {
        preview.releaseCamera()
        listener = null
    }

    override fun onPathSaved(path: String?) {
        listener?.cameraPath(path)
    }
}
