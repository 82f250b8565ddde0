package com.ixrorel.basic.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for the share wrappers.
 */
public class BitmapUtil {

    /**
     * Compresses the bitmap (left as it is) into bytes, e.g. a share thumbnail.
     */
    public byte[] bitmap2Bytes(Bitmap.CompressFormat format, int quality, Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(format, quality, output);
        return output.toByteArray();
    }
}
