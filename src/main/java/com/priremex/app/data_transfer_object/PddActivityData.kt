/*
 * Each Link pairs a page address with its description; all three default to empty links.
 */
package com.priremex.app.data_transfer_object

/**
 * The links of the PDD red-packet, lucky-wheel and scratch-card pages.
 */
data class PddActivityData(
    val red: Link = Link(),
    val dish: Link = Link(),
    val shave: Link = Link()
) {
    data class Link(
        val url: String = "",
        val desc: String = ""
    )
}
