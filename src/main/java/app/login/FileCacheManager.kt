package app.login

import android.content.Context

/**
 * Remembers where a cached file was written, by key, so that a later start reuses the copy.
 */
class FileCacheManager(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("file_cache", Context.MODE_PRIVATE)

    fun get(key: String): String? = prefs.getString(key, null)

    fun put(key: String, path: String) {
        prefs.edit().putString(key, path).apply()
    }
}
