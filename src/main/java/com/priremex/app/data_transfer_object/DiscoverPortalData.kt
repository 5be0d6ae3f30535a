/*
 * Bundles an academy list with nested kefu and menus objects; every field defaults to empty, so a
 * no-argument instance is valid.
 */
package com.priremex.app.data_transfer_object

data class DiscoverPortalData(
    val academy: List<Academy> = emptyList(),
    val kefu: Kefu = Kefu(),
    val menus: Menus = Menus()
) {
    data class Kefu(
        val weixin_id: String = "",
        val weixin_qrcode: String = ""
    )

    data class Academy(
        val icon: String = "",
        val link: String = "",
        val name: String = ""
    )

    data class Menus(
        val fadan_help: String = "",
        val faq: String = ""
    )
}
