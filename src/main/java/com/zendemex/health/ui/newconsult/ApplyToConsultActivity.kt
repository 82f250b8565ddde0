/*
 * Screen whose submit image checks the camera and storage-read permissions before opening the
 * ID-card photo screen. On API 23 and above, a missing permission triggers a runtime request. The
 * answer returns through onRequestPermissionsResult, which opens the same photo screen only when
 * both permissions are granted and otherwise shows a toast. Below API 23 the check is skipped and
 * the photo screen opens at once.
 */
package com.zendemex.health.ui.newconsult

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.widget.AppCompatImageView
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseActivity
import com.zendemex.health.R
import com.zendemex.health.ui.newconsult.camera.TakePhotoIdCardActivity

/**
 * 申请认证
 */
class ApplyToConsultActivity : BaseActivity() {

    companion object {

        /**
         * Request code that ties the request made in initView to its result callback, which
         * ignores results carrying any other code.
         */
        const val REQUEST_PERMISSIONS_CODE = 0x05

        fun start(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    ApplyToConsultActivity::class.java
                )
            )
        }
    }

    override fun initLayout() = R.layout.activity_apply_consult

    override fun initView() {
        findViewById<AppCompatImageView>(R.id.iv_submit).setOnClickListener {
            // If either permission is missing, both are requested together, so the result holds
            // two entries in the order camera, then storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
                )
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    REQUEST_PERMISSIONS_CODE
                )
            } else {
                TakePhotoIdCardActivity.start(this@ApplyToConsultActivity)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // A cancelled request can return empty arrays, so any result count other than two is
            // treated as a refusal.
            if (grantResults.size != 2) {
                UIToast.show(this, "请授权")
                return
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                TakePhotoIdCardActivity.start(this@ApplyToConsultActivity)
            } else {
                UIToast.show(this, "请授权")
            }
        }
    }


    override fun onRequestData() {

    }
}
