package app.health.util

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * URL encoding of scheme parameters (UTF-8), e.g. a childScheme carried inside a login link.
 */
object UrlUtils {

    @JvmStatic
    fun getURLEncoderString(str: String?): String {
        return if (str.isNullOrEmpty()) "" else URLEncoder.encode(str, "UTF-8")
    }

    @JvmStatic
    fun decode(str: String?): String {
        return if (str.isNullOrEmpty()) "" else URLDecoder.decode(str, "UTF-8")
    }
}

/** A route carried as an encoded scheme parameter (childScheme), decoded to the route it names. */
fun String.toRouteUrl(): String = UrlUtils.decode(this)
