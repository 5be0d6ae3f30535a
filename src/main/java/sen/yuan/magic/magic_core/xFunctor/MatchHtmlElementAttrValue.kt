/*
 * Collects every match of a regex in an HTML string through one shared loop, giving either each
 * match's first capture group or the whole match; a null html gives an empty list.
 */
package sen.yuan.magic.magic_core.xFunctor

import java.util.regex.Pattern

/**
 * Regex helpers for scraping HTML.
 */
object MatchHtmlElementAttrValue {
    /** Every first capture group of regex in html. */
    fun match(html: String?, regex: String): List<String> = find(html, regex, 1)

    /** Every whole match of regex in html. */
    fun match2(html: String?, regex: String): List<String> = find(html, regex, 0)

    private fun find(html: String?, regex: String, group: Int): List<String> {
        val result = ArrayList<String>()
        val matcher = Pattern.compile(regex).matcher(html ?: return result)
        // Each find resumes after the previous match, so matches never overlap: the regex "a.a"
        // over "ababa" yields only "aba".
        while (matcher.find()) result.add(matcher.group(group))
        return result
    }
}
