/*
 * Stand-in for Matisse's PhotoMetadataUtils (com.zhihu.android:matisse, not served): the file path
 * behind a picked item's Uri.
 */
package com.zhihu.matisse.internal.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class PhotoMetadataUtils {
    private PhotoMetadataUtils() {
    }

    /**
     * Throwing queries give null here; Matisse's own getPath closes the cursor but lets a
     * RuntimeException from the query reach the caller.
     */
    public static String getPath(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (resolver == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
