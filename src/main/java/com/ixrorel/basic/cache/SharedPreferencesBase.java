/*
 * Wraps a nullable `SharedPreferences` store. Until `init` runs, every read returns its default
 * and every write or remove does nothing. Writes use `apply`, so the new value is visible at once
 * in memory and written to disk later.
 */
package com.ixrorel.basic.cache;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SharedPreferencesBase {

    @Nullable
    public SharedPreferences sp;

    /**
     * 是否存在
     *
     * @param key 键
     */
    public boolean contains(@NonNull String key) {
        return sp != null && sp.contains(key);
    }

    /**
     * Each typed getter reads with the matching `SharedPreferences` method. A key stored under a
     * different type makes that method throw `ClassCastException`.
     */
    public String getValue(@NonNull String key, @NonNull String defaultValue) {
        return sp != null ? sp.getString(key, defaultValue) : defaultValue;
    }

    /**
     * 初始化SharedPreferences
     *
     * @param context 上下文
     * @param name    名称
     */
    public synchronized void init(@NonNull Context context, @NonNull String name) {
        // Only the first `init` opens a file, so a later call with another name keeps the original
        // store.
        if (sp == null) {
            sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    /**
     * 删除
     */
    public void remove(@NonNull String key) {
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }

    /**
     * 删除所有
     */
    public void removeAll() {
        if (sp != null) {
            // `clear` removes every key in this one file only.
            sp.edit().clear().apply();
        }
    }

    /**
     * 获取值
     */
    public long getValue(@NonNull String key, long defaultValue) {
        return sp != null ? sp.getLong(key, defaultValue) : defaultValue;
    }

    public int getValue(@NonNull String key, int defaultValue) {
        return sp != null ? sp.getInt(key, defaultValue) : defaultValue;
    }

    public boolean getValue(@NonNull String key, boolean defaultValue) {
        return sp != null ? sp.getBoolean(key, defaultValue) : defaultValue;
    }

    public void setValue(@NonNull String key, String value) {
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    /**
     * 保存值
     */
    public void setValue(@NonNull String key, long value) {
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public void setValue(@NonNull String key, int value) {
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public void setValue(@NonNull String key, boolean value) {
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

}
