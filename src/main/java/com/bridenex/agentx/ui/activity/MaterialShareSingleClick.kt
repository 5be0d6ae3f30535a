/*
 * Debounces taps that open RecommendProductDetailActivity with act set to "素材". A tap acts only if
 * at least 500 ms have passed since ViewX.touchTime. It then stores the tapped view's id and the
 * current time in ViewX, so the next tap is measured from this one.
 */
package com.bridenex.agentx.ui.activity

import android.view.View

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.ui.activity.RecommendProductDetailActivity

class MaterialShareSingleClick(private val clickedView: View,
                               private val shareActivity: MaterialShareActivity) {
    suspend operator fun invoke(coroutineScope: CoroutineScope, view: View?) {
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            shareActivity.startActivity<RecommendProductDetailActivity>(
                "act" to "素材")
        }
    }
}
