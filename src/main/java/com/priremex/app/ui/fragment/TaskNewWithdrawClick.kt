/*
 * Handles a withdraw button of TaskNewFragment: each click that passes the shared one-second
 * ViewX.touchTime debounce calls taskFragment.withDraw().
 */
package com.priremex.app.ui.fragment

import android.view.View
import kotlinx.coroutines.CoroutineScope
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TaskNewWithdrawClick(
    private val clickedView: View,
    private val taskFragment: TaskNewFragment
) {
    fun onClick(coroutineScope: CoroutineScope, clickedParam: View?) {
        // Ignore clicks that follow the previous one within a second
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            // Example: a click 1500 ms after any handler's last accepted click passes, while one
            // after 900 ms is dropped and withDraw is not called.
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // Unlike the task buttons, withdrawal skips the isOutTime check and runs after any
            // click that passes the one-second gate.
            taskFragment.withDraw()
        }
    }
}
