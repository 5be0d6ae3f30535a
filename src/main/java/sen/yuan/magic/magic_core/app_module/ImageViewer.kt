/*
 * Forwards to lib_base's viewer with the front activity's fragment manager, and throws
 * NullPointerException when no MagicBaseActivity is current.
 */
package sen.yuan.magic.magic_core.app_module

import sen.yuan.magic.magic_core.commonX

/** lib_base's image viewer, shown over the activity in front. */
object ImageViewer {
    fun showDialog(imageUrls: List<String>, position: Int) =
        com.example.lib_base.img.ImageViewer.showDialog(imageUrls, position, commonX.currentActivity!!.supportFragmentManager)
}
