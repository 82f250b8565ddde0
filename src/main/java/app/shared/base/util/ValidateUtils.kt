package app.shared.base.util

/**
 * Checks of what a user typed: digits only, a mainland mobile number, an 18-digit ID card number.
 */
object ValidateUtils {

    private val NUMBER = Regex("\\d+")
    private val MOBILE = Regex("1\\d{10}")
    private val ID_CARD = Regex("\\d{17}[\\dXx]")

    @JvmStatic
    fun isNumber(text: String?): Boolean = text != null && NUMBER.matches(text)

    @JvmStatic
    fun isMobile(text: String?): Boolean = text != null && MOBILE.matches(text)

    @JvmStatic
    fun isIdCard(text: String?): Boolean = text != null && ID_CARD.matches(text)
}
