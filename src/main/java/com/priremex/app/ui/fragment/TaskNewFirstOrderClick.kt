/*
 * Button handler that completes a task on TaskNewFragment. It passes the shared one-second
 * ViewX.touchTime debounce, then either toasts that the task has ended or calls completeTask with
 * code "4".
 */
package com.priremex.app.ui.fragment

import android.view.View
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import kotlinx.coroutines.CoroutineScope
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TaskNewFirstOrderClick(
    private val clickedView: View,
    private val taskFragment: TaskNewFragment
) {
    fun onClick(coroutineScope: CoroutineScope, clickedParam: View?) {
        // Ignore clicks that follow the previous one within a second
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            // For example, a stamp at 3000 and this click at 3500 leave a gap of 500, so the click
            // is ignored; at 4000 the gap is exactly 1000 and the click is accepted.
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            // Stamped before isOutTime, so a click that only shows the ended-task toast still
            // starts the one-second lockout for every handler.
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            if (taskFragment.isOutTime) {
                // In this case completeTask is not called, so an ended task sends nothing.
                ToastUtil.toast(taskFragment.getString(R.string.task_ended), taskFragment.requireActivity())
            } else {
                // The task code is passed as a String.
                taskFragment.completeTask("4")
            }
        }
    }
}
