package com.ixrorel.basic.utils;

import android.content.Context;

import java.io.File;

/**
 * Files in the app's cache.
 */
public class FileUtil {

    /**
     * The file {@code name} in the folder {@code dir} of the app's external cache (the internal
     * cache when shared storage is unavailable); the folder is created when missing, the file is not.
     */
    public File getExternalCacheFile(Context context, String dir, String name) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File folder = new File(root, dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }
}
