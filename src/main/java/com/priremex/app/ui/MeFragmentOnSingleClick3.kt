/*
 * Posts ActionEarnBack on the default EventBus for a click, unless ViewX recorded a touch under a
 * second ago.
 */
package com.priremex.app.ui

import android.view.View

import com.priremex.app.actions.ActionEarnBack

import org.greenrobot.eventbus.EventBus

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun onSingleClick3(view:View) {
    if (System.currentTimeMillis()-ViewX.touchTime < 1000) {
        return
    }

    NLog.e("singleClick", System.currentTimeMillis()-ViewX.touchTime)
    ViewX.touchViewId = view.id
    // Starts a fresh one-second window, which onVideoHelpClick also checks.
    ViewX.touchTime = System.currentTimeMillis()

    EventBus.getDefault().post(ActionEarnBack())
}
