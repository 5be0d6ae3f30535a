/*
 * Button handler on TaskNewFragment that, after the shared one-second ViewX.touchTime debounce,
 * toasts when the task has ended. Otherwise it opens ImageUploadActivity with taskId 3. It calls
 * AnkoInternals.internalStartActivity directly, the same helper that Anko's reified startActivity
 * extension calls.
 */
package com.priremex.app.ui.fragment

import android.view.View
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.ui.activity.ImageUploadActivity
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.internals.AnkoInternals
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The third of the upload handlers; the other two pass taskId 1 and 2.
 */
class TaskNewIntroduceUploadClick(
    private val clickedView: View,
    private val taskFragment: TaskNewFragment
) {
    fun onClick(coroutineScope: CoroutineScope, clickedParam: View?) {
        // Ignore clicks that follow the previous one within a second
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            // Example: a stamp at 7000 and a click at 7300 give 300, so the click is dropped; at
            // 8100 the gap is 1100 and it proceeds.
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            // The stamp is shared by every handler here and is set before the deadline check, so
            // even a click that only shows the ended toast blocks all buttons for a second.
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            if (taskFragment.isOutTime) {
                ToastUtil.toast(taskFragment.getString(R.string.task_ended), taskFragment.requireActivity())
            } else {
                // Here taskId is passed as an Int.
                AnkoInternals.internalStartActivity(
                    taskFragment.requireActivity(),
                    ImageUploadActivity::class.java,
                    arrayOf("taskId" to 3)
                )
            }
        }
    }
}
