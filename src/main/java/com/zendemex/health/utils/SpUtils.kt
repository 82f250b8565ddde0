package com.zendemex.health.utils

import android.content.Context

/**
 * Small values kept across runs in the app's own preferences file, typed by the value put or by the
 * default asked with.
 */
object SpUtils {
    private const val FILE_NAME = "share_data"

    @JvmStatic
    fun put(context: Context?, key: String, value: Any?) {
        val editor = context?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)?.edit() ?: return
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /** The value kept under [key], of the same type as [default]; [default] when none is kept. */
    @JvmStatic
    fun get(context: Context?, key: String, default: Any?): Any? {
        val sp = context?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE) ?: return default
        if (!sp.contains(key)) return default
        return when (default) {
            is Boolean -> sp.getBoolean(key, default)
            is Int -> sp.getInt(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> sp.getString(key, default?.toString())
        }
    }
}
