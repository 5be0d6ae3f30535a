/*
 * Immutable nested data classes hold portal content: two banner groups, menus and slides, where
 * each slide item carries an opener with an Android target and its params. Every property has a
 * default, so Kotlin also generates a no-argument constructor for each class.
 */
package com.bridenex.agentx.data_transfer_object

data class PortalData(val banners: Pdata = Pdata(),
                      val menus: List<SlideItem> = emptyList(),
                      val slides: List<SlideItem> = emptyList()) {

    data class Banner(
            val type: String = "",
            val children: List<SlideItem> = emptyList()
    )

    data class Pdata(val p1: List<Banner> = emptyList(),
                     val p2: List<Banner> = emptyList()

    )

    /**
     * Unlike the other strings, bg_color defaults to #ffffff rather than empty, and width and
     * height default to zero.
     */
    data class SlideItem(val opener: OpenerMneu = OpenerMneu(),
                         val title: String = "",
                         val image: String = "",
                         val width: Int = 0,
                         val height: Int = 0,
                         val bg_color: String = "#ffffff")

    data class OpenerMneu(val type: String = "",
                          val android_target: String = "",
                          val android_params: Params = Params())

    data class Params(val position: Int = 0,
                      val image: String = "",
                      val color: String = "",
                      val type: String = "",
                      val id: String = "",
                      val title: String = "")
}
