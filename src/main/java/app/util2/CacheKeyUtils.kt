/*
 * Derives cache keys from arbitrary strings: Md5Util.md5Short16 of the key, or the key's decimal
 * hashCode when that call throws.
 */
package app.util2

import app.health.util.Md5Util

object CacheKeyUtils {
    fun createKey(key: String): String {
        return try {
            Md5Util.md5Short16(key)
        } catch (e: Throwable) {
            // md5计算失败时退回到hashCode
            key.hashCode().toString()
        }
    }

    /**
     * 先转成hex
     */
    private fun bytesToHex(bytes: ByteArray): String {
        val sb = StringBuilder()
        for (byte in bytes) {
            // Masking with 0xFF maps signed bytes to 0..255, and a single digit gets a leading
            // zero, so -1 becomes "ff" and 10 becomes "0a".
            val temp = Integer.toHexString(byte.toInt() and 0xFF)
            if (temp.length == 1) {
                sb.append('0')
            }
            sb.append(temp)
        }
        return sb.toString()
    }
}
