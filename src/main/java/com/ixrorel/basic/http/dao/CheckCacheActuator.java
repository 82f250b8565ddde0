/*
 * RxJava predicate placed before a network call, where true means "go to the network". It checks
 * the raw cached JSON keys rather than a typed bean.
 */
package com.ixrorel.basic.http.dao;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.Request;

import io.reactivex.rxjava3.functions.Predicate;

/**
 * 检查缓存
 * Lets the request through to the network unless its cache entry is a success (result 1) that has
 * not expired yet.
 */
public class CheckCacheActuator<M> implements Predicate<Request<M>> {

    public final Context context;

    public CheckCacheActuator(Context context) {
        // Keeps the application context so that an Activity passed in is not held.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean test(Request<M> request) {
        String json = ReadCacheActuator.read(context, request.cacheKey());
        if (json == null) {
            return true;
        }
        try {
            JsonObject bean = GsonUtil.createGson().fromJson(json, JsonObject.class);
            // Example: with result 1 and expireTime 1000 ms from now, valid is true and test
            // returns false. If expireTime is 0, or the key is missing, the entry counts as
            // expired.
            boolean valid = bean.has("result") && bean.get("result").getAsInt() == 1
                    && bean.has("expireTime")
                    && System.currentTimeMillis() <= bean.get("expireTime").getAsLong();
            return !valid;
        } catch (Exception e) {
            // Malformed JSON or a non-numeric field sends the request to the network.
            return true;
        }
    }
}
