package com.zendemex.health.common.helper

/**
 * Phone numbers as the screens show and check them.
 */
object PhoneUtils {

    private val MOBILE = Regex("1\\d{10}")

    /** 138****1234 for an 11-digit number; any other text as it is. */
    @JvmStatic
    fun maskPhone(phone: String?): String {
        if (phone == null || phone.length != 11) return phone ?: ""
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }

    @JvmStatic
    fun mask(phone: String?): String = maskPhone(phone)

    @JvmStatic
    fun isMobile(phone: String?): Boolean = phone != null && MOBILE.matches(phone)
}
