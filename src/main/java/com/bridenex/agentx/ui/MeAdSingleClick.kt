/*
 * Opens an ad's link in the web view from MeFragment, after a shared 500 ms guard against repeated
 * taps.
 */
package com.bridenex.agentx.ui

import android.view.View
import com.priremex.app.data_transfer_object.MeData
import com.priremex.app.source.state
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun MeFragment.adSingleClick(view: View, context: AnkoContext<MeFragment>, ad: MeData.Ad) {
    // touchTime is shared by all these handlers: a tap 400 ms after any recorded tap returns here,
    // while one at 500 ms proceeds.
    if (System.currentTimeMillis() - ViewX.touchTime < 500) {
        return
    }
    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    ViewX.touchViewId = view.id
    ViewX.touchTime = System.currentTimeMillis()

    state.url = ad.link
    context.startActivity<CommonWebViewActivity>("from" to ad.title)
}
