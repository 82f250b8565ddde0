/*
 * attachActivity must be called before showPickerDialog: it sets the lateinit activity, which
 * throws if read earlier, and creates mediaStoreCompat. It returns this, so both calls can chain.
 * The dialog then sends the camera choice to MediaStoreCompat and the album choice to Matisse, and
 * each reports back through the activity's result callback.
 */
package com.zendemex.health.ui.applyconsult.camera

import android.app.Activity
import android.content.pm.ActivityInfo
import com.zendemex.base.view.dialog.AlertText
import com.zendemex.base.view.dialog.UIAlertController
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.MediaStoreCompat

/**
 * Lets the user take a photo (result 24, the file at mediaStoreCompat.currentPhotoPath) or pick one
 * from the album (result 23, read with Matisse.obtainPathResult) for the activity it is attached to.
 */
class ChangeUserPhotoViewUtil {
    private lateinit var activity: Activity
    var mediaStoreCompat: MediaStoreCompat? = null

    fun attachActivity(activity: Activity): ChangeUserPhotoViewUtil {
        this.activity = activity
        mediaStoreCompat = MediaStoreCompat(activity).apply {
            // false keeps the photo out of public storage; the authority packageName +
            // ".file.provider" must match a FileProvider the app declares, or capture fails.
            setCaptureStrategy(CaptureStrategy(false, activity.packageName + ".file.provider"))
        }
        return this
    }

    fun showPickerDialog() {
        UIAlertController.Builder(activity)
            .addAction(AlertText("取消"))
            .addActions(arrayOf(AlertText("拍一张"), AlertText("从相册选择")))
            .setOnItemClickListener { _, i ->
                if (i == 0) {
                    mediaStoreCompat?.dispatchCaptureIntent(activity, 24)
                } else if (i == 1) {
                    // Only one JPEG or PNG image can be picked, with the picker held in portrait.
                    Matisse.from(activity)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .showSingleMediaType(true)
                        .countable(false)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .forResult(23)
                }
            }
            .create().show()
    }
}
