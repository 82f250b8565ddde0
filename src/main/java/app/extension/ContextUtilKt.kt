/*
 * Tells whether a Context can still be used. Null gives false and the application context gives
 * true. On API 17 and up, a destroyed Activity gives false, and anything else gives true.
 */
package app.extension

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentActivity

fun isAlive(context: Context?): Boolean {
    if (context == null) {
        return false
    }
    if (context == context.applicationContext) {
        return true
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        if (context is FragmentActivity) {
            return !context.isDestroyed
        }
        if (context is Activity) {
            return !context.isDestroyed
        }
    }
    return true
}
