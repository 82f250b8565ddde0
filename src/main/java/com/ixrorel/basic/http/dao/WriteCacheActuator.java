/*
 * RxJava map step run on each result. It writes the data's JSON to the file that
 * ReadCacheActuator.cacheFile names, so later reads and CheckCacheActuator find it. Write failures
 * are only logged, and the result is always returned as it came in.
 */
package com.ixrorel.basic.http.dao;

import android.content.Context;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.Result;
import com.ixrorel.basic.log.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.reactivex.rxjava3.functions.Function;

/**
 * 写入缓存
 * Stores a successful (result 1) response under its key and passes the result on unchanged.
 * Without rewriteCache an existing entry is kept.
 */
public class WriteCacheActuator<M> implements Function<Result<M>, Result<M>> {

    public final Context context;
    public final boolean rewriteCache;

    public WriteCacheActuator(Context context) {
        // By default an existing entry is overwritten.
        this(context, true);
    }

    public WriteCacheActuator(Context context, boolean rewriteCache) {
        this.context = context.getApplicationContext();
        this.rewriteCache = rewriteCache;
    }

    @Override
    public Result<M> apply(Result<M> result) {
        File file = ReadCacheActuator.cacheFile(context, result.key());
        // Nothing is written when there is no key, when data is not a ResponseBean (a null-data
        // result included), or when result is not 1. It is also skipped when rewriteCache is false
        // and the file exists, which keeps the old expireTime.
        if (file == null || !(result.data() instanceof ResponseBean)
                || ((ResponseBean<?>) result.data()).getResult() != 1
                || (!rewriteCache && file.isFile())) {
            return result;
        }
        try {
            File parent = file.getParentFile();
            // Creates the http_cache folder on the first write.
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            // Files.write replaces any earlier content of the file.
            Files.write(file.toPath(), GsonUtil.createGson().toJson(result.data()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w("WriteCacheActuator", e);
        }
        return result;
    }
}
