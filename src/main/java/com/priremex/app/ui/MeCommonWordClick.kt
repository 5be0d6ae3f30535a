/*
 * Opens CommonWordActivity from MeFragment on a guarded tap, after pushing an event.
 */
package com.priremex.app.ui

import android.view.View

import com.priremex.app.ui.activity.CommonWordActivity

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Implements the suspend function type (CoroutineScope, View?) -> Unit, so an instance can stand
 * wherever a suspend click lambda is expected; the id it records comes from the view passed at
 * construction, not from clickedView.
 */
class MeCommonWordClick(private val view: View, private val meFragment: MeFragment) :
    suspend (CoroutineScope, View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, clickedView: View?) {
        // ignore repeated clicks within one second
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            // ViewX.touchTime is shared by every guarded handler, so this tap also blocks other
            // guarded clicks for the next second.
            ViewX.touchTime = System.currentTimeMillis()
            meFragment.pushEvent("my_huashu")
            meFragment.requireActivity().startActivity<CommonWordActivity>()
        }
    }
}
