/*
 * Static date and time helpers, gathered in a companion object. They parse text into a Date or
 * epoch milliseconds, format milliseconds with numbered patterns, and do calendar sums relative to
 * the current moment. Most type arguments pick a pattern, and unknown values fall back to the
 * first one. formatNow, formatSmart and formatMonthOffset all go through formatTime, so a pattern
 * change there reaches them too. Each call builds its own SimpleDateFormat or Calendar in the
 * default time zone, so no formatter is shared between calls.
 */
package app.util2

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

class TimeUtil {
    companion object{
        const val MAX_TIMESTAMP = 9999999999999
        /**
         * Compares year, month and day-of-month in the default time zone. Two instants on the same
         * local date match whatever their hours are.
         */
        private fun isSameDay(timestamp: Long): Boolean {
            val todayCalendar = Calendar.getInstance().apply {
                time = Date(System.currentTimeMillis())
            }
            val targetCalendar = Calendar.getInstance().apply {
                timeInMillis = timestamp
            }

            return todayCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)
                    && todayCalendar.get(Calendar.MONTH) == targetCalendar.get(Calendar.MONTH)
                    && todayCalendar.get(Calendar.DAY_OF_MONTH) == targetCalendar.get(Calendar.DAY_OF_MONTH)
        }

        fun formatDuration(ms: Long): String {
            // Integer division drops the remainder at each unit. For example, 90061000 ms gives
            // 90061 s, which is 1 day, 1 hour and 1 minute.
            val totalSeconds = ms / 1000
            val days = totalSeconds / (60 * 60 * 24)
            val hours = (totalSeconds - (days * 60 * 60 * 24)) / (60 * 60)
            val minutes = (totalSeconds - (days * 60 * 60 * 24) - (hours * 60 * 60)) / 60
            val buffer = StringBuffer()
            // When there is at least one day, minutes are left out, so the example above prints
            // 1天1小时. An input under one minute, or a negative one, gives an empty string.
            if (days > 0) {
                buffer.append("$days" + "天")
                if (hours > 0) {
                    buffer.append(hours.toString() + "小时")
                }
            } else {
                if (hours > 0) {
                    buffer.append(hours.toString() + "小时")
                }
                if (minutes > 0) {
                    buffer.append(minutes.toString() + "分钟")
                }
            }
            return buffer.toString()
        }
        fun getDelayMillis(index: Int): Long {
            // The result repeats every four indexes. Index 5 gives 5 % 4 = 1, which is 1800000 ms
            // (30 minutes). Index 0 or 4 gives -1. A negative index gives a negative remainder, so
            // it falls through to 0.
            return when (index % 4) {
                0 -> -1
                1 -> 1000 * 60 * 30L
                2 -> 1000 * 60 * 60L
                3 -> 1000 * 60 * 120L
                else -> 0L
            }
        }
        /*小时：分钟*/
        @SuppressLint("SimpleDateFormat")
        fun parseTime(time: String, type: Int = 1): Date? {
            // Both branches use the same HH:mm pattern, so every type parses alike. A missing date
            // part defaults to 1 January 1970. Text that doesn't match makes parse throw
            // ParseException.
            return when (type) {
                1 -> {
                    SimpleDateFormat("HH:mm").parse(time)
                }
                else -> {
                    SimpleDateFormat("HH:mm").parse(time)
                }
            }
        }
        fun isBetween(nowTime: Date, startTime: Date, endTime: Date): Boolean {
            // Exact equality at either bound counts as inside, so the range is closed at both
            // ends. All other instants must fall strictly after start and strictly before end.
            if (nowTime.time == startTime.time || nowTime.time == endTime.time) {
                return true
            }
            val date = Calendar.getInstance()
            date.time = nowTime

            val begin = Calendar.getInstance()
            begin.time = startTime

            val end = Calendar.getInstance()
            end.time = endTime
            return date.after(begin) && date.before(end)
        }
        fun incrementTime(start: String): String? {
            val builder = StringBuilder()
            // Colons are removed first, so "09:59" and "0959" are handled the same way. Each
            // remaining character must be a digit, or toInt throws NumberFormatException.
            val time = start.replace(":","")
            // Four digits are read as HHmm with one added minute, and the carry goes from the
            // units of the minute to the tens, then into the hour. For example, "09:59" becomes
            // 0,9,6,0, then carries to "10:00".
            if (time.length == 4) {
                // 情况4: 时间格式是 "0930"
                var firstDigit = time[0].toString().toInt()
                var secondDigit = time[1].toString().toInt()
                var thirdDigit = time[2].toString().toInt()
                var fourthDigit = time[3].toString().toInt()

                // 增加第四位
                fourthDigit++

                // 处理进位：第四位增加
                if (fourthDigit > 9) {
                    fourthDigit = 0
                    thirdDigit++

                    // 处理进位：第三位增加
                    if (thirdDigit > 5) {
                        thirdDigit = 0
                        secondDigit++

                        // 处理进位：第二位增加
                        if (secondDigit > 9) {
                            secondDigit = 0
                            firstDigit++
                        }
                    }
                }
                // The colon always goes after the second digit, whether or not the input had one.
                builder.append(firstDigit).append(secondDigit).append(":").append(thirdDigit).append(fourthDigit)
            } else {
                // 情况5: 五位数字的时间格式
                var firstDigit = time[0].toString().toInt()
                var secondDigit = time[1].toString().toInt()
                var thirdDigit = time[2].toString().toInt()
                var fourthDigit = time[3].toString().toInt()
                var fifthDigit = time[4].toString().toInt()

                // 增加第五位
                fifthDigit++
                // 处理进位
                if (fifthDigit > 9) {
                    fifthDigit = 0
                    fourthDigit++
                    if (fourthDigit > 5) {
                        fourthDigit = 0
                        thirdDigit++
                        if (thirdDigit > 9) {
                            thirdDigit = 0
                            secondDigit++
                            if (secondDigit > 9) {
                                secondDigit = 0
                                firstDigit++
                            }
                        }
                    }
                }
                // The colon goes after the third digit, and digits past the fifth are ignored.
                builder.append(firstDigit).append(secondDigit).append(thirdDigit).append(":").append(fourthDigit).append(fifthDigit)
            }
            return builder.toString()
        }

        /**
         * Returns epoch milliseconds in the default time zone. Unknown type values use the type 1
         * pattern. Type 5 has no date part, so its result is a time on 1 January 1970. Text that
         * doesn't match the chosen pattern throws ParseException.
         */
        @SuppressLint("SimpleDateFormat")
        fun parseDate(date: String, type: Int = 1): Long {
            return when (type) {
                1 -> {
                    SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).time
                }
                2 -> {
                    SimpleDateFormat("yyyy年MM月dd日 HH:mm").parse(date).time
                }
                3 -> {
                    SimpleDateFormat("yyyy-MM-dd").parse(date).time
                }
                4 -> {
                    SimpleDateFormat("yyyy年MM月dd日").parse(date).time
                }
                5 -> {
                    SimpleDateFormat("HH:mm:ss").parse(date).time
                }
                6 -> {
                    SimpleDateFormat("yyyy-MM").parse(date).time
                }
                else -> {
                    SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).time
                }
            }
        }

        /**
         * 2比1多几天
         */
        fun getDaysBetween(startTime: Long, endTime: Long): Int {
            val diffInMillis = endTime - startTime
            // Whole days only, rounded toward zero: 1.9 days gives 1, and an end before the start
            // gives a negative count. The result is elapsed time, not a count of calendar date
            // boundaries.
            return (diffInMillis / (1000 * 60 * 60 * 24)).toInt()
        }

        /**
         * 获取现在是第多少天
         */
        fun getDayOfMonth(): Int {
            val calendar = Calendar.getInstance()
            return calendar.get(Calendar.DAY_OF_MONTH) // 返回当前是几号
        }
        /*是否在一个月的某一天的区间*/
        fun isDayInRange(startDay: Int, endDay: Int): Boolean {
            // Both bounds are inclusive. If startDay is greater than endDay, the check is always
            // false, so the range can't wrap into the next month.
            val today = getDayOfMonth()
            return today >= startDay && today <= endDay
        }



        @SuppressLint("SimpleDateFormat")
        fun formatTime(timeStamp: Long, type: Int = 1): String {
            // Types 5 and 8 give the same HH:mm output, and so do types 7 and 12. Any unknown type
            // uses the type 1 pattern. The Long is passed to DateFormat.format as a Number and
            // read as epoch milliseconds.
            return when (type) {
                //完整时间
                1 -> {
                    SimpleDateFormat("yyyy-MM-dd HH:mm").format(timeStamp)
                }
                //完整时间
                2 -> {
                    SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(timeStamp)
                }
                //日期
                3 -> {
                    SimpleDateFormat("yyyy-MM-dd").format(timeStamp)
                }
                //日期
                4 -> {
                    SimpleDateFormat("yyyy年MM月dd日").format(timeStamp)
                }
                //时间
                5 -> {
                    SimpleDateFormat("HH:mm").format(timeStamp)
                }
                6 -> {
                    SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(timeStamp)
                }
                7 -> {
                    SimpleDateFormat("yyyy.MM.dd").format(timeStamp)
                }
                //时间
                8 -> {
                    SimpleDateFormat("HH:mm").format(timeStamp)
                }
                9 -> {
                    SimpleDateFormat("HH:mm:ss").format(timeStamp)
                }
                10 -> {
                    SimpleDateFormat("MM月dd日").format(timeStamp)
                }
                11 -> {
                    SimpleDateFormat("yyyy.MM").format(timeStamp)
                }
                12 -> {
                    SimpleDateFormat("yyyy.MM.dd").format(timeStamp)
                }
                13 -> {
                    SimpleDateFormat("yyyy.MM.dd HH:mm:ss:SSS").format(timeStamp)
                }
                else -> {
                    SimpleDateFormat("yyyy-MM-dd HH:mm").format(timeStamp)
                }
            }
        }
        fun formatNow(type: Int = 1): String {
            val date = Calendar.getInstance().time
            return formatTime(date.time, type)
        }
        fun formatSmart(timeStamp: Long): String {
                // Today's timestamps show only the time (type 5). All others show the full
                // Chinese-style date (type 4) with no time.
                if (isSameDay(timeStamp)) {
                    // 同一天显示时间
                    return formatTime(timeStamp,5)
                } else {
                    // 不同天显示日期
                    return formatTime(timeStamp,4)
                }
        }
        fun getYearDifference(startTimestamp: Long): Int {
            val currentCalendar = Calendar.getInstance().apply {
                time = Date(System.currentTimeMillis())
            }
            val targetCalendar = Calendar.getInstance().apply {
                timeInMillis = startTimestamp
            }
            // Only calendar year numbers are subtracted, so 31 December of last year already
            // counts as 1. The absolute value makes past and future timestamps alike.
            return abs(currentCalendar.get(Calendar.YEAR) - targetCalendar.get(Calendar.YEAR))
        }
        fun formatMonthOffset(offset: Int, type: Int = 1): String {
            val calendar = Calendar.getInstance()
            // Calendar.add pins the day to the end of a shorter month, so 31 January plus one
            // month gives the last day of February. A negative offset moves backward.
            calendar.add(Calendar.MONTH, offset)  // 增加指定月份数
            val date = calendar.time
            return formatTime(date.time, type)
        }
        //耗时计算
        fun formatElapsed(passedSeconds: Long, type: Int = 1): String {
            // 计算已过去的小时数和分钟数
            val hours = passedSeconds / 3600
            // Minutes and seconds wrap at 60. For example, 3725 s gives 1 hour, 2 minutes and 5
            // seconds.
            val minutes = (passedSeconds / 60) % 60
            val seconds = passedSeconds % 60
            // Type 1 drops the seconds, giving 1小时2分. Type 2 drops the hours, giving 2分5秒, so time
            // past an hour is lost. Any other type shows all three parts.
            return when (type) {
                1 -> {
                    "${hours}小时${minutes}分"
                }
                2 -> {
                    "${minutes}分${seconds}秒"
                }
                else -> {
                    "${hours}小时${minutes}分${seconds}秒"
                }
            }
        }
    }
}
