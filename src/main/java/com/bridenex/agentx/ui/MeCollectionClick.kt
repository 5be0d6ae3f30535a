/*
 * Opens CollectionActivity from MeFragment, ignoring taps within 500 ms of the last touch recorded
 * in ViewX.
 */
package com.bridenex.agentx.ui

import android.view.View
import com.priremex.app.ui.activity.CollectionActivity
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun MeFragment.collectionClick(view: View) {
    if (System.currentTimeMillis() - ViewX.touchTime < 500) {
        return
    }
    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    // Recording the time here arms the guard for the next tap on any handler.
    ViewX.touchViewId = view.id
    ViewX.touchTime = System.currentTimeMillis()

    requireActivity().startActivity<CollectionActivity>()
}
