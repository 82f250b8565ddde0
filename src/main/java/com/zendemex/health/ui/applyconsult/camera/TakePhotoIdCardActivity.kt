/*
 * Shows a live camera preview for photographing one side of an ID card and returns the saved
 * photo's file path to the calling screen. start() launches it for a result with a "type" extra,
 * which picks the overlay image shown over the preview. Tapping btv_mack asks CameraPreview to
 * take a picture, and CameraPreview then calls onPathSaved with the stored file's path. The
 * lifecycle methods pause, resume and release the same preview object.
 */
package com.zendemex.health.ui.applyconsult.camera

import android.content.Intent
import android.view.View
import app.camera.CameraPreview
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import kotlinx.android.synthetic.main.activity_takephoto_idcard.*

class TakePhotoIdCardActivity : IActivity(), CameraPreview.PathCallback {
    private lateinit var mCameraUtil: CameraPreview
    // This default is kept when the intent has no "type" extra; only this exact value selects the
    // front overlay, and any other string selects the back one.
    private var mTempType = "身份证正面(头像)"
    override fun initLayout(): Int {
        return R.layout.activity_takephoto_idcard
    }

    override fun onRequestData() {
    }

    override fun initView() {
        intent.getStringExtra("type")?.also {
            mTempType = it
        }
        if (mTempType == "身份证正面(头像)") iv_body.setImageResource(R.drawable.icon_photo_body_header)
        else iv_body.setImageResource(R.drawable.icon_photo_body_back)
        mCameraUtil = CameraPreview(this, this.windowManager.defaultDisplay
                .rotation, texture)
        mCameraUtil.setPathCallback(this)
        // The retake and save buttons stay hidden, so a single capture goes straight to
        // onPathSaved.
        arrayOf(btn_rect, btn_save).forEach { it.visibility = View.GONE }
        btv_mack.setOnClickListener {
            mCameraUtil.takePicture()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mCameraUtil.releaseCamera()
    }

    // The preview is paused before super.onPause and resumed only after super.onResume.
    override fun onPause() {
        mCameraUtil.pausePreview()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mCameraUtil.resumePreview()
    }

    // A null or empty path still finishes the screen without calling setResult, so the caller gets
    // the default cancelled result.
    override fun onPathSaved(path: String?) {
        mCameraUtil.pausePreview()
        if (!path.isNullOrEmpty()) {
            // The launching intent is reused as the result data, so the caller also gets its
            // "type" extra back.
            intent.putExtra("path", path)
            setResult(RESULT_CODE,intent)
        }
        finish()
    }

    companion object {
        const val REQUEST_CODE = 0x31
        const val RESULT_CODE = 0x32
        fun start(context: IActivity, type: String) {
            val intent = Intent(context, TakePhotoIdCardActivity::class.java)
            intent.putExtra("type", type)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
