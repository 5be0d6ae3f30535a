/*
 * Handles a TaskNewFragment button that opens CommonWebViewActivity on the fragment's kefu_url.
 * The shared one-second debounce on ViewX.touchTime comes first. After it, an ended task gets only
 * a toast, and any other task opens the web screen.
 */
package com.priremex.app.ui.fragment

import android.view.View

import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class TaskNewKefuClick(
        private val clickedView: View,
        private val fragment: TaskNewFragment
) {
    suspend operator fun invoke(scope: CoroutineScope, it: View?) {
        // Ignore clicks within one second of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            // The log shows milliseconds since any handler's last accepted click. For example, a
            // stamp at 40000 and a click at 40250 give 250, so the click is dropped; a click at
            // 41000 gives 1000 and passes.
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // An expired task only gets a toast; touchTime is already updated, so the next click
            // still waits a second.
            if(fragment.isOutTime){
                ToastUtil.toast(fragment.getString(R.string.task_ended),fragment.requireActivity())
            }else{
                // The URL is handed over through shared state, so it must be set before the web
                // view screen starts.
                state.url = fragment.kefu_url
                // The screen is started with no extras, so the state.url written just above is the
                // only input this handler gives it.
                fragment.requireActivity().startActivity<CommonWebViewActivity>()
            }
        }
    }
}
