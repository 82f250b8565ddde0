// Stand-in for the Aliyun player demo module's FileUtils (not served): the app's cache folder and a recursive delete.
package com.aliyun.player.alivcplayerexpand.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** The app's own external files folder (internal files folder when there is no external storage). */
    public static String getDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Deletes the file or the folder with everything in it; true when nothing is left. */
    public static boolean deleteDirectory(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
