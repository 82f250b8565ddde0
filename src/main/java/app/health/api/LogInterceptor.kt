/*
 * Writes each OkHttp logging line to the debug log under the HealthRequest tag, after a "message:"
 * line.
 */
package app.health.api

import com.ixrorel.basic.log.Log
import okhttp3.logging.HttpLoggingInterceptor

class LogInterceptor : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Log.d("HealthRequest", "message:\n$message")
    }
}
