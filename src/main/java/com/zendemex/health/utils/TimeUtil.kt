/*
 * Converts between epoch milliseconds and date strings using numbered format types. It also builds
 * strings for the current time, for a month offset from now, and for a short today-or-date label.
 * Each call creates a new SimpleDateFormat in the default locale and time zone. getCurrentTime,
 * getNewTime and dateAgo all go through transToString.
 */
package com.zendemex.health.utils

import java.text.SimpleDateFormat
import java.util.Calendar

class TimeUtil {


    companion object {
        /**
         * 时间转换为 时long
         */
        fun transToLong(date: String , type : Int = 1) : Long{
            // Types 1 to 4 pick a pattern and any other value parses as type 1. parse throws
            // ParseException when date does not match the chosen pattern.
            return when(type){
                1 -> SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).time
                2 -> SimpleDateFormat("yyyy年MM月dd日 HH:mm").parse(date).time
                3 -> SimpleDateFormat("yyyy-MM-dd").parse(date).time
                4 -> SimpleDateFormat("yyyy年MM月dd日").parse(date).time
                else -> SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).time
            }
        }

        /**
         * time 时long 转化为 时间字符串
         */
        fun transToString(time : Long , type : Int = 1): String {
            return when (type){
                1 -> SimpleDateFormat("yyyy-MM-dd HH:mm").format(time)
                2 -> SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(time)
                3 -> SimpleDateFormat("yyyy-MM-dd").format(time)
                4 -> SimpleDateFormat("yyyy年MM月dd日").format(time)
                // Type 5 (hour and minute only) has no counterpart in transToLong.
                5 -> SimpleDateFormat("HH:mm").format(time)
                else -> SimpleDateFormat("yyyy-MM-dd HH:mm").format(time)
            }

        }

        /**
         * 拿到当前时间的 字符串
         */
        fun getCurrentTime(type : Int = 1) : String{
            val calendar = Calendar.getInstance()
            return transToString(calendar.time.time,type)
        }

        fun getNewTime(month : Int,type : Int = 1) : String{
            val calendar = Calendar.getInstance()

            // month may be negative. Calendar clamps the day, so adding 1 to January 31 gives the
            // last day of February.
            calendar.add(Calendar.MONTH,month);


            return transToString(calendar.time.time,type)
        }

        /**
         * 当天的返回 时:分,否则返回 年月日
         */
        fun dateAgo(timestamp: Long): String {
            // A timestamp from today gives only hour and minute, for example "09:30". Any other
            // day gives the type 4 year-month-day form.
            return if (isToday(timestamp)) {
                transToString(timestamp,5)
            }else{
                transToString(timestamp,4)
            }
        }

        /**
         * 判断是否为当天的
         *
         */
        private fun isToday(timestamp: Long): Boolean {
            val now = Calendar.getInstance()
            now.timeInMillis = System.currentTimeMillis()

            val previous = Calendar.getInstance()
            previous.timeInMillis = timestamp

            // Compares calendar fields in the default time zone. As a result, 23:59 and 00:01 the
            // next day count as different days even though they are two minutes apart.
            return now.get(Calendar.YEAR) == previous.get(Calendar.YEAR) &&
                    now.get(Calendar.MONTH) == previous.get(Calendar.MONTH) &&
                    now.get(Calendar.DAY_OF_MONTH) == previous.get(Calendar.DAY_OF_MONTH)
        }

    }


}
