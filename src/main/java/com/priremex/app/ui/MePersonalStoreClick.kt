/*
 * Implements the suspend (CoroutineScope, View?) -> Unit function type, so an instance can be
 * passed directly as a coroutine click handler. When the shared one-second guard lets a tap
 * through, it logs the my_cms event and starts PersonalStoreActivity. Both call arguments are
 * ignored in favour of the constructor's view.
 */
package com.priremex.app.ui

import android.view.View

import com.priremex.app.ui.activity.PersonalStoreActivity

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MePersonalStoreClick(private val view: View, private val meFragment: MeFragment) :
    suspend (CoroutineScope, View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, clickedView: View?) {
        // ignore repeated clicks within one second
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            ViewX.touchTime = System.currentTimeMillis()
            meFragment.pushEvent("my_cms")
            meFragment.requireActivity().startActivity<PersonalStoreActivity>()
        }
    }
}
