package com.zendemex.health.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider
import java.io.File

/**
 * Takes a photo with the camera app into a new file of the cache folder and hands back its Uri,
 * or null when no photo was taken.
 */
class TakeCameraUri : ActivityResultContract<Any?, Uri?>() {

    private var output: Uri? = null

    override fun createIntent(context: Context, input: Any?): Intent {
        val file = File(context.cacheDir, "photo_${System.currentTimeMillis()}.jpg")
        output = Uri.fromFile(file)
        val shared = FileProvider.getUriForFile(context, context.packageName + ".file.provider", file)
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, shared)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        if (resultCode == Activity.RESULT_OK) intent?.data ?: output else null
}
