package app.shared.core.support.context

import android.app.Application
import android.content.Context
import app.util2.AppContext

/**
 * The running application for the screens that look it up; see AppContext.
 */
object AppHolder {

    val application: Application?
        @JvmName("applicationValue") get() = AppContext.ApplicationHolder.application

    @JvmStatic
    fun application(): Application? = application

    @JvmStatic
    fun getApplication(): Application? = application

    @JvmStatic
    fun appContext(): Context? = application

    @JvmStatic
    fun getContext(): Context? = application

    @JvmStatic
    fun currentContext(): Context? = application
}
