/*
 * Shows one image full screen from a URL extra and, in edit mode, lets the user replace it. The
 * toolbar button checks camera and storage permissions and then opens the picker dialog. The
 * chosen or captured photo is cropped square, the crop is uploaded, and the returned link is
 * displayed and handed back to the caller as the activity result. Control moves through
 * onActivityResult in stages: pick or capture, then crop, then upload. The MediaPicker is shared
 * by the picker dialog and the capture-result branch.
 */
package com.zendemex.health.ui.me

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalUploadTask
import com.ixrorel.basic.http.internal.ResultSubscribe
import com.ixrorel.basic.http.oss.OssBean
import com.ixrorel.basic.view.UIToast
import com.yalantis.ucrop.UCrop
import app.health.util.HealthLog
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import app.camera.MediaPicker
import com.zhihu.matisse.Matisse
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_bigpic.*
import java.io.File

class BigPicActivity : IActivity() {
    /**
     * Created on the first tap of iv_more and reused after that; the capture-result branch reads
     * the photo URI from it.
     */
    private var photoViewUtil: MediaPicker? = null

    override fun initPresenter() {
        val imageUrl = intent.getStringExtra("url")
        val isEdit = intent.getBooleanExtra("isEdit", false)
        // Editing controls appear only when the caller passes isEdit as true; a missing extra
        // defaults to view-only.
        if (isEdit) {
            toolbar.visibility = View.VISIBLE
        } else {
            toolbar.visibility = View.GONE
        }
        iv_more.setOnClickListener {
            if (photoViewUtil == null) {
                photoViewUtil = MediaPicker().attachActivity(this)
            }
            // On API 23 and up both permissions must already be granted; if either is missing,
            // both are requested under code 5 and the dialog opens later from
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            ) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), 5)
            } else {
                showPhotoSelector()
            }
        }
        // A null or empty url leaves the view without an image.
        if (!imageUrl.isNullOrEmpty()) {
            image_view.setImageUrl(imageUrl)
        }
        // The whole image acts as the close control.
        image_view.setOnClickListener { finish() }
    }

    private fun showPhotoSelector() {
        photoViewUtil?.showPickerDialog()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            (requestCode == 23 && resultCode == Activity.RESULT_OK) -> {// Matisse
                // Only the first selected URI is cropped; any further selections are dropped.
                val listUri = Matisse.obtainResult(data)
                if (listUri != null && listUri.size > 0) {
                    val cacheDir = mActivity.externalCacheDir
                    // Named by the current time in milliseconds, so each crop writes a new file in
                    // the external cache.
                    val file = File(cacheDir, System.currentTimeMillis().toString() + ".jpg")
                    // Forces a 1:1 crop; UCrop reports back under REQUEST_CROP, which is handled
                    // below.
                    UCrop.of(listUri[0], Uri.fromFile(file)).withAspectRatio(1f, 1f).start(mActivity)
                }
            }
            (requestCode == 24 && resultCode == Activity.RESULT_OK) -> {// 调相机
                // The photo taken by the camera was written to a URI held by MediaPicker's
                // mediaStoreCompat, and that URI becomes the crop source.
                val imageUri =  photoViewUtil?.mediaStoreCompat?.currentPhotoUri
                val cacheDir = mActivity.externalCacheDir
                val file = File(cacheDir, System.currentTimeMillis().toString() + ".jpg")
                UCrop.of(imageUri!!, Uri.fromFile(file)).withAspectRatio(1f, 1f).start(mActivity)
            }
            (requestCode == UCrop.REQUEST_CROP) -> {
                if (data != null) {
                    // 裁剪成功
                    val resultUri = UCrop.getOutput(data)
                    if (resultUri == null || resultUri.path.isNullOrEmpty()) {
                        UIToast.show(this, "请重新选择照片")
                    } else {
                        uploadFile(resultUri.path)
                    }
                } else {
                    UIToast.show(this, "请重新选择照片")
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_bigpic

    override fun onRequestData() {}

    override fun onDestroy() {
        super.onDestroy()
        // Lets the image view free its resources when the screen goes away.
        image_view.release();
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 5) {
            // Both permissions are requested together, so exactly two results are expected and
            // both must be granted; an empty array also shows the prompt.
            if (grantResults.size == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    showPhotoSelector()
                } else {
                    UIToast.show(this, "请授权")
                }
            } else {
                UIToast.show(this, "请授权")
            }
        }
    }

    private fun uploadFile(filePath: String?) {
        // The loading dialog stays up until one of three outcomes closes it: success, a server
        // failure (logged only), or a thrown error (toast).
        showLoadingDialog()
        disposables.add(
            HttpTool.just(
                null, InternalUploadTask("40000", File(filePath)),
                null
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultSubscribe(object : Response<OssBean> {
                    override fun onSuccess(data: OssBean) {
                        // Adds linkUrl to this activity's own launch intent, so the caller
                        // receives the original url and isEdit extras as well; the screen stays
                        // open after the result is set.
                        val intent = intent.putExtra("linkUrl", data.linkUrl)
                        if (!data.linkUrl.isNullOrEmpty()) {
                            image_view.setImageUrl(data.linkUrl)
                        }
                        dismissDialog()
                        setResult(RESULT_LINK_UPDATED, intent)
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        dismissDialog()
                        HealthLog.error("upLoadImage--", "error $msg")
                    }
                }), Consumer<Throwable> {
                    dismissDialog()
                    UIToast.show(this, "上传失败")
                    it.printStackTrace()
                }))
    }


    companion object LAUNCHER {
        const val REQUEST_BIG_PIC = 0x01
        /**
         * Evaluates to 2, the result code that callers check for a new link.
         */
        const val RESULT_LINK_UPDATED = REQUEST_BIG_PIC + 1
        const val REQUEST_PERMISSIONS = 5

        /**
         * Starts the screen for result under REQUEST_BIG_PIC (1); after a successful upload the
         * caller gets RESULT_LINK_UPDATED with linkUrl.
         */
        fun start2(mActivity: Activity, url: String, isEdit: Boolean) {
            val intent = Intent(mActivity, BigPicActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("isEdit", isEdit)
            mActivity.startActivityForResult(intent, REQUEST_BIG_PIC)
        }
    }
}
