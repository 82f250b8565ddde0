/*
 * Camera screen that shows a live preview, takes a photo and uploads the saved file. initView
 * builds a CameraUtil from the display rotation and the texture view, and registers this activity
 * as its listener. CameraUtil hands a file path back through cameraPath, which stops the preview
 * and starts the upload. The preview starts in onResume and stops in onPause, and the camera is
 * released in onDestroy, so all of these rely on mCameraUtil having been set.
 */
package com.zendemex.health.ui.newconsult.camera

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.internal.InternalUploadTask
import com.ixrorel.basic.http.internal.ResultSubscribe
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.zendemex.base.BaseActivity
import com.zendemex.health.R
import com.zendemex.health.widget.AutoFitTextureView
import lib.shared.base.util.LogUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.File

class TakePhotoIdCardActivity : BaseActivity(),
        CameraUtil.CameraBackListener {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TakePhotoIdCardActivity::class.java))
        }
    }

    /**
     * Set only in initView; clicks and lifecycle callbacks dereference it without a check.
     */
    private lateinit var mCameraUtil: CameraUtil


    override fun initLayout(): Int {
        return R.layout.activity_takephoto_idcard
    }

    override fun initView() {
        // The current display rotation goes to CameraUtil together with the texture view that
        // hosts the preview.
        val rotation = windowManager.defaultDisplay.rotation
        val findViewById = findViewById<AutoFitTextureView>(R.id.texture)
        mCameraUtil = CameraUtil(this, rotation, findViewById)
        mCameraUtil.setCameraBackListener(this)
    }

    override fun onRequestData() {
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.btv_mack -> mCameraUtil.tackPic()
            R.id.btn_save -> savePhotos()
            // Retake: restarts the preview that tackPic stopped and hides the ll_mack_hit layout
            // again.
            R.id.btn_rect -> {
                mCameraUtil.startPreview()
                val llMackHit = findViewById<LinearLayout>(R.id.ll_mack_hit)
                llMackHit.visibility = View.GONE
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCameraUtil.release()
    }

    /**
     * The preview stops before the base pause and restarts after the base resume in onResume.
     */
    override fun onPause() {
        mCameraUtil.stopPreview()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mCameraUtil.startPreview()

    }

    override fun cameraPath(path: String?) {
        tackPic(path)//1.上传图片

    }

    private fun savePhotos() {
        finish()
    }


    /**
     * Stops the preview, then uploads the file unless the path is an empty string. The result
     * reaches UploadCallback on the main thread, and stream errors go to ErrorConsumer.
     */
    private fun tackPic(path: String?) {
        LogUtil.e("somao--", "img  $path")
        mCameraUtil.stopPreview()
        if (!path.equals("")) { //如果拍摄了照片  把照片上传
            val internalUploadTask = InternalUploadTask("40001", File(path))

            // The subscription is kept in the activity's disposables container.
            disposables.add(
                    HttpTool.just(internalUploadTask)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ResultSubscribe(UploadCallback()), ErrorConsumer)
            )
        }
    }

}
