/*
 * Models a portal's content as nested data classes: banner groups, item, menu and slide lists, a
 * popup and a marquee all end in SlideItem, whose opener holds a type, an Android target and
 * Params. Every field has a default, so any level can be built with no arguments, and a missing
 * part comes out empty rather than null.
 */
package com.priremex.app.data_transfer_object

data class PortalData(
    val banners: Pdata = Pdata(),
    val items: List<SlideItem> = emptyList(),
    val menus: List<SlideItem> = emptyList(),
    val slides: List<SlideItem> = emptyList(),
    val popup: SlideItem = SlideItem(),
    val marqueue: Marquee = Marquee(),
    val service_time: IsRenewData = IsRenewData())
{
    data class Pdata(
        val p1: List<Banner> = emptyList(),
        val p2: List<Banner> = emptyList()
    )

    data class Banner(
        val type: String = "",
        val children: List<SlideItem> = emptyList()
    )

    data class Marquee(
        val enabled: Boolean = false,
        val children: List<SlideItem> = emptyList()
    )

    data class OpenerMneu(
        val type: String = "",
        val android_target: String = "",
        val android_params: Params = Params()
    )

    /**
     * bg_color defaults to white, and each instance gets its own empty i18n map. The map is
     * mutable, and copy() is shallow, so copies share one map.
     */
    data class SlideItem(
        val opener: OpenerMneu = OpenerMneu(),
        val title: String = "",
        val imageLocal: Int = 0,
        val image: String = "",
        val width: Int = 0,
        val height: Int = 0,
        val text: String = "",
        val bg_color: String = "#ffffff",
        val i18n: MutableMap<String, String> = mutableMapOf()
    )

    data class Params(
        val jdType: Int = 0,
        val type: String = "",
        val color: String = "",
        val position: Int  = 0,
        val image: String = "",
        val id: String = "",
        val title: String = ""
    )
}
