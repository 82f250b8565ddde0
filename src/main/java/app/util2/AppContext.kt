/*
 * Hands Kotlin and Java callers the running Application, or it as a Context, under several names.
 * Every accessor, here and in ApplicationHolder, asks BaseApplication.getInstace() afresh on each
 * call, so nothing is cached.
 */
package app.util2

import android.app.Application
import android.content.Context
import com.zendemex.base.BaseApplication

/**
 * The running application, as BaseApplication holds it once it is created; null before.
 */
object AppContext {

    val instance: AppContext get() = this

    val application: Application?
        @JvmName("applicationValue") get() = ApplicationHolder.application

    @JvmStatic
    fun getApp(): Application? = ApplicationHolder.application

    @JvmStatic
    fun getApplication(): Application? = ApplicationHolder.application

    @JvmStatic
    fun getContext(): Context? = ApplicationHolder.application

    object ApplicationHolder {

        val application: Application?
            @JvmName("applicationValue") get() = BaseApplication.getInstace()

        val instance: Application? get() = application

        @JvmStatic
        fun get(): Application? = application

        @JvmStatic
        fun getApplication(): Application? = application

        @JvmStatic
        fun getContext(): Context? = application
    }
}
