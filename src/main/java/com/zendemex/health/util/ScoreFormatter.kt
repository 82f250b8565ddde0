package com.zendemex.health.util

import java.util.Locale

/**
 * A score as shown: one decimal (4.5); keepDecimal false drops a zero decimal (5.0 shows 5).
 */
object ScoreFormatter {

    @JvmStatic
    fun format(score: Double, keepDecimal: Boolean): String {
        val text = String.format(Locale.CHINA, "%.1f", score)
        return if (!keepDecimal && text.endsWith(".0")) text.dropLast(2) else text
    }
}
