/*
 * Click handler for another upload button of TaskNewFragment. It is built like
 * TaskNewAddWxUploadClick: the shared ViewX.touchTime debounce comes first, then the task-ended
 * toast or ImageUploadActivity. Only the taskId extra differs.
 */
package com.priremex.app.ui.fragment

import android.view.View

import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.ui.activity.ImageUploadActivity

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class TaskNewCreateGroupUploadClick(
        private val clickedView: View,
        private val fragment: TaskNewFragment
) {
    suspend operator fun invoke(scope: CoroutineScope, it: View?) {
        // Ignore clicks within one second of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            // The logged gap is the time since any handler's last accepted click. For example, a
            // stamp at 5000 and a click at 5999 give 999, so the click is dropped; a click at 6000
            // gives 1000 and goes through.
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            // The id of the clicked view is saved alongside the stamp; nothing in this handler
            // reads it back.
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // An expired task only gets the task-ended toast; touchTime is already updated, so
            // this click still starts the one-second wait.
            if(fragment.isOutTime){
                ToastUtil.toast(fragment.getString(R.string.task_ended),fragment.requireActivity())
            }else{
                // Same upload screen as TaskNewAddWxUploadClick, but with taskId 2.
                fragment.requireActivity().startActivity<ImageUploadActivity>("taskId" to 2)
            }
        }
    }
}
