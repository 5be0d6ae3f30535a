/*
 * Converts between millisecond times and "yyyy-MM-dd HH:mm:ss" text, building a new
 * SimpleDateFormat on every call, so no formatter is shared between calls.
 */
package com.example.lib_base.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtil {
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    /** Reads a "yyyy-MM-dd HH:mm:ss" time given in UTC+8, as the backend sends them. */
    @JvmStatic
    fun utc8ToDateClass_ss(time: String): Date = SimpleDateFormat(PATTERN, Locale.CHINA).apply {
        // Only this reader fixes the zone; the others use the device's default zone, so a text
        // read here and printed by timeStamp2Date can show a different hour.
        timeZone = TimeZone.getTimeZone("GMT+08:00")
    }.parse(time)!!

    /** Now, in milliseconds. */
    @JvmStatic
    fun timeStamp(): Long = System.currentTimeMillis()

    /** The local "yyyy-MM-dd HH:mm:ss" text of a time in milliseconds. */
    @JvmStatic
    fun timeStamp2Date(millis: Long): String = SimpleDateFormat(PATTERN, Locale.CHINA).format(Date(millis))

    /** Whether two timeStamp2Date texts fall on the same day. */
    @JvmStatic
    fun isSameDay(date1: String, date2: String): Boolean = date1.substring(0, 10) == date2.substring(0, 10)

    /** The milliseconds of a local time text in format, "yyyy-MM-dd HH:mm:ss" when format is null. */
    @JvmStatic
    fun time2TimeStamp(time: String, format: String?): Long = SimpleDateFormat(format ?: PATTERN, Locale.CHINA).parse(time)!!.time

    /** Days, hours, minutes and seconds in a span of milliseconds. */
    @JvmStatic
    fun timeLeft(millis: Long): IntArray {
        val seconds = millis / 1000
        // Each part is what remains after the larger units: 90061000 ms is 90061 s, giving [1, 1,
        // 1, 1]; leftover milliseconds are dropped.
        return intArrayOf((seconds / 86400).toInt(), (seconds % 86400 / 3600).toInt(), (seconds % 3600 / 60).toInt(), (seconds % 60).toInt())
    }
}
