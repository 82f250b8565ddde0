/*
 * Offers chat attachment actions, picking photos or videos and taking a camera picture, both
 * launched for a result on the hosting Activity, which receives them under PICK_REQUEST_CODE or
 * CAPTURE_REQUEST_CODE. Each action first checks camera and storage permissions. When any is
 * missing, it requests them under PERMISSION_REQUEST_CODE and returns without launching, so the
 * user has to tap again after granting. The context must be an Activity because both the capture
 * helper and the picker cast it.
 */
package com.zendemex.im.widget

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zendemex.health.R
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.MediaStoreCompat
import kotlinx.android.synthetic.main.widget_chat_more_layout.view.*
import java.io.File

class ChatMoreWidget(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    companion object {
        const val CAPTURE_REQUEST_CODE = 19
        const val PICK_REQUEST_CODE = 18
        const val PERMISSION_REQUEST_CODE = 17
    }

    private var mediaStoreCompat: MediaStoreCompat? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_chat_more_layout, this)
        rl_pic.setOnClickListener {
            addPhoto()
        }
        // The listener reads mediaStoreCompat, which is assigned below; this works because a click
        // can only arrive after init has finished.
        rl_camer.setOnClickListener {
            if (checkPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
            )
                mediaStoreCompat!!.dispatchCaptureIntent(context as Activity, CAPTURE_REQUEST_CODE)
        }
        mediaStoreCompat = MediaStoreCompat(context as Activity).apply {
            setCaptureStrategy(CaptureStrategy(false, context.packageName + ".file.provider"))
        }
    }

    /**
     * Only position 3 has any effect, hiding rl_4; every other value is ignored.
     */
    fun hideItem(position:Int){
        if (position == 3){
            rl_4.visibility = View.GONE
        }
    }

    /**
     * Path of the photo from the last capture dispatched by this view, so read it only after the
     * capture result arrives.
     */
    fun getCamerFile(): File {
        return File(mediaStoreCompat?.currentPhotoPath)
    }

    fun addPhoto() {
        if (!checkPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            return
        }
        var mimeList: Set<MimeType>? = null
        // Videos are offered only on API 23 and above, and older devices can pick only JPEG or
        // PNG. Up to 9 images or 1 video can be chosen. capture(true) also lets the picker take a
        // photo, which is why CAMERA is checked here too.
        mimeList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.MP4, MimeType.MPEG)
        } else {
            MimeType.of(MimeType.JPEG, MimeType.PNG)
        }
        Matisse.from(context as Activity)
                .choose(mimeList)
                .showSingleMediaType(true)
                .countable(true)
                .maxSelectablePerMediaType(9, 1)
                .captureStrategy(CaptureStrategy(false, context.getPackageName().toString() + ".file.provider")) // 拍照的图片路径
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .capture(true)
                .theme(com.zendemex.base.R.style.AppTheme)
                .forResult(PICK_REQUEST_CODE)
    }

    /**
     * Below API 23 permissions are granted at install, so this returns true. Otherwise it stops at
     * the first missing permission and requests the whole list in one call.
     */
    private fun checkPermission(vararg permissions: String?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var isGranted = true
            for (perm in permissions) {
                if (context.checkSelfPermission(perm!!) != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false
                    break
                }
            }
            if (!isGranted) {
                (context as Activity).requestPermissions(
                        permissions,
                        PERMISSION_REQUEST_CODE
                )
            }
            return isGranted
        } else {
            return true
        }
    }

}
