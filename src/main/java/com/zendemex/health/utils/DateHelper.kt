package com.zendemex.health.utils

import app.util2.TimeUtil
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Dates of the inquiry form, in the formats of TimeUtil (by type).
 */
object DateHelper {

    /** The time of text in the given format, in ms; 7 and 12 are the yyyy.MM.dd that formatTime writes for them. */
    @JvmStatic
    fun parseTime(text: String, type: Int): Long =
        if (type == 7 || type == 12) SimpleDateFormat("yyyy.MM.dd").parse(text)!!.time else TimeUtil.parseDate(text, type)

    @JvmStatic
    fun formatTime(time: Long, type: Int): String = TimeUtil.formatTime(time, type)

    /** Whether the date (format 7) is today or before. */
    @JvmStatic
    fun isNotAfterToday(text: String): Boolean {
        val endOfToday = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59)
        }.timeInMillis
        return parseTime(text, 7) <= endOfToday
    }
}
