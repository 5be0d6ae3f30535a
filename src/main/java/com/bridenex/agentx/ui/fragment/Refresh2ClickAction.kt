/*
 * Handles a click on a task's upgrade entry: after a debounce shared through ViewX, it stores the
 * task's team_upgrade_url in state and opens CommonWebViewActivity with the activity reached
 * through the owner chain.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import com.priremex.app.data_transfer_object.TaskData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.CommonWebViewActivity
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.internals.AnkoInternals
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class Refresh2ClickAction(
    private val clickedView: View,
    private val task: TaskData,
    private val owner: Refresh2SubscribeHandler
) {

    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        // Ignore clicks that follow the last touch within 500 ms
        if ((System.currentTimeMillis() - ViewX.touchTime) < 500) return
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime);

        // Updating touchTime here restarts the 500 ms window: after an accepted click at 1000 ms,
        // one at 1300 ms is dropped and one at 1600 ms passes.
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()

        // The URL travels through state, not the intent, which carries only the from extra.
        state.run {
            url = task.team_upgrade_url
        }
        AnkoInternals.internalStartActivity(
            owner.owner.owner.owner.requireActivity(),
            CommonWebViewActivity::class.java,
            arrayOf("from" to "升级团长")
        )

    }

}
