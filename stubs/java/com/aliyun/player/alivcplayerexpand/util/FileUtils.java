// Stand-in for the Aliyun player demo module's FileUtils (not served): the app's cache folder, a recursive delete and saving a picture as JPEG.
package com.aliyun.player.alivcplayerexpand.util;

import android.content.Context;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

    /** Saves the picture as JPEG in the app's pictures folder; its path, or null when it can't be written. */
    public static String saveBitmap(Bitmap bitmap, String fileName, Context context) {
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File file = new File(dir, fileName + ".jpg");
        return write(bitmap, file) ? file.getAbsolutePath() : null;
    }

    /** Saves the picture as fileName.jpg in the app's cache folder; the folder's path (ending with a separator), or null. */
    public static String saveBitmapToAppCache(Bitmap bitmap, String fileName) {
        Context context = application();
        if (context == null) {
            return null;
        }
        File dir = context.getCacheDir();
        return write(bitmap, new File(dir, fileName + ".jpg")) ? dir.getAbsolutePath() + File.separator : null;
    }

    private static boolean write(Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The running application, as the Aliyun helper finds it without being handed a context. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
