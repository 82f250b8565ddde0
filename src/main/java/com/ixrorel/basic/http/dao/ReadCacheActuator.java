/*
 * Turns a request into a CACHE result read from disk. cacheFile names the file and read loads it
 * as UTF-8. apply passes the text to the task's onResponse and takes the bean that call leaves in
 * responseBean. WriteCacheActuator and CheckCacheActuator use the same cacheFile and read, so all
 * three agree on the file paths.
 */
package com.ixrorel.basic.http.dao;

import android.content.Context;

import com.ixrorel.basic.http.Request;
import com.ixrorel.basic.http.Result;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.utils.MD5;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.rxjava3.functions.Function;

/**
 * 读取缓存
 * The cache holds the JSON of a task's parsed response under its cacheKey(); the task parses it
 * again through its own onResponse. A missing or unreadable entry gives a result with null data.
 */
public class ReadCacheActuator<M> implements Function<Request<M>, Result<M>> {

    public final Context context;

    public ReadCacheActuator(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 缓存文件，key 为空时为 null
     */
    public static File cacheFile(Context context, String key) {
        // A null or empty key means the request has no cache entry. Callers must handle the null
        // file.
        if (key == null || key.isEmpty()) {
            return null;
        }
        // Hashing the key gives a fixed name of 32 hex characters that is safe to use as a
        // filename, whatever characters the key holds.
        return new File(new File(context.getCacheDir(), "http_cache"), MD5.encode(key));
    }

    public static String read(Context context, String key) {
        File file = cacheFile(context, key);
        // isFile is false both for a missing file and for a directory.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w("ReadCacheActuator", e);
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Result<M> apply(Request<M> request) {
        M data = null;
        String json = read(context, request.cacheKey());
        // Only an InternalTask can parse the text. Any other Request gets a result with null data.
        if (json != null && request instanceof InternalTask) {
            InternalTask<?> task = (InternalTask<?>) request;
            try {
                // Cleared first so that a bean left by an earlier call is not taken as the result
                // of this parse.
                task.responseBean = null;
                task.onResponse(json, false);
                data = (M) task.responseBean;
            } catch (Exception e) {
                Log.w("ReadCacheActuator", e);
            } finally {
                // The network request that may follow starts from a clean task.
                task.responseBean = null;
            }
        }
        // data is null when there was no entry, when the task could not parse it, or when parsing
        // threw. Consumers must handle that case.
        return new CacheResult<>(request.cacheKey(), data);
    }

    public static class CacheResult<M> implements Result<M> {
        public final String key;
        public final M data;

        public CacheResult(String key, M data) {
            this.key = key;
            this.data = data;
        }

        @Override
        public M data() {
            return data;
        }

        @Override
        public String key() {
            return key;
        }

        @Override
        public int type() {
            // CACHE marks this result as coming from the stored file.
            return Type.CACHE;
        }
    }
}
