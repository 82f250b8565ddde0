package app.util3

import android.app.Application
import android.content.Context
import app.util2.AppContext

/**
 * The running application for the utils that look it up; see AppContext.
 */
object AppContextHolder {

    @JvmStatic
    fun getApp(): Application? = AppContext.ApplicationHolder.application

    @JvmStatic
    fun getApplication(): Application? = AppContext.ApplicationHolder.application

    @JvmStatic
    fun getContext(): Context? = AppContext.ApplicationHolder.application
}
