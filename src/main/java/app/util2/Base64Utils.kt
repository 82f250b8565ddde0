/*
 * Converts text to and from Base64, always going through UTF-8 bytes on both sides.
 */
package app.util2

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

/***
 * @desc:    android.util.Base64的使用， 以及Base64的特性；
 */
object Base64Utils {

    /**
     * 解码
     * string转byte[]，byte[]转string再解码，转码要用UTF-8不然结果不一致
     */

    fun decodeBase64(str: String): String {

        return try {
            // Malformed Base64 throws IllegalArgumentException, which the catch below does not
            // handle.
            val bytes = Base64.decode(
                str.toByteArray(charset("UTF-8")),
                Base64.DEFAULT
            )
            String(bytes)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 编码
     */

    fun encodeBase64(str: String): String {

        return try {
            val bytes = str.toByteArray(charset("UTF-8"))
            // DEFAULT inserts a line break every 76 output characters and ends with a newline, so
            // the result is not a single line.
            Base64.encodeToString(bytes, Base64.DEFAULT)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }

}
