/*
 * Opens TaskDayActivity from the business fragment's header, but only when at least 500 ms have
 * passed since the time stored in ViewX.touchTime, so rapid repeat taps start the activity once.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View

import com.bridenex.agentx.ui.activity.TaskDayActivity

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class HeaderTaskDayClick(val clickedView: View, val fragment: BusinessFragment) {
    fun onClick() {

        // Ignore clicks that follow the previous one within 500 ms
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // Storing the current time makes this click the new reference point; for example, a
            // second tap 300 ms later sees a difference of 300, fails the check and does nothing.
            ViewX.touchTime = System.currentTimeMillis()
            fragment.requireActivity().startActivity<TaskDayActivity>()
        }
    }
}
