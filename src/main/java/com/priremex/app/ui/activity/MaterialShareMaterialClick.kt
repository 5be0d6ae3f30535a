/*
 * Click handler that opens the recommended product detail screen from the material share activity,
 * ignoring clicks within one second of the last recorded touch.
 */
package com.priremex.app.ui.activity

import android.view.View

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MaterialShareMaterialClick(private val clickedView: View, private val shareActivity: MaterialShareActivity) {

    fun onClick() {
        if (System.currentTimeMillis() - ViewX.touchTime < 1 * 1000) {
            return
        }
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clickedView.id
        // This timestamp is shared with the debounce checks of the other click handlers.
        ViewX.touchTime = System.currentTimeMillis()

        shareActivity.startActivity<RecommendProductDetailActivity>("act" to "素材")

    }
}
