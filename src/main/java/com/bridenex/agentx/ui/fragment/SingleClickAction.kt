/*
 * Opens the upgrade web page for a task item, but drops clicks that come too soon after the last
 * touch recorded in the shared ViewX fields.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import com.priremex.app.data_transfer_object.TaskData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.CommonWebViewActivity
import org.jetbrains.anko.internals.AnkoInternals
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SingleClickAction(
    private val clickedView: View,
    private val item: TaskData,
    private val fragment: BusinessFragment
){

    fun onClick() {
        // ignore clicks that follow the last touch within 500 ms
        val elapsed = System.currentTimeMillis() - ViewX.touchTime
        if(elapsed < 500) return

        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        // Recording the time makes this click the new reference; for example, touchTime 1000
        // blocks clicks until 1500.
        ViewX.touchViewId = clickedView.id
        ViewX.touchTime = System.currentTimeMillis()
        // The URL is passed through the shared state object; the only intent extra is from.
        state.url = item.team_upgrade_url
        AnkoInternals.internalStartActivity(fragment.requireActivity(), CommonWebViewActivity::class.java, arrayOf("from" to "升级团长"))
    }
}
