package com.ixrorel.basic.http.dao;

import android.content.Context;

import java.io.File;

/**
 * The stored answers of cached requests (ReadCacheActuator / WriteCacheActuator): files under the
 * app's cache folder "http_cache".
 */
public final class RequestDatabase {

    private RequestDatabase() {
    }

    /** Deletes every stored answer. */
    public static void clear(Context context) {
        File[] files = new File(context.getCacheDir(), "http_cache").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
