/*
 * Serves as a suspend click handler for the ranking entry by implementing the (CoroutineScope,
 * View?) function type. It applies the shared one-second guard, sends the my_rangking event and
 * opens RankingActivity. The id stored in ViewX.touchViewId comes from the constructor's view, not
 * from the clickedView argument, which may be null.
 */
package com.priremex.app.ui

import android.view.View

import com.priremex.app.ui.activity.RankingActivity

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeRankingClick(private val view: View, private val meFragment: MeFragment) :
    suspend (CoroutineScope, View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, clickedView: View?) {
        // ignore repeated clicks within one second
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = view.id
            // Stamping the shared time makes a burst of taps at 0, 400 and 1000 ms open
            // RankingActivity twice, on the first and third.
            ViewX.touchTime = System.currentTimeMillis()
            meFragment.pushEvent("my_rangking")
            meFragment.requireActivity().startActivity<RankingActivity>()
        }
    }
}
