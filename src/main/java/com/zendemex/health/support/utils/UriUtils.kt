package com.zendemex.health.support.utils

import android.net.Uri
import android.provider.MediaStore
import app.util2.AppContext

/**
 * The file path behind a Uri: a file Uri's own path, or the media store's path of a content Uri.
 */
object UriUtils {

    @JvmStatic
    fun getRealPath(uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        val resolver = AppContext.getContext()?.contentResolver ?: return null
        resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) {
                val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0) return it.getString(index)
            }
        }
        return null
    }
}
