/*
 * Checks whether a package is installed by scanning PackageManager.getInstalledPackages(0) for an
 * exact name match. Without an application context, it answers false.
 */
package app.util3

import app.util3.AppContextHolder

@Suppress("unused")
object PackageUtils {

    fun isPackageInstalled(packageName: String):Boolean {
        val context = AppContextHolder.getApp() ?: return false

        val packageManager = context.packageManager
        val installedPackages = packageManager.getInstalledPackages(0)
        var pos = 0
        val len = installedPackages.size
        while (pos < len) {
            if (installedPackages[pos].packageName == packageName) {
                return true
            }
            pos++
        }
        return false
    }
}
