package com.priremex.app.ui.activity

import android.app.Activity
import android.view.View
import kotlinx.coroutines.CoroutineScope
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Serves Commodity2Activity through the suspend invoke and CommodityActivity through onClick();
 * both only finish the activity.
 */
class FinishClick (private val clickedView: View, private val activity: Activity) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        if ((System.currentTimeMillis() - ViewX.touchTime) >= 1000) {
            NLog.e("singleClick" , System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // Stamping touchTime before finish() makes any other click in the next second a no-op.
            ViewX.touchTime = System.currentTimeMillis()
            activity.finish()
        }
    }

    fun onClick() {
        // ignore clicks within one second of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            activity.finish()
        }
    }
}
