/*
 * Parses server times into Dates and formats them again in UTC+8. All String formatters share
 * UTC8ToString, and a null time becomes an empty string.
 */
package sen.yuan.magic.magic_core.xFunctor

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/*
 * Server times come as ISO 8601 with an offset, e.g. "2020-10-11T14:57:53+08:00", or as
 * "yyyy-MM-dd HH:mm:ss" in UTC+8, and are shown in UTC+8. A time that does not parse is shown as it
 * came.
 */

private fun formatUTC8(date: Date, pattern: String): String =
    SimpleDateFormat(pattern, Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("GMT+8") }.format(date)

/**
 * For example, "2020-10-11T06:57:53Z" parses as UTC and UTC8ToDate_mm shows it as "2020-10-11
 * 14:57", while "soon" comes back unchanged.
 */
private fun String?.UTC8ToString(pattern: String): String = UTC8ToDateClass_ss(this)?.let { formatUTC8(it, pattern) } ?: (this ?: "")

/** The parsed time, or null when it does not parse. */
fun UTC8ToDateClass_ss(time: String?): Date? =
    listOf("yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ss").firstNotNullOfOrNull {
        // The ISO pattern is tried first; a null time is parsed as an empty string, which fails
        // both patterns and gives null.
        try {
            // Locale.US keeps parsing independent of the device locale; the GMT+8 zone applies
            // only to the pattern without an offset.
            SimpleDateFormat(it, Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT+8") }.parse(time ?: "")
        } catch (e: ParseException) {
            null
        }
    }

/**
 * Java sees this extension as UTC8ToDateClass_ssX, since it would otherwise share a JVM signature
 * with the plain function.
 */
@JvmName("UTC8ToDateClass_ssX")
fun String?.UTC8ToDateClass_ss(): Date? = UTC8ToDateClass_ss(this)

/** "yyyy-MM-dd" */
fun UTC8ToDate(time: String?): String = time.UTC8ToString("yyyy-MM-dd")

@JvmName("UTC8ToDateX")
fun String?.UTC8ToDate(): String = UTC8ToDate(this)

/** "yyyy-MM-dd HH:mm" */
fun UTC8ToDate_mm(time: String?): String = time.UTC8ToString("yyyy-MM-dd HH:mm")

@JvmName("UTC8ToDate_mmX")
fun String?.UTC8ToDate_mm(): String = UTC8ToDate_mm(this)

/** "yyyy-MM-dd HH:mm:ss" */
fun UTC8ToDate_ss(time: String?): String = time.UTC8ToString("yyyy-MM-dd HH:mm:ss")

@JvmName("UTC8ToDate_ssX")
fun String?.UTC8ToDate_ss(): String = UTC8ToDate_ss(this)

/** A time in milliseconds, as a string, to "yyyy-MM-dd HH:mm" in UTC+8. */
fun String.timeStamp2Date_mm(): String = formatUTC8(Date(toLong()), "yyyy-MM-dd HH:mm")
