/*
 * Ignores any tap within 500 ms of the last one recorded in ViewX; otherwise records the tap and
 * opens FindOrderActivity.
 */
package com.bridenex.agentx.ui

import android.view.View

import com.priremex.app.ui.activity.FindOrderActivity

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun MeFragment.onSingleClick(view: View) {
    // With the last tap recorded at 1000 and now at 1300, 300 < 500, so the tap is dropped.
    if (System.currentTimeMillis() - ViewX.touchTime < 500) {
        return
    } else {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        AnkoInternals.internalStartActivity(requireActivity(), FindOrderActivity::class.java, arrayOf())
    }
}
