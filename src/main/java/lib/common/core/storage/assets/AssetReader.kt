package lib.common.core.storage.assets

import app.util2.AppContext

/**
 * Reads a file of the app's assets as UTF-8 text.
 */
object AssetReader {

    @JvmStatic
    fun readAsset(fileName: String): String {
        val context = AppContext.getContext() ?: throw IllegalStateException("no application")
        return context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}
