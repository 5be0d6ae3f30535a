/*
 * Stateless text helpers that build each result from their arguments alone and keep nothing
 * between calls.
 */
package com.example.lib_base.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.util.Base64
import java.math.BigDecimal
import java.math.RoundingMode

object StringUtil {
    /** Joins the parts in order; a null part adds nothing. */
    @JvmStatic
    fun append(vararg parts: String?): String = parts.joinToString("") { it ?: "" }

    /**
     * Encodes the UTF-8 bytes of text; NO_WRAP keeps the result on one line.
     */
    @JvmStatic
    fun string2Base64(text: String): String = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    /** The text with its first line indented by indent pixels, leaving room for a badge before it. */
    @JvmStatic
    fun createIndentedText(text: String?, indent: Int): CharSequence = SpannableString(text ?: "").apply {
        // Zero for the rest keeps later lines flush left; only the first line moves right.
        setSpan(LeadingMarginSpan.Standard(indent, 0), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** The query parameters of url, name to value; empty when it has none. */
    @JvmStatic
    fun urlSplit(url: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        // Everything after the first '?' is split on '&'; with no '?' the text is empty and the
        // map stays empty.
        url.substringAfter('?', "").split('&').forEach {
            // Pairs without '=' are dropped and the value keeps any later '=': "a?x=1&y=&z&k=p=q"
            // gives x=1, y="", k=p=q; a repeated name keeps its last value, and nothing is
            // URL-decoded.
            if (it.contains('=')) map[it.substringBefore('=')] = it.substringAfter('=')
        }
        return map
    }

    /** The first part of text that matches regex, "" when none does. */
    @JvmStatic
    fun subStringByRegEx(text: String?, regex: String): String = Regex(regex).find(text ?: "")?.value ?: ""

    /** The first group of regex's first match in text, "" when it does not match. */
    @JvmStatic
    fun getSubUtilSimple(text: String, regex: String): String = Regex(regex).find(text)?.groupValues?.get(1) ?: ""

    /**
     * valueOf goes through the double's shortest text, so 2.345 rounds up to "2.35" and 1.0 gives
     * "1.00"; toPlainString never uses exponent form.
     */
    @JvmStatic
    fun keepTwoDecimals(value: Double): String = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString()

    /** True when text is made of digits only. */
    @JvmStatic
    fun checkStrIsNum(text: String): Boolean = text.isNotEmpty() && text.all { it in '0'..'9' }
}
